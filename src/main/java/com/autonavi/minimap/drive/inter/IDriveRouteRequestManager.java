/*
 * Declares car route services: route, export and ETA requests, a lookup of the cities along a
 * route, and offline routing. The request methods return a Callback.Cancelable handle and deliver
 * results through the Callback or RouteResultListener passed in. startOffLineRoute returns nothing
 * and reports only through its listener.
 */
package com.autonavi.minimap.drive.inter;

import android.content.Context;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.drive.model.ICarRouteResult;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.RouteResponser;
import unnamed.RouteRequest;
import unnamed.RouteResultListener;
import unnamed.Size2;

@KeepName
@KeepImplementations
@KeepClassMemberNames
public interface IDriveRouteRequestManager {
    void setAngle(int angle);

    Callback.Cancelable requestRouteCarExport(RouteRequest routeRequest, RouteResultListener routeResultListener);

    Callback.Cancelable requestRouteCar(RouteRequest routeRequest, Callback<ICarRouteResult> callback);

    Callback.Cancelable requestRouteCarResponseExport(RouteRequest routeRequest, Callback<RouteResponser> callback);

    Callback.Cancelable requestETAInfo(POI start, POI end, String keywords, Callback<Size2> callback);

    void startOffLineRoute(Context context, POI from, ArrayList<POI> wayPoints, POI to, RouteResultListener callback);

    Callback.Cancelable requestCarAlongCities(POI from, POI to, Callback<List<AdCity>> callback);

    /**
     * Takes start, end and waypoints plus a fuel type string, and reports to a RouteResultListener
     * rather than to a typed Callback.
     */
    Callback.Cancelable requestCar(POI from, POI to, ArrayList<POI> wayPoints, RouteResultListener callback, String fuelType);
}
