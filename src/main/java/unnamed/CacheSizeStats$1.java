package unnamed;

/**
 * Passes a list update on to the page's callback and, once the list is in, takes it into the
 * download queue of offline navigation.
 */
public final class CacheSizeStats$1 implements DownloadDataHelper.UpdateCallback {
    private final CacheSizeStats stats;
    private final DownloadDataHelper.UpdateCallback callback;

    public CacheSizeStats$1(CacheSizeStats stats, DownloadDataHelper.UpdateCallback callback) {
        this.stats = stats;
        this.callback = callback;
    }

    @Override
    public void onStartDealAOM() {
        callback.onStartDealAOM();
    }

    @Override
    public void onCheckDataFinish(int updateCount) {
        callback.onCheckDataFinish(updateCount);
    }

    @Override
    public void onStartDataMerge() {
        callback.onStartDataMerge();
    }

    @Override
    public void onFinish() {
        stats.reload();
        callback.onFinish();
    }

    @Override
    public void onCancel(Exception e) {
        callback.onCancel(e);
    }
}
