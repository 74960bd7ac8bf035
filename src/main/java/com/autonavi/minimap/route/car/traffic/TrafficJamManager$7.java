package com.autonavi.minimap.route.car.traffic;

import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import android.content.Context;

import com.autonavi.common.Callback;

import java.util.ArrayList;

import unnamed.TrafficAlarmHelper;
import unnamed.TrafficItemUpdateResponser;
import unnamed.TrafficRemindHelper;

/**
 * On success, removes the alarm for the returned item, appends that item to the stored list and
 * saves it. No toasts are shown. Failure, error or exception reports false.
 */
public class TrafficJamManager$7 implements Callback<TrafficItemUpdateResponser> {
    final TrafficJamManager this$0;
    final Context context;
    final TrafficJamManager.BooleanResultListener listener;

    public TrafficJamManager$7(TrafficJamManager this$0, Context context, TrafficJamManager.BooleanResultListener listener) {
        this.this$0 = this$0;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void callback(TrafficItemUpdateResponser responser) {
        try {
            if (responser.succeeded) {
                TrafficSubscribeItem item = responser.item;
                TrafficAlarmHelper.getInstance().removeAlarm(item);
                ArrayList<TrafficSubscribeItem> localList = TrafficRemindHelper.loadSubscribeRecord(context);
                localList.add(item);
                TrafficRemindHelper.saveSubscribeRecord(context, localList);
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
    public void error(Throwable throwable, boolean b) {
        if (listener != null) {
            listener.onResult(false);
        }
    }
}
