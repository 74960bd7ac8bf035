/*
 * Gives a page its point overlays: create builds a BasePointOverlay by reflection in OverlayTool,
 * which puts it on the map and in the page's shared list.
 */
package com.autonavi.minimap.map.overlayholder;

import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

/**
 * Makes the point overlays of a page.
 */
public class GeoPointTool extends OverlayTool<BasePointOverlay> {

    GeoPointTool(GLMapView mapView, List<BaseMapOverlay<?, ?>> overlays) {
        super(mapView, overlays);
    }

    public BasePointOverlay create() {
        return create(BasePointOverlay.class);
    }
}
