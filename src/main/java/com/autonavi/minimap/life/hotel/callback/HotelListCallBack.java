/*
 * Handles a hotel search answer: HotelResultHandler turns the response into a result, and when it
 * yields one the hotel list fragment starts with it under EXTRA_RESULT_KEY; request failures show
 * the generic network tip.
 */
package com.autonavi.minimap.life.hotel.callback;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.hotel.fragment.HotelToMapFragment;
import com.autonavi.minimap.life.hotel.model.IHotelSearchToMapResult;

import unnamed.HotelResultHandler;
import unnamed.HotelSearchResponse;

/** A hotel search answer: the hotel list page when there are hotels, else the handler's message. */
public class HotelListCallBack implements Callback<HotelSearchResponse> {
    private final NodeFragment fragment;

    public HotelListCallBack(NodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callback(HotelSearchResponse response) {
        IHotelSearchToMapResult result = HotelResultHandler.handleResult(response);
        // When the handler gives null, or the fragment is null, this method opens nothing and
        // shows nothing.
        if (result != null && this.fragment != null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject(HotelToMapFragment.EXTRA_RESULT_KEY, result);
            this.fragment.startFragment(HotelToMapFragment.class, bundle);
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        CC.showTips(CC.getApplication().getString(R.string.ic_net_error_tipinfo));
    }
}
