/*
 * Downloads, pauses, cancels and deletes the two parts of a city's road enlargement data: the
 * sight part, fetched from sightUrl, and the dimension part, fetched from dimensionUrl. Public
 * commands are queued on one command thread, so they run one after another in the order they were
 * submitted; each one changes the item's status fields, calls the caller's CommandCallback and
 * writes the row. Every started part gets a DownloadCallback and a cancel handle, and the pair is
 * stored per adCode in mBindingDataMap, where pause and cancel find it. The callbacks run on the
 * executors in sDefaultExecutor, update status and sizes, refresh bound StatusLoader views and
 * save the row.
 */
package com.autonavi.minimap.offline.roadenlarge.controller;

import android.text.TextUtils;

import com.autonavi.common.Callback;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;
import com.autonavi.minimap.offline.map.inter.impl.OfflineManagerImpl;
import com.autonavi.minimap.offline.offlinedata.init.OfflineModuleMgr;
import com.autonavi.minimap.offline.offlinedata.model.db.DBException;
import com.autonavi.minimap.offline.offlinedata.model.db.DBExceptionUtil;
import com.autonavi.minimap.offline.offlinedata.model.dbhelper.DownloadCityDbHelper;
import com.autonavi.minimap.offline.roadenlarge.model.RoadEnlargeInfo;
import com.autonavi.minimap.offline.roadenlarge.model.db.gen.RoadEnlarge;
import com.autonavi.minimap.offline.util.OfflineConstant;
import com.autonavi.minimap.offline.util.OfflineDownloadUtil;
import com.autonavi.minimap.offline.util.OfflineLog;
import com.autonavi.minimap.offline.util.OfflineLogMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackgroundExecutor;

public class RoadEnlargeDownloader {
    private static final String TAG = "RoadEnlargeDownloader";
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to an
     * instance that is not fully built.
     */
    private static volatile RoadEnlargeDownloader INSTANCE = null;

    /**
     * Downloader callback执行器
     */
    private final static Executor[] sDefaultExecutor = new BackgroundExecutor[]{
            new BackgroundExecutor(1), new BackgroundExecutor(1)};

    /**
     * A single-thread executor, so the Runnables of start, pause, pauseAll, cancel and delete
     * never overlap one another. DownloadCallback hooks still run on other threads.
     */
    private ExecutorService mCommandThread = null;
    /**
     * Keyed by RoadEnlargeInfo.adCode. Each value holds the part downloads started for that city.
     * bindDownloadData creates the entry, and removeRecentlyDownloadData drops it once its list is
     * empty.
     */
    private ConcurrentHashMap<Integer, CityBinding> mBindingDataMap;

    /**
     * Private, so instances come only from getInstance. Each instance owns its own command thread
     * and binding map.
     */
    private RoadEnlargeDownloader() {
        mCommandThread = Executors.newSingleThreadExecutor();
        mBindingDataMap = new ConcurrentHashMap<Integer, CityBinding>();
    }

