package com.autonavi.minimap.route.car.traffic;

import com.autonavi.common.Callback;

import unnamed.TrafficItemUpdateResponser;

/**
 * Only relays success or failure to the optional listener. It shows no toasts and leaves stored
 * items and alarms unchanged.
 */
public class TrafficJamManager$6 implements Callback<TrafficItemUpdateResponser> {
    final TrafficJamManager this$0;

    final TrafficJamManager.BooleanResultListener listener;

    public TrafficJamManager$6(TrafficJamManager this$0, TrafficJamManager.BooleanResultListener listener) {
        this.this$0 = this$0;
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
