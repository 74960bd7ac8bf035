package com.autonavi.plugin.task;

/**
 * Background work started by TaskManager.start: doBackground runs on a worker thread, then
 * onFinished (or onError) on the main thread unless the task was cancelled.
 */
public abstract class Task<T> {

    private volatile boolean cancelled;
    private volatile boolean finished;

    protected abstract T doBackground() throws Exception;

    protected void onFinished(T result) {
    }

    protected void onError(Throwable throwable, boolean isCallbackError) {
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Cancelled, or done and reported. */
    public boolean isStopped() {
        return cancelled || finished;
    }

    void setFinished() {
        finished = true;
    }
}
