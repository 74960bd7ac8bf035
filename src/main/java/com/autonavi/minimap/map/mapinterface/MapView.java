package com.autonavi.minimap.map.mapinterface;

import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;

/**
 * The map as the overlays and engines see it: its centre and the level-20 pixel rectangle shown.
 */
public interface MapView {

    GeoPoint getMapCenter();

    int getCenterX();

    int getCenterY();

    Rect getPixel20Bound();
}
