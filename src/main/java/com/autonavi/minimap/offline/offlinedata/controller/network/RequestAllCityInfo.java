/*
 * Asks the district service for the offline city list with a GET request. The map and route
 * versions are fixed at v5, and data_ver is the stored admin-region version from
 * getAdminReginoVersion. The two exec overloads differ only in the kind of callback they pass.
 */
package com.autonavi.minimap.offline.offlinedata.controller.network;

import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.offline.offlinedata.init.OfflineModuleMgr;
import com.autonavi.minimap.offline.util.OfflineSpUtil;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import org.json.JSONObject;

public class RequestAllCityInfo {
    public void exec(Callback<JSONObject> callback) {
        OfflineModuleMgr.get(callback, new RequestAllCityParam("v5", "v5", String.valueOf(OfflineSpUtil.getAdminReginoVersion())));
    }

    public void exec(Callback.PrepareCallback prepareCallback) {
        OfflineModuleMgr.get(prepareCallback, new RequestAllCityParam("v5", "v5", String.valueOf(OfflineSpUtil.getAdminReginoVersion())));
    }

    /**
     * The sign list gives the names of the three fields below, so renaming a field means changing
     * its entry here as well.
     */
    @URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"map_ver", "route_ver", "data_ver"}, url = "ws/mapapi/map/offline/district/?")
    class RequestAllCityParam implements ParamEntity {
        public String data_ver = null;
        public String map_ver = null;
        public String route_ver = null;

        public RequestAllCityParam(String mapVer, String routeVer, String dataVer) {
            this.map_ver = mapVer;
            this.route_ver = routeVer;
            this.data_ver = dataVer;
        }
    }
}
