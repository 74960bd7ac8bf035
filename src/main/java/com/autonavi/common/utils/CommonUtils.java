package com.autonavi.common.utils;

import android.net.Uri;

import java.util.Set;

/**
 * The app's version, quick repeated clicks, and the parameter names of a uri.
 */
public class CommonUtils {
    /** The versionName of the app; "" when unknown. */
    public static String getAppVersionName() {
        try {
            android.content.Context c = ResUtil.context();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isFastDoubleClick() {
        return ClickUtil.isFastDoubleClick();
    }

    /** The names of the query parameters; empty for an opaque uri. */
    public static Set<String> getQueryParameterNames(Uri uri) {
        return uri.isOpaque() ? java.util.Collections.<String>emptySet() : uri.getQueryParameterNames();
    }
}
