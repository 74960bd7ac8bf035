/*
 * Builds traffic subscription requests and hands them to CC.get, pairing each request with a
 * NetRequestCallback subclass that wraps a responser and a Callback. Every request carries the
 * device token, tid and push registration id, plus the car plate number when DriveUtil allows it.
 * Results are written back either to the "Traffic_Config" preferences or to the stored subscribe
 * records via TrafficRemindHelper, and alarms are kept in step through TrafficAlarmHelper. The
 * nested Callback classes pass a boolean outcome to a BooleanResultListener, and
 * AddedItemsMergeListener merges batch-add results into a caller's list.
 */
package com.autonavi.minimap.route.car.traffic;

import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.minimap.traffic.UrlWrapperBatchBookTraffic;
import com.autonavi.minimap.traffic.UrlWrapperBookTraffic;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.util.DriveUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.plugin.PluginManager;
import com.autonavi.server.request.NetRequestCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import unnamed.PushRegister;
import unnamed.TrafficAlarmHelper;
import unnamed.TrafficCheckResponser;
import unnamed.TrafficItemUpdateResponser;
import unnamed.TrafficRemindBatchAddResponser;
import unnamed.TrafficRemindHelper;

public final class TrafficJamManager {

    /**
     * Resolved once from application resources when the class loads. createBookTraffic compares
     * item endpoints against these labels.
     */
    public static final String myLocationText = CC.getApplication().getString(R.string.my_location);
    public static final String specificLocationText = CC.getApplication().getString(R.string.map_specific_location);
    private static TrafficJamManager instance = null;

    /**
     * Lazily created singleton. It is synchronized so that concurrent first calls share one
     * instance; the manager itself keeps no fields.
     */
    public static synchronized TrafficJamManager getInstance() {
        if (instance == null) {
            instance = new TrafficJamManager();
        }
        return instance;
    }

    /**
     * Re-sends every stored subscription in the order loadSortedSubscribeRecord returns, passing
     * isUpdate to each item's serialization. On success the "hasCallBatchUpdateTask" flag is set.
     * Errors are ignored, so the flag stays unset and the call can be repeated.
     */
    public final void batchUpdateTraffic(boolean isUpdate) {
        String pushId = PushRegister.getRegistrationId(CC.getApplication());
        ArrayList<TrafficSubscribeItem> storedItems = TrafficRemindHelper.loadSortedSubscribeRecord(CC.getApplication());
        UrlWrapperBatchBookTraffic requestParams = new UrlWrapperBatchBookTraffic();
        requestParams.token = NetworkParam.getDeviceToken(PluginManager.getApplication());
        requestParams.tid = NetworkParam.getTaobaoID();
        String plateNumber = DriveUtil.getCarPlateNumber();
        // The plate is sent only when it is non-empty and the avoid-limited-paths option is
        // needed. The same rule appears in every request this class builds.
        if ((!TextUtils.isEmpty(plateNumber)) && (DriveUtil.needsOpenAvoidLimitedPaths())) {
            requestParams.plate_num = plateNumber;
        }
        requestParams.push_id = pushId;
        JSONArray array = new JSONArray();
        for (TrafficSubscribeItem item : storedItems) {
            array.put(item.toServerJSONObject(isUpdate));
        }
        requestParams.data = array.toString();
        CC.get(new BackgroundTrafficBatchUpdateCallback(storedItems, new Callback<TrafficRemindBatchAddResponser>() {
            @Override
            public void callback(TrafficRemindBatchAddResponser response) {
                if (response.succeeded) {
                    // Written with apply, so the flag is saved asynchronously after the callback
                    // returns.
                    CC.getApplication().getSharedPreferences("Traffic_Config", 0).edit()
                            .putBoolean("hasCallBatchUpdateTask", true).apply();
                }
            }

            @Override
            public void error(Throwable throwable, boolean isCallbackError) {}
        }), requestParams);
    }

