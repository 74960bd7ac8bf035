/*
 * Reads the screen's pixel size and density from the display metrics captured when an instance is
 * built, and hands them out in several equivalent forms. getInstance keeps one shared instance
 * built from the application context, while get and from build a fresh instance from the given
 * context on every call. The public counters and device fields are plain storage that other code
 * fills and reads.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size and density.
 */
public final class ScreenSizeHelper {
    private final DisplayMetrics dm;
    /** Device state set at start-up (SplashActivity) for the device report. */
    public int totalMemory;
    public int sdkVersion;
    public String extraInfo;
    public int pendingCount;
    public int sentCount;
    public int failedCount;
    public int retryCount;
    public int lastState;
    public int lastX;
    public int lastY;

    /**
     * Built lazily by getInstance under the class lock, so concurrent first calls still create
     * just one instance.
     */
    private static ScreenSizeHelper sInstance;

    private ScreenSizeHelper(Context context) {
        dm = context.getResources().getDisplayMetrics();
    }

    public static synchronized ScreenSizeHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenSizeHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public static ScreenSizeHelper get(Context context) {
        return new ScreenSizeHelper(context);
    }

    public static ScreenSizeHelper from(Context context) {
        return new ScreenSizeHelper(context);
    }

    public int getWidth() {
        return dm.widthPixels;
    }

    public int getHeight() {
        return dm.heightPixels;
    }

    public int getScreenWidth() {
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        return dm.heightPixels;
    }

    public float getDensity() {
        return dm.density;
    }

    public int getShortSide() {
        // The smaller of width and height does not depend on which way the screen is turned, so a
        // 1080x1920 reading and a 1920x1080 reading both give 1080.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public int getLongSide() {
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /** The screen's width when held upright. */
    public int getPortraitWidth() {
        return getShortSide();
    }

    /** The screen's width when held sideways. */
    public int getLandscapeWidth() {
        return getLongSide();
    }

    public float getScale() {
        return dm.density;
    }
}
