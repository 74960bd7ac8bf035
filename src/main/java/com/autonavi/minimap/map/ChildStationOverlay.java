package com.autonavi.minimap.map;

import android.content.Context;

import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The child bus stations of one parent POI (a bus hub's platforms) on the map. mFocusedPoiIndex
 * is the index of that parent.
 */
public class ChildStationOverlay extends StationOverlay {
    private static final long serialVersionUID = 1L;

    /** Index of the parent POI whose stations are shown (-1: none). */
    public int mFocusedPoiIndex = -1;

    public ChildStationOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    @Override
    public synchronized void clear() {
        super.clear();
        mFocusedPoiIndex = -1;
    }
}
