package com.autonavi.minimap.order.flights.view;

import android.view.View;

import com.autonavi.minimap.life.order.base.fragment.BaseOrderTabFragment;
import com.autonavi.minimap.life.order.viewpoint.fragment.ViewPointListFragmentNew;
import com.autonavi.minimap.life.order.viewpoint.net.ViewPointOrderParam;

import unnamed.SnsBaseParam;

/** Air ticket orders as a tab page (the web page's order feature "airticket"). */
public class FlightsTab extends BaseOrderTabFragment {
    @Override
    protected final void initTabs() {
        this.fragments.add(new FlightsOrderListFragment());
        this.firstTabText.setText("机票订单");
        this.secondTabText.setVisibility(View.GONE);
        this.titleText.setText("机票订单");
    }

    /** The user's air ticket orders, from the order center's list with type "airticket". */
    public static class FlightsOrderListFragment extends ViewPointListFragmentNew {
        @Override
        protected SnsBaseParam createParam() {
            ViewPointOrderParam param = new ViewPointOrderParam();
            param.type = "airticket";
            return param;
        }
    }
}
