/*
 * Implements the offline service by forwarding each call elsewhere. Pages open through
 * DataDownloadController, and downloads, versions and voice choice go to the OfflineInitionalier
 * singleton. City map status comes from DownloadDataHelper and folder paths from
 * OfflineDownloadUtil. The class keeps no state of its own.
 */
package com.autonavi.minimap.offline.map.inter.impl;

import android.content.Context;
import android.content.Intent;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.offline.Offline.DataDownloadController;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.offline.util.OfflineDownloadUtil;
import com.autonavi.minimap.offline.util.OfflineLog;

import unnamed.CityDownloadItem;
import unnamed.DownloadDataHelper;

/**
 * The offline service that CC.getService(IOfflineManager) hands out: download pages go through
 * DataDownloadController; downloads, versions and voices through the coordinator of the download
 * pages, which owns the TTS choice.
 */
public class OfflineManagerImpl implements com.autonavi.minimap.offline.map.inter.IOfflineManager {
    /** Data type of offline map packages in DownloadDataHelper. */
    private static final int TYPE_MAP = 1;

    @Override
    public void deal(NodeFragment fragment, Intent intent) {
        DataDownloadController.deal(fragment, intent);
    }

    @Override
    public void enterMorePageFrm() {
        Intent intent = new Intent();
        // Same as deal with an intent whose SHOW_MAP_DOWNLOAD extra is true, hosted by the page on
        // top.
        intent.putExtra(DataDownloadController.SHOW_MAP_DOWNLOAD, true);
        DataDownloadController.deal(CC.getLastFragment(), intent);
    }

    @Override
    public boolean checkCityDownloadMapStatus(int adCode) {
        CityDownloadItem item = DownloadDataHelper.getInstance().findItem(adCode, TYPE_MAP);
        // Only a done package or one with an update pending counts. An adCode with no map item, or
        // a package in any other state, gives false.
        return item != null && (item.state == CityDownloadItem.STATE_DONE || item.state == CityDownloadItem.STATE_UPDATE);
    }

    @Override
    public void notifyCityDataError(String cityName) {
        // The city name goes in front of a fixed message shown as a long tip; a null name shows as
        // the text null.
        CC.showLongTips(cityName + "\u79bb\u7ebf\u6570\u636e\u5df2\u635f\u574f\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
    }

    @Override
    public void putOffLatestVerByAppInit(Context context, String mapVer, String dataVer, String voiceVer,
                                         String rdEnlargeVer, String offMode2Ver) {
        OfflineInitionalier.getInstance().putOffLatestVerByAppInit(context, mapVer, dataVer, voiceVer, rdEnlargeVer);
    }

    @Override
    public void setMapOnlineVersion(String onlineVersion) {
        OfflineInitionalier.getInstance().setOfflineDataVersion(onlineVersion);
    }

    @Override
    public void pauseAllByNavi() {
        OfflineInitionalier.getInstance().pauseAllByNavi();
    }

    @Override
    public void recoveryDownload() {
        OfflineInitionalier.getInstance().RecoveryDownload();
    }

    @Override
    public void autoSetLzl() {
        OfflineInitionalier.getInstance().autoSetLzl();
    }

    @Override
    public void saveErrors(Throwable error, String tag) {
        // Only the throwable's string form is logged, under the offline-prefixed tag, so no stack
        // trace is kept. A null error logs the text null.
        OfflineLog.e(tag, String.valueOf(error));
    }

    @Override
    public String getCurrentTtsName() {
        return OfflineInitionalier.getInstance().getCurrentTtsName();
    }

    @Override
    public String getCurrentTtsImage() {
        return OfflineInitionalier.getInstance().getCurrentTtsImage();
    }

    @Override
    public void setCurrentTtsFileByName(String name) {
        OfflineInitionalier.getInstance().setCurrentTtsFileByName(name);
    }

    @Override
    public void setCurrentTtsFileByName(final String name, final Callback<Boolean> callback) {
        // Each call starts its own thread, so the callback runs on that thread and not on the
        // caller's.
        new Thread() {
            @Override
            public void run() {
                boolean done = OfflineInitionalier.getInstance()
                        .setCurrentTtsFileByName(name);
                // With a null callback the voice is still switched; only the result is dropped.
                if (callback == null) {
                    return;
                }
                if (done) {
                    callback.callback(true);
                } else {
                    // On failure the exception message is the voice name, and false is the second
                    // argument to error.
                    callback.error(new IllegalStateException(name), false);
                }
            }
        }.start();
    }

    @Override
    public void setDefaultTts(boolean save) {
        OfflineInitionalier.getInstance().setDefaultTts(save);
    }

    @Override
    public void saveTts() {
        OfflineInitionalier.getInstance().saveTts();
    }

    @Override
    public String getRoadEnlargeStoragePath() {
        // The folder sits under the current offline data storage and is created if it is missing.
        return OfflineDownloadUtil.getRoadEnlargeDir();
    }

    @Override
    public String getOfflineDateUpdateVer() {
        // The three version getters differ only in the key they look up: the offline map, road
        // enlargement and dialect voice versions.
        return OfflineInitionalier.getInstance().getOffLatestVerByAppInit(CC.getApplication(), "offlineMapVersion");
    }

    @Override
    public String getRouteEnlargeUpdateVer() {
        return OfflineInitionalier.getInstance().getOffLatestVerByAppInit(CC.getApplication(), "roadEnlargeVersion");
    }

    @Override
    public String getNaviTtsUpdateVer() {
        return OfflineInitionalier.getInstance().getOffLatestVerByAppInit(CC.getApplication(), "dialectVoiceVersion");
    }
}
