/*
 * Declares the factory through which the route module hands out its tools as interfaces. The tools
 * are a line-and-station operator built over a map view, three overlays and a GPS controller; an
 * intent dispatcher bound to an activity; and new bus and on-foot route result objects.
 */
package com.autonavi.minimap.route.inter;

import android.app.Activity;

import com.autonavi.map.core.GpsController;
import com.autonavi.minimap.drive.inner.IRouteOperateLineStation;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.sydedex.minimap.map.gmap.GLMapView;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
public interface IRouteToolFactory {

    IRouteOperateLineStation createRouteOperateLineStation(GLMapView mapView, StationOverlay stationOverlay,
                                                           LinerOverlay linerOverlay, ArcOverlay arcOverlay,
                                                           GpsController gpsController);

    IRouteIntentDispatcher createIntentDispatcher(Activity ctx);

    IBusRouteResult createBusRouteResult();
    IFootRouteResult createFootRouteResult();



}
