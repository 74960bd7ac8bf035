/*
 * Routes viewpoint order search results to an OrderListener by getType(). The search and
 * search-by-phone types go to onSearchResult or onSearchByPhoneResult, and a null response or any
 * error calls onError.
 */
package com.autonavi.minimap.net.manager.listener.order;

import com.autonavi.common.Callback;

import unnamed.NetResponse;
import unnamed.OrderListener;

public class ViewPointOrderNetWorkListener implements Callback<NetResponse> {
    private OrderListener mListener;

    public ViewPointOrderNetWorkListener(OrderListener listener) {
        this.mListener = listener;
    }

    public void error(Throwable ex, boolean isCallbackError) {
        this.mListener.onError();
    }

    public void callback(NetResponse response) {
        if (response == null) {
            this.mListener.onError();
        } else if ("VIEWPOINT_ORDER_SEARCH_RESULT".equals(response.getType())) {
            this.mListener.onSearchResult(response);
        } else if ("VIEWPOINT_ORDER_SEARCH_BY_PHONE_RESULT".equals(response.getType())) {
            this.mListener.onSearchByPhoneResult(response);
        }
    }
}
