/*
 * Static helpers that read and write JSONObject fields while swallowing JSONException. Writers
 * skip empty keys and store ints as strings. Readers map the "null" sentinel and missing keys to
 * fixed fallbacks instead of throwing, so values written here can be read back with getInt and
 * getString.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * The sentinel string stored for empty values and treated as absent on read.
     */
    static String NULL_VALUE = "null";

    /**
     * Null or empty values are stored as "null", so getString reads them back as "".
     */
    public static void putString(JSONObject object, String key, String value) {
        if (key.length() != 0) {
            if (value == null || value.length() == 0) {
                value = NULL_VALUE;
            }
            try {
                object.put(key, value);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Both null and "" fall back to defaultValue.
     */
    public static void putStringWithDefault(JSONObject object, String key, String value, String defaultValue) {
        if (key.length() != 0) {
            value = TextUtils.isEmpty(value) ? defaultValue : value;
            try {
                object.put(key, value);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Stored as a string, for example 5 as "5"; getInt parses it back.
     */
    public static void putInt(JSONObject object, String key, int value) {
        if (key.length() != 0) {
            try {
                object.put(key, String.valueOf(value));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns -1 for a null object, an empty key, a missing key or a "null" value, and 0 for a
     * value that is not an integer. For example, "12" gives 12 and "abc" gives 0.
     */
    public static int getInt(JSONObject object, String key) {
        int result = -1;
        if (object != null && key.length() != 0) {
            try {
                String value = object.getString(key);
                if (value.equals(NULL_VALUE)) {
                    return result;
                }
                try {
                    result = Integer.parseInt(value);
                } catch (Exception e) {
                    result = 0;
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * Returns null for a null object or a null or empty key. It returns "" for a missing key or a
     * "null" value.
     */
    public static String getString(JSONObject object, String key) {
        String result = null;
        if (object != null && key != null && key.length() != 0) {
            result = "";
            try {
                result = object.getString(key);
                if (result.equals(NULL_VALUE)) {
                    result = "";
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * Null when the key is missing or its value is not an array.
     */
    public static JSONArray getJSONArray(JSONObject object, String key) {
        JSONArray array = null;
        if (object != null && key.length() != 0) {
            try {
                array = object.getJSONArray(key);
            } catch (JSONException e) {
            }
        }
        return array;
    }
}
