package com.autonavi.common.utils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonUtils;

/**
 * Reads and writes JSON fields without throwing; the string and int rules are those of JsonUtils.
 */
public class JsonHelper {
    public static void putJsonStr(JSONObject json, String key, String value) {
        JsonUtils.putString(json, key, value);
    }

    /** Numbers are stored as text; getJsonInt reads them back. */
    public static void putJsonStr(JSONObject json, String key, long value) {
        putJsonStr(json, key, String.valueOf(value));
    }

    public static void putJsonStr(JSONObject json, String key, double value) {
        putJsonStr(json, key, String.valueOf(value));
    }

    public static void putJsonStr(JSONObject json, String key, String value, String defaultValue) {
        JsonUtils.putStringWithDefault(json, key, value, defaultValue);
    }

    public static void putJsonBoolean(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static String getJsonStr(JSONObject json, String key) {
        return JsonUtils.getString(json, key);
    }

    public static int getJsonInt(JSONObject json, String key) {
        return JsonUtils.getInt(json, key);
    }

    /** -1 when missing or "null", 0 when not a number. */
    public static long getJsonLong(JSONObject json, String key) {
        String s = JsonUtils.getString(json, key);
        if (s == null || s.length() == 0) {
            return -1;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "true" or "1" is true; anything else, or a missing key, is false. */
    public static boolean getJsonBoolean(JSONObject json, String key) {
        String s = JsonUtils.getString(json, key);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return JsonUtils.getJSONArray(json, key);
    }

    /**
     * A POI from the JSON of a web page: mId, mName, mAddr, mPhone, mCityCode, mCityName, mAdcode,
     * mx/my (20-level pixels) or lon/lat (degrees). Null when the text is no JSON object.
     */
    public static POI getPoiFromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            POI poi = POIFactory.createPOI();
            poi.setId(json.optString("mId", json.optString("poiid", "")));
            poi.setName(json.optString("mName", json.optString("name", "")));
            poi.setAddr(json.optString("mAddr", json.optString("address", "")));
            poi.setPhone(json.optString("mPhone", ""));
            poi.setCityCode(json.optString("mCityCode", ""));
            poi.setCityName(json.optString("mCityName", ""));
            poi.setAdCode(json.optString("mAdcode", ""));
            if (json.has("mx") && json.has("my")) {
                poi.setPoint(new GeoPoint(json.optInt("mx"), json.optInt("my")));
            } else if (json.has("lon") && json.has("lat")) {
                poi.setPoint(new GeoPoint(json.optDouble("lon"), json.optDouble("lat")));
            }
            return poi;
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return null;
        }
    }
}
