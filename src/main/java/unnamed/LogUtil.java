package unnamed;

import android.util.Log;

/**
 * Debug log of the offline coordinator.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
