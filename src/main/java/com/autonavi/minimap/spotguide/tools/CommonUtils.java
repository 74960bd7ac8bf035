package com.autonavi.minimap.spotguide.tools;

public class CommonUtils {
    /**
     * Static, so one 800 ms window is shared by every caller in the process.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - lastClickTime;
        // A click within 800 ms of the last accepted one counts as a double click
        if (0 < elapsed && elapsed < 800) {
            return true;
        }
        // Only accepted clicks move the timestamp, so taps rejected as double clicks do not extend
        // the window.
        lastClickTime = currentTimeMillis;
        return false;
    }
}
