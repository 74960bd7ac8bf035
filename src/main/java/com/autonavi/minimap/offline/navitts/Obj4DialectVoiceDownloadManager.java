package com.autonavi.minimap.offline.navitts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.minimap.offline.common.model.Obj4DownloadUrlInfo;

import java.util.ArrayList;

import unnamed.DownloadManager;
import unnamed.OfflineDataItem;
import unnamed.TtsManager;

/**
 * The dialect voice packs: the server's list (loaded by the voice pack page's DownloadManager), the
 * voice in use, and the download state that the offline coordinator asks for.
 */
public class Obj4DialectVoiceDownloadManager {
    public interface DialectVoiceInitFinishCallBack {
        void onStartNet();

        void onFinish();
    }

    private static Obj4DialectVoiceDownloadManager instance;

    /** Set by existLoadingVoice: a voice pack is downloaded. */
    public boolean m_isDownloaded;
    /** Set by existpausedVoice: a voice pack download is paused. */
    public boolean m_isPaused;
    private final DialectVoiceDownloadManager downloadManager = new DialectVoiceDownloadManager();
    private final ArrayList<DialectVoiceInitFinishCallBack> finishListeners = new ArrayList<DialectVoiceInitFinishCallBack>();

    public static synchronized Obj4DialectVoiceDownloadManager getInstance() {
        if (instance == null) {
            instance = new Obj4DialectVoiceDownloadManager();
        }
        return instance;
    }

    public DialectVoiceDownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Loads the voice list: the callback gets onStartNet, then onFinish once the list is in (at
     * once when it was loaded before).
     */
    public void initMgr(DialectVoiceInitFinishCallBack callBack) {
        synchronized (finishListeners) {
            finishListeners.add(callBack);
        }
        callBack.onStartNet();
        DownloadManager downloads = DownloadManager.getInstance();
        if (downloads.allItems.isEmpty()) {
            downloads.setListHandler(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        notifyFinish();
                    }
                }
            });
            downloads.refresh();
        } else {
            notifyFinish();
        }
    }

    private void notifyFinish() {
        ArrayList<DialectVoiceInitFinishCallBack> listeners;
        synchronized (finishListeners) {
            listeners = new ArrayList<DialectVoiceInitFinishCallBack>(finishListeners);
        }
        for (DialectVoiceInitFinishCallBack listener : listeners) {
            listener.onFinish();
        }
    }

    public void unRegisterFinfishListener(DialectVoiceInitFinishCallBack callBack) {
        synchronized (finishListeners) {
            finishListeners.remove(callBack);
        }
    }

    /** The waiting callbacks get no onFinish from a list that is still loading. */
    public void cancelUpdateVoiceList() {
        synchronized (finishListeners) {
            finishListeners.clear();
        }
    }

    public ArrayList<Obj4DownloadUrlInfo> getAllDialectVoiceList() {
        return downloadManager.infos(new ArrayList<OfflineDataItem>(DownloadManager.getInstance().allItems));
    }

    /** The packs with a newer version on the server (state 64). */
    public ArrayList<Obj4DownloadUrlInfo> getUpdateVoiceList() {
        return downloadManager.infos(TtsManager.getInstance().getItems(true).values());
    }

    /** The name of the chosen voice, or null when none is chosen or its pack is gone. */
    public String getUsingVoiceName() {
        OfflineDataItem item = TtsManager.getInstance().getSelected();
        return item == null ? null : item.getString(72);
    }

    /** A voice pack is waiting or downloading; also notes whether one is downloaded. */
    public boolean existLoadingVoice() {
        m_isDownloaded = TtsManager.getInstance().downloaded;
        return hasState(1, 2);
    }

    /** A voice pack download is paused. */
    public boolean existpausedVoice() {
        m_isPaused = hasState(3, 3);
        return m_isPaused;
    }

    private static boolean hasState(int first, int second) {
        for (OfflineDataItem item : new ArrayList<OfflineDataItem>(TtsManager.getInstance().messages.items)) {
            int state = item.getInt(OfflineDataItem.KEY_STATE);
            if (state == first || state == second) {
                return true;
            }
        }
        return false;
    }

    public void save() {
        F850_DM.getInstance().save();
    }

    public void save(Handler handler) {
        F850_DM.getInstance().save(handler);
    }

    public void onDestroy() {
        cancelUpdateVoiceList();
        F850_DM.getInstance().onDestroy();
    }
}
