package com.autonavi.minimap.map.listener;

import com.autonavi.minimap.map.MapFocusPoints;

/**
 * Clicks on the overlays of the map view.
 */
public interface MapOverlayListener {

    void onPointOverlayClick(int overlayCode, int itemIndex, MapFocusPoints[] points);

    void onLineOverlayClick(int x, int y);

    void onNoFeatureClick();
}
