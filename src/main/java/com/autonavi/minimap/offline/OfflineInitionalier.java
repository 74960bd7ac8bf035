/*
 * Coordinates three offline download modules (offline map data, road-enlarge patch packs and
 * dialect voice packs) through one lazily created singleton. It reports whether any module is
 * downloading, paused or unzipping, and pauses downloads on entering navigation. It resumes them
 * on a background thread afterwards and stores update counts and init-time versions in
 * SharedPreferences. It also reacts to SD card broadcasts, deletes cached online map tiles and
 * tears the modules down. pauseAllByNavi must run before recoveryDownload, because
 * recoveryDownload does nothing unless isPauseByNavi was set to true.
 */
package com.autonavi.minimap.offline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.offline.common.download.DownloadTaskManager;
import com.autonavi.minimap.offline.common.download.DownloadUtil;
import com.autonavi.minimap.offline.common.net.ThreadManager;
import com.autonavi.minimap.offline.common.receiver.ISdcardListener;
import com.autonavi.minimap.offline.inter.inner.DelOnlineFilesObserver;
import com.autonavi.minimap.offline.inter.inner.IOfflineCallback;
import com.autonavi.minimap.offline.navitts.DialectVoiceDownloadManager;
import com.autonavi.minimap.offline.navitts.F850_DM;
import com.autonavi.minimap.offline.navitts.Obj4DialectVoiceDownloadManager;
import com.autonavi.minimap.offline.offlinedata.controller.download.AsyncDownloadLoaderFactory;
import com.autonavi.minimap.offline.offlinedata.init.OfflineDataInitMgr;
import com.autonavi.minimap.offline.offlinedata.init.OfflineDatabaseHelper;
import com.autonavi.minimap.offline.offlinedata.init.OfflineModuleMgr;
import com.autonavi.minimap.offline.offlinedata.view.fragment.OfflineDataFragment;
import com.autonavi.minimap.offline.roadenlarge.controller.RE3DCityController;
import com.autonavi.minimap.offline.roadenlarge.controller.RoadEnlargeDownloader;
import com.autonavi.minimap.offline.roadenlarge.model.RoadEnlargeInfo;
import com.autonavi.minimap.offline.roadenlarge.view.fragment.RoadEnlargeFragment;
import com.autonavi.minimap.offline.util.AMapNetWorkUtil;
import com.autonavi.minimap.offline.util.OfflineDataFileUtil;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.util.IOUtil;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AMapPreference;

public class OfflineInitionalier {
    /**
     * Created on first use by getInstance, which is synchronized on the class, so concurrent first
     * calls still produce a single instance.
     */
    private static OfflineInitionalier instance;
    //是否可以保存
    private boolean isCanBeSave = true;
    /**
     * Reset to false at the start of getIsDownload and isDownloadExceptTts. Only getIsDownload
     * sets it true, by copying the voice manager's flag when neither map data nor road-enlarge is
     * downloading. isDownloaded returns it.
     */
    private boolean m_isDownloaded = false;
    /**
     * Reset to false by getIsPaused. It is copied from the voice manager's flag only when the
     * road-enlarge paused list is empty.
     */
    private boolean m_isPaused = false;
    /**
     * Written on the background thread started by pauseAllByNavi and read by recoveryDownload on
     * the caller's thread; volatile makes that write visible across threads.
     */
    private volatile boolean isPauseByNavi = false;
    /**
     * Time in milliseconds of the last resumeWifi call that got past the throttle; 0 means none
     * has yet.
     */
    private long resumeWifiTime = 0L;
    /**
     * Raw string from setMapOnlineVersion; it is converted to a number only when
     * getMapOnlineVersion is called.
     */
    private String mOfflineVersion;
    /**
     * Held weakly, so a registered listener can be garbage collected without unregistering; get()
     * may therefore return null at any time.
     */
    private WeakReference<ISdcardListener> sdcardCallback;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private OfflineInitionalier() {
    }

    public void setMapOnlineVersion(String onlineVersion) {
        this.mOfflineVersion = onlineVersion;

    }

