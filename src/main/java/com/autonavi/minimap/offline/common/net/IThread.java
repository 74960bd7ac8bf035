package com.autonavi.minimap.offline.common.net;

import android.os.Looper;

/** A worker that runs queued requests. */
public interface IThread {
    /** Queues the request; the listener's callbacks go to the looper's thread when one is given. */
    void add(IHttpRequest request, Object listener, Looper looper);

    void stopByUrl(String url);

    void onStart();

    void onStop();

    boolean isEmpty();
}
