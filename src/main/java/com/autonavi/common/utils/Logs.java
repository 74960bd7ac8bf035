package com.autonavi.common.utils;

import android.util.Log;

/**
 * Debug log of the app, over android.util.Log.
 */
public class Logs {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Messages meant for the file log; written to the log here. */
    public static void toFileLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
