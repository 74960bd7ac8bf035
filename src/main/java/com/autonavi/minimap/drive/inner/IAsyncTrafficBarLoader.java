package com.autonavi.minimap.drive.inner;

import android.widget.ImageView;

import com.autonavi.minimap.drive.model.ICarRouteResult;

/**
 * Draws the traffic bar of a car route result's focused path into an image view, off the main
 * thread.
 */
public interface IAsyncTrafficBarLoader {
    void load(ICarRouteResult routeResult, ImageView view);
}
