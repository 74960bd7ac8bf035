/*
 * Receives a load outcome: an error message, a partial value, or a success.
 */
package unnamed;

public interface ResultListener2<T> {
    void onError(String errorMessage);

    void onPartial(T result);

    void onSuccess(T result);
}
