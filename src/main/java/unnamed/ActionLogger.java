/*
 * Sends one action-log event whose JSON payload holds only the given type, under two fixed log
 * identifiers; JSON errors are silently dropped.
 */
package unnamed;

import com.autonavi.sdk.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionLogger {
    public static void logAction(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            LogManager.actionLogV2("P00082", "B012", json);
        } catch (JSONException e) {
        }
    }
}
