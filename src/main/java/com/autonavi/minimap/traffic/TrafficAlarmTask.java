/*
 * When an alarm fires, this picks the saved route subscriptions whose time and weekday match the
 * alarm and whose status is 1 or 2. It sends one traffic query per route. It posts a system
 * notification for each response that reports success at both levels and carries a non-empty push
 * message. Each route gets its own consecutive notification id, so notifications for different
 * routes do not replace one another. Exceptions raised while loading subscriptions or handling a
 * response are printed and then dropped.
 */
package com.autonavi.minimap.traffic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.alarm.Alarm;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.traffic.net.wrapper.AesTrafficMesaageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.Logger;
import unnamed.TrafficSearchRequest;
import unnamed.NaviConfig2;

public final class TrafficAlarmTask {


    /**
     * Carries one route and its notification id into the handling of that route's JSON response.
     */
    class TrafficCallback implements Callback<JSONObject> {
        private TrafficSubscribeItem mItem;
        private int mNotifyId;

        public TrafficCallback(TrafficSubscribeItem item,int notifyId){
            mItem = item;
            mNotifyId = notifyId;
        }

        @Override
        public void callback(JSONObject response) {
            try {
                Logger.e("alarmlog", "mNotifyId:" + mNotifyId + "->TrafficCallback:" + response);
                String code = response.optString("code");
                // Success needs code "1" both at the top level and inside the "traffic" object;
                // any other value goes to the empty error hook, so nothing is shown.
                if ("1".equals(code)){

                    JSONObject obj = response.optJSONObject("traffic");
                    code = obj.optString("code");

                    if ("1".equals(code) && mItem!=null){
                        //发通知
                        String title = mItem.getFromtoTitle();
                        String contentText = obj.optString("pushmessage");
                        int notifyId = mNotifyId;
                        String schemeAction =mItem.getSchemeAction();
                        if (!TextUtils.isEmpty(contentText)) {
                            Context context = CC.getApplication().getApplicationContext();
                            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Tapping the notification opens the route's scheme string as an
                            // ACTION_VIEW URI.
                            PendingIntent ptintent = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(schemeAction)), 0);
                            Notification notification = new Notification(R.drawable.ic_launcher, contentText, System.currentTimeMillis());
                            notification.setLatestEventInfo(context, title, contentText, ptintent);
                            // Assigned rather than combined, so auto-cancel is the only flag and a
                            // tap dismisses the notification.
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            // A non-positive id falls back to the app_name string resource id, so
                            // all such notifications share one slot.
                            if (notifyId <= 0) {
                                nm.notify(R.string.app_name, notification);
                            } else {
                                nm.notify(notifyId, notification); 
                            }
                        }
                    }else{
                        error(null,true);
                    }
                }else {
                    error(null,true);
                }
            }catch (Exception e){
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        
        @Override
        public void error(Throwable ex, boolean isCallbackError) {
        }

    }

    /**
     * 根据提醒条件发起路况查询请求
     */
    public final void requestAlarmTraffic(Alarm alarm) {
        // 根据提醒条件获取已设定线路
        List<TrafficSubscribeItem> items = getAlarmSubscribeItems(alarm);
        // Starting notification id. It is incremented once per list entry, null entries included,
        // so the first route gets this value and the third gets this value plus 2.
        int notifyId = 2131427499;
        for (TrafficSubscribeItem item : items) {
            // 发起路况查询请求
			TrafficSearchRequest.getInstance();

			TrafficCallback callback = new TrafficCallback(item,notifyId);

            AesTrafficMesaageWrapper wrapper = new AesTrafficMesaageWrapper();
            // A null entry sends no request but still uses up an id.
            if (item != null) {
                wrapper.baddr = item.start;
                wrapper.blon = "" + item.startX;
                wrapper.blat = "" + item.startY;
                wrapper.elon = "" + item.endX;
                wrapper.elat = "" + item.endY;
                wrapper.eaddr = "" + item.end;
				wrapper.devicetype = "1";
                CC.get(callback,wrapper);
            }

            notifyId++;
        }
    }

    /**
     * 获取符合提醒条件的出行计划
     */
    private static List<TrafficSubscribeItem> getAlarmSubscribeItems(Alarm alarm) {
        List<TrafficSubscribeItem> items = new ArrayList<TrafficSubscribeItem>();
        try {
            List<TrafficSubscribeItem> subList = NaviConfig2.getSubscribeItems(CC.getApplication().getApplicationContext());
            for (TrafficSubscribeItem item : subList) {
                // The alarm time is packed as hour times 100 plus minute, so 7:30 becomes 730. It
                // is checked against the item together with today's weekday.
                if (item.isTimeRateEquals(alarm.hour * 100 + alarm.minute, Alarm.getDayOfWeek())) {
                    if (item.status == 2 || item.status == 1) {
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        // An exception while loading subscriptions leaves the list empty or partly filled, and
        // requestAlarmTraffic sends requests only for what was collected.
        return items;
    }
}
