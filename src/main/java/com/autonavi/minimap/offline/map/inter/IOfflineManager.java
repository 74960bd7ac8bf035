package com.autonavi.minimap.offline.map.inter;

import android.content.Context;
import android.content.Intent;

import com.autonavi.common.Callback;
import com.autonavi.common.ISingletonService;
import com.autonavi.map.fragmentcontainer.NodeFragment;

/**
 * Offline data service as the rest of the program reaches it through CC.getService.
 */
public interface IOfflineManager extends ISingletonService {
    /** Opens the download page that the intent's extras name. */
    void deal(NodeFragment fragment, Intent intent);

    /** Opens the offline map download page. */
    void enterMorePageFrm();

    boolean checkCityDownloadMapStatus(int adCode);

    void notifyCityDataError(String cityName);

    void putOffLatestVerByAppInit(Context context, String mapVer, String dataVer, String voiceVer,
                                  String rdEnlargeVer, String offMode2Ver);

    void setMapOnlineVersion(String onlineVersion);

    void pauseAllByNavi();

    void recoveryDownload();

    void autoSetLzl();

    void saveErrors(Throwable error, String tag);

    String getCurrentTtsName();

    String getCurrentTtsImage();

    void setCurrentTtsFileByName(String name);

    void setCurrentTtsFileByName(String name, Callback<Boolean> callback);

    void setDefaultTts(boolean save);

    void saveTts();

    String getRoadEnlargeStoragePath();

    String getOfflineDateUpdateVer();

    String getRouteEnlargeUpdateVer();

    String getNaviTtsUpdateVer();
}
