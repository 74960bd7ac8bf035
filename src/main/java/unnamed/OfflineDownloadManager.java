/*
 * Loads the server's city list of junction picture packages and runs their downloads one at a time
 * through a ThreadDownloadPool that is made on first use. Each list answer sorts its cities into
 * the national, hot and province lists. A city the store already knows reuses its item, and a
 * finished item whose version changed is marked for update with state 64. The states set here are
 * 0 none, 2 waiting, 1 running, 4 done, 5 failed and 64 update pending. downloadTask is the single
 * running download; the paths that end it clear it and call startNext, which starts the first
 * waiting item in queue order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.minimap.offline.Datacenter.Request.Obj4RequestUpdateCityList;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE;
import com.autonavi.minimap.offline.common.net.HttpDownloadRequest;
import com.autonavi.minimap.offline.common.net.IHttpDownloadListener;
import com.autonavi.minimap.offline.util.OfflineUtil;
import com.autonavi.sdk.task.Priority;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads of junction pictures (category 4 of the offline packages) by city, one at a time
 * through the download pool; the MD5 of the list must match. The list page's handler gets 0 while
 * the list loads and 1 when it is in; the download handler gets 2 with the item whose row changed
 * and 4 when a download finished (the page saves the state).
 */
public class OfflineDownloadManager {
    public static final String CATEGORY = "4";

    /** The download that runs now. */
    public final class Task {
        final DownloadItem item;
        final HttpDownloadRequest request;

        Task(DownloadItem item, HttpDownloadRequest request) {
            this.item = item;
            this.request = request;
        }

        /** Stops the download; the item stays paused. */
        public void stop() {
            // Key 1 of the item holds the city's adcode, the id that pauseTask looks up in the
            // store.
            pauseTask(item.getInt(1));
        }
    }

    private static OfflineDownloadManager instance;

    public ArrayList<DownloadItem> provinceItems = new ArrayList<DownloadItem>();
    public ArrayList<DownloadItem> hotCityItems = new ArrayList<DownloadItem>();
    public ArrayList<DownloadItem> downloadedItems = new ArrayList<DownloadItem>();
    /** The national package of plain junction pictures, when the server has one. */
    public DownloadItem nationalItem;
    /**
     * Holds the queue list the store had when this manager was made, so adding or removing here
     * changes that queue too.
     */
    public final ArrayList<DownloadItem> downloadList = DownloadItemStore.getInstance().queue.items;
    public Task downloadTask;
    private Handler listHandler;
    private Handler downloadHandler;
    private ThreadDownloadPool pool;
    /**
     * Set while a list request is out; pauseAll clears it, so an answer that arrives later is
     * ignored.
     */
    private boolean loading;

    public static synchronized OfflineDownloadManager getInstance() {
        if (instance == null) {
            instance = new OfflineDownloadManager();
        }
        return instance;
    }

    /**
     * A null handler, as after release, drops the message without error.
     */
    private static void send(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /** The page that shows the list: it is loaded for it (0 while loading, then 1). */
    public void setListHandler(Handler handler) {
        listHandler = handler;
        if (handler != null) {
            loadList();
        }
    }

    public void setDownloadHandler(Handler handler) {
        downloadHandler = handler;
    }

    private void loadList() {
        // A page that registers while a request is out waits for that answer instead of sending a
        // second request; the new listHandler gets its 1.
        if (loading) {
            return;
        }
        loading = true;
        send(listHandler, 0, null);
        Obj4RequestUpdateCityList request = new Obj4RequestUpdateCityList();
        request.category = CATEGORY;
        NetworkFactory.getInstance().get(new Callback<String>() {
            @Override
            public void callback(String result) {
                // After pauseAll this drops the answer, and the page gets no 1 for it.
                if (!loading) {
                    return;
                }
                loading = false;
                try {
                    takeList(new JSONObject(result));
                } catch (org.json.JSONException e) {
                    // A malformed answer takes the error path, which still sends 1 so the page
                    // stops showing the load.
                    error(e, false);
                    return;
                }
                send(listHandler, 1, null);
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                loading = false;
                send(listHandler, 1, null);
            }
        }, request, Priority.UI_NORMAL);
    }

    synchronized void takeList(JSONObject response) throws org.json.JSONException {
        DownloadItemStore store = DownloadItemStore.getInstance();
        String dir = FileUtil.getCurrentOfflineDataStorage(OfflineUtil.getContext()) + "/autonavi/data/enlarge/";
        JSONArray cities = response.getJSONArray("cities");
        provinceItems.clear();
        hotCityItems.clear();
        nationalItem = null;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            // Cities whose data has no enlarge package are skipped and appear in none of the
            // lists.
            JSONObject pkg = city.getJSONObject("data").optJSONObject("enlarge");
            if (pkg == null) {
                continue;
            }
            int id = city.getInt("adcode");
            // A known city keeps its store item, so its state and progress survive a reload of the
            // list.
            DownloadItem item = store.find(id);
            if (item == null) {
                item = new DownloadItem();
                item.put(1, id);
                // For adcode 110000 the file is the storage root plus
                // /autonavi/data/enlarge/110000.dat.
                item.data.put(OfflineDataItem.KEY_FILE, dir + id + ".dat");
                item.data.put(2, pkg.getString("version"));
                store.items.add(item);
                store.restore(item);
            } else if (DownloadMessage.state(item) == 4 && !pkg.getString("version").equals(item.data.getString(2))) {
                item.data.put(146, pkg.getString("version"));
                DownloadMessage.setState(item, 64);
            }
            // The name goes on the item itself, while the URL, MD5 and sizes go on its data, and
            // they are refreshed on every load.
            item.put(71, city.getString("name"));
            item.data.put(71, pkg.getString("durl"));
            item.data.put(75, pkg.getString("md5"));
            item.data.put(4, pkg.getInt("size"));
            item.data.put(9, pkg.getInt("size_zip"));
            // Adcode 0 is the national package and is kept out of the hot and province lists.
            if (id == 0) {
                nationalItem = item;
            } else if (city.optBoolean("hot")) {
                hotCityItems.add(item);
            } else {
                provinceItems.add(item);
            }
        }
        // Rebuilt from every store item with a nonzero state, including items that the current
        // list answer left out.
        sortDownloaded();
    }

