package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tile of the trip config (TravelTripNearbyParser): position 1 is a top tile, 2 another one;
 * action says what a tap opens. toJson writes the keys the parser and the quick-navi cache read.
 */
public class TravelTripItem {
    public String id;
    public String name;
    public String icon;
    public int position = -1;
    public int type = -1;
    public int isNew = 1;
    public TripAction action;

    /** A tap's target: url is the scheme or web address opened. */
    public static class TripAction {
        public int type = -1;
        public String url;
    }

    public boolean isNew() {
        return isNew == 1;
    }

    public boolean hasNewFlag() {
        return isNew();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("icon", icon);
            json.put("position", position);
            json.put("type", type);
            json.put("is_new", isNew);
            JSONObject actionJson = new JSONObject();
            if (action != null) {
                actionJson.put("type", action.type);
                actionJson.put("url", action.url);
            }
            json.put("action", actionJson);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return json;
    }
}
