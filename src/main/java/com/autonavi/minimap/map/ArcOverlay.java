package com.autonavi.minimap.map;

import android.content.Context;

import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * An overlay of arcs (bow-shaped lines between two points, such as transfers and live buses), drawn
 * as lines.
 */
public class ArcOverlay extends LinerOverlay {
    private static final long serialVersionUID = 1L;

    public ArcOverlay(Context context, GLMapView mapView) {
        super(context, mapView);
    }
}
