package com.autonavi.map.core;

import android.content.Context;
import android.util.AttributeSet;

import com.autonavi.minimap.map.BaseMapContainer;

/**
 * The map area of the car navigation screen: its own map view, and the navigation mode the route
 * overlay last set on it (0 car ahead, 1 north up, 2 whole route in view).
 */
public class NaviContainer extends BaseMapContainer {
    int mapMode;

    public NaviContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMapMode() {
        return mapMode;
    }

    /** Records the mode the navigation overlay shows the map in. */
    public void setMapMode(int mode) {
        mapMode = mode;
    }
}
