package com.autonavi.minimap.map;

import android.content.Context;

import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The child bus stations of one parent POI (a bus hub's platforms) on the map.
 */
public class ChildStationOverlay extends StationOverlay {
    private static final long serialVersionUID = 1L;

    public ChildStationOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }
}
