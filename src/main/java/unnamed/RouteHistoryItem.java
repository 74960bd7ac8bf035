package unnamed;

import com.autonavi.common.model.POI;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved route of the route history (table of RouteHistoryDao): its key, type, end points in
 * 20-level pixels, method, name "A→B" and the start, end and via POIs as POI JSON.
 */
public class RouteHistoryItem {
    public String historyKey;
    public Integer routeType;
    public Integer startX;
    public Integer startY;
    public Integer endX;
    public Integer endY;
    public String method;
    public String name;
    public String fromPoiData;
    public String toPoiData;
    public String midPoiData;
    public Long updateTime;

    public POI getStartPoi() {
        return fromPoiData == null ? null : JsonFieldUtil.poiFromJson(fromPoiData);
    }

    public POI getEndPoi() {
        return toPoiData == null ? null : JsonFieldUtil.poiFromJson(toPoiData);
    }

    /** The first via point; midPoiData holds one POI or an array of them. */
    public POI getMidPoi() {
        if (midPoiData == null || midPoiData.length() == 0) {
            return null;
        }
        if (midPoiData.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(midPoiData);
                return array.length() == 0 ? null : JsonFieldUtil.poiFromJson(array.getJSONObject(0).toString());
            } catch (JSONException e) {
                return null;
            }
        }
        return JsonFieldUtil.poiFromJson(midPoiData);
    }

    /** The POI of a POI JSON text; null when it is no JSON object. */
    public static POI parsePoi(String json) {
        return JsonFieldUtil.poiFromJson(json);
    }

    public static String convertPoi(POI poi) {
        return JsonFieldUtil.poiToJson(poi);
    }

    public static String poiToJson(POI poi) {
        return poi == null ? null : JsonFieldUtil.poiToJson(poi);
    }

    public static String midPoisToJson(List<POI> pois) {
        JSONArray array = new JSONArray();
        for (POI poi : pois) {
            try {
                array.put(new org.json.JSONObject(JsonFieldUtil.poiToJson(poi)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    public static String poisToJson(List<POI> pois) {
        return midPoisToJson(pois);
    }

    public static POI poiFromJson(String json) {
        return jsonToPoi(json);
    }

    public static POI jsonToPoi(String json) {
        return json == null ? null : JsonFieldUtil.poiFromJson(json);
    }

    /** The POIs of a JSON array written by poisToJson. */
    public static ArrayList<POI> jsonToPois(String json) {
        ArrayList<POI> pois = new ArrayList<POI>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                pois.add(JsonFieldUtil.poiFromJson(array.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pois;
    }
}
