package com.autonavi.minimap.offline.navitts;

import android.os.Handler;

import com.autonavi.minimap.offline.common.model.Obj4DownloadUrlInfo;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DownloadManager;
import unnamed.OfflineDataItem;
import unnamed.TtsManager;

/**
 * The dialect voice downloads: the queue of the voice pack page's DownloadManager, by task id (the
 * pack's short name).
 */
public class DialectVoiceDownloadManager {
    private final HashMap<OfflineDataItem, Obj4DownloadUrlInfo> infos = new HashMap<OfflineDataItem, Obj4DownloadUrlInfo>();

    private static DownloadManager downloads() {
        return DownloadManager.getInstance();
    }

    /** The same info for the same pack, so lists can be compared by reference. */
    synchronized Obj4DownloadUrlInfo info(OfflineDataItem item) {
        Obj4DownloadUrlInfo info = infos.get(item);
        if (info == null) {
            info = new Obj4DownloadUrlInfo(item);
            infos.put(item, info);
        }
        return info;
    }

    synchronized ArrayList<Obj4DownloadUrlInfo> infos(Iterable<OfflineDataItem> items) {
        ArrayList<Obj4DownloadUrlInfo> list = new ArrayList<Obj4DownloadUrlInfo>();
        for (OfflineDataItem item : items) {
            list.add(info(item));
        }
        return list;
    }

    /** The packs that are queued, downloading, paused, failed or done. */
    public ArrayList<Obj4DownloadUrlInfo> getDownloadList() {
        return infos(new ArrayList<OfflineDataItem>(downloads().downloadedItems));
    }

    public void setHandler(Handler handler) {
        downloads().setHandler(handler);
    }

    public void download(Obj4DownloadUrlInfo url) {
        downloads().startDownload(url.item);
    }

    public void pause(String taskId, boolean isCancel) {
        if (isCancel) {
            cancel(taskId);
        } else {
            downloads().pauseDownload(taskId);
        }
    }

    /** isCancel: the queued packs are removed instead of paused. */
    public void pauseAll(boolean isCancel) {
        if (isCancel) {
            cancelAll();
        } else {
            downloads().pauseAll();
            TtsManager.getInstance().flagPaused = true;
        }
    }

    public void continueDownload(String taskId) {
        downloads().continueDownload(taskId);
    }

    public void continueAllDownload() {
        downloads().resumeAll();
    }

    /** Starts the paused and failed packs again. */
    public void reTryDownload() {
        downloads().retryAll();
    }

    public void cancel(String taskId) {
        downloads().removeTask(taskId);
    }

    public void cancelAll() {
        downloads().removeAll();
    }

    /** Removes every pack that is not the built-in voice, downloaded or not. */
    public void deleteAll() {
        cancelAll();
        for (OfflineDataItem item : new ArrayList<OfflineDataItem>(downloads().downloadedItems)) {
            cancel(item.getString(74));
        }
    }

    public void stopAllDownloadThread() {
        downloads().stopAll();
    }
}
