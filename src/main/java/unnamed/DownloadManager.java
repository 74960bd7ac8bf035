/*
 * Runs two kinds of download through one eagerly built singleton. APK downloads are kept as one
 * AppDownloader per key in tasks and reused by later startTask calls. Voice packs go through
 * loadList, which fetches the server list, merges each entry into TtsManager's dataSource through
 * takeList and splits the items into allItems and downloadedItems via sortLists; startDownload
 * then queues a pack on a ThreadDownloadPool started on first use. Pages learn of changes only
 * through Handler messages: 0 and 1 on the list and voice handlers, and 2, 4 and 5 on the download
 * handler.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.common.Callback;
import com.autonavi.minimap.offline.Datacenter.Request.Obj4RequestDialectVoice;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE;
import com.autonavi.minimap.offline.common.net.HttpDownloadRequest;
import com.autonavi.minimap.offline.common.net.IHttpDownloadListener;
import com.autonavi.minimap.offline.util.OfflineDataFileUtil;
import com.autonavi.minimap.offline.util.OfflineUtil;
import com.autonavi.sdk.task.Priority;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Downloads of the app: APK downloads by key (startTask), and the voice-pack downloads of the
 * offline voice page, whose queue is TtsManager's.
 */
public final class DownloadManager implements com.autonavi.minimap.offline.navitts.F850_DM {

    /**
     * Built when the class initializes, so the taskList initializer below also calls
     * TtsManager.getInstance at that time.
     */
    private static DownloadManager instance = new DownloadManager();
    /**
     * One AppDownloader per caller key, reused by later startTask calls with the same key.
     */
    public HashMap<String, AppDownloader> tasks = new HashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two calls with the same key cannot both create a downloader. Later
     * calls with a known key keep the first call's url, name, activity and listener, change only
     * the UI mode shown, and restart the download only when it is not already running.
     */
    public final synchronized void startTask(String key, String url, String name, int id, boolean flag, int uiMode, Activity activity, DownloadCompleteListener listener) {
        AppDownloader downloader = this.tasks.get(key);
        if(downloader == null) {
            downloader = new AppDownloader(key, url, name, id, flag, activity, listener);
            this.tasks.put(key, downloader);
        }

        downloader.showDownloadUi(uiMode);
        if(!downloader.isDownloading()) {
            downloader.startDownload();
        }

    }

    /**
     * Restarts every stored APK download that is not running, whatever its key; unlike startTask
     * it is not synchronized.
     */
    public final void resumePending() {
        if(this.tasks != null) {
            Iterator<AppDownloader> iterator = this.tasks.values().iterator();

            while(iterator.hasNext()) {
                AppDownloader downloader = iterator.next();
                if(!downloader.isDownloading()) {
                    downloader.startDownload();
                }
            }
        }
    }

    /**
     * Gets 0 when a list request starts and 1 when it ends, the same messages as ttsHandler.
     */
    private Handler listHandler;
    /**
     * Gets per-pack messages: 2 on start, progress and cancel, 4 on finish, and 5 with a Payload
     * on error.
     */
    private Handler downloadHandler;
    private Handler ttsHandler;
    /** Every voice pack of the server's list, and those downloaded. */
    public final ArrayList<OfflineDataItem> allItems = new ArrayList<OfflineDataItem>();
    /**
     * Every listed pack whose state is not 0, rebuilt by sortLists, so it can also hold packs
     * still downloading or failed.
     */
    public final ArrayList<OfflineDataItem> downloadedItems = new ArrayList<OfflineDataItem>();
    /** The voice packs waiting or downloading. */
    public final ArrayList<OfflineDataItem> taskList = TtsManager.getInstance().messages.items;
    /**
     * Created and started by the first startDownload and kept after that; pause and remove stop a
     * transfer only once it exists.
     */
    private ThreadDownloadPool pool;
    /**
     * Set while a list request is out, so loadList sends at most one request at a time.
     */
    private boolean loading;

