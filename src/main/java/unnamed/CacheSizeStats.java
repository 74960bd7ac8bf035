package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.SparseArrayCompat;

import com.autonavi.minimap.offline.Net.IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE;
import com.autonavi.minimap.offline.common.net.HttpDownloadRequest;
import com.autonavi.minimap.offline.common.net.IHttpDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Downloads of offline navigation data (type 19) by city: a queue that runs one city at a time,
 * package after package, through the download pool. A city is done when every package arrived and
 * passed its MD5 check. The page's handler gets 5 (obj: the error) when a download fails, 2 (obj:
 * the city) when a city is done or deleted, and 2000 when an update finished.
 */
public class CacheSizeStats {
    /** Puts items into a queue once. */
    public static final class QueueHelper {
        public void addToQueue(CityDownloadItem item, ArrayList<CityDownloadItem> queue) {
            if (item != null && !queue.contains(item)) {
                item.state = CityDownloadItem.STATE_WAITING;
                queue.add(item);
            }
        }

        /** Takes the item out of the queue; a city that waited is not downloaded any more. */
        public void removeItem(CityDownloadItem item, ArrayList<CityDownloadItem> queue) {
            if (item != null && queue.remove(item) && item.state == CityDownloadItem.STATE_WAITING) {
                item.state = CityDownloadItem.STATE_NONE;
            }
        }
    }

    private static CacheSizeStats instance;

    protected final int dataType;
    public ArrayList<CityDownloadItem> cityList;
    public final ArrayList<CityDownloadItem> downloadQueue = new ArrayList<CityDownloadItem>();
    /** The same queue, under the name the coordinator reads. */
    public final ArrayList<CityDownloadItem> taskQueue = downloadQueue;
    public final QueueHelper queueHelper = new QueueHelper();
    private final ArrayList<CityDownloadItem> downloadList = new ArrayList<CityDownloadItem>();
    /** The city whose download was running when everything was paused. */
    public CityDownloadItem pendingTask;
    /** Set when the page that used the queue is gone. */
    public boolean released;
    public boolean isPaused;
    private boolean autoDownload;
    private Handler handler;
    private ThreadDownloadPool pool;
    private HttpDownloadRequest running;
    private CityDownloadItem runningItem;
    /** Packages of an update fetched again in this run; an update replaces the files that stand. */
    private final HashSet<OfflineDataItem> fetched = new HashSet<OfflineDataItem>();

    protected CacheSizeStats(int dataType) {
        this.dataType = dataType;
    }

    public static synchronized CacheSizeStats getInstance() {
        if (instance == null) {
            instance = new CacheSizeStats(DownloadDataHelper.TYPE_NAVI);
        }
        return instance;
    }

    /** Offline navigation runs on the base package, which is downloaded before the first city. */
    public static boolean isPluginMode() {
        CityDownloadItem base = DownloadDataHelper.getInstance().offlinePluginItem;
        return base != null && base.state != CityDownloadItem.STATE_DONE;
    }

    /** True when the base package is downloaded. */
    public static boolean isDataInstalled(Context context) {
        CityDownloadItem base = DownloadDataHelper.getInstance().offlinePluginItem;
        return base != null && (base.state == CityDownloadItem.STATE_DONE || base.state == CityDownloadItem.STATE_UPDATE);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        setAutoDownload(autoUpdate);
    }

    public SparseArrayCompat<CityDownloadItem> getCityItems() {
        SparseArrayCompat<CityDownloadItem> items = new SparseArrayCompat<CityDownloadItem>();
        for (CityDownloadItem item : getAllCities()) {
            items.put(item.adcode, item);
        }
        return items;
    }

    public ArrayList<CityDownloadItem> getAllCities() {
        if (cityList == null) {
            cityList = DownloadDataHelper.getInstance().getCityList(dataType);
        }
        return cityList;
    }