    /**
     * Returns 0 when the stored string is null or not a plain integer, since Integer.parseInt
     * throws NumberFormatException in both cases. For example "820" gives 820, while "8.2" gives
     * 0.
     */
    public int getMapOnlineVersion() {
        int ver = 0;
        try {
            ver = Integer.parseInt(mOfflineVersion);
        } catch (NumberFormatException e) {
            ver = 0;
            e.printStackTrace();
        }

        return ver;
    }

    /**
     * Saves through the data manager before onDestroy tears it down, so the save still has a live
     * manager to use.
     */
    public void destroy() {
        sdcardCallback = null;
        isCanBeSave = true;
        saveAll();
        onDestroy();
    }

    /**
     * Same shutdown as destroy, but uses the synchronous save and teardown paths and leaves
     * isCanBeSave unchanged.
     */
    public void destroySync() {
        sdcardCallback = null;
        saveAllSync(null);
        onDestroySync();
    }

    /**
     * Synchronized on the class object, the same lock pauseAllByNavi's thread takes, so instance
     * creation and navigation pausing never overlap.
     */
    public synchronized static OfflineInitionalier getInstance() {
        if (instance == null) {
            instance = new OfflineInitionalier();
        }
        return instance;
    }

    /*
     * 描述详解
     *
     * @param :@return.
     * 判断离线数据 是否处在解压过程中
     * @return boolean
     */
    public boolean isOfflineDataUnzipping() {
        boolean isUnzip = false;
        String ofDatapath = OfflineDataFileUtil.getCurrentOfflineDataStorage(CC.getApplication().getApplicationContext());
        boolean canUse = OfflineDataFileUtil.checkPathIsCanUse(ofDatapath);
        // A downloader is only created for a usable storage path with an initialised database;
        // otherwise the answer is simply false.
        if (canUse && OfflineDatabaseHelper.createInstance().isInited()) {
            isUnzip = AsyncDownloadLoaderFactory.createAsyncDownloader(ofDatapath).isUnzipping();
        } else {
            isUnzip = false;
        }
        return isUnzip;
    }

    /**
     * 描述详解
     *
     * @param : @return.
     *          现在是否正在下载
     * @return boolean
     */
    public boolean getIsDownload() {

        // Checks the modules in order: offline map data, then road-enlarge entries that are
        // downloading and not paused, then voice packs. It returns true as soon as one is active,
        // so the voice manager is consulted only when the first two are idle.
        boolean isDownloading = false, isTtsDownloading = false, isRoadEnlargeDing = false;
        m_isDownloaded = false;
        String ofDatapath = OfflineDataFileUtil.getCurrentOfflineDataStorage(CC.getApplication().getApplicationContext());

        if (OfflineDataFileUtil.checkPathIsCanUse(ofDatapath) && OfflineDatabaseHelper.createInstance().isInited()) {
            isDownloading = AsyncDownloadLoaderFactory.createAsyncDownloader(ofDatapath).isDownloading();
            if (isDownloading) {
                return true;
            }
        }

        // Road-enlarge is checked only once its part of the database is initialised; the list used
        // excludes paused entries.
        if (OfflineDatabaseHelper.createInstance().isRoadEnlargeInited()) {
            ArrayList<RoadEnlargeInfo> arrDowning = RE3DCityController.getDownloadingNoPauseList();
            isRoadEnlargeDing = (null != arrDowning) && (arrDowning.size() > 0);
        }
        isDownloading = (isDownloading || isRoadEnlargeDing);

        if (!m_isDownloaded) {
            m_isDownloaded = false;
        }

        if (isDownloading) {
            return true;
        }

        // The return value is whether a voice pack is loading, and m_isDownloaded mirrors the
        // voice manager's own flag.
        Obj4DialectVoiceDownloadManager downloadMgr = Obj4DialectVoiceDownloadManager.getInstance();
        if (null != downloadMgr) {
            isTtsDownloading = downloadMgr.existLoadingVoice();
        }
        if (null != downloadMgr && !m_isDownloaded) {
            m_isDownloaded = downloadMgr.m_isDownloaded;
        }
        return isTtsDownloading;
    }

