/*
 * Runs work on one shared cached thread pool and delivers back on the main thread through a lazily
 * made Handler. start runs a Task's doBackground on a pool thread, then posts either onFinished or
 * onError to the main thread, where a task cancelled in the meantime gets neither.
 */
package com.autonavi.plugin.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread (run, start) and posts work to it (post, postDelayed).
 */
public final class TaskManager {

    /**
     * Idle threads are reused; the thread count has no upper bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private TaskManager() {
    }

    /**
     * Synchronized so that concurrent first callers share one Handler, which is tied to the main
     * looper whatever thread asks.
     */
    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static <T> Task<T> start(final Task<T> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.doBackground();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Cancellation is checked here, on the main thread, just before
                            // delivery; doBackground is never interrupted, so a cancelled task
                            // still runs to its end.
                            if (task.isCancelled()) {
                                return;
                            }
                            task.setFinished();
                            try {
                                task.onFinished(result);
                            } catch (Throwable e) {
                                // true marks a failure thrown by onFinished itself, apart from a
                                // background failure, which arrives with false.
                                task.onError(e, true);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!task.isCancelled()) {
                                task.setFinished();
                                task.onError(e, false);
                            }
                        }
                    });
                }
            }
        });
        return task;
    }

    public static void post(Runnable runnable) {
        main().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        main().postDelayed(runnable, delayMillis);
    }
}
