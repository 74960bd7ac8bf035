package com.autonavi.minimap.life.order.train.fragment;

import com.autonavi.minimap.life.order.viewpoint.fragment.ViewPointListFragmentNew;
import com.autonavi.minimap.life.order.viewpoint.net.ViewPointOrderParam;

import unnamed.SnsBaseParam;

/** The user's train ticket orders, from the order center's list with type "train". */
public class TrainOrderListFragment extends ViewPointListFragmentNew {
    @Override
    protected SnsBaseParam createParam() {
        ViewPointOrderParam param = new ViewPointOrderParam();
        param.type = "train";
        return param;
    }
}
