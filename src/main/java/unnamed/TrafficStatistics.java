package unnamed;

import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes the commute reminders that are added, removed and subscribed to the action log. */
public final class TrafficStatistics {
    private static final String PAGE = "P00064";
    private static final TrafficStatistics INSTANCE = new TrafficStatistics();

    public static TrafficStatistics getInstance() {
        return INSTANCE;
    }

    /** Reads nothing ahead; kept for the callers that call it before each record. */
    public static TrafficStatistics prepare() {
        return INSTANCE;
    }

    public static void recordAdd(TrafficSubscribeItem item) {
        log("B001", item);
    }

    public static void recordRemove(TrafficSubscribeItem item) {
        log("B002", item);
    }

    public static void recordSubscribe(TrafficSubscribeItem item) {
        log("B003", item);
    }

    public static void recordItem(TrafficSubscribeItem item) {
        log("B004", item);
    }

    private static void log(String button, TrafficSubscribeItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", item.type);
            json.put("time", item.time);
            json.put("rate", item.rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2(PAGE, button, json);
    }
}