    private void sortDownloaded() {
        downloadedItems.clear();
        for (DownloadItem item : DownloadItemStore.getInstance().items) {
            if (DownloadMessage.state(item) != 0) {
                downloadedItems.add(item);
            }
        }
    }

    /** Queues the item (a new download or an update) and starts it when nothing else runs. */
    public synchronized void startTask(DownloadItem item) {
        if (item == null) {
            return;
        }
        // The contains check keeps an item from entering the queue twice when it is started again.
        if (!downloadList.contains(item)) {
            downloadList.add(item);
        }
        // An item with a pending update loses its old files before it is downloaded again.
        if (DownloadMessage.state(item) == 64) {
            DownloadMessage.deleteFiles(item);
        }
        DownloadMessage.setState(item, 2);
        if (!downloadedItems.contains(item)) {
            downloadedItems.add(item);
        }
        // Does nothing while another download runs; this item then waits in state 2.
        startNext();
    }

    private synchronized void startNext() {
        if (downloadTask != null) {
            return;
        }
        // Queue order decides which item goes next; paused items and failed items (state 5) are
        // skipped until they are set back to 2.
        for (DownloadItem item : downloadList) {
            if (DownloadMessage.state(item) == 2) {
                run(item);
                return;
            }
        }
    }

    private void run(final DownloadItem item) {
        if (pool == null) {
            pool = new ThreadDownloadPool();
            pool.onStart();
        }
        // The URL comes from key 71, the expected MD5 from key 75 and the target from the key 142
        // file path.
        final HttpDownloadRequest request = new HttpDownloadRequest(item.data.getString(71), item.data.getFile(),
                item.data.getString(75));
        final Task task = new Task(item, request);
        // Set before the request goes to the pool, so that every listener callback can compare
        // against it.
        downloadTask = task;
        pool.add(request, new IHttpDownloadListener() {
            public boolean isSpecialDownload() {
                return false;
            }

            public int getNetworkRetryTime() {
                return 3;
            }

            public void onNotEnoughSpace() {
            }

            public void onProgress(String url, long downSize, long allSize) {
                // Callbacks from a download that was paused, deleted or replaced no longer match
                // downloadTask and change nothing.
                if (downloadTask != task) {
                    return;
                }
                // Key 145 holds the bytes downloaded so far, which getPendingSize subtracts from
                // the zipped size.
                item.data.put(145, String.valueOf(downSize));
                send(downloadHandler, 2, item);
            }

            public void onStart(String url) {
                if (downloadTask != task) {
                    return;
                }
                DownloadMessage.setState(item, 1);
                send(downloadHandler, 2, item);
            }

            public void onResponsecode(int responsecode) {
            }

            public void onFinish(String url, boolean hasNew) {
                synchronized (OfflineDownloadManager.this) {
                    if (downloadTask != task) {
                        return;
                    }
                    // The version kept back by an update takes the place of the old one, and the
                    // holding key is cleared.
                    if (item.data.get(146) != null) {
                        item.data.put(2, item.data.getString(146));
                        item.data.put(146, null);
                    }
                    // Setting the progress equal to the zipped size makes getPendingSize count
                    // this item as zero.
                    item.data.put(145, item.data.getString(9));
                    DownloadMessage.setState(item, 4);
                    downloadList.remove(item);
                    // Runs with the lock held; the messages are sent after the lock is left.
                    finished();
                }
                send(downloadHandler, 2, item);
                send(downloadHandler, 4, item);
            }

            public void onError(String url, DOWNLOAD_ERROR_EXCEPTION_TYPE error) {
                synchronized (OfflineDownloadManager.this) {
                    if (downloadTask != task) {
                        return;
                    }
                    // The item stays in the queue with state 5; resumeTask or restartAll makes it
                    // wait again.
                    DownloadMessage.setState(item, 5);
                    finished();
                }
                send(downloadHandler, 2, new DownloadMessage.DownloadMessageItem(item, null));
            }

            public void onCancel(String url) {
                synchronized (OfflineDownloadManager.this) {
                    // Pause and delete clear downloadTask before the pool's cancel arrives, so
                    // only a cancel of the current task ends it here.
                    if (downloadTask == task) {
                        finished();
                    }
                }
            }
        }, Looper.getMainLooper());
    }

