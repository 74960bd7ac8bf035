/*
 * Declares route requests that return a cancelable handle. One plans between two POIs for a given
 * route type and reports to a listener; the other starts from the current location.
 */
package com.autonavi.minimap.route.inter;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.model.RouteType;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.RouteResultListener;

@KeepName
@KeepImplementations
public interface IRouteRequestHelper {

    Callback.Cancelable requestRouteFromMyLocation(POI stopPos);

    Callback.Cancelable requestRoute(RouteType routeType, POI stPoi, POI endPoi, RouteResultListener routeResultListener);
}
