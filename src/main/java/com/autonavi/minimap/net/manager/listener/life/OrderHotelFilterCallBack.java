/*
 * Opens the hotel filter screen when a filter request succeeds. callback passes the stored
 * fragment and the response to onOrderHotelFilterNetFinished. That method opens the filter
 * fragment through HotelManager on errorCode 1 and shows a long tip for any other code.
 */
package com.autonavi.minimap.net.manager.listener.life;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.life.hotel.HotelManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.hotel.model.IOrderHotelFilterResult;

import unnamed.HotelFilterResponse;

public class OrderHotelFilterCallBack implements Callback<HotelFilterResponse> {
    private NodeFragment mFragment;

    public OrderHotelFilterCallBack(NodeFragment fragment) {
        this.mFragment = fragment;
    }

    public void callback(HotelFilterResponse response) {
        onOrderHotelFilterNetFinished(this.mFragment, response);
    }

    /**
     * Errors are ignored, so a failed request shows nothing to the user.
     */
    public void error(Throwable ex, boolean isCallbackError) {
    }

    public void onOrderHotelFilterNetFinished(NodeFragment fragment, HotelFilterResponse response) {
        // A null response does nothing, and errorCode 1 with a null filterResult also does
        // nothing.
        if (response != null) {
            IOrderHotelFilterResult result = response.filterResult;
            if (response.errorCode == 1) {
                if (result != null) {
                    HotelManager.getInstance().showOrderHotelFilterFragment(fragment, "", result);
                }
            } else {
                CC.showLongTips(fragment.getResources().getString(R.string.order_hotel_filter_fail));
            }
        }
    }
}
