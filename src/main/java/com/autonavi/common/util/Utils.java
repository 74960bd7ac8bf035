package com.autonavi.common.util;

import android.os.Build;

/** Platform version checks. */
public final class Utils {
    private Utils() {
    }

    /** Android 2.2 (Froyo, API 8) or later, which has audio focus. */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
