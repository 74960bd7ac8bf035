package com.autonavi.minimap.drive.inner;

import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;

/**
 * Draws a car route's lines and stations on the map.
 */
public interface IRouteCarDrawMapLineTools {

    StationOverlay getStationOverlay();

    LinerOverlay getLinerOverlay();

    void drawOverlays();

    void clearOverlays();

    /** The route index of the line that was tapped. */
    int getRouteIndex(int lineIndex);
}
