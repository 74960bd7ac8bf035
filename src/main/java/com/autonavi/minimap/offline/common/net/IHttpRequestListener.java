package com.autonavi.minimap.offline.common.net;

/** Result of a plain request. */
public interface IHttpRequestListener {
    void onFinished(byte[] data, int errorCode);

    void onCanceled(Exception e);
}
