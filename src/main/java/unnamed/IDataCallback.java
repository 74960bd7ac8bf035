package unnamed;

/** The answer of a weekend request: onSuccess, onError with an answer that failed, or no answer. */
public interface IDataCallback<T> {
    void onSuccess(T result);

    void onError(T result);

    void onNetworkError();
}