    /**
     * Sends only the given items, always serialized with false. On success the listener receives
     * the responser's addedItems, not the input list. A null listener is allowed, and errors are
     * dropped silently, so the caller hears nothing on failure.
     */
    public final void batchAddTraffic(ArrayList<TrafficSubscribeItem> items, TrafficListListener listener, boolean requestWithProgress) {
        UrlWrapperBatchBookTraffic request = new UrlWrapperBatchBookTraffic();
        request.token = NetworkParam.getDeviceToken(PluginManager.getApplication());
        request.tid = NetworkParam.getTaobaoID();
        String plateNumber = DriveUtil.getCarPlateNumber();
        if ((!TextUtils.isEmpty(plateNumber)) && (DriveUtil.needsOpenAvoidLimitedPaths())) {
            request.plate_num = plateNumber;
        }
        request.push_id = PushRegister.getRegistrationId(CC.getApplication());
        JSONArray data = new JSONArray();
        for (TrafficSubscribeItem item : items) {
            data.put(item.toServerJSONObject(false));
        }
        request.data = data.toString();
        CC.get(new TrafficRemindBatchAddCallback(items, new Callback<TrafficRemindBatchAddResponser>() {

            @Override
            public void callback(TrafficRemindBatchAddResponser responser) {
                if (responser.succeeded) {
                    if (listener != null) {
                        listener.onTrafficListLoaded(responser.addedItems);
                    }
                }
            }

            @Override
            public void error(Throwable throwable, boolean isCallbackError) {}

        }, requestWithProgress), request);
    }

    /**
     * Receives the items a batch add returned; batchAddTraffic calls it only when the response
     * succeeded.
     */
    public interface TrafficListListener {

        void onTrafficListLoaded(ArrayList<TrafficSubscribeItem> items);
    }

    /**
     * Uses the same responser type as TrafficRemindBatchAddCallback but never sets a loading
     * message, so the batch update runs without a progress indicator.
     */
    public static class BackgroundTrafficBatchUpdateCallback extends NetRequestCallback<TrafficRemindBatchAddResponser> {

        public BackgroundTrafficBatchUpdateCallback(ArrayList<TrafficSubscribeItem> items, Callback<TrafficRemindBatchAddResponser> callback) {
            super(new TrafficRemindBatchAddResponser(items), callback);
        }
    }

    public static class TrafficRemindBatchAddCallback extends NetRequestCallback<TrafficRemindBatchAddResponser> {

        public TrafficRemindBatchAddCallback(ArrayList<TrafficSubscribeItem> items, Callback<TrafficRemindBatchAddResponser> callback,
                boolean showProgress) {
            super(new TrafficRemindBatchAddResponser(items), callback);
            // The progress message is set only when showProgress is true, which batchAddTraffic
            // passes through from requestWithProgress.
            if (showProgress) {
                setLoadingMessage(CC.getApplication().getString(R.string.progress_message));
            }
        }
    }

    /**
     * Unlike the batch callbacks, this one always sets the progress message.
     */
    public static class TrafficRemindActionCallback extends NetRequestCallback<TrafficItemUpdateResponser> {

        public TrafficRemindActionCallback(TrafficSubscribeItem item, Callback<TrafficItemUpdateResponser> callback) {
            super(new TrafficItemUpdateResponser(item), callback);
            setLoadingMessage(CC.getApplication().getString(R.string.progress_message));
        }
    }

    public static class TrafficRemindSyncCallback extends NetRequestCallback<TrafficCheckResponser> {

        public TrafficRemindSyncCallback(TrafficCheckResponser responser, Callback<TrafficCheckResponser> callback) {
            super(responser, callback);
        }
    }

    public interface BooleanResultListener {
        void onResult(boolean result);
    }

    /**
     * Builds a single-item request. type is copied through unchanged, and the caller chooses its
     * meaning. Start and end names equal to the my-location or specific-location labels become
     * empty strings while their coordinates are kept: an item whose start is the my-location label
     * sends start "" with its start_x and start_y intact.
     */
    public static UrlWrapperBookTraffic createBookTraffic(int type, TrafficSubscribeItem item) {
        UrlWrapperBookTraffic request = new UrlWrapperBookTraffic();
        request.token = NetworkParam.getDeviceToken(PluginManager.getApplication());
        request.tid = NetworkParam.getTaobaoID();
        String plateNumber = DriveUtil.getCarPlateNumber();
        if ((!TextUtils.isEmpty(plateNumber)) && (DriveUtil.needsOpenAvoidLimitedPaths())) {
            request.plate_num = plateNumber;
        }
        request.push_id = PushRegister.getRegistrationId(CC.getApplication());
        request.id = item.id;
        if ((myLocationText.equals(item.start))
                || (specificLocationText.equals(item.start))) {
            request.start = "";
        } else {
            request.start = item.start;
        }
        request.start_x = item.startX;
        request.start_y = item.startY;
        if ((myLocationText.equals(item.end))
                || (specificLocationText.equals(item.end))) {
            request.end = "";
        } else {
            request.end = item.end;
        }
        request.end_x = item.endX;
        request.end_y = item.endY;
        request.time = item.time;
        request.rate = item.rate;
        request.type = type;

        return request;
    }

