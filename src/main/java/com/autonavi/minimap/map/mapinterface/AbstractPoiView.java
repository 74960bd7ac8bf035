package com.autonavi.minimap.map.mapinterface;

import android.content.Context;
import android.widget.LinearLayout;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.bus.model.IBusLineResult;

/**
 * A view of one POI in a list or tip: built once with its click handler, then filled with a POI (and
 * the bus line it belongs to, if any), its index and keyword.
 */
public abstract class AbstractPoiView extends LinearLayout {

    public AbstractPoiView(Context context) {
        super(context);
    }

    /** "TIP" for the tip over the map, else a list row. */
    public abstract void setViewType(String viewType);

    public abstract void initView(IPoiItemEvent eventHandler);

    public abstract void initData(IBusLineResult busLineResult, POI poi, int index, String keyword, int flag);
}