    private ArrayList<CityDownloadItem> select(int... states) {
        ArrayList<CityDownloadItem> list = new ArrayList<CityDownloadItem>();
        for (CityDownloadItem item : getAllCities()) {
            for (int state : states) {
                if (item.state == state) {
                    list.add(item);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Cities that are downloading, waiting, paused, failed, downloaded or with an update: one list, which addTask
     * and removeTask keep up to date for the page that holds it.
     */
    public ArrayList<CityDownloadItem> getDownloadList() {
        downloadList.clear();
        downloadList.addAll(select(CityDownloadItem.STATE_DOWNLOADING, CityDownloadItem.STATE_WAITING, CityDownloadItem.STATE_PAUSED,
                CityDownloadItem.STATE_FAILED, CityDownloadItem.STATE_UNZIPPING, CityDownloadItem.STATE_DONE, CityDownloadItem.STATE_UPDATE));
        return downloadList;
    }

    public ArrayList<CityDownloadItem> getDownloadedList() {
        return select(CityDownloadItem.STATE_DONE, CityDownloadItem.STATE_UPDATE);
    }

    public ArrayList<CityDownloadItem> getUpdatableList() {
        return select(CityDownloadItem.STATE_UPDATE);
    }

    public ArrayList<CityDownloadItem> getHotCityItems() {
        ArrayList<CityDownloadItem> list = new ArrayList<CityDownloadItem>();
        for (CityDownloadItem item : getAllCities()) {
            if (item.hot) {
                list.add(item);
            }
        }
        return list;
    }

    /** The packages that serve the whole country (adcode below 100000). */
    public ArrayList<CityDownloadItem> getNationalItems() {
        ArrayList<CityDownloadItem> list = new ArrayList<CityDownloadItem>();
        for (CityDownloadItem item : getAllCities()) {
            if (item.adcode < 100000) {
                list.add(item);
            }
        }
        return list;
    }

    /** MB that the queued downloads still need. */
    public float getUsedSize() {
        long bytes = 0;
        for (CityDownloadItem item : downloadQueue) {
            bytes += Math.max(0, item.size - item.downloaded);
        }
        return bytes / 1048576f;
    }

    public float getSize() {
        return getUsedSize();
    }

    public float getPendingSize() {
        return getUsedSize();
    }

    public float getTotalSize() {
        return getUsedSize();
    }

    public CityDownloadItem find(int adcode) {
        for (CityDownloadItem item : getAllCities()) {
            if (item.adcode == adcode) {
                return item;
            }
        }
        return null;
    }

    /** Queues a city (first the base package when it is missing) and starts the queue. */
    public synchronized void addTask(CityDownloadItem item) {
        if (isPluginMode() && item != DownloadDataHelper.getInstance().offlinePluginItem) {
            queueHelper.addToQueue(DownloadDataHelper.getInstance().offlinePluginItem, downloadQueue);
        }
        queueHelper.addToQueue(item, downloadQueue);
        getDownloadList();
        isPaused = false;
        startNext();
    }

    public void startDownload(CityDownloadItem item) {
        addTask(item);
    }

    /** Starts the first waiting city when none runs. */
    public synchronized void startNext() {
        if (runningItem != null || isPaused) {
            return;
        }
        for (CityDownloadItem item : downloadQueue) {
            if (item.state == CityDownloadItem.STATE_WAITING) {
                run(item);
                return;
            }
        }
    }

    private void run(final CityDownloadItem item) {
        OfflineDataItem next = null;
        for (OfflineDataItem pkg : item.dataItems.values()) {
            File file = pkg.getFile();
            if (file != null && (!file.exists() || item.newVersion != null && !fetched.contains(pkg))) {
                next = pkg;
                break;
            }
        }
        if (next == null) {
            finished(item);
            return;
        }
        runningItem = item;
        item.state = CityDownloadItem.STATE_DOWNLOADING;
        DownloadDataHelper.getInstance().currentItem = item;
        if (pool == null) {
            pool = new ThreadDownloadPool();
            pool.onStart();
        }
        final long before = bytesDone(item);
        final OfflineDataItem fetching = next;
        running = new HttpDownloadRequest(next.getString(71), next.getFile(), next.getString(75));
        pool.add(running, new IHttpDownloadListener() {
            @Override
            public boolean isSpecialDownload() {
                return false;
            }

            @Override
            public int getNetworkRetryTime() {
                return 3;
            }

            @Override
            public void onNotEnoughSpace() {
            }

            @Override
            public void onProgress(String url, long downSize, long allSize) {
                item.downloaded = before + downSize;
                item.progress = item.size <= 0 ? 0 : Math.min(100, item.downloaded * 100.0 / item.size);
                send(1, item);
            }

            @Override
            public void onStart(String url) {
            }

            @Override
            public void onResponsecode(int responsecode) {
            }

            @Override
            public void onFinish(String url, boolean hasNew) {
                synchronized (CacheSizeStats.this) {
                    runningItem = null;
                    fetched.add(fetching);
                    run(item);
                }
            }

            @Override
            public void onError(String url, DOWNLOAD_ERROR_EXCEPTION_TYPE error) {
                synchronized (CacheSizeStats.this) {
                    runningItem = null;
                    item.state = CityDownloadItem.STATE_FAILED;
                    downloadQueue.remove(item);
                    save();
                    send(5, error);
                    startNext();
                }
            }

            @Override
            public void onCancel(String url) {
                synchronized (CacheSizeStats.this) {
                    if (runningItem == item) {
                        runningItem = null;
                    }
                    startNext();
                }
            }
        }, Looper.getMainLooper());
    }

    private long bytesDone(CityDownloadItem item) {
        long done = 0;
        for (OfflineDataItem pkg : item.dataItems.values()) {
            File file = pkg.getFile();
            if (file != null && file.exists() && (item.newVersion == null || fetched.contains(pkg))) {
                done += file.length();
            }
        }
        return done;
    }

    private void finished(CityDownloadItem item) {
        fetched.removeAll(item.dataItems.values());
        boolean update = item.newVersion != null;
        if (update) {
            item.version = item.newVersion;
            item.newVersion = null;
        }
        item.state = CityDownloadItem.STATE_DONE;
        item.downloaded = item.size;
        item.progress = 100;
        downloadQueue.remove(item);
        runningItem = null;
        save();
        send(2, item);
        if (update) {
            send(2000, item);
        }
        startNext();
    }

    private void send(int what, Object obj) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, obj).sendToTarget();
        }
    }

    /** Stops the item's download; it stays paused until resumed. */
    public synchronized void pauseTask(int adcode) {
        CityDownloadItem item = find(adcode);
        if (item == null) {
            return;
        }
        if (item == runningItem && running != null) {
            pool.stopByUrl(running.getUrl());
            runningItem = null;
        }
        if (item.state == CityDownloadItem.STATE_DOWNLOADING || item.state == CityDownloadItem.STATE_WAITING) {
            item.state = CityDownloadItem.STATE_PAUSED;
        }
        downloadQueue.remove(item);
        save();
        startNext();
    }

    public void pauseDownload(int id) {
        pauseTask(id);
    }

    /** Pauses every download; cancelMap and cancelVoice are kept for the callers of the map and voice queues. */
    public synchronized void pauseAll(boolean cancelMap, boolean cancelVoice) {
        isPaused = true;
        if (runningItem != null) {
            pendingTask = runningItem;
        }
        for (CityDownloadItem item : new ArrayList<CityDownloadItem>(downloadQueue)) {
            pauseTask(item.adcode);
        }
    }

    public void stopAll() {
        pauseAll(true, true);
    }

    public void cancelAll() {
        pauseAll(true, true);
    }

    /** Queues every paused city again. */
    public synchronized void resumeAll() {
        isPaused = false;
        for (CityDownloadItem item : select(CityDownloadItem.STATE_PAUSED)) {
            queueHelper.addToQueue(item, downloadQueue);
        }
        startNext();
    }

    public synchronized void retryAll() {
        isPaused = false;
        for (CityDownloadItem item : select(CityDownloadItem.STATE_FAILED, CityDownloadItem.STATE_PAUSED)) {
            queueHelper.addToQueue(item, downloadQueue);
        }
        startNext();
    }

    public void start() {
        resumeAll();
    }

    /** On Wi-Fi, resumes paused cities and, with auto update on, updates downloaded ones. */
    public synchronized void startWifiDownload(boolean withUpdates) {
        if (withUpdates || autoDownload) {
            for (CityDownloadItem item : getUpdatableList()) {
                queueHelper.addToQueue(item, downloadQueue);
            }
        }
        resumeAll();
    }

    /** Stops the city's download and deletes what it downloaded. */
    public synchronized void removeTask(int adcode) {
        CityDownloadItem item = find(adcode);
        if (item != null) {
            pauseTask(adcode);
            DownloadDataHelper.deleteCity(item);
            getDownloadList();
            send(2, item);
        }
    }

    /** Stops and deletes the downloads under way; downloaded cities stay. */
    public synchronized void removeAllTasks() {
        for (CityDownloadItem item : select(CityDownloadItem.STATE_DOWNLOADING, CityDownloadItem.STATE_WAITING,
                CityDownloadItem.STATE_PAUSED, CityDownloadItem.STATE_FAILED, CityDownloadItem.STATE_UNZIPPING)) {
            removeTask(item.adcode);
        }
    }

    /** Stops the download pool's worker. */
    public synchronized void cleanup() {
        if (pool != null) {
            pool.onStop();
            pool = null;
        }
        if (runningItem != null && runningItem.state == CityDownloadItem.STATE_DOWNLOADING) {
            runningItem.state = CityDownloadItem.STATE_WAITING;
        }
        runningItem = null;
    }

    public void save() {
        DownloadDataHelper.getInstance().save(dataType);
    }

    public void saveState() {
        save();
    }

    /** Takes the list in again from the helper. */
    public synchronized void reload() {
        cityList = null;
        getAllCities();
    }

    public void refresh() {
        reload();
    }

    /**
     * Passes a list update on to the page's callback and, once the list is in, takes it into the
     * download queue of offline navigation.
     */
    public static final class ReloadingUpdateCallback implements DownloadDataHelper.UpdateCallback {
        private final CacheSizeStats stats;
        private final DownloadDataHelper.UpdateCallback callback;

        public ReloadingUpdateCallback(CacheSizeStats stats, DownloadDataHelper.UpdateCallback callback) {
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
}
