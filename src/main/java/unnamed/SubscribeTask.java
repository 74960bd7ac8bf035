/*
 * Handles the return of a booking request. On both success and error it first closes the manager's
 * progress display, then tells the caller's callback whether the booking worked. The item's id
 * changes only on success, so a failed booking leaves it as it was.
 */
package unnamed;

import android.app.Activity;

import com.autonavi.common.Callback;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;

import org.json.JSONObject;

/** The answer of booking one route: the route takes the id the server gave it. */
public final class SubscribeTask implements Callback<JSONObject> {
    private final TrafficSubscribeManager manager;
    private final TrafficSubscribeItem item;
    private final Activity activity;
    private final TrafficSubscribeManager.SubscribeCallback callback;

    public SubscribeTask(TrafficSubscribeManager manager, TrafficSubscribeItem item, Activity activity,
            TrafficSubscribeManager.SubscribeCallback callback) {
        this.manager = manager;
        this.item = item;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void callback(JSONObject result) {
        manager.dismissProgress();
        // Success needs result true and a non-empty id; {"result":true} with no id counts as a
        // failure.
        boolean ok = result != null && result.optBoolean("result", false) && result.optString("id", "").length() > 0;
        if (ok) {
            item.id = result.optString("id");
        }
        callback.onResult(ok);
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        manager.dismissProgress();
        callback.onResult(false);
    }
}
