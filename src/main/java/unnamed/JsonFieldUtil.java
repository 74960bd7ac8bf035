/*
 * Gives null-tolerant reads of single JSON fields, falling back to "", 0 or false, and writes that
 * print a JSONException instead of throwing it. poiToJson builds a POI's page JSON from these
 * writers, and poiFromJson hands the text to JsonHelper.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes single JSON fields without checked exceptions, and a POI as the page JSON
 * (mId, mName, mAddr, mPhone, mCityCode, mCityName, mAdcode, mx, my).
 */
public final class JsonFieldUtil {

    private JsonFieldUtil() {
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so both cases give
        // "".
        return json == null || json.isNull(key) ? "" : json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static int getNumber(JSONObject json, String key) {
        return getInt(json, key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putString(JSONObject json, String key, String value) {
        put(json, key, value);
    }

    public static void putNumber(JSONObject json, String key, int value) {
        put(json, key, value);
    }

    public static POI poiFromJson(String text) {
        return JsonHelper.getPoiFromJson(text);
    }

    public static String poiToJson(POI poi) {
        JSONObject json = new JSONObject();
        // A null POI gives "{}". A null getter value makes put drop the key, so that field is
        // absent rather than empty.
        if (poi == null) {
            return json.toString();
        }
        putString(json, "mId", poi.getId());
        putString(json, "mName", poi.getName());
        putString(json, "mAddr", poi.getAddr());
        putString(json, "mPhone", poi.getPhone());
        putString(json, "mCityCode", poi.getCityCode());
        putString(json, "mCityName", poi.getCityName());
        putString(json, "mAdcode", poi.getAdCode());
        // mx and my are written only when there is a point, so a POI without one has no
        // coordinates in the JSON.
        if (poi.getPoint() != null) {
            putNumber(json, "mx", poi.getPoint().x);
            putNumber(json, "my", poi.getPoint().y);
        }
        return json.toString();
    }
}
