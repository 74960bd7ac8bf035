/*
 * Gives a page its arc overlays: create builds an ArcOverlay by reflection in OverlayTool, which
 * puts it on the map and in the page's shared list.
 */
package com.autonavi.minimap.map.overlayholder;

import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

/**
 * Makes the arc overlays of a page.
 */
public class GeoArcTool extends OverlayTool<ArcOverlay> {

    GeoArcTool(GLMapView mapView, List<BaseMapOverlay<?, ?>> overlays) {
        super(mapView, overlays);
    }

    public ArcOverlay create() {
        return create(ArcOverlay.class);
    }
}
