/*
 * Declares how other modules get drive tools without naming their classes: an intent dispatcher
 * for an activity and a car route line drawer for a map view and result.
 */
package com.autonavi.minimap.drive.inter;

import android.app.Activity;
import android.content.Context;

import com.autonavi.minimap.drive.inner.IRouteCarDrawMapLineTools;
import com.autonavi.minimap.drive.intent.inner.IDriveIntentDispatcher;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.map.overlayholder.OverlayHolder;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * Tools of the drive module for other parts of the app.
 */
public interface IDriveToolFactory {

    /**
     * DriveToolFactoryImpl returns a new DriveIntentDispatcher bound to this activity on every
     * call.
     */
    IDriveIntentDispatcher getDriveIntentDispatcher(Activity activity);

    IRouteCarDrawMapLineTools getRouteCarDrawMapLineTools(GLMapView mapView, Context context,
            ICarRouteResult result, OverlayHolder holder);
}
