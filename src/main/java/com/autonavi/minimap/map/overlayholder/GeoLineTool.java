/*
 * Gives a page its line overlays: create builds a LinerOverlay by reflection in OverlayTool, which
 * puts it on the map and in the page's shared list.
 */
package com.autonavi.minimap.map.overlayholder;

import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

/**
 * Makes the line overlays of a page.
 */
public class GeoLineTool extends OverlayTool<LinerOverlay> {

    GeoLineTool(GLMapView mapView, List<BaseMapOverlay<?, ?>> overlays) {
        super(mapView, overlays);
    }

    public LinerOverlay create() {
        return create(LinerOverlay.class);
    }
}