    /** The voice page's handler: gets 0 while the list loads and 1 whenever it is ready. */
    public void setTtsHandler(Handler handler) {
        ttsHandler = handler;
        // A null handler only clears the field, and the page then gets no messages.
        if (handler == null) {
            return;
        }
        // An empty allItems means no list has been sorted yet, so a request is made; otherwise the
        // page is told at once that the list is ready.
        if (allItems.isEmpty()) {
            loadList();
        } else {
            send(handler, 1, null);
        }
    }

    /** Asks the server for the voice packs (the page shows 0 while loading, 1 when the list is in). */
    private void loadList() {
        // A second call while a request is pending returns before telling either handler anything.
        if (loading) {
            return;
        }
        loading = true;
        send(listHandler, 0, null);
        send(ttsHandler, 0, null);
        Obj4RequestDialectVoice request = new Obj4RequestDialectVoice();
        request.product = "1";
        request.version = AppVersionUtil.getVersion();
        NetworkFactory.getInstance().get(new Callback<String>() {
            @Override
            public void callback(String result) {
                // Cleared first so that a later loadList can run again even if parsing fails.
                loading = false;
                try {
                    JSONArray voices = new JSONObject(result).getJSONArray("voices");
                    takeList(voices);
                } catch (org.json.JSONException e) {
                    // A reply without a voices array goes to error, so the pages still get 1 and
                    // the lists keep their old contents.
                    error(e, false);
                    return;
                }
                // Sorting follows the merge so that allItems holds the new entries before the
                // pages are told 1.
                sortLists();
                send(listHandler, 1, null);
                send(ttsHandler, 1, null);
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                // A failed request still ends the pages' loading state with 1 and leaves the lists
                // as they were.
                loading = false;
                send(listHandler, 1, null);
                send(ttsHandler, 1, null);
            }
        }, request, Priority.UI_NORMAL);
    }

    /**
     * Merges the server list into TtsManager's dataSource by subname, so a pack that is already
     * known keeps its item and its download state. Entries that are not objects or have no subname
     * are skipped. A new item gets a file in the offline storage's voice data folder, named after
     * its subname with .irf added.
     */
    private void takeList(JSONArray voices) {
        TtsManager tts = TtsManager.getInstance();
        String dir = OfflineDataFileUtil.getCurrentOfflineDataStorage(OfflineUtil.getContext()) + "/autonavi/data/voice/";
        for (int i = 0; i < voices.length(); i++) {
            JSONObject json = voices.optJSONObject(i);
            String subname = json == null ? "" : json.optString("subname");
            if (subname.length() == 0) {
                continue;
            }
            OfflineDataItem item = tts.dataSource.get(subname);
            if (item == null) {
                item = new OfflineDataItem();
                item.put(74, subname);
                item.put(OfflineDataItem.KEY_FILE, dir + subname + ".irf");
                tts.dataSource.put(subname, item);
            }
            // Computed before key 2 is overwritten below: a known item whose stored version
            // differs from the list's counts as newer, while a new item has none stored and does
            // not. Example: stored "3" and list "4" give newer.
            boolean newer = item.get(2) != null && !item.get(2).equals(json.optString("version"));
            item.put(72, json.optString("name"));
            item.put(71, json.optString("url"));
            item.put(4, json.optString("size"));
            item.put(75, json.optString("md5"));
            item.put(2, json.optString("version"));
            item.put(TtsManager.KEY_IMAGE, json.optString("image"));
            OfflineDataItem.ensureLoaded(item);
            // A voice pack whose file is all there is finished: state 4, as the voice page reads it.
            if (item.getInt(OfflineDataItem.KEY_STATE) == 9) {
                item.put(OfflineDataItem.KEY_STATE, 4);
            }
            // A finished pack with another version on the server is set to 64; the 9-to-4 step
            // runs first, so a complete file found just now is caught too.
            if (newer && item.getInt(OfflineDataItem.KEY_STATE) == 4) {
                item.put(OfflineDataItem.KEY_STATE, 64);
            }
        }
    }

