package com.autonavi.minimap.basemap.common.inter;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.manger.result.PoiMarkResult;
import com.autonavi.map.manger.result.UserDeviceResult;

import java.util.List;

import org.json.JSONObject;

/**
 * Requests of the home map to the app's servers: device and city info, POI lookups of tapped map
 * points, POI marks of map tiles and the wake-up report.
 */
public interface IMapRequestManager {

    /**
     * Reports the device at the given position; the answer tells whether the city is a tourist
     * city. adcodeChanged and needsUpdate are the spot guide's flags (0/1).
     */
    Callback.Cancelable authDevice(String longitude, String latitude, int adcodeChanged, int needsUpdate,
                                   Callback<UserDeviceResult> callback);

    Callback.Cancelable idPoi(String id, int adCode, int type, Callback<List<POI>> callback);

    Callback.Cancelable xyPoi(String name, GeoPoint point, Callback<List<POI>> callback);

    Callback.Cancelable poiMark(String tiles, String keyword, String category, String extra,
                                Callback<PoiMarkResult> callback);

    Callback.Cancelable wakeupInfo(Callback<JSONObject> callback);
}
