/*
 * Each request fills a parameter entity, whose annotation gives the host setting, path and signed
 * values for the AOS URL builder, and sends it with CC.get. The callback passed to CC.get has two
 * steps. Its prepare step turns the JSON answer into the caller's result type, and its callback
 * and error steps pass the result or failure on. JsonCallback does that forwarding for the device,
 * mark and wake-up requests. PoiListCallback also turns a refused POI answer into an error. Both
 * POI lookups and the tile marks parse their poi_list with the shared pois helper.
 */
package com.autonavi.minimap.basemap.common.inter.impl;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.manger.result.PoiMarkResult;
import com.autonavi.map.manger.result.UserDeviceResult;
import com.autonavi.map.search.net.wrapper.PoiIdDetailWrapper;
import com.autonavi.minimap.basemap.common.inter.IMapRequestManager;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.server.aos.request.maps.PoiNameDetailParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home map's requests (CC.getService(IMapRequestManager.class)): the device report, POI
 * lookups by id and by name at a point (answers in the POI search's list form), the POI marks of
 * map tiles and the wake-up report.
 */
public class MapRequestManagerImpl implements IMapRequestManager {

    /**
     * Each public field carries one value of the device report; the annotation picks the aos_url
     * host and the device auth path.
     */
    @URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"diu"}, url = "ws/mapapi/device/auth/?")
    public static class UserDeviceParam implements ParamEntity {
        public String longitude;
        public String latitude;
        public int adcode_changed;
        public int need_update;
    }

    /**
     * keywords is filled from poiMark's keyword argument, and tiles is among the signed values.
     */
    @URLBuilder.Path(builder = AosURLBuilder.class, host = "search_aos_url", sign = {"tiles"}, url = "ws/mapapi/poi/mark/?")
    public static class PoiMarkParam implements ParamEntity {
        public String tiles;
        public String keywords;
        public String category;
        public String extra;
    }

    @URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"diu"}, url = "ws/mapapi/wakeup/?")
    public static class WakeupParam implements ParamEntity {
        // Set when the parameter object is created, so each wakeupInfo call sends its own time in
        // milliseconds.
        public long time = System.currentTimeMillis();
    }

    @Override
    public Callback.Cancelable authDevice(String longitude, String latitude, int adcodeChanged, int needsUpdate,
                                          Callback<UserDeviceResult> callback) {
        UserDeviceParam param = new UserDeviceParam();
        param.longitude = longitude;
        param.latitude = latitude;
        param.adcode_changed = adcodeChanged;
        param.need_update = needsUpdate;
        // The whole answer is read into UserDeviceResult by the default result parser, and
        // JsonCallback hands it or any error to the caller.
        return CC.get(new JsonCallback<UserDeviceResult>(callback) {
            @Override
            public UserDeviceResult prepare(JSONObject json) {
                return (UserDeviceResult) new URLBuilder.DefaultResultParser(UserDeviceResult.class).parse(json);
            }
        }, param);
    }

    @Override
    public Callback.Cancelable idPoi(String id, int adCode, int type, Callback<List<POI>> callback) {
        PoiIdDetailWrapper param = new PoiIdDetailWrapper();
        param.id = id;
        // The city code and the search operation travel as strings; for example, adCode 310000 is
        // sent as "310000".
        param.sugadcode = String.valueOf(adCode);
        param.search_operate = String.valueOf(type);
        // PoiListCallback checks the answer's code before parsing, so a refused lookup reaches the
        // caller's error() instead of callback().
        return CC.get(new PoiListCallback(callback), param);
    }

    @Override
    public Callback.Cancelable xyPoi(String name, GeoPoint point, Callback<List<POI>> callback) {
        PoiNameDetailParam param = new PoiNameDetailParam();
        param.name = name;
        // The point's longitude and latitude are sent as decimal strings.
        param.longitude = String.valueOf(point.getLongitude());
        param.latitude = String.valueOf(point.getLatitude());
        return CC.get(new PoiListCallback(callback), param);
    }

    @Override
    public Callback.Cancelable poiMark(String tiles, String keyword, String category, String extra,
                                       final Callback<PoiMarkResult> callback) {
        PoiMarkParam param = new PoiMarkParam();
        param.tiles = tiles;
        param.keywords = keyword;
        param.category = category;
        param.extra = extra;
        return CC.get(new JsonCallback<PoiMarkResult>(callback) {
            /** "blocks": [{"id": tile id, "poi_list": [...]}] */
            @Override
            public PoiMarkResult prepare(JSONObject json) {
                PoiMarkResult result = new PoiMarkResult();
                JSONArray blocks = json.optJSONArray("blocks");
                // The null check sits in the loop condition, so an answer without blocks gives a
                // result with an empty blockMap instead of failing.
                for (int i = 0; blocks != null && i < blocks.length(); i++) {
                    JSONObject block = blocks.optJSONObject(i);
                    // Each block's id keys the POIs of that block's own poi_list.
                    result.blockMap.put(block.optString("id"), pois(block));
                }
                return result;
            }
        }, param);
    }

    @Override
    public Callback.Cancelable wakeupInfo(Callback<JSONObject> callback) {
        return CC.get(new JsonCallback<JSONObject>(callback) {
            @Override
            public JSONObject prepare(JSONObject json) {
                // The raw answer goes to the caller unchanged.
                return json;
            }
        }, new WakeupParam());
    }

    /** The POIs of an answer's poi_list. */
    static ArrayList<POI> pois(JSONObject json) {
        // PoiSearchResultData does the parsing, so these answers must have the POI search's list
        // form.
        PoiSearchResultData data = new PoiSearchResultData();
        data.parse(json);
        return data.getPoiResults();
    }

    /** Reads the JSON answer into what the caller's callback takes, whatever that callback's class. */
    abstract static class JsonCallback<T> implements Callback.PrepareCallback<JSONObject, T> {
        /**
         * May be null. Then results and errors are dropped.
         */
        private final Callback<T> callback;

        JsonCallback(Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void callback(T result) {
            if (callback != null) {
                callback.callback(result);
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            if (callback != null) {
                callback.error(ex, isOnCallback);
            }
        }
    }

    /** Hands on the POIs of a POI search answer; a refused request reaches error(). */
    static final class PoiListCallback implements Callback.PrepareCallback<JSONObject, List<POI>> {
        private final Callback<List<POI>> callback;
        /**
         * prepare stores the refusal message here, and callback uses it to build the exception.
         */
        private String message;

        PoiListCallback(Callback<List<POI>> callback) {
            this.callback = callback;
        }

        @Override
        public List<POI> prepare(JSONObject json) {
            // A missing code counts as 1, so only an explicit other code is a refusal. For
            // example, code 0 returns null and keeps the answer's message.
            if (json.optInt("code", 1) != 1) {
                message = json.optString("message");
                return null;
            }
            return pois(json);
        }

        @Override
        public void callback(List<POI> result) {
            if (result == null) {
                // A null result means prepare saw a refusal, and the message it kept becomes the
                // exception's text.
                callback.error(new IllegalStateException(message), false);
            } else {
                callback.callback(result);
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            callback.error(ex, isOnCallback);
        }
    }
}