    /**
     * Rebuilds both lists from dataSource and leaves out the default voice. Example: items in
     * states 0, 1 and 4 put three in allItems and the last two in downloadedItems.
     */
    private void sortLists() {
        allItems.clear();
        downloadedItems.clear();
        for (OfflineDataItem item : TtsManager.getInstance().dataSource.values()) {
            if (TtsManager.DEFAULT_SUBNAME.equals(item.getString(74))) {
                continue;
            }
            allItems.add(item);
            int state = item.getInt(OfflineDataItem.KEY_STATE);
            if (state != 0) {
                downloadedItems.add(item);
            }
        }
    }

    /** Downloads the voice pack into its file; the MD5 of the list must match. */
    public synchronized void startDownload(final OfflineDataItem item) {
        // Keeps one entry per item in the shared queue, so a retry does not queue it twice.
        if (!taskList.contains(item)) {
            taskList.add(item);
        }
        // State 2 is set at once; the listener moves it to 1 when the transfer starts, 4 on finish
        // and 5 on error.
        item.put(OfflineDataItem.KEY_STATE, 2);
        if (pool == null) {
            pool = new ThreadDownloadPool();
            pool.onStart();
        }
        // Key 71 holds the list's url, the item's file is the target and key 75 holds the list's
        // MD5; the main looper is passed along with the listener.
        pool.add(new HttpDownloadRequest(item.getString(71), item.getFile(), item.getString(75)), new IHttpDownloadListener() {
            public boolean isSpecialDownload() {
                return false;
            }

            public int getNetworkRetryTime() {
                return 3;
            }

            public void onNotEnoughSpace() {
            }

            public void onProgress(String url, long downSize, long allSize) {
                item.put(OfflineDataItem.KEY_DONE, String.valueOf(downSize));
                // The percent goes under key 145, and a total of 0 or less gives 0 instead of a
                // division by zero. Example: 512 of 2048 bytes gives 25.
                item.put(145, allSize <= 0 ? 0 : (int) (downSize * 100 / allSize));
                send(downloadHandler, 2, item);
            }

            public void onStart(String url) {
                item.put(OfflineDataItem.KEY_STATE, 1);
                send(downloadHandler, 2, item);
            }

            public void onResponsecode(int responsecode) {
            }

            public void onFinish(String url, boolean hasNew) {
                // On finish the item gets state 4 and key 147 set to 1, leaves the queue, and the
                // lists are re-sorted before the page hears 4.
                item.put(OfflineDataItem.KEY_STATE, 4);
                item.put(147, 1);
                taskList.remove(item);
                TtsManager.getInstance().downloaded = true;
                sortLists();
                send(downloadHandler, 4, item);
            }

            public void onError(String url, DOWNLOAD_ERROR_EXCEPTION_TYPE error) {
                // An error takes the item out of the queue with state 5, which retryAll picks up.
                item.put(OfflineDataItem.KEY_STATE, 5);
                taskList.remove(item);
                send(downloadHandler, 5, new DownloadMessages.Payload(item, error));
            }

            public void onCancel(String url) {
                // A cancel keeps the item's state and its place in the queue and only refreshes
                // the page with 2.
                send(downloadHandler, 2, item);
            }
        }, Looper.getMainLooper());
    }

    /**
     * A null or unknown subname gives null, and every caller then does nothing.
     */
    private OfflineDataItem find(String subname) {
        return subname == null ? null : TtsManager.getInstance().dataSource.get(subname);
    }

    public void continueDownload(String subname) {
        OfflineDataItem item = find(subname);
        if (item != null) {
            startDownload(item);
        }
    }

    /** Starts the paused and failed voice packs again. */
    public void retryAll() {
        // A copy of allItems is iterated; items in any state other than 3 or 5, such as 1 or 2,
        // are left alone.
        for (OfflineDataItem item : new ArrayList<OfflineDataItem>(allItems)) {
            int state = item.getInt(OfflineDataItem.KEY_STATE);
            if (state == 3 || state == 5) {
                startDownload(item);
            }
        }
    }

    public void resumeAll() {
        retryAll();
    }