    /**
     * Collects the ids of items whose status is 1 or 2 into a comma-separated list: items 7
     * (status 1), 8 (status 0) and 9 (status 2) give "7,9". When no item qualifies, nothing is
     * sent and no preference changes.
     */
    public final void syncTraffic(List<TrafficSubscribeItem> items) {
        StringBuilder idsBuilder = new StringBuilder();
        for (TrafficSubscribeItem item : items) {
            if ((item.status == 2) || (item.status == 1)) {
                idsBuilder.append(item.id).append(",");
            }
        }
        UrlWrapperTrafficSync request = new UrlWrapperTrafficSync();
        if (idsBuilder.length() > 0) {
            // Drops the trailing comma left by the loop.
            request.ids = idsBuilder.substring(0, idsBuilder.length() - 1);
            request.token = NetworkParam.getDeviceToken(PluginManager.getApplication());
            request.tid = NetworkParam.getTaobaoID();
            request.push_id = PushRegister.getRegistrationId(CC.getApplication());
            String plateNumber = DriveUtil.getCarPlateNumber();
            if ((!TextUtils.isEmpty(plateNumber)) && (DriveUtil.needsOpenAvoidLimitedPaths())) {
                request.plate_num = plateNumber;
            }
            CC.get(new TrafficRemindSyncCallback(new TrafficCheckResponser(), new Callback<TrafficCheckResponser>() {

                @Override
                public void callback(TrafficCheckResponser response) {
                    // Only a successful response updates the preferences. It records the current
                    // div, and also the plate and push id when they are non-empty. The plate is
                    // read again here, so it reflects the value at callback time rather than the
                    // one that was sent.
                    if (!response.isSuccessRequest()) {
                        return;
                    }
                    SharedPreferences sp = CC.getApplication()
                            .getSharedPreferences("Traffic_Config", 0);
                    String div = NetworkParam.getDiv();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("traffic_div", div);
                    String plateNumber = DriveUtil.getCarPlateNumber();
                    if ((!TextUtils.isEmpty(plateNumber)) && (DriveUtil.needsOpenAvoidLimitedPaths())) {
                        editor.putString("traffic_plate", plateNumber);
                    }
                    String registrationId = PushRegister
                            .getRegistrationId(CC.getApplication());
                    if (!TextUtils.isEmpty(registrationId)) {
                        editor.putString("traffic_push_id", registrationId);
                    }
                    editor.apply();
                }

                @Override
                public void error(Throwable throwable, boolean isCallbackError) {}

            }), request);
        }
    }


    /**
     * Listener for batchAddTraffic that changes the caller's localList in place. Every item
     * TrafficRemindHelper counts as a remind item is removed, the server's added items are
     * appended, and the list is then sorted and saved, and alarms are updated for the added items.
     * An empty result leaves the list and storage untouched.
     */
    public static final class AddedItemsMergeListener implements TrafficJamManager.TrafficListListener {
        final TrafficJamManager manager;
        final ArrayList localList;

        public AddedItemsMergeListener(TrafficJamManager manager, ArrayList list) {
            this.manager = manager;
            this.localList = list;
        }