    /**
     * 描述详解
     *
     * @param : @return.
     *          现在是否已经下载
     * @return boolean
     */
    public boolean isDownloaded() {
        return m_isDownloaded;

    }

    /**
     * 描述详解
     *
     * @param : @return.
     *          现在是否已经暂停
     * @return boolean
     */
    public boolean getIsPaused() {
        // Returns true as soon as the road-enlarge paused list is non-empty; otherwise it returns
        // whether the voice manager has a paused voice pack, or false when there is no manager.
        boolean isPauseMap = false;
        boolean isPauseTTs = false;
        m_isPaused = false;
        ArrayList<RoadEnlargeInfo> arrPause = RE3DCityController.getPausedList();
        isPauseMap = (null != arrPause) && (arrPause.size() > 0);

        if (isPauseMap) {
            return true;
        }

        if (!m_isPaused) {
            m_isPaused = false;
        }

        Obj4DialectVoiceDownloadManager downloadMgr = Obj4DialectVoiceDownloadManager.getInstance();
        if (null != downloadMgr) {
            isPauseTTs = downloadMgr.existpausedVoice();
            if (!m_isPaused) {
                m_isPaused = downloadMgr.m_isPaused;
            }
        }
        return isPauseTTs;
    }

    /**
     * 恢复下载
     */
    public void recoveryDownload() {
        // Acts only after pauseAllByNavi recorded that it paused something. A network check of 1
        // starts a WifiResumeThread; otherwise, if anything is still paused, a toast says offline
        // data does not auto-resume on a non-Wi-Fi network.
        if (isPauseByNavi) {
            if (1 == DownloadUtil.getCheckNetWork(CC.getApplication().getApplicationContext())) {
                Thread thread = new WifiResumeThread();
                thread.setPriority(Thread.NORM_PRIORITY);
                thread.start();
            } else {
                if (getIsPaused()) {
                    ToastHelper.showToast("非WIFI网络环境下，离线数据不会自动恢复下载");
                }
            }
        }
    }

    /**
     * 判断除了tts之外,是否有任务下载中
     *
     * @return
     */
    private boolean isDownloadExceptTts() {
        // Unlike getIsDownload, the road-enlarge check uses the list that includes paused entries,
        // and voice packs are ignored. The result is true if map data is downloading or that list
        // is non-empty.
        boolean isDownloading = true, isRoadEnlargeDing = false;
        m_isDownloaded = false;
        String ofDatapath = OfflineDataFileUtil.getCurrentOfflineDataStorage(CC.getApplication().getApplicationContext());

        if (OfflineDataFileUtil.checkPathIsCanUse(ofDatapath) && OfflineDatabaseHelper.createInstance().isInited()) {
            isDownloading = AsyncDownloadLoaderFactory.createAsyncDownloader(ofDatapath).isDownloading();
            if (isDownloading) {
                return true;
            }
        }

        ArrayList<RoadEnlargeInfo> arrDowning = RE3DCityController.getDownloadingListInCludePause();
        if (null != arrDowning && arrDowning.size() > 0) {
            isRoadEnlargeDing = true;
        } else {
            isRoadEnlargeDing = false;
        }
        if (!m_isDownloaded) {
            m_isDownloaded = false;
        }

        isDownloading = (isRoadEnlargeDing);

        if (isDownloading) {
            return true;
        }

        return isDownloading;
    }


    /**
     * Pauses map data and road-enlarge, then clears the download task manager, but leaves voice
     * pack downloads running.
     */
    private void pauseAllExceptTts() {
        // 地图暂停
        OfflineModuleMgr.pauseDownloadTask();
        // 补丁包暂停
        RoadEnlargeDownloader.getInstance().pauseAll(RE3DCityController.getDownloadingListInCludePause(),
                () -> {
                });
        DownloadTaskManager.instance().clearAllbyChangePath();

    }

