package com.autonavi.minimap.order.restaurant.view;

import android.view.View;

import com.autonavi.minimap.life.order.base.fragment.BaseOrderTabFragment;
import com.autonavi.minimap.life.order.viewpoint.fragment.ViewPointListFragmentNew;
import com.autonavi.minimap.life.order.viewpoint.net.ViewPointOrderParam;

import unnamed.SnsBaseParam;

/** Restaurant orders as a tab page (the web page's order feature "dinning"). */
public class RestTab extends BaseOrderTabFragment {
    @Override
    protected final void initTabs() {
        this.fragments.add(new RestOrderListFragment());
        this.firstTabText.setText("餐厅订单");
        this.secondTabText.setVisibility(View.GONE);
        this.titleText.setText("餐厅订单");
    }

    /** The user's restaurant orders, from the order center's list with type "dining". */
    public static class RestOrderListFragment extends ViewPointListFragmentNew {
        @Override
        protected SnsBaseParam createParam() {
            ViewPointOrderParam param = new ViewPointOrderParam();
            param.type = "dining";
            return param;
        }
    }
}
