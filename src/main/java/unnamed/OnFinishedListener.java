package unnamed;

/** Told when a life data request (from the network or the local cache) has finished. */
public interface OnFinishedListener<T> {
    void onFinished(T data);

    void onFailed();
}
