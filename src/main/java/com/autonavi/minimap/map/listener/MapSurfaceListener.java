package com.autonavi.minimap.map.listener;

/**
 * The map view's drawing surface.
 */
public interface MapSurfaceListener {

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);
}
