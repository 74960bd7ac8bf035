package com.autonavi.minimap.route.car.traffic;

import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

import unnamed.TrafficAlarmHelper;
import unnamed.TrafficItemUpdateResponser;
import unnamed.TrafficRemindHelper;

/**
 * Result handler for adding a single item. Every path reports to the optional listener exactly
 * once, except when onResult itself throws (see below).
 */
class TrafficJamManager$5 implements Callback<TrafficItemUpdateResponser> {
    final TrafficJamManager this$0;
    final Context context;
    final TrafficJamManager.BooleanResultListener listener;

    TrafficJamManager$5(TrafficJamManager this$0, Context context, TrafficJamManager.BooleanResultListener listener) {
        this.this$0 = this$0;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void callback(TrafficItemUpdateResponser responser) {
        try {
            if (responser.succeeded) {
                TrafficSubscribeItem item = responser.item;
                TrafficAlarmHelper.getInstance().addAlarm(item);
                ArrayList<TrafficSubscribeItem> localList = TrafficRemindHelper.loadSubscribeRecord(context);
                localList.add(item);
                TrafficRemindHelper.saveSubscribeRecord(context, localList);
                // errorCode 1 shows a success toast and 129 shows a long "not supported" toast.
                // Every succeeded response, including these and codes with no toast, reports true.
                // Any failure shows the retry toast and reports false.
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
