/*
 * Runs posted Runnables one at a time, in posting order, on a single HandlerThread that starts
 * when the class loads.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundExecutor {
    private static final Handler handler;
    private static final HandlerThread thread = new HandlerThread("AsyncHandler");

    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
