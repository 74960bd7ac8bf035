/*
 * Pulls the "data" payload out of a response and records the outcome in static fields shared by
 * every caller, so a caller reads errorType right after the call, as StyleListCallback does.
 * getData and getDataArray differ only in whether data is read as an object or an array.
 */
package com.autonavi.carowner.common.model;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CarInfoParser {
    /**
     * Set by each parse call; a null response, or one without a "status" key, leaves the value
     * from the previous call.
     */
    public static ErrorType errorType;
    public static String errorMessage;
    public static final Map<ErrorType, String> messages = new HashMap<>();

    public enum ErrorType {
        SUCCESS,
        NETWORK_OFFLINE,
        PARSING_ERROR,
        UNKNOWN_ERROR
    }

    public static JSONObject getData(JSONObject result) {
        JSONObject resultData = null;
        if (result != null) {
            try {
                if (result.has("status")) {
                    // Only the exact string "0" counts as success; any other status becomes
                    // UNKNOWN_ERROR.
                    errorType = result.getString("status").equals("0") ? ErrorType.SUCCESS : ErrorType.UNKNOWN_ERROR;
                }
                if (result.has("errorMsg")) {
                    errorMessage = result.getString("errorMsg");
                }
                // With a success status but no "data" key, null is returned while errorType stays
                // SUCCESS.
                if (errorType == ErrorType.SUCCESS) {
                    if (result.has("data")) {
                        resultData = result.getJSONObject("data");
                    }
                }
            } catch (JSONException e) {
                // malformed response: return what was read so far
                errorType = ErrorType.PARSING_ERROR;
            }
        }
        return resultData;
    }

    public static JSONArray getDataArray(JSONObject result) {
        JSONArray resultData = null;
        if (result != null) {
            try {
                if (result.has("status")) {
                    errorType = result.getString("status").equals("0") ? ErrorType.SUCCESS : ErrorType.UNKNOWN_ERROR;
                }
                if (result.has("errorMsg")) {
                    errorMessage = result.getString("errorMsg");
                }
                if (errorType == ErrorType.SUCCESS) {
                    if (result.has("data")) {
                        // getJSONArray throws if "data" is not an array, which sets errorType to
                        // PARSING_ERROR and returns null.
                        resultData = result.getJSONArray("data");
                    }
                }
            } catch (JSONException e) {
                // malformed response: return what was read so far
                errorType = ErrorType.PARSING_ERROR;
            }
        }
        return resultData;
    }

    static {
        // Filled when the class is first loaded, so the application from PluginManager must be
        // available by then; UNKNOWN_ERROR gets no entry.
        messages.put(ErrorType.SUCCESS, "");
        messages.put(ErrorType.NETWORK_OFFLINE, PluginManager.getApplication().getString(R.string.network_error_message));
        messages.put(ErrorType.PARSING_ERROR, PluginManager.getApplication().getString(R.string.error_fail_to_parse_data));
    }
}
