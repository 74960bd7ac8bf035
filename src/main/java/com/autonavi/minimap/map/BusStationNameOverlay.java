package com.autonavi.minimap.map;

import android.content.Context;

import com.sydedex.minimap.map.gmap.GLMapView;

/** The stations of a bus route on the map that carry their names: a station overlay of its own layer. */
public class BusStationNameOverlay extends StationOverlay {
    private static final long serialVersionUID = 1L;

    public BusStationNameOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }
}
