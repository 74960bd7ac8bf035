package com.autonavi.minimap.search.inter;

import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.ChildPoiOverlay;
import com.autonavi.minimap.map.ChildStationOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * Gives the home page's child POI and child station overlays their search marker style.
 */
public interface ISearchOverlayBinder {
    void bindOverlay(GLMapView gLMapView, ChildPoiOverlay childPoiOverlay, BasePointOverlay.OnTabItemListener onTabItemListener);

    void bindOverlay(GLMapView gLMapView, ChildStationOverlay childStationOverlay, BasePointOverlay.OnTabItemListener onTabItemListener);
}
