/*
 * Supplies the application context, formatted resource strings and one shared background thread
 * for the offline pages.
 */
package com.autonavi.minimap.offline.util;

import android.content.Context;

import com.autonavi.plugin.PluginManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Small helpers of the offline pages. */
public final class OfflineUtil {
    /**
     * A single thread runs the submitted tasks one at a time, in the order they were submitted.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private OfflineUtil() {
    }

    /** The application: the plugin host's, else the process's own (as in tests). */
    public static Context getContext() {
        Context context = PluginManager.getApplication();
        if (context == null) {
            try {
                // Falls back to the framework's current application through reflection. If that
                // fails, the error is logged and null is returned.
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                OfflineLog.e("OfflineUtil", String.valueOf(e));
            }
        }
        return context;
    }

    public static String getOfflineString(int resId, Object... args) {
        // Throws NullPointerException when no context could be found.
        return getContext().getString(resId, args);
    }

    public static void runOnWorkThread(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
