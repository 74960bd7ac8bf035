package com.autonavi.minimap.map;

import android.content.Context;

import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * An overlay of the turn arrows along a route, drawn as lines.
 */
public class ArrowLinerOverlay extends LinerOverlay {
    private static final long serialVersionUID = 1L;

    public ArrowLinerOverlay(Context context, GLMapView mapView) {
        super(context, mapView);
    }
}
