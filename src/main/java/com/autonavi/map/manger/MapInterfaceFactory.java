/*
 * Abstract factory for map views (GPS tip, POI detail, POI tip) and for an intent helper built
 * from an activity and intent, reached through one static holder.
 */
package com.autonavi.map.manger;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.map.GpsOverlay;
import com.autonavi.minimap.map.mapinterface.AbstractGpsTipView;
import com.autonavi.minimap.map.mapinterface.AbstractPoiDetailView;
import com.autonavi.minimap.map.mapinterface.AbstractPoiTipView;

import unnamed.PoiDetailPanel;

public abstract class MapInterfaceFactory {
    /**
     * Public and writable, and getInstance returns it unchanged, so callers get null until an
     * implementation is stored here.
     */
    public static MapInterfaceFactory instance;

    public abstract AbstractGpsTipView createGpsTipView(NodeFragment nodeFragment, GpsOverlay gpsOverlay);

    /**
     * This overload takes a flag and returns an AbstractPoiDetailView, while the one-argument
     * overload returns a PoiDetailPanel.
     */
    public abstract AbstractPoiDetailView createPoiDetailView(NodeFragment nodeFragment, boolean enabled);

    public abstract PoiDetailPanel createPoiDetailView(NodeFragment nodeFragment);

    public abstract AbstractPoiTipView createPoiTipView(ViewGroup viewGroup, NodeFragment nodeFragment);

    public abstract IIntentUtil getIntentUtil(Activity activity, Intent intent);

    public static MapInterfaceFactory getInstance() {
        return instance;
    }
}
