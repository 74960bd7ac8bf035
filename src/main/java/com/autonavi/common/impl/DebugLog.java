/*
 * Writes to the Android log under one tag. Only debug() checks the DEBUG switch; warn and error
 * always write. Messages pass through String.valueOf, so a null message logs as "null".
 */
package com.autonavi.common.impl;

import android.util.Log;

/**
 * Debug log of the sync and scheme code; debug() writes only while DEBUG is on.
 */
public class DebugLog {
    public static boolean DEBUG = false;
    private static final String TAG = "DebugLog";

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void debug(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /**
     * Throwable overloads log the whole stack trace text as the message.
     */
    public static void warn(Throwable e) {
        Log.w(TAG, Log.getStackTraceString(e));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void error(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
