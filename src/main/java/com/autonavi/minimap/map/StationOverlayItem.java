package com.autonavi.minimap.map;

import com.autonavi.common.model.POI;

/**
 * A station (route start, end, stop or transfer) on a station overlay, with the line it belongs to.
 */
public class StationOverlayItem extends BasePointOverlayItem {
    public int lineId = -1;

    public StationOverlayItem(POI poi, AMarker marker) {
        super(poi, marker);
    }
}