    /** The running download ended; the next waiting one starts. */
    private void finished() {
        downloadTask = null;
        // Saves the changed state before the next waiting item starts.
        saveState();
        startNext();
    }

    public synchronized void pauseTask(int id) {
        DownloadItem item = DownloadItemStore.getInstance().find(id);
        if (item == null) {
            return;
        }
        DownloadItemStore.getInstance().queue.pause(id);
        // The pool is stopped only when the paused item is the running one; clearing downloadTask
        // lets startNext start the next waiting item.
        if (downloadTask != null && downloadTask.item == item && pool != null) {
            pool.stopByUrl(downloadTask.request.getUrl());
            downloadTask = null;
        }
        send(downloadHandler, 2, item);
        startNext();
    }

    /** A paused or failed item waits again. */
    public synchronized void resumeTask(int id) {
        DownloadItem item = DownloadItemStore.getInstance().find(id);
        if (item != null) {
            // Going through startTask sets the item back to state 2 and removes old files when an
            // update is pending.
            startTask(item);
        }
    }

    /** Stops the list loading and every download; running and waiting items are paused. */
    public synchronized void pauseAll() {
        // Clearing loading makes a list answer that is still out be ignored.
        loading = false;
        DownloadItemStore.getInstance().queue.pauseAll(false);
        if (downloadTask != null && pool != null) {
            pool.stopByUrl(downloadTask.request.getUrl());
        }
        downloadTask = null;
        // 513 is sent with no item, as a change to all rows at once.
        send(downloadHandler, 513, null);
    }

    public void pauseDownloads() {
        pauseAll();
    }

    public void stopAll() {
        pauseAll();
    }

    /** Starts the paused and failed downloads again. */
    public synchronized void restartAll() {
        DownloadItemStore.getInstance().queue.resumeAll();
        startNext();
        send(downloadHandler, 513, null);
    }

    /** Takes the item out of the queue and the downloaded list; its files go with DownloadMessage.deleteFiles. */
    public synchronized void deleteTask(int id) {
        DownloadItem item = DownloadItemStore.getInstance().find(id);
        if (item == null) {
            return;
        }
        if (downloadTask != null && downloadTask.item == item && pool != null) {
            pool.stopByUrl(downloadTask.request.getUrl());
            downloadTask = null;
        }
        // State 0 keeps the item out of the next sortDownloaded; this method leaves its files on
        // disk.
        downloadList.remove(item);
        downloadedItems.remove(item);
        DownloadMessage.setState(item, 0);
        saveState();
        startNext();
    }

    /** Takes every queued download out. */
    public synchronized void deleteAll() {
        // Iterates over a copy because deleteTask removes each item from downloadList during the
        // loop.
        for (DownloadItem item : new ArrayList<DownloadItem>(downloadList)) {
            deleteTask(item.getInt(1));
        }
    }

    /** Downloads that ran count as paused, so the user resumes them. */
    public synchronized void resetState() {
        pauseAll();
    }

    public void saveState() {
        DownloadItemStore.getInstance().save();
    }

    public void save() {
        saveState();
    }

    /** MB that the queued junction pictures still need. */
    public float getPendingSize() {
        long bytes = 0;
        for (DownloadItem item : new ArrayList<DownloadItem>(downloadList)) {
            // For a zipped size of 5242880 with 2097152 bytes done, 3145728 bytes remain, which is
            // 3.0 MB; a negative difference counts as 0.
            bytes += Math.max(0, item.data.getInt(9) - item.data.getInt(145));
        }
        return bytes / 1048576f;
    }

    public float getUsedSize() {
        return getPendingSize();
    }

    public float getDownloadSize() {
        return getPendingSize();
    }

    public void release() {
        // Downloads keep running after release, but their messages are dropped until new handlers
        // are set.
        listHandler = null;
        downloadHandler = null;
    }
}
