/*
 * Every server request goes through send, which turns the POIs into a RouteCarParam, adds the last
 * saved routing choice as the policy and starts the request through CC.get. The public methods
 * differ only in how their callbacks unwrap the RouteResponser: into an ICarRouteResult, a
 * RouteResultListener call, a length and time pair, or a city list. startOffLineRoute instead runs
 * a new TBT engine and reads its routes within the same call. No state is kept between calls.
 */
package com.autonavi.minimap.drive.inter.impl;

import android.content.Context;

import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.route.RouteCarParam;
import com.autonavi.map.route.RouteCarRequstCallBack;
import com.autonavi.map.route.RouteCarResultData;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IDriveRouteRequestManager;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.tbt.TBT;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteRequest;
import unnamed.RouteResponser;
import unnamed.RouteResultListener;
import unnamed.Size2;

/**
 * Plans car routes: on the server (aos_url ws/mapapi/navigation/auto/, read by RouteResponser
 * into a RouteCarResultData), or offline with the car engine from the points themselves.
 */
public class DriveRouteRequestManagerImpl implements IDriveRouteRequestManager {
    /** The plan request (RouteCarParam) has no field for the car's heading, so it is not sent. */
    @Override
    public void setAngle(int angle) {
    }

    @Override
    public Callback.Cancelable requestRouteCarExport(RouteRequest routeRequest, RouteResultListener routeResultListener) {
        // Unpacks the request's start, end and via points and forwards them with a null fuel type,
        // so the listener is driven exactly as requestCar describes.
        return requestCar(routeRequest.start, routeRequest.end, routeRequest.pois, routeResultListener, null);
    }

    @Override
    public Callback.Cancelable requestRouteCar(RouteRequest routeRequest, final Callback<ICarRouteResult> callback) {
        // A response without a route becomes an Exception carrying the server's error description,
        // with isCallbackError false. The caller therefore sees both server refusals and transport
        // failures through error.
        return send(routeRequest.start, routeRequest.end, routeRequest.pois, new Callback<RouteResponser>() {
            @Override
            public void callback(RouteResponser response) {
                if (response.hasRouteResult()) {
                    callback.callback(response.routeResult);
                } else {
                    callback.error(new Exception(response.getErrorDesc(response.errorCode)), false);
                }
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                callback.error(ex, isCallbackError);
            }
        });
    }

    @Override
    public Callback.Cancelable requestRouteCarResponseExport(RouteRequest routeRequest, Callback<RouteResponser> callback) {
        // The raw responser is handed on unchecked, so the callback must test hasRouteResult
        // itself before reading routeResult.
        return send(routeRequest.start, routeRequest.end, routeRequest.pois, callback);
    }

    /** The length (width, metres) and time (height, seconds) of the first route between the points. */
    @Override
    public Callback.Cancelable requestETAInfo(POI start, POI end, String keywords, final Callback<Size2> callback) {
        // No via points are sent, so the estimate is for the direct route between the two points.
        return send(start, end, null, new Callback<RouteResponser>() {
            @Override
            public void callback(RouteResponser response) {
                if (!response.hasRouteResult()) {
                    callback.error(new Exception(response.getErrorDesc(response.errorCode)), false);
                    return;
                }
                // Only the first path is read, even when the server returned several.
                NavigationPath path = response.routeResult.getNaviResultData().mPaths[0];
                Size2 eta = new Size2();
                eta.width = path.mPathlength;
                eta.height = path.mCostTime;
                callback.callback(eta);
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                callback.error(ex, isCallbackError);
            }
        });
    }

    /** Plans with the car engine from the points alone, without the server. */
    @Override
    public void startOffLineRoute(Context context, POI from, ArrayList<POI> wayPoints, POI to, RouteResultListener callback) {
        RouteCarResultData result = newResult(from, to, wayPoints);
        TBT tbt = new TBT();
        // Way points are packed flat as longitude then latitude. For example, (116.1, 39.9) and
        // (116.2, 40.0) give {116.1, 39.9, 116.2, 40.0}, and via.length / 2 = 2 is passed as their
        // count.
        double[] via = new double[wayPoints == null ? 0 : wayPoints.size() * 2];
        for (int i = 0; i < via.length / 2; i++) {
            via[2 * i] = wayPoints.get(i).getPoint().getLongitude();
            via[2 * i + 1] = wayPoints.get(i).getPoint().getLatitude();
        }
        // A missing start or end skips the engine and leaves planned at 0, which ends in the
        // failure report below. Only a return of 1 counts as planned.
        int planned = from == null || to == null ? 0 : tbt.requestRouteWithStart(0, 0, 1,
                new double[] {from.getPoint().getLongitude(), from.getPoint().getLatitude()}, 1,
                new double[] {to.getPoint().getLongitude(), to.getPoint().getLatitude()}, via.length / 2, via);
        // Planning runs even without a listener; only the report is skipped.
        if (callback == null) {
            return;
        }
        // The engine's answer and readRoutes must both succeed. Otherwise the listener gets error
        // code 13 with the localized calculation-failed text.
        if (planned == 1 && result.readRoutes(tbt)) {
            callback.callback(result, RouteType.CAR);
        } else {
            callback.errorCallback(RouteType.CAR, 13, CC.getApplication().getString(R.string.autonavi_route_calc_failed));
        }
    }

