package com.autonavi.minimap.map;

import com.autonavi.common.model.GeoPoint;

/** One bus of a line's real-time positions, with the index of its trip. */
public class RealTimeBusOverlayItem extends BasePointOverlayItem {
    private final int realTimeBusIndex;

    public RealTimeBusOverlayItem(GeoPoint point, AMarker marker, int realTimeBusIndex) {
        super(point, marker);
        this.realTimeBusIndex = realTimeBusIndex;
    }

    public int getRealTimeBusIndex() {
        return realTimeBusIndex;
    }
}
