package unnamed;

/**
 * Told about one weekend list page: onPrepared on the loading thread, then onSuccess (with the
 * refresh's count of new articles and whether the last page was reached) or onFailure.
 */
public interface WeekendListCallback<T> {
    void onPrepared(T data);

    void onSuccess(T data);

    void onUpdateCount(int count);

    void onHasMore(boolean isLastPage);

    void onFailure();
}
