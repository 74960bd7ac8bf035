/*
 * Builds and posts the body of an offline-data query for a set of cities, with buildParams called
 * once for each city. The single-city and queue constructors send empty version strings. The
 * constructor taking database rows sends each row's stored map and navi version numbers. Each exec
 * call wraps the same array in a new request, so it can be posted more than once.
 */
package com.autonavi.minimap.offline.offlinedata.controller.network;

import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.offline.offlinedata.init.OfflineModuleMgr;
import com.autonavi.minimap.offline.offlinedata.model.CityInfoInMemory;
import com.autonavi.minimap.offline.offlinedata.model.db.gen.DownloadCity;
import com.autonavi.minimap.offline.offlinedata.model.dbhelper.AllCityDbHelper;
import com.autonavi.minimap.offline.util.OfflineLog;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects one JSON object per city in mDataVer, which is sent as the data_ver text of a POST. A
 * city whose entry cannot be built (its lookup throws) is left out.
 */
public class RequestDownloadCityInfo {
    private static final String ADCODE_KEY = "adcode";
    private static final String ID_KEY = "id";
    private static final String MAP_KEY = "map";
    private static final String ROUTE_KEY = "route";
    /**
     * mDataVer grows with each buildParams call. mEntity holds the entry being built so that
     * addMapParams and addNaviParams write into it.
     */
    private JSONArray mDataVer = new JSONArray();
    private JSONObject mEntity;

    public RequestDownloadCityInfo(CityInfoInMemory cityInfoInMemory) {
        buildParams(cityInfoInMemory.getDownloadCity(), false);
    }

    public RequestDownloadCityInfo(List<CityInfoInMemory> downloadingQueue) {
        for (CityInfoInMemory cityInfoInMemory : downloadingQueue) {
            // Null cities, and cities without a DownloadCity, are skipped instead of failing the
            // whole queue.
            if (!(cityInfoInMemory == null || cityInfoInMemory.getDownloadCity() == null)) {
                buildParams(cityInfoInMemory.getDownloadCity(), false);
            }
        }
    }

    public RequestDownloadCityInfo(ArrayList<DownloadCity> localDataList) {
        Iterator<DownloadCity> localDataListIterator = localDataList.iterator();
        while (localDataListIterator.hasNext()) {
            DownloadCity cityInfoInDb = localDataListIterator.next();
            if (cityInfoInDb != null) {
                buildParams(cityInfoInDb, true);
            }
        }
        OfflineLog.d("checkupdate", "mDataVer:" + this.mDataVer);
    }

    public void exec(Callback.PrepareCallback prepareCallback) {
        OfflineModuleMgr.post(prepareCallback, new RequestDownloadCityParam(this.mDataVer));
    }

    public void exec(Callback<JSONObject> callback) {
        OfflineModuleMgr.post(callback, new RequestDownloadCityParam(this.mDataVer));
    }

    private void addMapParams(String version) throws JSONException {
        this.mEntity.put(MAP_KEY, version);
    }

    private void addNaviParams(String version) throws JSONException {
        this.mEntity.put(ROUTE_KEY, version);
    }

    private void buildParams(DownloadCity downloadCity, boolean withVersion) {
        try {
            JSONObject entity = new JSONObject();
            int intValue = downloadCity.getId().intValue();
            // The id is compared as text with the deprecated adcode stored for the same id in the
            // all-city table. On a match the entry is keyed "adcode", otherwise "id"; either way
            // the value is padded to six digits, so 1101 becomes "001101" and 110000 stays
            // "110000".
            if (String.valueOf(downloadCity.getId()).equals(AllCityDbHelper.getInstance().getCityByCityId(Integer.parseInt(downloadCity.getId().toString())).getAdcode_deprecated())) {
                this.mEntity = entity.put(ADCODE_KEY, String.format("%06d", new Object[]{downloadCity.getId()}));
            } else {
                this.mEntity = entity.put(ID_KEY, String.format("%06d", new Object[]{Integer.valueOf(intValue)}));
            }
            // Type 1 adds only "map" and type 2 only "route". Type 3 adds "map", plus "route" only
            // when the id is positive, so an id of 0 gets "map" alone. Any other type keeps just
            // the id or adcode key.
            switch (downloadCity.getHandlingType()) {
                case 1:
                    addMapParams(withVersion ? String.valueOf(downloadCity.getMapVersionNum()) : "");
                    break;
                case 2:
                    addNaviParams(withVersion ? String.valueOf(downloadCity.getNaviVersionNum()) : "");
                    break;
                case 3:
                    addMapParams(withVersion ? String.valueOf(downloadCity.getMapVersionNum()) : "");
                    if (intValue > 0) {
                        addNaviParams(withVersion ? String.valueOf(downloadCity.getNaviVersionNum()) : "");
                        break;
                    }
                    break;
            }
            // Appended only after every put succeeded; an exception earlier leaves this city out
            // of the array.
            this.mDataVer.put(this.mEntity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"map_ver", "route_ver", "data_ver"}, url = "ws/mapapi/map/offline/query/?")
    class RequestDownloadCityParam implements ParamEntity {
        private String data_ver;
        // Fixed at v5, as in RequestAllCityInfo. data_ver is the array's JSON text, for example
        // [{"id":"001101","map":""}] for a type-1 city sent without versions.
        private String map_ver = "v5";
        private String route_ver = "v5";

        public RequestDownloadCityParam(JSONArray array) {
            this.data_ver = array.toString();
        }
    }
}
