package com.autonavi.minimap.appdownload;

import com.autonavi.common.Callback;

/**
 * Callback of a file download (CC.get with a save path): progress, result, error and
 * cancellation; a download callback overrides what it needs.
 */
public class DownloadCallback<ResultType> implements Callback<ResultType>, Callback.Cancelable,
        Callback.ProgressCallback {

    private volatile boolean cancelled;

    @Override
    public void callback(ResultType result) {
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public String getSavePath() {
        return null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current) {
    }
}
