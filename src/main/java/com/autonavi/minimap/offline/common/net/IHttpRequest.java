package com.autonavi.minimap.offline.common.net;

/** One HTTP request that a worker runs, reporting to a listener of type L. */
public interface IHttpRequest<L> {
    String getUrl();

    /** Runs the request on the calling thread. */
    void request(L listener);

    /** Stops the request; the worker's listener gets onCancel. */
    void aborted();
}
