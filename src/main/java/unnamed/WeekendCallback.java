/*
 * Adds completion and numeric error-code callbacks to ResultListener2.
 */
package unnamed;

public interface WeekendCallback<T> extends ResultListener2<T> {
    void onCompleted(boolean success);

    void onErrorCode(int code);
}
