/*
 * Writes to the Android log with every tag prefixed by "offline.", so the module's lines can be
 * filtered together.
 */
package com.autonavi.minimap.offline.util;

import android.util.Log;

/** Log of the offline module. */
public final class OfflineLog {
    private static final String PREFIX = "offline.";

    private OfflineLog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
