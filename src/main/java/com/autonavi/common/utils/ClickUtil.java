package com.autonavi.common.utils;

import android.os.SystemClock;

/**
 * Tells a click that comes too soon after the last one.
 */
public class ClickUtil {
    private static long lastClick;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(AvoidDoubleClickListener.MIN_INTERVAL);
    }

    /** true when the last click was less than interval ms ago; otherwise this click is noted. */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < interval) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
