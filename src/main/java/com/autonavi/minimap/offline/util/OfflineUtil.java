package com.autonavi.minimap.offline.util;

import com.autonavi.plugin.PluginManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Small helpers of the offline pages. */
public final class OfflineUtil {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private OfflineUtil() {
    }

    public static String getOfflineString(int resId, Object... args) {
        return PluginManager.getApplication().getString(resId, args);
    }

    public static void runOnWorkThread(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
