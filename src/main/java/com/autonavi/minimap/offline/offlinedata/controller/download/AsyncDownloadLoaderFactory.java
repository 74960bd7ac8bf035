/*
 * Keeps one download loader per string key in a shared map, and sends pause and shutdown requests
 * from callers to every loader in it or to a chosen subset. Loaders are created lazily under a
 * class lock, so each key maps to a single loader until finalizeAll empties the map.
 * pauseBackgroundDownload pauses only loaders whose key equals the path of an external SD card
 * that is not the current offline storage. pauseAll and finalizeAll work on the loaders first,
 * then save the database to the SD card from a new thread.
 */
package com.autonavi.minimap.offline.offlinedata.controller.download;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.SdCardInfo;
import com.autonavi.minimap.offline.offlinedata.init.OfflineDatabaseHelper;
import com.autonavi.minimap.offline.offlinedata.model.CityController;
import com.autonavi.minimap.offline.offlinedata.model.CityInfoInMemory;
import com.autonavi.minimap.offline.offlinedata.model.db.DBException;
import com.autonavi.minimap.offline.offlinedata.model.dbhelper.DownloadCityDbHelper;
import com.autonavi.minimap.offline.util.OfflineDataFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncDownloadLoaderFactory {
    /**
     * Read and changed by every static method here; ConcurrentHashMap lets the loops below iterate
     * while other threads add loaders, without a ConcurrentModificationException.
     */
    private static Map<String, IAsyncDownloadLoader> map = new ConcurrentHashMap();

    public static IAsyncDownloadLoader createAsyncDownloader(String key) {
        IAsyncDownloadLoader loader = map.get(key);
        // The unlocked lookup serves the common case where the loader already exists without
        // taking the class lock.
        if (loader == null) {
            synchronized (AsyncDownloadLoaderFactory.class) {
                // Checked again under the lock so that two threads racing on a missing key create
                // only one loader; the slower thread returns the one the faster thread stored.
                loader = map.get(key);
                if (loader == null) {
                    loader = new AsyncDownloadLoader(key);
                    map.put(key, loader);
                }
            }
        }
        return loader;
    }

    public static void pauseBackgroundDownload() {
        if (map != null && map.size() > 0) {
            ArrayList<SdCardInfo> sdCardInfoList = FileUtil.enumExternalSDcardInfo(CC.getApplication().getApplicationContext());
            String currentOfflineDataStorage = OfflineDataFileUtil.getCurrentOfflineDataStorage(CC.getApplication().getApplicationContext());
            // Nothing is paused if the current storage path is empty or no cards were listed.
            if (!TextUtils.isEmpty(currentOfflineDataStorage) && sdCardInfoList != null) {
                for (SdCardInfo sdCardInfo : Collections.synchronizedList(sdCardInfoList)) {
                    // Skips null cards, the card that holds the current offline data and cards
                    // with no loader. With cards A (current) and B both having loaders, only B's
                    // downloads are paused.
                    if (!(sdCardInfo == null || currentOfflineDataStorage.equals(sdCardInfo.path) || !map.containsKey(sdCardInfo.path))) {
                        IAsyncDownloadLoader loader = map.get(sdCardInfo.path);
                        if (loader != null) {
                            loader.pauseAll();
                        }
                    }
                }
            }
        }
    }

    /**
     * Loaders are paused first. The city status rewrite then runs on a separate thread, which
     * saves to storage once the rewrite has ended.
     */
    public static void pauseAll() {
        if (map != null && map.size() > 0) {
            for (Map.Entry entry : map.entrySet()) {
                Object loader = entry.getValue();
                if (loader != null && (loader instanceof IAsyncDownloadLoader)) {
                    ((IAsyncDownloadLoader) loader).pauseAll();
                }
            }
        }
        // Starting the thread is wrapped so a failure here does not reach the caller; the loaders
        // have already been paused by then.
        try {
            Thread thread = new Thread(new Runnable() {
                public final void run() {
                    try {
                        List<CityInfoInMemory> downloadingCityList = CityController.getDownloadingCityList();
                        for (CityInfoInMemory cityInfoInMemory : downloadingCityList) {
                            if (cityInfoInMemory.isIncludeMap()) {
                                // Each part the city includes gets the same status 3 as the city
                                // itself before the row is written.
                                cityInfoInMemory.setMapDownloadStatus(3);
                            }
                            if (cityInfoInMemory.isIsIncludeNavi()) {
                                cityInfoInMemory.setNaviDownloadStatus(3);
                            }
                            cityInfoInMemory.setCityStatus(3);
                            DownloadCityDbHelper.getInstance().insertOrUpdateCityItem(cityInfoInMemory.getDownloadCity());
                        }
                    } catch (DBException e) {
                        e.printStackTrace();
                    }
                    // Runs after the loop so the saved copy includes the rewritten city rows.
                    try {
                        OfflineDatabaseHelper.createInstance().saveDbToSdcard(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            // 5 equals Thread.NORM_PRIORITY.
            thread.setPriority(5);
            thread.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void finalizeAll() {
        new Thread(new Runnable() {
            public final void run() {
                if (AsyncDownloadLoaderFactory.map != null && AsyncDownloadLoaderFactory.map.size() > 0) {
                    Iterator it = AsyncDownloadLoaderFactory.map.entrySet().iterator();
                    while (it != null && it.hasNext()) {
                        Object loader = ((Map.Entry) it.next()).getValue();
                        if (loader != null && (loader instanceof IAsyncDownloadLoader)) {
                            ((IAsyncDownloadLoader) loader).finalizeAll();
                        }
                        // Each entry is removed right after its loader is finalized, so a later
                        // createAsyncDownloader call builds a new loader.
                        it.remove();
                    }
                    // Also drops any entries added while the iterator was running.
                    AsyncDownloadLoaderFactory.map.clear();
                }
                try {
                    // Runs even when the map was already empty.
                    OfflineDatabaseHelper.createInstance().saveDbToSdcard(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and leaves every entry in the map, unlike finalizeAll.
     */
    public static void finalizeStatusLoader() {
        if (map != null && map.size() > 0) {
            for (Map.Entry entry : map.entrySet()) {
                Object loader = entry.getValue();
                if (loader != null && (loader instanceof IAsyncDownloadLoader)) {
                    ((IAsyncDownloadLoader) loader).finalizeStatusLoader();
                }
            }
        }
    }
}
