/*
 * Hands out the drive module's tools behind IDriveToolFactory: an intent dispatcher for an
 * activity, and a car route line drawer for a map view, route result and overlay holder.
 */
package com.autonavi.minimap.drive.inter.impl;

import android.app.Activity;
import android.content.Context;

import com.autonavi.minimap.drive.inner.IRouteCarDrawMapLineTools;
import com.autonavi.minimap.drive.intent.DriveIntentDispatcher;
import com.autonavi.minimap.drive.intent.inner.IDriveIntentDispatcher;
import com.autonavi.minimap.drive.inter.IDriveToolFactory;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.tools.RouteCarDrawMapLineTools;
import com.autonavi.minimap.map.overlayholder.OverlayHolder;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * Every method builds a new object on each call.
 */
public class DriveToolFactoryImpl implements IDriveToolFactory {
    @Override
    public IDriveIntentDispatcher getDriveIntentDispatcher(Activity activity) {
        // The dispatcher stores this activity, though its shown methods start navigation through
        // the IOpenDriveFragment service.
        return new DriveIntentDispatcher(activity);
    }

    @Override
    public IRouteCarDrawMapLineTools getRouteCarDrawMapLineTools(GLMapView mapView, Context context,
            ICarRouteResult result, OverlayHolder holder) {
        // The arguments pass straight to the drawer's constructor in the same order, with no
        // checks added.
        return new RouteCarDrawMapLineTools(mapView, context, result, holder);
    }
}