    /**
     * 进入导航时暂停下载
     */
    public void pauseAllByNavi() {
        // Runs off the caller's thread, holding the class lock so overlapping calls pause one at a
        // time. On Wi-Fi only non-voice downloads are paused, with no toast. Otherwise every
        // module is paused and a toast is shown. isPauseByNavi records whether anything was
        // paused.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (OfflineInitionalier.class) {

                    if (AMapNetWorkUtil.isWifiConnected(PluginManager.getApplication().getApplicationContext())) { // wifi网络
                        if (isDownloadExceptTts()) {
                            pauseAllExceptTts();
                            isPauseByNavi = true;
                        } else {
                            isPauseByNavi = false;
                        }
                    } else {
                        //非wifi网络下

                        if (getIsDownload()) {
                            pauseAll(true, false);
                            ToastHelper.showToast("进入导航，暂停离线数据下载");
                            isPauseByNavi = true;
                        } else {
                            isPauseByNavi = false;
                        }


                    }


                }
            }
        });
        // Minimum priority keeps the pause work from competing with navigation start-up.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * 描述详解
     *
     * @param : @param isCancelMap
     * @param : @param isCancelVoice. 暂停下载
     * @return void
     */
    public void pauseAll(boolean isCancelMap, boolean isCancelVoice) {
        //离线地图
        OfflineModuleMgr.pauseDownloadTask();
        //补丁包
        RoadEnlargeDownloader.getInstance().pauseAll(RE3DCityController.getDownloadingListInCludePause(),
                () -> {
                });
        //只针对离线语音模块
        //语音包
        Obj4DialectVoiceDownloadManager downloadMgr = Obj4DialectVoiceDownloadManager.getInstance();
        // 直接暂停
        if (null != downloadMgr && null != downloadMgr.getDownloadManager())
            downloadMgr.getDownloadManager().pauseAll(isCancelVoice);

        // The task manager is cleared last, after each module has been asked to pause.
        DownloadTaskManager.instance().clearAllbyChangePath();

    }

    /**
     * 描述详解
     *
     * @param : @return.
     * 获取更新的离线城市数
     * @return int
     */
    public int getUpdateOfflineCityNum() {
        // The count comes from the offline data init manager, not from SharedPreferences.
        OfflineDataInitMgr mOfflineDataInitMgr = OfflineDataInitMgr.getInstance();
        return mOfflineDataInitMgr.getUpdateNumByCategory();
    }

    /**
     * 描述详解
     *
     * @param : @return.
     * 获取更新的补丁包数
     * @return int
     */
    public int getUpdateRoadEnlargeNum() {
        // Reads the value stored under "showEnlargementDownload" by putOffUpdateNumToSp, and
        // returns 0 if it was never written.
        int num = getUpdateOffNumBySp("showEnlargementDownload");
        return num;
    }

    /**
     * 描述详解
     *
     * @param : @return.
     * 获取更新的语音包数
     * @return int
     */
    public int getUpdateVoiceNum() {
        // Returns the size of the voice manager's update list, or 0 when there is no manager.
        Obj4DialectVoiceDownloadManager downloadManager = Obj4DialectVoiceDownloadManager.getInstance();
        int num = 0;
        if (null != downloadManager) {
            num = downloadManager.getUpdateVoiceList().size();
        }
        return num;
    }

    /**
     * 描述详解
     *
     * @param : .
     * WIFI下，自动恢复下载
     * @return void
     */
    public void resumeWifi() {
        // Throttles to one resume per 60000 ms; the first call always passes because
        // resumeWifiTime starts at 0. For example, after a run at t=1,000,000 a call at
        // t=1,030,000 is ignored and one at t=1,060,001 proceeds. The timestamp is updated before
        // the writability check, so a call that returns early still starts the window.
        if (resumeWifiTime <= 0 || (System.currentTimeMillis() - resumeWifiTime) > 60000) {
            resumeWifiTime = System.currentTimeMillis();
            // The writability check is skipped when no application context is available.
            if (CC.getApplication().getApplicationContext() != null) {
                String path = FileUtil.getCurrentOfflineDataStorage(CC.getApplication().getApplicationContext());
                boolean isCanWrite;
                isCanWrite = FileUtil.getPathIsCanWrite(path);
                if (!isCanWrite) {
                    return;
                }
            }
            AMapPreference mPreferencesController = AMapPreference.getInstance();
            // The "wifiEnabled" preference defaults to true, so the resume thread starts unless
            // that preference was explicitly set to false.
            int isWifiEntrableFlag = mPreferencesController.getBooleanPref("SharedPreferences",
                    "wifiEnabled", true) ? 1 : 0;
            if (isWifiEntrableFlag == 1) {
                Thread thread = new WifiResumeThread();
                thread.setPriority(Thread.NORM_PRIORITY);
                thread.start();
            }
        }
    }

    /**
     * 设置更新的离线地图城市数量
     *
     * @param key    ：键值，对应不同的文件数
     * @param number ：数量
     */

    public void putOffUpdateNumToSp(String key, int number) {
        Context context;
        context = CC.getApplication().getApplicationContext();
        // Uses the same "OfflineDataDownload" preference file that getUpdateOffNumBySp reads.
        // apply() writes to disk asynchronously, but the in-memory value is visible to later reads
        // at once.
        SharedPreferences sp = context.getSharedPreferences("OfflineDataDownload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, number);
        editor.apply();
    }

    /**
     * 描述详解 根据不同模块，获取需要更新的数量
     *
     * @param : @param key 各个模块 的key值
     * @param : @return. 获取需要更新的数量
     * @return int
     */
    public int getUpdateOffNumBySp(String key) {
        Context context;
        context = CC.getApplication().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("OfflineDataDownload", Context.MODE_PRIVATE);
        // A key never written yields 0.
        int num = sp.getInt(key, 0);
        return num;
    }


    /**
     * 描述详解
     *
     * @param : .
     * 删除离线地图
     * @return void
     */

    public void deleteOnlineMap(final DelOnlineFilesObserver observer) {
        // Returns immediately; deletion runs on a new thread, and the observer is called on that
        // thread, not on the caller's.
        deleteMapData(observer);
    }

    /**
     * 以后新加模块，版本放在里面
     * 描述详解
     *
     * @param : @param mContext
     * @param : @param mapVer
     * @param : @param dataVer
     * @param : @param voiceVer
     * @param : @param rdEnlargeVer
     * @param : @param offMode2Ver. 记录 在App初始化时 的版本
     * @return void
     */
    public void putOffLatestVerByAppInit(Context mContext,
                                         String mapVer,
                                         String dataVer,
                                         String voiceVer,
                                         String rdEnlargeVer,
                                         String offMode2Ver) {
        SharedPreferences mPreference;
        SharedPreferences.Editor mEditor;
        // Each version goes under a fixed key in "AppInit_OffVersion"; getOffLatestVerByAppInit
        // must be given one of these keys, such as "dialectVoiceVersion".
        mPreference = mContext.getSharedPreferences("AppInit_OffVersion", Context.MODE_PRIVATE);
        mEditor = mPreference.edit();
        mEditor.putString("offlineMapVersion", mapVer);
        mEditor.putString("offlineNaviDataVersion", dataVer);
        mEditor.putString("dialectVoiceVersion", voiceVer);
        mEditor.putString("roadEnlargeVersion", rdEnlargeVer);
        mEditor.putString("offMode2Ver", offMode2Ver);
        mEditor.apply();

    }

    /**
     * 描述详解
     *
     * @param : @param mContext
     * @param : @param module.
     * 根据不同模块 模块名称，来获取 对应的版本号
     * @return String
     */
    public String getOffLatestVerByAppInit(Context mContext, String module) {
        SharedPreferences mPreference;

        mPreference = mContext.getSharedPreferences("AppInit_OffVersion", Context.MODE_PRIVATE);
        // Returns an empty string for a key never stored.
        String offVer = mPreference.getString(module, "");
        return offVer;

    }

    /**
     * 描述详解
     *
     * @param : @param mListener
     * @return void
     */
    public void registerSDCardFragmentListener(ISdcardListener mListener) {
        // Replaces any previously registered listener; only one is kept.
        sdcardCallback = new WeakReference<ISdcardListener>(mListener);
    }

    /**
     * 描述详解
     *
     * @param : .
     * 取消注册
     * @return void
     */
    public void unRegisterSDCardFragmentListener() {
        sdcardCallback = null;
    }


    public void notifySdcardState(Intent intent, Context context) {

        // The current and external storage paths are read before handling the action, so the eject
        // test compares where offline data lives now with the external card.
        String path = FileUtil.getCurrentOfflineDataStorage(context);
        String externalSdcardPath = FileUtil.getOfflineDataExternalSDCardStorage(context);
        if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(externalSdcardPath) &&
                    path.equals(externalSdcardPath) && (getIsDownload() || getIsPaused())) {
                // Ending the process here stops the rest of this method and every running download
                // when offline data sits on the ejected card with work active or paused.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            // On mount the inner storage path is looked up again; the returned value is not used
            // here.
            FileUtil.getOfflineInnerStroragePath(CC.getApplication());
        }

        // 判断当前sdcard 是否可用,如果不可用返回操作失败
        boolean isSdCardUsed = FileUtil.getPathIsCanWrite(path);
        // 当前存储不可写，或离线数据所在的外置sd卡发生了非挂载的变化
        if (!isSdCardUsed
                || !TextUtils.isEmpty(path) && !TextUtils.isEmpty(externalSdcardPath) &&
                path.equals(externalSdcardPath) && !TextUtils.isEmpty(intent.getAction()) &&
                !intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {

            //是否有任务正在下载或者已经下载完成了,如果没有


            if (getIsDownload() || getIsPaused()) {
                // 有任务正在下载或者有没下载完成的，必须 在接收的时候，由 回掉最外层，弹框提示
                pauseAll(false, false);
                // With work active or paused, everything is paused first; a live listener is then
                // told the card is unmounted, otherwise a toast explains that downloads were
                // paused.
                ISdcardListener listener = null;
                if (sdcardCallback != null) {
                    listener = sdcardCallback.get();
                }
                if (listener == null) {
                    ToastHelper.showToast("当前模式SD卡暂不可用，离线数据下载已暂停，请断开数据线连接或检查当前卡片状态后重试");
                } else {
                    listener.onSDCardUNMounted();
                }
            } else {
                // 无任务在下载
                ISdcardListener listener = null;
                // With nothing downloading, the listener or a toast still reports the unusable
                // card, but nothing is paused.
                if (sdcardCallback != null) {
                    listener = sdcardCallback.get();
                }
                if (listener == null) {
                    ToastHelper.showToast("当前模式SD卡内数据暂不可用，请断开数据线连接或检查当前卡片状态后重试");
                } else {
                    listener.onSDCardUNMounted();
                }
            }

        }
        // Runs after every broadcast, whichever branch was taken, so a live listener always
        // refreshes its SD card message.
        if (sdcardCallback != null && sdcardCallback.get() != null) {
            sdcardCallback.get().onRefreshSDMessage();
        }
    }

    /**
     * 设置是否可以保存
     */
    public void setIsCanBeSave(boolean canSave) {
        isCanBeSave = canSave;
    }

    /**
     * 获取是否可以保存
     */
    public boolean getIsCanBeSave() {
        return isCanBeSave;
    }

    /***********************
     * private
     *********************/

    private void saveAllSync(Handler handler) {
        // Saves only when the current offline storage path is writable; the handler is passed
        // straight to the data manager's save.
        boolean iswrite = FileUtil.getPathIsCanWrite(FileUtil.getCurrentOfflineDataStorage(CC.getApplication()));
        if (iswrite) {
            F850_DM.getInstance().save(handler);
        }
    }

    private void saveAll() {
        // Same writability guard as saveAllSync, but uses the save call that takes no handler.
        boolean iswrite = FileUtil.getPathIsCanWrite(FileUtil.getCurrentOfflineDataStorage(CC.getApplication()));
        if (iswrite) {
            F850_DM.getInstance().save();
        }
    }

    private void onDestroy() {
        // The instance is fetched before the static destroy is called.
        OfflineDataInitMgr.getInstance();
        OfflineDataInitMgr.destroy();
        ThreadManager.instance().close();


        // The voice manager is torn down before the data manager.
        Obj4DialectVoiceDownloadManager.getInstance().onDestroy();
        F850_DM.getInstance().onDestroy();


    }

    private void onDestroySync() {
        // Uses the init manager's instance-level synchronous destroy rather than the static one
        // used by onDestroy.
        OfflineDataInitMgr.getInstance().destroySync();


        ThreadManager.instance().close();


        F850_DM.getInstance().onDestroy();

        DownloadTaskManager.instance().clearAllbyChangePath();

        Obj4DialectVoiceDownloadManager.getInstance().onDestroy();
        DownloadTaskManager.instance().clearAllbyChangePath();

    }

    /**
     * 开启线程删除数据
     */
    private void deleteMapData(final DelOnlineFilesObserver observer) {
        // A plain thread with default priority, started once per call; calls are not serialised
        // against each other.
        new Thread() {
            @Override
            public void run() {
                deleteAllOnlineMap();
                if (observer != null) {
                    observer.onDelOnlineFileDone();
                }
            }

        }.start();
    }


    /**
     * Three cache folders under the map base storage are removed: vector tiles, indoor maps and
     * scenic maps.
     */
    private void deleteAllOnlineMap() {
        // 三级地图
        String vmapPath = FileUtil.getMapBaseStorage(CC.getApplication().getApplicationContext())
                + "/autonavi/data/cache/vmap4tiles/";
        // 室内图
        String vmap_indoor = FileUtil.getMapBaseStorage(CC.getApplication().getApplicationContext())
                + "/autonavi/data/cache/vmap_indoor/";
        // 景区图
        String scenicPath = FileUtil.getMapBaseStorage(CC.getApplication().getApplicationContext())
                + "/autonavi/data/cache/scenic/";
        // Files are deleted only when the last fragment has a map view. Otherwise nothing is
        // removed, yet deleteMapData still notifies the observer.
        NodeFragment fragment = CC.getLastFragment();
        if (fragment != null) {
            GLMapView mapView = fragment.getMapView();
            if (mapView != null) {
                // The map database is closed before the cache folders are deleted and reopened
                // afterwards, so the map view is not using those files while they are removed.
                mapView.closeMapDB();
                IOUtil.deleteFileOrDir(new File(vmapPath));
                IOUtil.deleteFileOrDir(new File(vmap_indoor));
                IOUtil.deleteFileOrDir(new File(scenicPath));
                mapView.openMapDB();
            }

        }
    }

    /**
     * Static nested class, so it holds no reference to the singleton. It resumes map data, then
     * triggers the map auto-update, then retries voice downloads, in that order.
     */
    static final class WifiResumeThread extends Thread {
        @Override
        public void run() {
            // Captured once when the thread starts, so the callback refreshes whichever fragment
            // was on top then, even if the user has since left it.
            final NodeFragment lastFragment = CC.getLastFragment();
            IOfflineCallback callback = () -> {
                    /*
                     * 在下载结束 时候，通知 在界面上，立即刷新
					 */
                if (lastFragment != null && lastFragment instanceof OfflineDataFragment) {
                    ((OfflineDataFragment) lastFragment).notifyFragmentAdapter();
                }
                // Both instanceof checks run independently; at most one can match a given
                // fragment, and any other fragment type gets no refresh.
                if (lastFragment != null && lastFragment instanceof RoadEnlargeFragment) {
                    ((RoadEnlargeFragment) lastFragment).notifyFragmentAdapter();
                }
            };
            OfflineDataInitMgr.getInstance().wifiResumeDownload(
                    callback);
            // The map auto-update runs right after the resume call returns on this thread.
            OfflineDataInitMgr.getInstance().wifiAutoUpdate();
            Obj4DialectVoiceDownloadManager downloadMgr = Obj4DialectVoiceDownloadManager.getInstance();
            DialectVoiceDownloadManager dialectmanager = null;
            if (null != downloadMgr) {
                dialectmanager = downloadMgr.getDownloadManager();
            }
            if (null != dialectmanager) {
                // Voice packs are retried only when both the wrapper manager and its inner
                // download manager exist.
                dialectmanager.reTryDownload();
            }
        }
    }


}