    /** Stops the voice pack's download and deletes it. */
    public synchronized void removeTask(String subname) {
        OfflineDataItem item = find(subname);
        if (item == null) {
            return;
        }
        // The transfer is stopped by its url before the files are deleted, and sortLists
        // afterwards rebuilds both lists from the states the items then have.
        if (pool != null) {
            pool.stopByUrl(item.getString(71));
        }
        taskList.remove(item);
        DownloadMessages.deleteFiles(item);
        sortLists();
    }

    public synchronized void removeAll() {
        // Iterates a copy because removeTask removes each item from taskList during the loop.
        for (OfflineDataItem item : new ArrayList<OfflineDataItem>(taskList)) {
            removeTask(item.getString(74));
        }
    }

    /**
     * A null handler drops the message, so a page that has detached gets nothing.
     */
    private static void send(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    public void setListHandler(Handler handler) {
        listHandler = handler;
    }

    public void setDownloadHandler(Handler handler) {
        downloadHandler = handler;
    }

    public void setHandler(Handler handler) {
        setDownloadHandler(handler);
    }

    /** Drops the voice downloads' page state once the page is gone. */
    public static void reset() {
        instance.release();
    }

    /** MB that the queued voice packs still need. */
    public float getUsedSize() {
        // Counts only states 1, 2 and 3, and never a negative remainder. Example: a size of
        // 5242880 with 1048576 done adds 4194304 bytes, which divided by 1048576 is 4.0 MB.
        long bytes = 0;
        for (OfflineDataItem item : TtsManager.getInstance().messages.items) {
            int state = item.getInt(OfflineDataItem.KEY_STATE);
            if (state == 1 || state == 2 || state == 3) {
                bytes += Math.max(0, item.getInt(4) - item.getInt(OfflineDataItem.KEY_DONE));
            }
        }
        return bytes / 1048576f;
    }

    public float getSize() {
        return getUsedSize();
    }

    public float getPendingSize() {
        return getUsedSize();
    }

    public synchronized void pauseAll() {
        // Iterates a copy of taskList, so the loop does not depend on changes made while pausing.
        for (OfflineDataItem item : new ArrayList<OfflineDataItem>(taskList)) {
            pauseDownload(item.getString(74));
        }
    }

    public synchronized void pauseDownload(String subname) {
        OfflineDataItem item = find(subname);
        // Without a pool there is no transfer to stop, and only the TtsManager queue step below
        // runs.
        if (item != null && pool != null) {
            pool.stopByUrl(item.getString(71));
        }
        // Runs even when the subname is unknown.
        TtsManager.getInstance().messages.pause(subname);
    }

    public void pauseTask(String subname) {
        pauseDownload(subname);
    }

    public void stopAll() {
        pauseAll();
    }

    /** Downloads that were running count as paused, so the user resumes them. */
    public void resetState() {
        TtsManager.getInstance().messages.pauseAll(false);
    }

    /** Recounts the downloaded voices and tells the page's list; loads the list the first time. */
    public void refresh() {
        // This only starts the list request; the recount below reads dataSource as it is now, not
        // the reply.
        if (allItems.isEmpty()) {
            loadList();
        }
        TtsManager tts = TtsManager.getInstance();
        boolean any = false;
        for (OfflineDataItem item : tts.dataSource.values()) {
            if (!TtsManager.DEFAULT_SUBNAME.equals(item.getString(74)) && TtsFileUtil.isFileValid(item)) {
                any = true;
            }
        }
        // Set to whether any pack other than the default voice has a valid file.
        tts.downloaded = any;
        notifyList();
    }

    /** The voice in use changed: the page's list shows the new one. */
    public void notifyTtsChanged() {
        notifyList();
    }

    /**
     * Re-sorts before sending 1 so the page reads current lists.
     */
    private void notifyList() {
        sortLists();
        send(ttsHandler, 1, null);
    }

    public void save() {
    }

    public void saveSync() {
        save();
    }

    /**
     * The handler gets empty message 0 after save returns.
     */
    public void save(Handler handler) {
        save();
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Only the handlers are dropped; the pool and the lists stay, so a later page can show them
     * again.
     */
    public void release() {
        listHandler = null;
        downloadHandler = null;
        ttsHandler = null;
    }

    public void onDestroy() {
        stopAll();
        release();
    }
}
