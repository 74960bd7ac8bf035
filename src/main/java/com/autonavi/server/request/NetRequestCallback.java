package com.autonavi.server.request;

import com.autonavi.common.Callback;
import com.autonavi.server.AbstractAOSResponser;

/**
 * Wraps an old-style responser and the caller's callback: the answer is parsed into the responser
 * on the network thread, and the filled responser is handed to the callback.
 */
public class NetRequestCallback<T extends AbstractAOSResponser> implements Callback.PrepareCallback<byte[], T>,
        Callback.LoadingCallBack {

    private final T mResponser;
    private final Callback<T> mCallback;
    private String mLoadingMessage;

    public NetRequestCallback(T responser, Callback<T> callback) {
        mResponser = responser;
        mCallback = callback;
    }

    public void setLoadingMessage(String message) {
        mLoadingMessage = message;
    }

    @Override
    public String getLoadingMessage() {
        return mCallback instanceof Callback.LoadingCallBack
                ? ((Callback.LoadingCallBack) mCallback).getLoadingMessage() : mLoadingMessage;
    }

    /** A body the responser cannot read leaves it with its error state; it is still handed on. */
    @Override
    public T prepare(byte[] data) {
        try {
            mResponser.parser(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResponser;
    }

    @Override
    public void callback(T responser) {
        if (mCallback != null) {
            mCallback.callback(responser);
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        if (mCallback != null) {
            mCallback.error(ex, isOnCallback);
        }
    }
}
