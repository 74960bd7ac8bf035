package com.autonavi.minimap.offline.Offline.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.adcode.AdCodeMonitor;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.offline.util.OfflineDataFileUtil;
import com.autonavi.sdk.location.LocationInstrument;

import unnamed.CityDownloadItem;
import unnamed.DownloadDataHelper;

/**
 * Paths of the offline engines' data, and whether offline navigation can serve the current city.
 */
public final class OfflineUtil {
    /** Data type of the offline navigation (POI and route) packages. */
    public static final int TYPE_NAVI = 19;
    /** adcode of the base function package that offline navigation needs besides a city. */
    public static final int BASE_PACKAGE_ADCODE = 2;

    /** Answers whether the current city has offline navigation data, on the main thread. */
    public interface ICheckOfflineResponse {
        void callback(boolean isAdCodeOffline);
    }

    private OfflineUtil() {
    }

    public static String getPoiDataPath(Context context) {
        return FileUtil.getPOIDir();
    }

    /** The navigation engine's work folder, which holds the offline route data. */
    public static String getRouteDataPath(Context context) {
        return OfflineDataFileUtil.getCurrentOfflineDataStorage(context) + "/autonavi/";
    }

    /** True when the base package and the city's navigation data are downloaded. */
    public static boolean isNaviDataReady(int adCode) {
        return isDone(DownloadDataHelper.getInstance().findItem(BASE_PACKAGE_ADCODE, TYPE_NAVI))
                && isDone(DownloadDataHelper.getInstance().findItem(adCode, TYPE_NAVI));
    }

    private static boolean isDone(CityDownloadItem item) {
        return item != null && (item.state == CityDownloadItem.STATE_DONE || item.state == CityDownloadItem.STATE_UPDATE);
    }

    public static void checkOfflineNavi(NodeFragment fragment, final ICheckOfflineResponse response) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                GeoPoint position = LocationInstrument.getInstance().getLatestPosition();
                int adCode = position == null || AdCodeMonitor.getAdCodeInst() == null ? -1
                        : AdCodeMonitor.getAdCodeInst().getAdcode(position.getLongitude(), position.getLatitude());
                final boolean ready = adCode > 0 && isNaviDataReady(adCode);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        response.callback(ready);
                    }
                });
            }
        }.start();
    }
}
