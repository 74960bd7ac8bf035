/*
 * Keeps the display metrics of the context's resources and reads density and pixel width and
 * height from them.
 */
package com.autonavi.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen of the device.
 */
public class DeviceInfo {
    private final DisplayMetrics dm;

    private DeviceInfo(Context context) {
        dm = context.getResources().getDisplayMetrics();
    }

    /**
     * Nothing is cached; each call reads the metrics again from the given context.
     */
    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    public float getScreenDensity() {
        return dm.density;
    }

    public int getScreenWidth() {
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        return dm.heightPixels;
    }
}
