package com.autonavi.common.tool;

import android.app.Activity;

/**
 * Helpers of the crash tools.
 */
public class Utils {
    /** Sends the task of the current activity to the back. */
    public static void moveCurrentActivityToBack() {
        Activity a = CrashLogUtil.currentActivity.get();
        if (a != null) {
            a.moveTaskToBack(true);
        }
    }
}
