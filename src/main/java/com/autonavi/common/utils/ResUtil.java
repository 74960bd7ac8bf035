package com.autonavi.common.utils;

import android.content.Context;

/**
 * Resource helpers: dip to pixels, strings of the app's resources.
 */
public class ResUtil {
    static Context sContext;

    /** The app's context: the one given at start, else the running application. */
    static Context context() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return sContext;
    }

    public static int dipToPixel(Context context, int dip) {
        if (context == null) {
            return dip;
        }
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** owner: the class or object (plugin) whose resources hold the string; all share the app's here. */
    public static String getString(Object owner, int resId) {
        Context c = context();
        return c == null ? "" : c.getString(resId);
    }
}