    /** The cities the first route passes, in driving order, each once. */
    @Override
    public Callback.Cancelable requestCarAlongCities(POI from, POI to, final Callback<List<AdCity>> callback) {
        return send(from, to, null, new Callback<RouteResponser>() {
            @Override
            public void callback(RouteResponser response) {
                if (!response.hasRouteResult()) {
                    callback.error(new Exception(response.getErrorDesc(response.errorCode)), false);
                    return;
                }
                List<AdCity> cities = new ArrayList<AdCity>();
                AdCodeMonitor adCodes = AdCodeMonitor.getAdCodeInst();
                // Every point of every section of the first path is looked up. A city is added
                // only when no listed city shares its city adcode, so a route that leaves and
                // re-enters a city lists it once, at its first entry.
                for (NavigationSection section : response.routeResult.getNaviResultData().mPaths[0].mSections) {
                    for (GeoPoint point : section.mGeoPoints) {
                        AdCity city = adCodes.getAdCity(point.x, point.y);
                        if (city != null && (cities.isEmpty() || !sameCity(cities.get(cities.size() - 1), city))
                                && !contains(cities, city)) {
                            cities.add(city);
                        }
                    }
                }
                callback.callback(cities);
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                callback.error(ex, isCallbackError);
            }
        });
    }

    @Override
    public Callback.Cancelable requestCar(POI from, final POI to, final ArrayList<POI> wayPoints,
            final RouteResultListener callback, String fuelType) {
        return send(from, to, wayPoints, new Callback<RouteResponser>() {
            @Override
            public void callback(RouteResponser response) {
                // Without a listener the request still runs, and its outcome is dropped.
                if (callback == null) {
                    return;
                }
                if (response.hasRouteResult()) {
                    callback.callback(response.routeResult, RouteType.CAR);
                } else {
                    // Server-side failures carry the server's own code and description. Transport
                    // failures below carry the way points and destination instead.
                    callback.errorCallback(RouteType.CAR, response.errorCode, response.getErrorDesc(response.errorCode));
                }
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                if (callback != null) {
                    callback.error(RouteType.CAR, wayPoints, to, ex, isCallbackError);
                }
            }
        });
    }

    private Callback.Cancelable send(POI from, POI to, ArrayList<POI> wayPoints, Callback<RouteResponser> callback) {
        RouteCarParam param = new RouteCarParam();
        // Longitude goes into the x fields and latitude into the y fields as decimal strings.
        param.fromX = String.valueOf(from.getPoint().getLongitude());
        param.fromY = String.valueOf(from.getPoint().getLatitude());
        param.toX = String.valueOf(to.getPoint().getLongitude());
        param.toY = String.valueOf(to.getPoint().getLatitude());
        if (wayPoints != null && !wayPoints.isEmpty()) {
            // Via points are joined as "lon,lat" pairs separated by ';'; two points give
            // "116.1,39.9;116.2,40.0". With none, viapoints stays unset.
            StringBuilder via = new StringBuilder();
            for (POI poi : wayPoints) {
                if (via.length() > 0) {
                    via.append(';');
                }
                via.append(poi.getPoint().getLongitude()).append(',').append(poi.getPoint().getLatitude());
            }
            param.viapoints = via.toString();
        }
        String method = method();
        param.policy2 = method;
        // The parameter carries all way points, but the callback object gets only the first. The
        // same method string goes both to it and into policy2, so the result records the choice
        // that was requested.
        RouteCarRequstCallBack request = new RouteCarRequstCallBack(callback, from,
                wayPoints == null || wayPoints.isEmpty() ? null : wayPoints.get(0), to, method);
        return CC.get(request, param);
    }

    private static RouteCarResultData newResult(POI from, POI to, ArrayList<POI> wayPoints) {
        // Filled before the engine runs, with the same routing choice method() gives send.
        RouteCarResultData result = new RouteCarResultData();
        result.setFromPOI(from);
        result.setToPOI(to);
        result.setMidPOIs(wayPoints);
        result.setMethod(method());
        return result;
    }

    private static String method() {
        String method = com.autonavi.common.util.DriveUtil.getLastRoutingChoice();
        // Falls back to "0" when no routing choice has been saved.
        return method == null ? "0" : method;
    }

    private static boolean sameCity(AdCity a, AdCity b) {
        // When either city's adcode is null, the two never match.
        return a.getCityAdcode() != null && a.getCityAdcode().equals(b.getCityAdcode());
    }

    private static boolean contains(List<AdCity> cities, AdCity city) {
        // Matches by city adcode through sameCity, stopping at the first hit.
        for (AdCity c : cities) {
            if (sameCity(c, city)) {
                return true;
            }
        }
        return false;
    }
}