        @Override
        public final void onTrafficListLoaded(ArrayList<TrafficSubscribeItem> addedItems) {
            try {
                if (addedItems.size() > 0) {
                    Iterator<TrafficSubscribeItem> iterator = localList.iterator();
                    while (iterator.hasNext()) {
                        // Removal goes through the iterator so the list can be changed while it is
                        // being walked.
                        if (TrafficRemindHelper.isRemindItem(iterator.next())) {
                            iterator.remove();
                        }
                    }
                    localList.addAll(addedItems);
                    TrafficRemindHelper.sortSubscribeItems(localList);
                    TrafficRemindHelper.saveSubscribeRecord(CC.getApplication(), localList);
                    for (TrafficSubscribeItem item : addedItems) {
                        TrafficAlarmHelper.getInstance().updateAlarm(item);
                    }
                    Logs.e("sinber", "mBatchTaskCallback onFinish");
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * Handles a single add. On success it schedules the item's alarm, appends the item to the
     * stored records and reports true. A failed response, an exception or a request error each
     * show the retry toast and report false.
     */
    static class AddItemCallback implements Callback<TrafficItemUpdateResponser> {
        final TrafficJamManager manager;
        final Context context;
        final TrafficJamManager.BooleanResultListener listener;

        AddItemCallback(TrafficJamManager manager, Context context, TrafficJamManager.BooleanResultListener listener) {
            this.manager = manager;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void callback(TrafficItemUpdateResponser responser) {
            try {
                if (responser.succeeded) {
                    TrafficSubscribeItem item = responser.item;
                    TrafficAlarmHelper.getInstance().addAlarm(item);
                    ArrayList<TrafficSubscribeItem> storedItems = TrafficRemindHelper.loadSubscribeRecord(context);
                    storedItems.add(item);
                    TrafficRemindHelper.saveSubscribeRecord(context, storedItems);
                    // Only codes 1 and 129 produce a message here. Any other code on a successful
                    // response still reports true, but without a toast.
                    if (responser.errorCode == 1) {
                        ToastHelper.showToast(CC.getApplication().getString(R.string.edog_add_sucess));
                    } else if (responser.errorCode == 129) {
                        ToastHelper.showLongToast(CC.getApplication().getString(R.string.edog_add_fail_not_support));
                    }
                    if (listener != null) {
                        listener.onResult(true);
                    }
                } else {
                    ToastHelper.showToast(CC.getApplication().getString(R.string.edog_add_fail_retry));
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            } catch (Exception e) {
                // Reports false even when the alarm or the stored records were already changed
                // before the exception.
                e.printStackTrace();
                ToastHelper.showToast(CC.getApplication().getString(R.string.edog_add_fail_retry));
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        }

        @Override
        public void error(Throwable throwable, boolean callbackError) {
            ToastHelper.showToast(CC.getApplication().getString(R.string.edog_add_fail_retry));
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * Passes only the succeeded flag on to the listener, with no toasts and no change to stored
     * records or alarms. Exceptions and request errors both report false.
     */
    public static class ResultRelayCallback implements Callback<TrafficItemUpdateResponser> {
        final TrafficJamManager manager;

        final TrafficJamManager.BooleanResultListener listener;

        public ResultRelayCallback(TrafficJamManager manager, TrafficJamManager.BooleanResultListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void callback(TrafficItemUpdateResponser responser) {
            try {
                if (responser.succeeded) {
                    if (listener != null) {
                        listener.onResult(true);
                    }
                } else if (listener != null) {
                    listener.onResult(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        }

        @Override
        public void error(Throwable throwable, boolean callbackError) {
            if (listener != null) {
                listener.onResult(false);
            }
        }

    }

    /**
     * Handles a single delete. On success it removes the item's alarm before rewriting the stored
     * records, then reports true. Unlike AddItemCallback it shows no toasts; a failed response, an
     * exception or a request error each report false.
     */
    public static class DeleteItemCallback implements Callback<TrafficItemUpdateResponser> {
        final TrafficJamManager manager;
        final Context context;
        final TrafficJamManager.BooleanResultListener listener;

        public DeleteItemCallback(TrafficJamManager manager, Context context, TrafficJamManager.BooleanResultListener listener) {
            this.manager = manager;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void callback(TrafficItemUpdateResponser responser) {
            try {
                if (responser.succeeded) {
                    TrafficSubscribeItem item = responser.item;
                    TrafficAlarmHelper.getInstance().removeAlarm(item);
                    ArrayList<TrafficSubscribeItem> storedItems = TrafficRemindHelper.loadSubscribeRecord(context);
                    storedItems.add(item);
                    TrafficRemindHelper.saveSubscribeRecord(context, storedItems);
                    if (listener != null) {
                        listener.onResult(true);
                    }
                } else if (listener != null) {
                    listener.onResult(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        }

        @Override
        public void error(Throwable throwable, boolean isCallbackError) {
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }
}
