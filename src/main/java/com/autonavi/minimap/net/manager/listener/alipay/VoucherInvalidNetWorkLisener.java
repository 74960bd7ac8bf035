/*
 * Forwards a network result to a VoucherListener: a non-null response goes to onInvalidVoucher,
 * while a null response or any error goes to onError.
 */
package com.autonavi.minimap.net.manager.listener.alipay;

import com.autonavi.common.Callback;

import unnamed.VoucherInvalidResponse;
import unnamed.NetResponse;
import unnamed.VoucherListener;

public class VoucherInvalidNetWorkLisener implements Callback<NetResponse> {
    private VoucherListener mListener;

    public VoucherInvalidNetWorkLisener(VoucherListener listener) {
        this.mListener = listener;
    }

    public void callback(NetResponse response) {
        if (response == null) {
            this.mListener.onError();
        } else {
            // The cast assumes the response is a VoucherInvalidResponse; any other subtype throws
            // ClassCastException here.
            this.mListener.onInvalidVoucher((VoucherInvalidResponse) response);
        }
    }

    public void error(Throwable ex, boolean isCallbackError) {
        this.mListener.onError();
    }
}
