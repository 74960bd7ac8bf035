/*
 * Routes hotel order results to an OrderListener by the response's type field, casting to the list
 * or list-by-phone response class for each handler. A null response or any error calls onError.
 * Detail and unknown types reach no listener method.
 */
package com.autonavi.minimap.net.manager.listener.order;

import com.autonavi.common.Callback;

import unnamed.HotelOrderListByPhoneResponse;
import unnamed.HotelOrderListResponse;
import unnamed.NetResponse;
import unnamed.OrderListener;

public class HotelOrderNetWorkListener implements Callback<NetResponse> {
    /**
     * Each constant is compared with response.type, so the string set on the response must match
     * exactly.
     */
    public static final String HOTEL_ORDER_DETAIL_RESPONSER = "DETAIL";
    public static final String HOTEL_ORDER_LIST_BY_PHONE_RESPONSER = "LIST_BY_PHONE";
    public static final String HOTEL_ORDER_LIST_RESPONSER = "LIST";
    private OrderListener mListener;

    public HotelOrderNetWorkListener(OrderListener listener) {
        this.mListener = listener;
    }

    public void callback(NetResponse response) {
        if (response == null) {
            this.mListener.onError();
        } else if (HOTEL_ORDER_LIST_RESPONSER.equals(response.type)) {
            // The cast requires that a response typed LIST is a HotelOrderListResponse.
            this.mListener.onHotelListResult((HotelOrderListResponse) response);
        } else if (HOTEL_ORDER_LIST_BY_PHONE_RESPONSER.equals(response.type)) {
            this.mListener.onHotelListByPhoneResult((HotelOrderListByPhoneResponse) response);
        } else if (HOTEL_ORDER_DETAIL_RESPONSER.equals(response.type)) {
            // detail responses are not forwarded to the listener
            OrderListener listener = this.mListener;
        }
    }

    public void error(Throwable ex, boolean isCallbackError) {
        this.mListener.onError();
    }
}
