/*
 * Reads screen size, density and orientation from a context's resources. An instance keeps the
 * DisplayMetrics it took when built, while the static methods read them on each call.
 */
package com.autonavi.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The screen's size and orientation.
 */
public class ScreenHelper {
    private final DisplayMetrics dm;

    public static class ScreenSize {
        public int width;
        public int height;
    }

    private ScreenHelper(Context context) {
        dm = context.getResources().getDisplayMetrics();
    }

    public static ScreenHelper get(Context context) {
        // Builds a new helper on each call; nothing is cached between calls.
        return new ScreenHelper(context);
    }

    public int getWidth() {
        return dm.widthPixels;
    }

    public int getHeight() {
        return dm.heightPixels;
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        ScreenSize size = new ScreenSize();
        size.width = m.widthPixels;
        size.height = m.heightPixels;
        return size;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLand(Context context) {
        // A null context counts as not landscape.
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
