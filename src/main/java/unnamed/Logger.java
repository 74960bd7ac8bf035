/*
 * Forwards to android.util.Log at error, debug and info level; String.valueOf turns a null message
 * into the text "null".
 */
package unnamed;

import android.util.Log;

/**
 * Debug log over android.util.Log.
 */
public final class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
