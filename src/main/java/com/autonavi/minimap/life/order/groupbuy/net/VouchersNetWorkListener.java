/*
 * Routes a network response to a DetailCallback method by comparing the responser's url field with
 * the two constants declared here. The list tag goes to onRefundLoaded and the detail tag goes to
 * onListLoaded. A null response or an error goes to onCancelled, and a url matching neither
 * constant gets no callback at all.
 */
package com.autonavi.minimap.life.order.groupbuy.net;

import com.autonavi.common.Callback;

import unnamed.BaseResponser;
import unnamed.DetailCallback;
import unnamed.VouchersDetailResponser;
import unnamed.ValidVouchersResponser;

/**
 * 类描述：优惠券请求数据处理类
 * 此类描述的是：优惠券请求数据处理类
 * VouchersNetWorkListener
 *
 */
public class VouchersNetWorkListener implements
        Callback<BaseResponser> {
    /**
     * Compared against BaseResponser.url; a responser must carry one of these two values as its
     * url for its result to be delivered.
     */
    public static final String VOUCHER_LIST_RESPONSER = "VOUCHER_LIST_RESPONSER";
    public static final String VOUCHER_DETAIL_RESPONSER = "VOUCHER_DETAIL_RESPONSER";
    private DetailCallback mListener;
    public VouchersNetWorkListener(DetailCallback listener) {
         mListener = listener;
    }
    @Override
    public void callback(BaseResponser response) {
        if (response == null) {
            mListener.onCancelled();
        }
        else if (VOUCHER_LIST_RESPONSER.equals(response.url)) {
            mListener.onRefundLoaded((ValidVouchersResponser) response);
        }
        else if (VOUCHER_DETAIL_RESPONSER.equals(response.url)) {
            mListener.onListLoaded((VouchersDetailResponser) response);
        }
    }
    @Override
    public void error(Throwable throwable, boolean flag) {
        mListener.onCancelled();
    }
    
}
