/*
 * Adapts a network Callback of BaseResponser to a DetailCallback for the invalid-voucher list. A
 * null response or any error reports onCancelled, and any other response goes to onDetailLoaded.
 */
package com.autonavi.minimap.life.order.groupbuy.net;

import com.autonavi.common.Callback;

import unnamed.BaseResponser;
import unnamed.DetailCallback;
import unnamed.InvalidVouchersResponser;

/**
 * 类描述：失效优惠券请求返回处理
 * 此类描述的是：失效优惠券请求返回处理
 * VoucherInvalidNetWorkLisener
 *
 */
public class VoucherInvalidNetWorkLisener implements
    Callback<BaseResponser> {
    private DetailCallback mListener;

    public VoucherInvalidNetWorkLisener(
    		DetailCallback listener) {
        mListener = listener;
    }

    @Override
    public void callback(BaseResponser response) {
        if (response == null) {
        	 mListener.onCancelled();
        }
        else {
            // The cast requires the request to have been made with an InvalidVouchersResponser;
            // any other subtype throws ClassCastException here.
            mListener.onDetailLoaded((InvalidVouchersResponser) response);
        }
    }

    @Override
    public void error(Throwable throwable, boolean flag) {
    	mListener.onCancelled();
    }

}
