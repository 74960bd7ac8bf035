/*
 * Gives a page its area overlays: create builds a PolygonOverlay by reflection in OverlayTool,
 * which puts it on the map and in the page's shared list.
 */
package com.autonavi.minimap.map.overlayholder;

import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.PolygonOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

/**
 * Makes the area overlays of a page.
 */
public class GeoPolygonTool extends OverlayTool<PolygonOverlay> {

    GeoPolygonTool(GLMapView mapView, List<BaseMapOverlay<?, ?>> overlays) {
        super(mapView, overlays);
    }

    public PolygonOverlay create() {
        return create(PolygonOverlay.class);
    }
}
