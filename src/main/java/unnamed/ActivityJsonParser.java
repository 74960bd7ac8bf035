/*
 * Turns a JSON array of event objects into SplashEvent instances, each carrying one SplashItem
 * built from the first entry of its "pic" array. Parsing is all or nothing: any JSONException,
 * whether from a malformed array, a missing "pic" array or an empty one, throws away every event
 * already built.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityJsonParser {
    // Returns null when the input is empty or cannot be parsed.
    public static ArrayList<SplashEvent> parseActivities(String input) {
        ArrayList<SplashEvent> activities = null;

        if (!TextUtils.isEmpty(input)) {
            activities = new ArrayList<>();

            try {
                JSONArray arrayJson = new JSONArray(input);

                for (int i = 0, size = arrayJson.length(); i < size; ++i) {
                    JSONObject mainObj = arrayJson.getJSONObject(i);

                    SplashEvent aSplashEvent = new SplashEvent();

                    // Optional fields fall back to optString's empty string or optInt's 0; only
                    // title gets an explicit default, "0" when "once_flag" is absent. Values land
                    // in fields whose names differ from their keys, for example "status" fills
                    // imageUrl, so consumers must follow this mapping.
                    aSplashEvent.id = mainObj.optString("id");
                    aSplashEvent.startTime = mainObj.optString("start_time");
                    aSplashEvent.endTime = mainObj.optString("end_time");
                    aSplashEvent.title = mainObj.optString("once_flag", "0");
                    aSplashEvent.priority = mainObj.optInt("show_rule");
                    aSplashEvent.showCount = mainObj.optInt("time_conf");
                    aSplashEvent.imageUrl = mainObj.optString("status");
                    aSplashEvent.type = mainObj.optString("seconds");
                    aSplashEvent.linkUrl = mainObj.optString("adcode");

                    // "action" holds nested JSON text, so it is read as a string and parsed a
                    // second time; a value that is not JSON throws and makes the whole result
                    // null.
                    String action = mainObj.optString("action");

                    if (!TextUtils.isEmpty(action)) {
                        JSONObject actionJson = new JSONObject(action);
                        aSplashEvent.extraJson = actionJson.optString("type");
                        aSplashEvent.extra = actionJson.optString("url");
                    }

                    // getJSONArray and getJSONObject(0) throw instead of defaulting, so one event
                    // without at least one picture fails the entire parse; pictures after the
                    // first are ignored.
                    JSONArray subArray = mainObj.getJSONArray("pic");
                    JSONObject subObj = subArray.getJSONObject(0);

                    SplashItem aSplashItem = new SplashItem();

                    aSplashItem.id = subObj.optString("id");
                    aSplashItem.filePath = subObj.optString("url");
                    aSplashItem.url = subObj.optString("bgcolor");
                    aSplashItem.md5 = subObj.optString("showtype");
                    aSplashItem.name = subObj.optString("skip");
                    aSplashItem.displayType = subObj.optString("network_type");

                    aSplashEvent.items.add(aSplashItem);
                    activities.add(aSplashEvent);
                }
            } catch (JSONException e) {
                // Reset so that callers never receive a partly filled list.
                activities = null;
            }
        }

        return activities;
    }
}
