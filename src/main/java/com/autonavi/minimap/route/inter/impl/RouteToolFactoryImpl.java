/*
 * Implements the route tool factory by constructing the route module's concrete classes, so
 * callers that hold only the interface get working objects. Each call builds a new instance, and
 * the factory keeps no state between calls.
 */
package com.autonavi.minimap.route.inter.impl;

import android.app.Activity;

import com.autonavi.map.core.GpsController;
import com.autonavi.minimap.drive.inner.IRouteOperateLineStation;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultData;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.intent.RouteIntentDispatcher;
import com.autonavi.minimap.route.inter.IRouteIntentDispatcher;
import com.autonavi.minimap.route.inter.IRouteToolFactory;
import com.sydedex.minimap.map.gmap.GLMapView;

public class RouteToolFactoryImpl implements IRouteToolFactory {
    @Override
    public final IRouteOperateLineStation createRouteOperateLineStation(final GLMapView mapview, final StationOverlay selfLocOverlay,
                                                                        final LinerOverlay mline, final ArcOverlay mArcOverlay,
                                                                        final GpsController gpsController) {
        // Passes the map view, the three overlays and the GPS controller in the same order to
        // RouteOperateLineStation; the factory keeps no reference to them.
        return new RouteOperateLineStation(mapview, selfLocOverlay, mline, mArcOverlay, gpsController);
    }

    @Override
    public final IRouteIntentDispatcher createIntentDispatcher(final Activity activity) {
        // Each new dispatcher is bound to the activity it is given.
        return new RouteIntentDispatcher(activity);
    }

    @Override
    public final IBusRouteResult createBusRouteResult() {
        // These result holders are the same concrete types that OpenRouteFragmentImpl builds when
        // it reopens saved routes.
        return new RouteBusResultData();
    }

    @Override
    public final IFootRouteResult createFootRouteResult() {
        return new RouteFootResultData();
    }


}
