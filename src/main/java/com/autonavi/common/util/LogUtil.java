package com.autonavi.common.util;

import com.autonavi.sdk.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action log helpers of the car pages: records go to LogManager, with the small JSON extras the
 * pages attach.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void actionLogV2(String pageId, String buttonId) {
        LogManager.actionLogV2(pageId, buttonId);
    }

    public static void actionLogV2(String pageId, String buttonId, JSONObject extra) {
        LogManager.actionLogV2(pageId, buttonId, extra);
    }

    /** {"status": 1} for a switch turned on, {"status": 0} for off. */
    public static JSONObject createStatusJSONObj(boolean on) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", on ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** How a navigation was left: the distance class to the destination and the manner. */
    public static JSONObject createQuitMannerJSONObj(String distanceType, String manner) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", distanceType);
            json.put("manner", manner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The distance class of metres left: "<1km", "1-5km", "5-10km" or ">10km". */
    public static String getRemainDistanceType(int meters) {
        if (meters < 1000) {
            return "<1km";
        } else if (meters < 5000) {
            return "1-5km";
        } else if (meters <= 10000) {
            return "5-10km";
        }
        return ">10km";
    }
}
