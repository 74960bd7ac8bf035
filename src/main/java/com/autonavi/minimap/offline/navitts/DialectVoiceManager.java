/*
 * Acts as a process-wide singleton in front of dialect voice package downloads. init fetches the
 * Obj4DialectVoiceDownloadManager singleton and registers a callback. That callback sends the
 * caller's handler what=0 when network loading starts, and what=1 once the download manager and
 * both lists have been captured. Until onFinish runs, the download manager field is null, so
 * download, pause, cancel and the other task methods silently do nothing. Every task method except
 * reTryDownload follows its delegate call with save(), and clear() drops all references so a later
 * init must rebuild them.
 */
package com.autonavi.minimap.offline.navitts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.autonavi.minimap.offline.OfflineInitionalier;
import com.autonavi.minimap.offline.common.download.DownloadUtil;
import com.autonavi.minimap.offline.common.model.Obj4DownloadUrlInfo;
import com.autonavi.minimap.offline.map.inter.impl.OfflineManagerImpl;
import com.autonavi.minimap.offline.navitts.controller.NaviTtsMgr;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <strong>类功能描述</strong>：方言包管理类<br>
 */
public class DialectVoiceManager {
    /**
     * These are Message.what values sent to the handler given to init: NETSTART when the list
     * fetch goes to the network, FINISH after the lists and download manager are stored.
     */
    public static final int DIALECTVOICE_INIT_FINISH = 1;
    public static final int DIALECTVOICE_INIT_NETSTART = 0;
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static DialectVoiceManager instance = null;
    /**
     * 所有方言信息的list
     */
    private ArrayList<Obj4DownloadUrlInfo> mDialectVoiceAllList = null;
    /**
     * 所有下载方言信息的list
     */
    private ArrayList<Obj4DownloadUrlInfo> mDownloadList = null;
    /**
     * Set by init; save, save(Handler) and cancelUpdateVoiceList are no-ops while it is null.
     */
    private Obj4DialectVoiceDownloadManager mObj4DialectVoiceDownloadManager = null;
    /**
     * Null until init's onFinish assigns it, and every task method checks it before delegating.
     */
    private DialectVoiceDownloadManager mDialectVoiceDownloadManager = null;

    private DialectVoiceManager() {
    }

        /**
         * <strong>功能简述</strong>停止所有下载线程并清除缓存文件。<br>
         */
    public void onDestroy() {
        // onDestroy can run before init has finished, so the manager may still be null here.
        if (mDialectVoiceDownloadManager != null) {
            mDialectVoiceDownloadManager.stopAllDownloadThread();
        }
        // Cache clearing runs even when no download manager was ever obtained.
        NaviTtsMgr.getInstance().clearCacheFiles();
    }

    public DialectVoiceDownloadManager getDialectVoiceDownloadManager() {
        return mDialectVoiceDownloadManager;
    }

    public void setHandler(Handler handler) {
        if (mDialectVoiceDownloadManager != null) {
            mDialectVoiceDownloadManager.setHandler(handler);
        }
    }

    public synchronized void cancelUpdateVoiceList() {
        if (mObj4DialectVoiceDownloadManager != null) {
            mObj4DialectVoiceDownloadManager.cancelUpdateVoiceList();
        }
    }

