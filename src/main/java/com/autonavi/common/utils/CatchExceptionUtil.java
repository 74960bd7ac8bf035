package com.autonavi.common.utils;

import android.util.Log;

/**
 * Logs exceptions that the code catches and goes on from.
 */
public class CatchExceptionUtil {
    public static void normalPrintStackTrace(Throwable e) {
        if (e != null) {
            Log.w("CatchException", Log.getStackTraceString(e));
        }
    }
}
