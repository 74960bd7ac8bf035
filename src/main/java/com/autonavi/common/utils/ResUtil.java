package com.autonavi.common.utils;

import android.content.Context;

/**
 * Resource helpers: dip to pixels, strings of the app's resources.
 */
public class ResUtil {
    static Context sContext;

    public static int dipToPixel(Context context, int dip) {
        if (context == null) {
            return dip;
        }
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** cls: the class (plugin) whose resources hold the string; all share the app's here. */
    public static String getString(Class<?> cls, int resId) {
        return sContext == null ? "" : sContext.getString(resId);
    }
}
