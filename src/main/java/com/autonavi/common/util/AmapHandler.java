package com.autonavi.common.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its page weakly, so pending messages don't keep a closed page
 * alive; getContainer is null once the page is gone.
 */
public class AmapHandler<T> extends Handler {
    private final WeakReference<T> containerRef;

    public AmapHandler(T container) {
        super(Looper.getMainLooper());
        containerRef = new WeakReference<T>(container);
    }

    public T getContainer() {
        return containerRef.get();
    }
}
