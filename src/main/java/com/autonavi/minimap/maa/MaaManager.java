package com.autonavi.minimap.maa;

import android.content.Context;

/**
 * Starts the network acceleration service of the app once per process. The acceleration SDK is
 * not part of this program, so starting only records that requests go out directly.
 */
public enum MaaManager {
    INSTANCE;

    private volatile boolean started;

    public synchronized void start(Context context) {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
