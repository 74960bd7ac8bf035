/*
 * Wraps the commute reminder booking requests. It fills the request wrappers with the account
 * token and device id, posts the batch through CC.get and maps the answer back onto the items. One
 * progress dialog, held on the shared instance, is shown while a request runs and can cancel it;
 * showProgress replaces any dialog already open, and both callback paths dismiss it before
 * reporting.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.traffic.TrafficRemindFragment;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.minimap.traffic.UrlWrapperBatchBookTraffic;
import com.autonavi.minimap.traffic.UrlWrapperBookTraffic;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.net.NetworkParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Books commute reminders on the server (one by one or as a batch); a booked route gets the id
 * the server gave it.
 */
public final class TrafficSubscribeManager {

    /** The routes that were booked (empty when none was). */
    public interface ResultCallback {
        void onResult(ArrayList<TrafficSubscribeItem> successItems);
    }

    public interface SubscribeCallback {
        void onResult(boolean resultOk);
    }

    private static final TrafficSubscribeManager INSTANCE = new TrafficSubscribeManager();
    private ProgressDlg progressDlg;

    public static TrafficSubscribeManager getInstance() {
        return INSTANCE;
    }

    static String token() {
        // Empty when no one is logged in, so requests then go out with an empty token.
        return CC.getAccount() != null && CC.getAccount().isLogin() ? CC.getAccount().getUid() : "";
    }

    /** The booking of one route; status is what the server keeps as its state ("book"). */
    public static UrlWrapperBookTraffic buildUrlWrapper(int status, TrafficSubscribeItem item) {
        UrlWrapperBookTraffic wrapper = new UrlWrapperBookTraffic();
        wrapper.token = token();
        wrapper.tid = NetworkParam.getDiu();
        wrapper.id = item.id;
        wrapper.start = item.start;
        wrapper.start_x = item.startX;
        wrapper.start_y = item.startY;
        wrapper.end = item.end;
        wrapper.end_x = item.endX;
        wrapper.end_y = item.endY;
        wrapper.rate = item.rate;
        wrapper.time = item.time;
        wrapper.type = item.type;
        // The status is sent as book unchanged; every other field is copied from the item.
        wrapper.book = status;
        return wrapper;
    }

    /** Books the routes in one request; each booked one takes its id from the answer's "ids". */
    public void subscribe(Activity activity, final ArrayList<TrafficSubscribeItem> items, final ResultCallback callback) {
        UrlWrapperBatchBookTraffic wrapper = new UrlWrapperBatchBookTraffic();
        wrapper.token = token();
        wrapper.tid = NetworkParam.getDiu();
        JSONArray data = new JSONArray();
        // Items are serialized in list order, and the answer's ids are matched back by that same
        // index.
        for (TrafficSubscribeItem item : items) {
            data.put(item.toServerJSONObject());
        }
        wrapper.data = data.toString();
        Callback.Cancelable request = CC.get(new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                // Dismisses first so the dialog closes before the caller's callback runs.
                dismissProgress();
                ArrayList<TrafficSubscribeItem> booked = new ArrayList<TrafficSubscribeItem>();
                JSONArray ids = result == null ? null : result.optJSONArray("ids");
                // Stops at the shorter of ids and items. Example: 3 items and ids ["a", "", "c"]
                // give items 0 and 2 the ids a and c and report those two; item 1 keeps its old
                // id. The id writes land on the caller's own item objects.
                for (int i = 0; ids != null && i < ids.length() && i < items.size(); i++) {
                    String id = ids.optString(i);
                    if (!TextUtils.isEmpty(id)) {
                        items.get(i).id = id;
                        booked.add(items.get(i));
                    }
                }
                // A successful answer with no ids also reports an empty list, the same as an
                // error.
                callback.onResult(booked);
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                dismissProgress();
                // Any error reports an empty list, so callers see it as nothing booked.
                callback.onResult(new ArrayList<TrafficSubscribeItem>());
            }
        }, wrapper);
        // The dialog is shown after the request has started so it can cancel it; for a missing or
        // finishing activity the request runs without a dialog.
        showProgress(activity, request);
    }

    public void subscribeAll(Activity activity, ArrayList<TrafficSubscribeItem> items, ResultCallback callback) {
        subscribe(activity, items, callback);
    }

    /** The reminder ad of the address page: the reminder page books the home / company routes. */
    public void subscribe(Activity activity) {
        // The activity argument is not used; the reminder fragment is opened directly.
        CC.startFragment(TrafficRemindFragment.class);
    }

    public void showProgress(Activity activity, final Callback.Cancelable request) {
        // No dialog is built for a missing or finishing activity, since it could not be shown
        // there.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closes any dialog left from an earlier request, because only one is tracked.
        dismissProgress();
        progressDlg = new ProgressDlg(activity, "正在提交…");
        progressDlg.setCancelable(true);
        // Cancelling the dialog cancels the request; progressDlg keeps pointing at the closed
        // dialog until the next dismiss or show.
        progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (request != null) {
                    request.cancel();
                }
            }
        });
        progressDlg.show();
    }

    void dismissProgress() {
        // Clearing the field makes later calls harmless.
        if (progressDlg != null) {
            progressDlg.dismiss();
            progressDlg = null;
        }
    }
}