    /**
     * The first check avoids locking on every call. The second check, made under the class lock,
     * stops two threads that both saw null from building two instances.
     */
    public static RoadEnlargeDownloader getInstance() {
        if (INSTANCE == null) {
            synchronized (RoadEnlargeDownloader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RoadEnlargeDownloader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only the static reference is cleared. The next getInstance call builds a new instance with
     * its own command thread and an empty binding map.
     */
    public static void resetInstance() {
        INSTANCE = null;
    }

    private synchronized void onCommand(Runnable runnable) {
        mCommandThread.execute(runnable);
    }

    /**
     * A DBException is passed to remindDBException and not rethrown, so the command that called
     * this carries on, for example to its callback.
     */
    private void updateRoadEnlargeDb(RoadEnlargeInfo mInfo) {
        try {
            DownloadCityDbHelper.getInstance().insertOrUpdateItem(mInfo.roadEnlarge);
        } catch (DBException e) {
            DBExceptionUtil.remindDBException(e);
        }
    }

    /**
     * Null entries are skipped and the rest are written in one batch call. An empty list still
     * reaches insertOrUpdateItem, with an empty batch.
     */
    private void updateRoadEnlargeDb(List<RoadEnlargeInfo> citys) {
        try {
            ArrayList<RoadEnlarge> citysDb = new ArrayList<RoadEnlarge>();
            for (RoadEnlargeInfo city : citys) {
                if (city != null) {
                    citysDb.add(city.roadEnlarge);
                }
            }
            DownloadCityDbHelper.getInstance().insertOrUpdateItem(citysDb);
        } catch (DBException e) {
            DBExceptionUtil.remindDBException(e);
        }
    }

    /**
     * Removes the item's row. DB errors are reported in the same way as in the update helpers.
     */
    private void deleteRoadEnlargeDb(RoadEnlargeInfo mInfo) {
        try {
            DownloadCityDbHelper.getInstance().deleteItem(mInfo.roadEnlarge);
        } catch (DBException e) {
            DBExceptionUtil.remindDBException(e);
        }
    }

    /**
     * Batch form of the row delete. Null entries in the list are skipped.
     */
    private void deleteRoadEnlargeDb(ArrayList<RoadEnlargeInfo> citys) {
        try {
            ArrayList<RoadEnlarge> citysDb = new ArrayList<RoadEnlarge>();
            for (RoadEnlargeInfo city : citys) {
                if (city != null) {
                    citysDb.add(city.roadEnlarge);
                }
            }
            DownloadCityDbHelper.getInstance().deleteItem(citysDb);
        } catch (DBException e) {
            DBExceptionUtil.remindDBException(e);
        }
    }

    /**
     * A null info queues nothing and never calls the callback. Here the callback runs before the
     * row is written, so it sees the new in-memory status while the database may still hold the
     * old one.
     */
    public void start(final RoadEnlargeInfo info, final CommandCallback callback) {
        if (info != null) {
            onCommand(new Runnable() {
                @Override
                public final void run() {
                    RoadEnlargeDownloader.this.startDownload(info);
                    if (callback != null) {
                        callback.callback();
                    }
                    updateRoadEnlargeDb(info);
                }
            });
        }
    }

    /**
     * A null or empty list queues nothing. Unlike the single-item start, this version writes all
     * rows before it calls the callback.
     */
    public void start(final ArrayList<RoadEnlargeInfo> infos, final CommandCallback callback) {
        if (infos != null && infos.size() > 0) {
            onCommand(new Runnable() {
                @Override
                public final void run() {
                    for (RoadEnlargeInfo info : infos) {
                        startDownload(info);
                    }
                    updateRoadEnlargeDb(infos);
                    if (callback != null) {
                        callback.callback();
                    }

                }
            });
        }
    }

    /**
     * Runs on the command thread. If any binding of the city already carries the same item with
     * status 1 or 2, it returns at once and starts neither part. Otherwise it logs new items,
     * requests each included part, sets that part to 2 and stamps its start time once, then sets
     * the overall status to 2.
     */
    private void startDownload(RoadEnlargeInfo info) {
        int cityId = info.adCode;
        CityBinding binding = mBindingDataMap.get(cityId);
        if (binding != null) {
            for (DownloadBinding downloadBinding : binding.bindings) {
                // The first matching binding ends the whole method, so a second start on a running
                // item adds no second request.
                if (hasWork(info, downloadBinding.callback)) {
                    return;
                }
            }
        }
        // Only items whose status is still 0 are logged. Resuming an item that was paused at 3
        // skips the log.
        if (info.roadEnlarge.status == 0) {
            // new download
            // 日志统计
            JSONObject extParams = new JSONObject();
            try {
                extParams.put("keyword", info.name);
                // The order of these checks decides the type. The literal name comes first, then
                // the dimension-only flag, then the sight-only flag. An item with both flags, or
                // with neither, is logged as "shijingsanwei".
                if ("基础".equals(info.name)) {
                    extParams.put("type", "jichu");
                } else if (info.roadEnlarge.isIsIncludeDimension() && !info.roadEnlarge.isIncludeSight()) {
                    extParams.put("type", "sanwei");
                } else if (info.roadEnlarge.isIncludeSight() && !info.roadEnlarge.isIsIncludeDimension()) {
                    extParams.put("type", "shijing");
                } else {
                    extParams.put("type", "shijingsanwei");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even if a JSONException left extParams partly filled.
            OfflineLogMgr.actionLogV2("P00164", "B003", extParams);
        }
        if (info.roadEnlarge.isIncludeSight()) {
            // The same DownloadCallback is handed to OfflineModuleMgr.get and stored in the
            // binding. Later cancels find the request through this object, and the finished
            // callback removes itself by identity.
            DownloadCallback downloadCallback=new DownloadCallback(info, 1);
            bindDownloadData(cityId, downloadCallback ,
                    OfflineModuleMgr.get(downloadCallback ,info.roadEnlarge.sightUrl));
            // The part is set to 2 once it is queued. onStart and onLoading move it to 1 when the
            // request reports progress.
            info.roadEnlarge.sightDownloadStatus = 2;
            // A non-zero time is kept, so restarting after a pause does not move the first start
            // time.
            if (info.roadEnlarge.sightTime == 0L) {
                info.roadEnlarge.sightTime = System.currentTimeMillis();
            }
        }

        // The dimension part uses download type 2. It is independent of the sight part, so an item
        // with both flags set gets two requests and two bindings for one adCode.
        if (info.roadEnlarge.isIsIncludeDimension()) {
            DownloadCallback downloadCallback=new DownloadCallback(info, 2);
            bindDownloadData(cityId, downloadCallback,
                    OfflineModuleMgr.get(downloadCallback, info.roadEnlarge.dimensionUrl));
            info.roadEnlarge.dimensionDownloadStatus = 2;
            if (info.roadEnlarge.dimensionTime == 0L) {
                info.roadEnlarge.dimensionTime = System.currentTimeMillis();
            }
        }
        // Set whether or not any part was requested. With both flags false, no binding is added,
        // but the status still becomes 2.
        info.roadEnlarge.status = 2;
    }

    /**
     * Locks on the callback and compares the info with the callback's own mCity by id and
     * handlingType. The status tested is the info's status. For example, a paused item at 3 gives
     * false, so startDownload goes on and binds new requests.
     */
    private static boolean hasWork(RoadEnlargeInfo info, DownloadCallback downloader) {
        if (downloader != null) {
            synchronized (downloader) {
                if (info != null && info.roadEnlarge.handlingType ==
                        downloader.mCity.roadEnlarge.handlingType
                        && info.roadEnlarge.id.equals(downloader.mCity.roadEnlarge.id)) {
                    if (info.roadEnlarge.status == 1 ||
                            info.roadEnlarge.status == 2) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }


    /**
     * Stops every request bound to the city but passes false, so their temp files stay on disk.
     * Items whose status is already 4 or more keep all their status fields. Only the database row
     * is written.
     */
    public void pause(final RoadEnlargeInfo info, final CommandCallback callback) {
        if (info != null) {
            onCommand(new Runnable() {
                @Override
                public final void run() {
                    if (info != null) {
                        int cityId = info.adCode;
                        internalCancel(cityId, false);
                        // For example, with handlingType 3, sight at 9, dimension at 1 and status
                        // 1, the result is sight 9, dimension 3 and status 3. With handlingType 1,
                        // the sight part is set to 3 without the per-part check that the
                        // handlingType 3 branch makes.
                        if (info.roadEnlarge.status < 4) {
                            if (info.roadEnlarge.handlingType == 3) {
                                if (info.roadEnlarge.sightDownloadStatus < 4) {
                                    info.roadEnlarge.sightDownloadStatus = 3;
                                }
                                if (info.roadEnlarge.dimensionDownloadStatus < 4) {
                                    info.roadEnlarge.dimensionDownloadStatus = 3;
                                }
                            } else if (info.roadEnlarge.handlingType == 1) {
                                info.roadEnlarge.sightDownloadStatus = 3;
                            } else if (info.roadEnlarge.handlingType == 2) {
                                info.roadEnlarge.dimensionDownloadStatus = 3;
                            }
                            info.roadEnlarge.status = 3;
                        }

                        if (callback != null) {
                            callback.callback();
                        }
                        updateRoadEnlargeDb(info);
                    }
                }
            });
        }
    }

    /**
     * Stops the bindings of every city, whatever datas holds, then sets items in datas from 1 or 2
     * to 3 and saves them. datas must not be null, and neither may its elements, since both are
     * dereferenced without a check.
     */
    public void pauseAll(final ArrayList<RoadEnlargeInfo> datas, final CommandCallback callback) {
        onCommand(new Runnable() {
            @Override
            public final void run() {
                Set<Map.Entry<Integer, CityBinding>> entries = mBindingDataMap.entrySet();
                for (Map.Entry<Integer, CityBinding> entry : entries) {
                    CityBinding binding = entry.getValue();
                    if (binding != null && binding.bindings.size() > 0) {
                        CopyOnWriteArrayList<DownloadBinding> bindings = binding.bindings;
                        // The for-each walks a snapshot of the copy-on-write list. The clear()
                        // after the loop is what drops the bindings, while the map keeps its
                        // entries with empty lists.
                        synchronized (bindings) {
                            for (DownloadBinding downloadBinding : bindings) {
                                if (downloadBinding.cancelable != null) {
                                    downloadBinding.cancelable.cancel();
                                    OfflineModuleMgr.removeCancelable(downloadBinding.cancelable);
                                }
                                if(downloadBinding.callback!=null&& downloadBinding.callback.mCity!=null) {
                                    // Status is taken from each callback's own mCity, so items
                                    // that are running but are missing from datas are also marked
                                    // as paused in memory. Only rows in datas are saved, however.
                                    if (downloadBinding.callback.mCity.roadEnlarge.handlingType == 3) {
                                        if (downloadBinding.callback.mCity.roadEnlarge.sightDownloadStatus < 4) {
                                            downloadBinding.callback.mCity.roadEnlarge.sightDownloadStatus = 3;
                                        }
                                        if (downloadBinding.callback.mCity.roadEnlarge.dimensionDownloadStatus < 4) {
                                            downloadBinding.callback.mCity.roadEnlarge.dimensionDownloadStatus = 3;
                                        }
                                    } else if (downloadBinding.callback.mCity.roadEnlarge.handlingType == 1) {
                                        if (downloadBinding.callback.mCity.roadEnlarge.sightDownloadStatus < 4) {
                                            downloadBinding.callback.mCity.roadEnlarge.sightDownloadStatus = 3;
                                        }
                                    } else if (downloadBinding.callback.mCity.roadEnlarge.handlingType == 2) {
                                        if (downloadBinding.callback.mCity.roadEnlarge.dimensionDownloadStatus < 4) {
                                            downloadBinding.callback.mCity.roadEnlarge.dimensionDownloadStatus = 3;
                                        }
                                    }
                                    if (downloadBinding.callback.mCity.roadEnlarge.status < 4) {
                                        downloadBinding.callback.mCity.roadEnlarge.status = 3;
                                    }
                                }
                            }
                            bindings.clear();
                        }
                    }
                }
                // This second pass covers items in datas that had no live binding, such as ones
                // still at status 2 before any onStart.
                for (RoadEnlargeInfo info : datas) {
                    if (info.roadEnlarge.status == 1
                            || info.roadEnlarge.status == 2) {
                        info.roadEnlarge.status = 3;
                    }
                }
                updateRoadEnlargeDb(datas);
                if (callback != null) {
                    callback.callback();
                }
            }
        });
    }


    /**
     * Stops the requests of the cancelled part or parts and deletes their temp files. Then the
     * cancelled part or parts are reset to 0.
     */
    public void cancel(final RoadEnlargeInfo info, final CommandCallback callback) {
        if (info != null) {
            onCommand(new Runnable() {
                @Override
                public final void run() {
                    int cityId = info.adCode;
                    // handlingType 3 stops every binding of the city and deletes all temp files.
                    // Any other value stops only one part's bindings, with 2 meaning the dimension
                    // part and anything else the sight part.
                    if (info.roadEnlarge.handlingType == 3) {
                        internalCancel(cityId, true);
                    } else {
                        internalCancelPart(cityId, info.roadEnlarge.handlingType == 2 ? 2 : 1);
                    }
                    info.roadEnlarge.resetDownloadCityInfo(info.roadEnlarge.handlingType);
                    if (info.roadEnlarge.handlingType == 3) {
                        info.roadEnlarge.sightDownloadStatus = 0;
                        info.roadEnlarge.dimensionDownloadStatus = 0;
                        info.roadEnlarge.status = 0;
                    } else if (info.roadEnlarge.handlingType == 2) {
                        info.roadEnlarge.dimensionDownloadStatus = 0;
                        // The overall status falls back to the part that was not cancelled. For
                        // example, cancelling the dimension part while sight is at 9 gives status
                        // 9, and the row is kept. If sight is at 0, the status becomes 0 and the
                        // row is deleted.
                        info.roadEnlarge.status = info.roadEnlarge.sightDownloadStatus;
                    } else {
                        info.roadEnlarge.sightDownloadStatus = 0;
                        info.roadEnlarge.status = info.roadEnlarge.dimensionDownloadStatus;
                    }
                    if (callback != null) {
                        callback.callback();
                    }

                    // The row survives only when the part that is left has reached 9. Every other
                    // result removes it.
                    if (info.roadEnlarge.status == 9) {
                        updateRoadEnlargeDb(info);
                    } else {
                        deleteRoadEnlargeDb(info);
                    }
                }
            });
        }
    }

    /**
     * Resets the item for deleteType and removes the files that deleteType selects. It does not
     * touch bindings in mBindingDataMap. Here the callback runs last, after the row change and the
     * file deletion.
     */
    public void delete(final RoadEnlargeInfo info, final CommandCallback callback) {
        if (info != null) {
            onCommand(new Runnable() {
                @Override
                public final void run() {
                    int deleteType = info.deleteType;
                    info.roadEnlarge.resetDownloadCityInfo(deleteType);
                    // The single | evaluates both isEmpty calls, but the result matches ||. The
                    // row is deleted when both parts are being deleted or when the item lacks
                    // either URL. Otherwise it is updated.
                    if (deleteType == 3
                            || (TextUtils.isEmpty(info.roadEnlarge.sightUrl) | TextUtils.isEmpty(info.roadEnlarge.dimensionUrl))) {
                        deleteRoadEnlargeDb(info);
                    } else {
                        updateRoadEnlargeDb(info);
                    }
                    deleteNestedDataFile(info);

                    if (callback != null) {
                        callback.callback();
                    }
                }
            });
        }
    }

    public void destroy() {
    }

    /**
     * Adds the loader to each callback of this city that does not hold it yet and whose item's
     * adCode equals loader.getCityId(). Only bindings that exist now are affected, so a part
     * started later needs another call. loader must not be null.
     */
    public void bindDataView(int cityId, StatusLoader loader) {
        synchronized (this) {
            // Locks on the same monitor as bindDownloadData and removeRecentlyDownloadData, so the
            // list does not change between the containsKey and get calls.
            if (mBindingDataMap.containsKey(cityId)) {
                CityBinding binding = mBindingDataMap.get(cityId);
                if (binding != null && binding.bindings.size() > 0) {
                    for (DownloadBinding downloadBinding : binding.bindings) {
                        if (downloadBinding.callback != null
                                && !downloadBinding.callback.mLoaderList.contains(loader)) {
                            if (downloadBinding.callback.mCity.adCode == (loader.getCityId())) {
                                downloadBinding.callback.mLoaderList.add(loader);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the city's list the first time, then appends. For an existing city, put stores the
     * same CityBinding again and leaves the map unchanged.
     */
    private void bindDownloadData(int cityId, DownloadCallback callback, Callback.Cancelable handle) {
        synchronized (this) {
            CityBinding binding = mBindingDataMap.get(cityId);
            OfflineLog.d(TAG, "bindDownloadData cityId:" + cityId + ", data:" + binding);
            if (binding == null) {
                binding = new CityBinding();
            }
            DownloadBinding downloadBinding = new DownloadBinding(callback, handle);
            binding.bindings.add(downloadBinding);
            mBindingDataMap.put(cityId, binding);
        }
    }

    /**
     * Drops the binding of the part that just finished. The map entry is removed once the list is
     * empty, so a later start creates a fresh list.
     */
    private void removeRecentlyDownloadData(int cityId, DownloadCallback callback) {
        synchronized (this) {
            CityBinding binding = mBindingDataMap.get(cityId);
            if (binding != null) {
                CopyOnWriteArrayList<DownloadBinding> bindings = binding.bindings;
                // Removing while iterating is allowed because the copy-on-write iterator walks a
                // snapshot. Every binding that holds this callback is removed.
                for (DownloadBinding downloadBinding : bindings) {
                    if (downloadBinding.callback == callback) {
                        bindings.remove(downloadBinding);
                    }
                }
                if (bindings.size() == 0) {
                    synchronized (this) {
                        mBindingDataMap.remove(cityId);
                    }
                }
            }
        }
    }

    /**
     * Reads the map under the lock, then cancels and unregisters each handle outside it. When
     * isClearAll is true, it also deletes each part's temp file at getSavePath. The list is
     * cleared, but the map entry stays.
     */
    private void internalCancel(int cityId, boolean isClearAll) {
        CityBinding binding;
        synchronized (this) {
            binding = mBindingDataMap.get(cityId);
        }
        if (binding != null) {
            CopyOnWriteArrayList<DownloadBinding> bindings = binding.bindings;
            // Nothing is bound, so no handle needs cancelling. This can happen after pauseAll or
            // an earlier cancel left the list empty.
            if (bindings.size() == 0) {
                return;
            }

            for (DownloadBinding downloadBinding : bindings) {
                if (downloadBinding.cancelable != null) {
                    downloadBinding.cancelable.cancel();
                    OfflineModuleMgr.removeCancelable(downloadBinding.cancelable);
                }
                // 正在下载的文件
                if (downloadBinding.callback != null && isClearAll
                        && downloadBinding.callback.mCity != null
                        && !TextUtils.isEmpty(downloadBinding.callback.getSavePath())) {
                    File mFile = new File(downloadBinding.callback.getSavePath());
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                }
            }
            bindings.clear();
        }
    }

    /**
     * Touches only bindings whose mDownloadType matches, and deletes their temp files whatever the
     * caller passed. The other part's download keeps running. The map entry stays even when this
     * empties the list.
     */
    private void internalCancelPart(int cityId, int downloadType) {
        CityBinding binding;
        synchronized (this) {
            binding = mBindingDataMap.get(cityId);
        }
        if (binding != null) {
            CopyOnWriteArrayList<DownloadBinding> bindings = binding.bindings;
            for (DownloadBinding downloadBinding : bindings) {
                if (downloadBinding.callback == null || downloadBinding.callback.mDownloadType != downloadType) {
                    continue;
                }
                if (downloadBinding.cancelable != null) {
                    downloadBinding.cancelable.cancel();
                    OfflineModuleMgr.removeCancelable(downloadBinding.cancelable);
                }
                String savePath = downloadBinding.callback.getSavePath();
                if (!TextUtils.isEmpty(savePath)) {
                    File mFile = new File(savePath);
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                }
                bindings.remove(downloadBinding);
            }
        }
    }

    /**
     * Bit 1 of deleteType selects the sight file and bit 2 the dimension file, so 3 selects both.
     * Each local name is the last URL segment under getRoadEnlargeDir. For example, the sightUrl
     * a/b/x.zip becomes dir/x.zip.
     */
    private void deleteNestedDataFile(RoadEnlargeInfo info) {
        if (info == null)
            return;

        int deleteType = info.deleteType;
        String fileName = "";

        // Uses a bit test rather than equality, so the value 3 enters both this branch and the
        // dimension branch below.
        if ((deleteType & 1) > 0) {
            String sightUrl = info.roadEnlarge.sightUrl;
            if (!TextUtils.isEmpty(sightUrl)) {
                fileName = sightUrl.substring(sightUrl.lastIndexOf("/") + 1);
            }
            if (!TextUtils.isEmpty(fileName)) {
                fileName = OfflineDownloadUtil.getRoadEnlargeDir() + File.separator + fileName;
                File mFile = new File(fileName);
                if (mFile.exists()) {
                    mFile.delete();
                }
            }
        }

        if ((deleteType & 2) > 0) {
            String dimensionUrl = info.roadEnlarge.dimensionUrl;
            if (!TextUtils.isEmpty(dimensionUrl)) {
                fileName = dimensionUrl.substring(dimensionUrl.lastIndexOf("/") + 1);
            }
            if (!TextUtils.isEmpty(fileName)) {
                fileName = OfflineDownloadUtil.getRoadEnlargeDir() + File.separator + fileName;
                File mFile = new File(fileName);
                // The dimension path may be a directory. Its direct children are deleted before
                // the directory, and File.delete removes a directory only when it is empty.
                if (mFile.exists() && mFile.isDirectory()) {
                    String[] names = mFile.list();
                    if (names != null && names.length > 0) {
                        for (int i = 0; i < names.length; i++) {
                            String child_name = fileName + File.separator + names[i];
                            File child_file = new File(child_name);
                            if (child_file.exists()) {
                                child_file.delete();
                            }
                        }
                    }
                    mFile.delete();
                } else if (mFile.exists() && mFile.isFile()) {
                    mFile.delete();
                }
            }
        }
    }

    /**
     * Holds one list per city. The copy-on-write list lets the command thread iterate it while
     * callback threads add or remove bindings.
     */
    final static class CityBinding {
        public CopyOnWriteArrayList<DownloadBinding> bindings;

        private CityBinding() {
            bindings = new CopyOnWriteArrayList<DownloadBinding>();
        }
    }

    /**
     * Pairs a part's callback with the handle returned by OfflineModuleMgr.get, so cancelling can
     * both stop the request and reach the item whose status it updates.
     */
    final static class DownloadBinding {
        public DownloadCallback callback;
        public Callback.Cancelable cancelable;

        public DownloadBinding(DownloadCallback callback, Callback.Cancelable cancelable) {
            this.callback = callback;
            this.cancelable = cancelable;
        }
    }

    /**
     * Copy-on-write, so bindDataView can add a loader while a callback thread is iterating to
     * refresh.
     */
    final static class StatusLoaderList extends CopyOnWriteArrayList<StatusLoader> {

        public final void refreshAll(RoadEnlargeInfo city) {
            for (StatusLoader loader : this) {
                loader.refreshViewHolder(city);
            }
        }

        /**
         * Used only from error(). errorType is the value that error() picked.
         */
        public final void refreshAllWithError(RoadEnlargeInfo city, StatusLoader.DownloadErrorType errorType) {
            for (StatusLoader loader : this) {
                loader.refreshViewHolder(city, errorType);
            }
        }
    }

    /**
     * Implemented by the views that show an item's progress. bindDataView matches getCityId
     * against the item's adCode.
     */
    public static interface StatusLoader {

        public static enum DownloadErrorType {
            NETWORK_ERROR, IO_ERROR, ENOSPC, ENOTCONN
        }

        public void refreshViewHolder(RoadEnlargeInfo city);

        public void refreshViewHolder(RoadEnlargeInfo city, DownloadErrorType errorType);

        public int getCityId();
    }

    /**
     * Runs on the command thread, after the command has changed the in-memory status. Whether the
     * row is already saved depends on the command.
     */
    public static interface CommandCallback {

        public void callback();
    }

    /**
     * Has one instance per part request, with downloadType 1 for the sight part and any other
     * value for the dimension part. Its hooks write that part's status, the shared overall status
     * and the downloaded size into mCity. They also refresh the bound loaders and save the row on
     * the second executor.
     */
    class DownloadCallback implements Callback<File>, Callback.CallbackThread, Callback.ProgressCallback,
            Callback.RequestExecutor, Callback.RequestHeader, Callback.RequestProxy, Callback.ResponseListener {

        public final RoadEnlargeInfo mCity;
        public final int mDownloadType;
        /**
         * Starts empty. bindDataView fills it after the binding exists, so loaders bound late miss
         * the refreshes made before they were added.
         */
        public StatusLoaderList mLoaderList = new StatusLoaderList();
        /**
         * These are cached paths. mFileName is the final file under getRoadEnlargeDir, and
         * mTmpFileName is the download target under getRoadEnlargeZipDir with a .tmp suffix. Both
         * stay null when the part's URL has no slash after index 0.
         */
        private String mFileName;
        private String mTmpFileName;
        /**
         * Captured here so that error() can save the response headers when a FileNotFoundException
         * is logged.
         */
        private Map<String, List<String>> headers = null;

        public DownloadCallback(RoadEnlargeInfo city, int downloadType) {
            mCity = city;
            mDownloadType = downloadType;

        }

        @Override
        public void onStart() {
            if (mDownloadType == 1) {
                mCity.roadEnlarge.sightDownloadStatus = 1;
            } else {
                mCity.roadEnlarge.dimensionDownloadStatus = 1;
            }
            // The overall status follows whichever part reported last, so a part starting sets it
            // to 1 even if the other part is paused.
            mCity.roadEnlarge.status = 1;
            if (mLoaderList != null) {
                mLoaderList.refreshAll(mCity);
            }
        }

        /**
         * A content type that starts with text is sent straight to error() with a plain Exception.
         * That is not an IOException, so it ends as NETWORK_ERROR and sets the part and the
         * overall status to 3.
         */
        @Override
        public void onResponse(URLConnection connection) {
            if (connection != null) {
                headers = connection.getHeaderFields();
                try {
                    String contentType = connection.getContentType();
                    if (!TextUtils.isEmpty(contentType)) {
                        if (contentType.startsWith("text")) {
                            error(new Exception(), true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void callback(File file) {

            // Marks this part as 9. When both are done, the overall status follows the dimension
            // part when that part is not 0, and is 9 otherwise. Otherwise it follows the other part.
            if (mDownloadType == 1) {
                mCity.roadEnlarge.sightDownloadStatus = 9;
            } else {
                mCity.roadEnlarge.dimensionDownloadStatus = 9;
            }
            if (mCity.isComplete()) {// 两个地点数据都完毕
                if (mCity.roadEnlarge.dimensionDownloadStatus != 0) {
                    mCity.roadEnlarge.status = mCity.roadEnlarge.dimensionDownloadStatus;
                }else{
                    mCity.roadEnlarge.status = 9;
                }
            } else {//地点数据下载中
                // For example, when the sight part finishes while the dimension part is at 1, the
                // overall status stays 1. If the dimension part is at 0, it becomes 9.
                int otherStatus = mDownloadType == 1 ? mCity.roadEnlarge.dimensionDownloadStatus
                        : mCity.roadEnlarge.sightDownloadStatus;
                if (otherStatus != 0) {
                    mCity.roadEnlarge.status = otherStatus;
                }else{
                    mCity.roadEnlarge.status = 9;
                }
            }
            if (mLoaderList != null) {
                mLoaderList.refreshAll(mCity);
            }
            // getFileName fills mFileName when getSavePath has not already done so.
            if (TextUtils.isEmpty(mFileName)) {
                getFileName();
            }
            // A readable file already at the final path is deleted first, so the downloaded file
            // can be renamed into its place.
            File fileNew = new File(mFileName);
            if (fileNew.exists() && fileNew.isFile() && fileNew.canRead()) {
                fileNew.delete();
            }
            if (file != null && file.exists()) {
                file.renameTo(fileNew);
            }
            // Only the binding of the part that finished is dropped.
            removeRecentlyDownloadData(mCity.adCode, this);
            // The row is written on the second executor, which keeps database work apart from the
            // callback executor returned by getExecutor.
            asyncUpdateRoadEnlargeDb(mCity);
        }

        /**
         * Holds the last whole percent that was reported. It throttles refreshes and row writes to
         * one for each percent gained.
         */
        private int mDownloadSize = 0;

        @Override
        public void onLoading(long total, long current) {
            if (mDownloadType == 1) {
                mCity.roadEnlarge.sightDownloadStatus = 1;
                mCity.roadEnlarge.sightDownloadedSize = current;
            } else {
                mCity.roadEnlarge.dimensionDownloadStatus = 1;
                mCity.roadEnlarge.dimensionDownloadedSize = current;
            }

            mCity.roadEnlarge.status = 1;

            // For example, a total of 2,000,000 and a current of 1,010,000 give 50.5, which
            // becomes 50. Refresh happens only when 50 is above the last stored value. The sizes
            // and statuses above are stored before this check, so the in-memory values stay
            // current even when no refresh happens.
            int size = (int) (((float) current / total) * 100);
            if (size - mDownloadSize > 0) {
                mDownloadSize = size;
            } else {
                return;
            }
            OfflineLog.d("DownloadCallback", "onLoading total:" + total + ", current:" + current);

            if (mLoaderList != null) {
                mLoaderList.refreshAll(mCity);
            }
            asyncUpdateRoadEnlargeDb(mCity);
        }

        /**
         * Left empty. Status changes for a stopped request are made by pause, pauseAll and cancel
         * on the command thread.
         */
        @Override
        public void onCancelled() {

        }

        @Override
        public boolean callbackOnBg() {
            return true;
        }

        /**
         * Network exceptions are only printed. Others are saved through saveErrors, and a
         * FileNotFoundException also saves the captured headers. The error is then mapped to a
         * DownloadErrorType, the statuses are set, the row is saved and the loaders are told.
         */
        @Override
        public void error(Throwable err, boolean onCallback) {
            if (err != null) {
                err.printStackTrace();
            }
            // 网络类异常不记录，其余异常记录下来
            if (err instanceof SocketException || err instanceof SocketTimeoutException
                    || err instanceof UnknownHostException || err instanceof UnknownServiceException
                    || err instanceof ConnectException || err instanceof HttpRetryException
                    || err instanceof URISyntaxException) {
            } else {
                IOfflineManager manager = new OfflineManagerImpl();
                manager.saveErrors(err, "NetError");
                if (err instanceof FileNotFoundException) {
                    if (headers != null) {
                        // Writes each header as key:value1,value2, and ends it with a newline. For
                        // example, Content-Type with text/html becomes Content-Type:text/html, and
                        // then a newline. A header with no values adds only the newline.
                        StringBuffer buf = new StringBuffer();
                        Set<Map.Entry<String, List<String>>> entrys = headers.entrySet();
                        Iterator<Map.Entry<String, List<String>>> entryIt = entrys.iterator();
                        while (entryIt.hasNext()) {
                            Map.Entry<String, List<String>> entry = entryIt.next();
                            List<String> headerValue = entry.getValue();
                            if (headerValue != null && headerValue.size() > 0) {
                                buf.append(entry.getKey()).append(":");
                                for (String feildValue : headerValue) {
                                    buf.append(feildValue).append(",");
                                }
                            }
                            buf.append("\n");
                        }
                        manager.saveDataErrorInfo(buf.toString(), "NetError(Headers)");
                    }
                }

            }

            OfflineLog.d("DownloadCallback", "download error downloading");
            StatusLoader.DownloadErrorType errorType;
            // A FileNotFoundException is also an IOException, so it is caught here first and
            // counts as NETWORK_ERROR unless its message shows a missing local file.
            if (err instanceof FileNotFoundException && (TextUtils.isEmpty(err.getMessage())
                    || err.getMessage().indexOf("open failed") == -1 || err.getMessage().indexOf("ENOENT") == -1)) {
                errorType = StatusLoader.DownloadErrorType.NETWORK_ERROR;
            } else if (err instanceof IOException) {
                String errorMessage = err.getMessage();
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.indexOf("ENOSPC") != -1) {
                    errorType = StatusLoader.DownloadErrorType.ENOSPC;// 空间不足
                } else if (!TextUtils.isEmpty(errorMessage) && (errorMessage.indexOf("ENOTCONN") != -1
                        || (errorMessage.indexOf("write failed") != -1 && errorMessage.indexOf("EIO") != -1)
                        || (err instanceof FileNotFoundException && errorMessage.indexOf("open failed") != -1
                        && errorMessage.indexOf("ENOENT") != -1))) {
                    errorType = StatusLoader.DownloadErrorType.ENOTCONN;/* SD插拔 */

                } else if (!TextUtils.isEmpty(errorMessage) && (errorMessage.indexOf("EBUSY") != -1)) {
                    errorType = StatusLoader.DownloadErrorType.IO_ERROR;// IO
                    // ERROR
                } else {
                    errorType = StatusLoader.DownloadErrorType.NETWORK_ERROR;// 网络原因
                }
            } else {
                errorType = StatusLoader.DownloadErrorType.NETWORK_ERROR;// 网络原因
            }

            // NETWORK_ERROR sets the part and the overall status to 3, the same value that pause
            // writes. Any other type sets 5, which pause then leaves alone because it is not below
            // 4.
            if (errorType == StatusLoader.DownloadErrorType.NETWORK_ERROR) {
                if (mDownloadType == 1) {
                    mCity.roadEnlarge.sightDownloadStatus = 3;
                } else {
                    mCity.roadEnlarge.dimensionDownloadStatus = 3;
                }
                mCity.roadEnlarge.status = 3;
            } else {
                if (mDownloadType == 1) {
                    mCity.roadEnlarge.sightDownloadStatus = 5;
                } else {
                    mCity.roadEnlarge.dimensionDownloadStatus = 5;
                }
                mCity.roadEnlarge.status = 5;
            }

            // The row is queued before the views refresh. Exceptions thrown by a loader or by
            // writeLog are caught and dropped.
            asyncUpdateRoadEnlargeDb(mCity);
            try {
                if (mLoaderList != null) {
                    mLoaderList.refreshAllWithError(mCity, errorType);
                    OfflineModuleMgr.writeLog(err);
                }
            } catch (Exception e) {
            }

        }

        /**
         * Callbacks use the first executor. asyncUpdateRoadEnlargeDb uses the second.
         */
        @Override
        public Executor getExecutor() {
            return sDefaultExecutor[0];
        }

        @Override
        public Proxy getProxy() {
            return null;
        }

        /**
         * A new map is built on every call. The Mac header is sent only when getMacEncoded returns
         * a non-empty value.
         */
        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> mHeader = new HashMap<String, String>(1);
            String mac = OfflineConstant.getMacEncoded();
            if (!TextUtils.isEmpty(mac)) {
                mHeader.put("Mac", mac);
            }
            return mHeader;
        }

        /**
         * Takes the text after the last slash of the part's URL and places it under
         * getRoadEnlargeDir. A URL with no slash, or with its only slash at index 0, leaves the
         * result null.
         */
        public String getFileName() {
            if (TextUtils.isEmpty(mFileName)) {
                String fileName = "";
                if (mDownloadType == 1) {
                    fileName = mCity.roadEnlarge.sightUrl;
                } else {
                    fileName = mCity.roadEnlarge.dimensionUrl;
                }
                if (!TextUtils.isEmpty(fileName)) {
                    int position = fileName.lastIndexOf("/");
                    if (position > 0) {
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                        mFileName = OfflineDownloadUtil.getRoadEnlargeDir() + File.separator + fileName;
                    }
                }
            }

            return mFileName;
        }

        /**
         * Computed once and cached. It also fills mFileName, so callback() usually finds the final
         * path already set. It returns null in the same URL cases as getFileName, and
         * internalCancel then skips the file deletion.
         */
        @Override
        public String getSavePath() {
            if (mTmpFileName == null) {
                String fileName = "";
                if (mDownloadType == 1) {
                    fileName = mCity.roadEnlarge.sightUrl;
                } else {
                    fileName = mCity.roadEnlarge.dimensionUrl;
                }
                if (!TextUtils.isEmpty(fileName)) {
                    int position = fileName.lastIndexOf("/");
                    if (position > 0) {
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                        mFileName = OfflineDownloadUtil.getRoadEnlargeDir() + File.separator + fileName;
                        mTmpFileName = OfflineDownloadUtil.getRoadEnlargeZipDir() + File.separator + fileName + ".tmp";
                    }
                }
            }
            return mTmpFileName;
        }

        /**
         * The Runnable reads city.roadEnlarge when it runs, so it saves the item's state at that
         * moment rather than a copy made at the call.
         */
        private void asyncUpdateRoadEnlargeDb(final RoadEnlargeInfo city) {
            if (sDefaultExecutor[1] != null) {
                sDefaultExecutor[1].execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DownloadCityDbHelper.getInstance().insertOrUpdateItem(city.roadEnlarge);
                        } catch (DBException e) {
                            DBExceptionUtil.remindDBException(e);
                        }
                    }
                });
            }
        }

    }
}
