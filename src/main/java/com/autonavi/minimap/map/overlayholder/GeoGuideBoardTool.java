package com.autonavi.minimap.map.overlayholder;

import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BaseRouteBoardOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

/**
 * Makes the road-name board overlays of a page (the boards along a navigated route).
 */
public class GeoGuideBoardTool extends OverlayTool<BaseRouteBoardOverlay> {

    GeoGuideBoardTool(GLMapView mapView, List<BaseMapOverlay<?, ?>> overlays) {
        super(mapView, overlays);
    }

    public BaseRouteBoardOverlay create() {
        return create(BaseRouteBoardOverlay.class);
    }
}
