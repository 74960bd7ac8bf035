package com.autonavi.common.utils;

import android.app.Activity;

import unnamed.PayHelper;
import unnamed.PayResult;

/** Pays an order string through the payment service and hands its outcome to the listener. */
public class AlipayUtil {

    /** Told the outcome of the payment, on the main thread. */
    public interface OnFinishlistener {
        void onFinish(Result result);
    }

    private final Activity activity;
    private final OnFinishlistener listener;

    public AlipayUtil(Activity activity, OnFinishlistener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pay(String payInfo) {
        new PayHelper(activity, new PayHelper.PayResultListener() {
            @Override
            public void onPayResult(PayResult result) {
                if (listener != null) {
                    listener.onFinish(new Result(result.resultStatus, result.memo));
                }
            }
        }).pay(payInfo);
    }
}
