package unnamed;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Downloads of the app: APK downloads by key (startTask), and the voice-pack downloads of the
 * offline voice page, whose queue is TtsManager's.
 */
public final class DownloadManager {

    private static DownloadManager instance = new DownloadManager();
    public HashMap<String, AppDownloader> tasks = new HashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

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

    private Handler listHandler;
    private Handler downloadHandler;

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

    public void pauseAll() {
        TtsManager.getInstance().messages.pauseAll(false);
    }

    public void pauseDownload(String subname) {
        TtsManager.getInstance().messages.pause(subname);
    }

    public void pauseTask(String subname) {
        pauseDownload(subname);
    }

    public void stopAll() {
        TtsManager.getInstance().messages.stopAll();
    }

    /** Downloads that were running count as paused, so the user resumes them. */
    public void resetState() {
        TtsManager.getInstance().messages.pauseAll(false);
    }

    /** Recounts the downloaded voices and tells the page's list. */
    public void refresh() {
        TtsManager tts = TtsManager.getInstance();
        boolean any = false;
        for (OfflineDataItem item : tts.dataSource.values()) {
            if (!TtsManager.DEFAULT_SUBNAME.equals(item.getString(74)) && TtsFileUtil.isFileValid(item)) {
                any = true;
            }
        }
        tts.downloaded = any;
        notifyList();
    }

    /** The voice in use changed: the page's list shows the new one. */
    public void notifyTtsChanged() {
        notifyList();
    }

    private void notifyList() {
        Handler h = listHandler;
        if (h != null) {
            h.sendEmptyMessage(0);
        }
    }

    public void save() {
    }

    public void saveSync() {
        save();
    }

    public void release() {
        listHandler = null;
        downloadHandler = null;
    }

    public void onDestroy() {
        stopAll();
        release();
    }
}
