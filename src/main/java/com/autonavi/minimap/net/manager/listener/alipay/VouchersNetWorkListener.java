/*
 * Routes voucher network results to a VoucherListener by the response's type field. The list and
 * detail constants pick onVoucherList or onVoucherDetail, and a null response or any error calls
 * onError.
 */
package com.autonavi.minimap.net.manager.listener.alipay;

import com.autonavi.common.Callback;

import unnamed.VoucherDetailResponse;
import unnamed.VoucherListResponse;
import unnamed.NetResponse;
import unnamed.VoucherListener;

public class VouchersNetWorkListener implements Callback<NetResponse> {
    /**
     * These strings must equal the type set on the response for the matching branch to run.
     */
    public static final String VOUCHER_DETAIL_RESPONSER = "VOUCHER_DETAIL_RESPONSER";
    public static final String VOUCHER_LIST_RESPONSER = "VOUCHER_LIST_RESPONSER";
    private VoucherListener mListener;

    public VouchersNetWorkListener(VoucherListener mListener) {
        this.mListener = mListener;
    }

    public void error(Throwable ex, boolean isCallbackError) {
        this.mListener.onError();
    }

    public void callback(NetResponse response) {
        if (response == null) {
            this.mListener.onError();
        } else if (VOUCHER_LIST_RESPONSER.equals(response.type)) {
            this.mListener.onVoucherList((VoucherListResponse) response);
        } else if (VOUCHER_DETAIL_RESPONSER.equals(response.type)) {
            this.mListener.onVoucherDetail((VoucherDetailResponse) response);
        }
    }
}
