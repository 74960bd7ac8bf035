package com.autonavi.minimap.map;

import com.autonavi.common.model.GeoPoint;

/**
 * A taxi on the map, with the heading it drives in.
 */
public class TaxiOverlayItem extends BasePointOverlayItem {
    private final int angle;

    public TaxiOverlayItem(GeoPoint point, int angle, AMarker marker) {
        super(point, marker);
        this.angle = angle;
    }
}