        /**
         * <strong>功能简述</strong>方言包初始化<br>
         */
    public synchronized void init(final Context context, final Handler handler) {
        mObj4DialectVoiceDownloadManager = Obj4DialectVoiceDownloadManager
                .getInstance();
        // The callback uses this final local, so it keeps working on the same instance even if
        // clear() nulls the field before onFinish runs.
        final Obj4DialectVoiceDownloadManager obj4Manager = mObj4DialectVoiceDownloadManager;
        if (obj4Manager != null) {
            mObj4DialectVoiceDownloadManager.initMgr(new Obj4DialectVoiceDownloadManager.DialectVoiceInitFinishCallBack() {
                @Override
                public void onStartNet() {
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = DIALECTVOICE_INIT_NETSTART;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFinish() {
                    OfflineInitionalier.getInstance().setIsCanBeSave(true);

                    // Removes this callback from obj4Manager's listeners before the fields are
                    // filled.
                    obj4Manager.unRegisterFinfishListener(this);
                    mDialectVoiceDownloadManager = obj4Manager.getDownloadManager();
                    // A null download manager also nulls the download list, so getDownloadListSize
                    // returns 0 and isCurUrlInDownloadList returns false.
                    if (mDialectVoiceDownloadManager == null) {
                        mDownloadList = null;
                    } else {
                        mDownloadList = mDialectVoiceDownloadManager.getDownloadList();
                    }
                    // The full list is taken from obj4Manager whether or not a download manager
                    // exists.
                    mDialectVoiceAllList = obj4Manager.getAllDialectVoiceList();
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = DIALECTVOICE_INIT_FINISH;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

        /**
         * <strong>功能简述</strong>如果当前没有使用中的方言包则设置为默认合成<br>
         */
    public void setUsingVoice() {
        // Reads the singleton directly instead of the field, so this works even if init was never
        // called or clear() ran.
        Obj4DialectVoiceDownloadManager obj4DownloadManager = Obj4DialectVoiceDownloadManager.getInstance();
        if (obj4DownloadManager != null) {
            String name = obj4DownloadManager.getUsingVoiceName();
            OfflineManagerImpl manager = new OfflineManagerImpl();
            // Only a null name switches to the default TTS; any non-null name leaves the setting
            // untouched.
            if (name == null) {
                manager.setDefaultTts(true);
            }
        }
    }

        /**
         * <strong>功能简述</strong>清除当前对象的引用<br>
         */
    public synchronized void clear() {
        // After this, task methods do nothing and the getters return null until init completes
        // again.
        mDialectVoiceAllList = null;
        mDownloadList = null;
        mObj4DialectVoiceDownloadManager = null;
        mDialectVoiceDownloadManager = null;
    }

    public synchronized void save() {
        if (mObj4DialectVoiceDownloadManager != null) {
            mObj4DialectVoiceDownloadManager.save();
        }
    }

    public synchronized void save(final Handler handler) {
        if (mObj4DialectVoiceDownloadManager != null) {
            mObj4DialectVoiceDownloadManager.save(handler);
        }
    }

    /**
     * <strong>功能简述</strong>下载一条<br>
     */
    public void download(Obj4DownloadUrlInfo url) {
        if (mDialectVoiceDownloadManager != null) {
            mDialectVoiceDownloadManager.download(url);
            // save() runs only when the download was actually handed to a manager.
            save();
        }
    }

    /**
     * <strong>功能简述</strong>暂停下载一条<br>
     */
    public void pause(final String taskId) {
        // The manager is copied to a final local so the background thread uses the one present at
        // call time. Pausing and saving happen off the caller's thread, so this returns before the
        // task is paused.
        final DialectVoiceDownloadManager downloadManager = mDialectVoiceDownloadManager;
        if (downloadManager != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadManager.pause(taskId, false);
                    save();
                }
            });
            thread.start();
        }
    }

    public void pauseAll() {
        if (mDialectVoiceDownloadManager != null) {
            mDialectVoiceDownloadManager.pauseAll(false);
            save();
        }
    }

    /**
     * <strong>功能简述</strong>继续下载<br>
     */
    public void continueDownload(String taskId) {
        if (mDialectVoiceDownloadManager != null) {
            mDialectVoiceDownloadManager.continueDownload(taskId);
            save();
        }
    }

    public void continueAllDownload() {
        if (mDialectVoiceDownloadManager != null) {
            mDialectVoiceDownloadManager.continueAllDownload();
            save();
        }
    }

    /**
     * <strong>功能简述</strong>删除一条<br>
     */
    public void cancel(String taskId) {
        if (mDialectVoiceDownloadManager != null) {
            mDialectVoiceDownloadManager.cancel(taskId);
            save();
        }
    }

    public void deleteAll() {
        if (mDialectVoiceDownloadManager != null) {
            mDialectVoiceDownloadManager.deleteAll();
            save();
        }
    }

    public void cancelAll() {
        if (mDialectVoiceDownloadManager != null) {
            mDialectVoiceDownloadManager.cancelAll();
            save();
        }
    }

    /**
     * <strong>功能简述</strong>重试下载<br>
     */
    public void reTryDownload() {
        // Unlike the other task methods, no save() follows a retry.
        if (mDialectVoiceDownloadManager != null) {
            mDialectVoiceDownloadManager.reTryDownload();
        }
    }

    public ArrayList<Obj4DownloadUrlInfo> getmDialectVoiceAllList() {
        return mDialectVoiceAllList;
    }

    public ArrayList<Obj4DownloadUrlInfo> getmDownloadList() {
        return mDownloadList;
    }

    /**
     * Sums DownloadUtil.get2Num over each task's size (value index 4), skipping tasks whose state
     * (value index 7) is 4, 5, 8, 10 or 64. For example, with tasks in states 2 and 5, only the
     * first task's size contributes. Both values go through Integer.parseInt, so a non-numeric
     * value throws NumberFormatException.
     */
    public float getDownloadListSize() {

        float num = 0;
        if (mDownloadList != null) {

            Iterator<Obj4DownloadUrlInfo> iterator = mDownloadList
                    .iterator();

            while (iterator.hasNext()) {
                Obj4DownloadUrlInfo info = iterator.next();
                int state = Integer.parseInt(info.getValue(7));
                switch (state) {
                    case 4:
                    case 64:
                    case 5:
                    case 10:
                    case 8:
                        // these states are not counted
                        break;
                    default:
                        String size = info.getValue(4);
                        num += DownloadUtil.get2Num(Integer.parseInt(size));
                        break;
                }
            }
        }

        return num;
    }

    /**
     * Compares by reference, so only the exact object held in the list matches; an equal but
     * distinct Obj4DownloadUrlInfo gives false, as does a null list.
     */
    public boolean isCurUrlInDownloadList(Obj4DownloadUrlInfo url) {
        boolean result = false;

        if (mDownloadList != null) {
            Iterator<Obj4DownloadUrlInfo> localIterator = mDownloadList.iterator();
            while (localIterator.hasNext()) {
                if (url == localIterator.next()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

        /**
         * <strong>功能简述</strong>获取方言包单例对象<br>
         */
    public static synchronized DialectVoiceManager getInstance() {
        // Because the method is synchronized, concurrent first calls create only one instance.
        if (instance == null) {
            instance = new DialectVoiceManager();
        }
        return instance;
    }
}
