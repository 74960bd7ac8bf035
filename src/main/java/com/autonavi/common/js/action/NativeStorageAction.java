package com.autonavi.common.js.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values a page keeps on the device ("NativeStorageAction" preferences): with a value the key is
 * stored, without one the stored value is handed back. The hotel pages keep their dates under
 * "hotelDate" as "checkIn|checkOut|", each "yyyy-MM-dd".
 */
public class NativeStorageAction extends JsAction {

    private static final String PREFS = "NativeStorageAction";

    @Override
    public void doAction(JSONObject json, JsCallback callback) throws JSONException {
        SharedPreferences prefs = CC.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = json.optString("key");
        if (json.has("value")) {
            prefs.edit().putString(key, json.optString("value")).apply();
            return;
        }
        JavaScriptMethods methods = getJsMethods();
        if (methods != null && callback != null) {
            JSONObject data = new JSONObject();
            data.put("_action", callback._action);
            data.put("key", key);
            data.put("value", prefs.getString(key, ""));
            methods.callJs(callback.callback, data.toString());
        }
    }

    /** Whether the stored hotel check-in date is today or later (a past stay is not reused). */
    public static boolean isSPDateValid() {
        String saved = CC.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("hotelDate", "");
        int sep = saved.indexOf('|');
        if (sep <= 0) {
            return false;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        return saved.substring(0, sep).compareTo(today) >= 0;
    }
}
