/*
 * Builds and sends public-transit route requests between two POIs and turns the network reply into
 * calls on a RouteResultListener. Every public entry point funnels into doRequestRoute, which
 * wraps the listener in a Callback and hands off to buildAndSendRequest. That method fills a
 * RouteBusParamUrlWrapper from the two POIs, the bus method and a departure time, then sends it
 * through CC.get with a RouteBusResultCallBack. The saved bus method is read from the
 * user_route_method_info preferences, falling back to "0".
 */
package com.autonavi.minimap.route.bus.inter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.POIUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.inter.IBusRouteRequest;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultCallBack;
import com.autonavi.minimap.route.bus.localbus.net.param.RouteBusParamUrlWrapper;
import com.autonavi.minimap.route.model.RouteType;

import java.util.Calendar;

import unnamed.BusRouteResponse;
import unnamed.BusRouteUtil;
import unnamed.RouteFootUrlBuilder;
import unnamed.RouteResultListener;

public class BusRouteRequestImpl implements IBusRouteRequest {
    /**
     * Loading text shown while a request runs; it is read once from application resources when the
     * class is initialised.
     */
    private static final String progressMessage = CC.getApplication().getString(R.string.progress_message);

    /**
     * Saves the chosen method through BusRouteUtil before sending, then requests a BUS route;
     * returns null when start and end are the same POI.
     */
    @Override
    public final Callback.Cancelable requestBusRoute(POI srcPoi, POI destPoi, String method, long timeInMillis, final RouteResultListener listener) {
        BusRouteUtil.saveBusMethod(CC.getApplication(), method);
        return doRequestRoute(RouteType.BUS, srcPoi, destPoi, method, timeInMillis, listener);
    }

    /**
     * Returns the bus method saved in preferences rather than a URL, or "0" when none is stored.
     */
    @Override
    public final String getRequestUrl() {
        return getSavedBusMethod();
    }

    /**
     * Passes the context straight to BusRouteUtil and returns its departure time.
     */
    @Override
    public final long getRouteTimeout(Context context) {
        return BusRouteUtil.getDepartureTime(context);
    }

    private static String getSavedBusMethod() {
        MapSharePreference preferenceHelper = new MapSharePreference(MapSharePreference.SharePreferenceName.user_route_method_info);

        return preferenceHelper.getStringValue(MapSharePreference.SharePreferenceKeyEnum.bus_method, "0");
    }

    /**
     * Reuses the last saved method and BusRouteUtil's departure time, so callers supply only the
     * two POIs and a listener.
     */
    public static Callback.Cancelable requestDefaultBusRoute(POI srcPoi, POI destPoi, RouteResultListener listener) {
        String savedBusMethod = getSavedBusMethod();
        long departureTime = BusRouteUtil.getDepartureTime(CC.getApplication());

        return doRequestRoute(RouteType.BUS, srcPoi, destPoi, savedBusMethod, departureTime, listener);
    }

    /**
     * Sends the same request as the other entry points but drops the returned Cancelable, so the
     * caller cannot cancel it.
     */
    public static void startBusRoute(POI sPOI, POI ePOI, String type, long time, RouteResultListener listener) {
        doRequestRoute(RouteType.BUS, sPOI, ePOI, type, time, listener);
    }

    private static Callback.Cancelable doRequestRoute(RouteType routeType, POI sPOI, POI ePOI, String type, long time, final RouteResultListener listener) {
        // Copies the arguments into finals so the anonymous callback below can capture them.
        final RouteType routeType2 = routeType;
        final POI poi2 = ePOI;
        final RouteResultListener routeResultListener = listener;
        Callback<BusRouteResponse> busCallback = new Callback<BusRouteResponse>() {
            @Override
            public final void callback(BusRouteResponse response) {
                // With a null listener both callbacks do nothing, but the request is still sent.
                // Error code 0 passes response.result on; any other code goes to errorCallback
                // with the response's message.
                if (routeResultListener != null) {
                    if (response.errorCode == 0) {
                        routeResultListener.callback(response.result, routeType2);
                    } else {
                        routeResultListener.errorCallback(routeType2, response.errorCode, response.getErrorMessage());
                    }
                }
            }

            @Override
            public final void error(Throwable err, boolean isNeedCache) {
                if (routeResultListener != null) {
                    // Failures report no start POI, only the end POI, plus the cache flag from the
                    // lower layer.
                    routeResultListener.error(routeType2, null, poi2, err, isNeedCache);
                }
            }
        };
        // Only BUS is handled; any other type returns null and sends nothing, even though the
        // callback above has already been built.
        switch (routeType) {
            case BUS:
                return buildAndSendRequest(sPOI, ePOI, type, time, busCallback);
            default:
                return null;
        }
    }

    public static Callback.Cancelable buildAndSendRequest(POI sPOI, POI ePOI, String method, long time, Callback<BusRouteResponse> callback) {
        Callback.Cancelable cancelable;
        // Identical start and end show a toast and return null, so callers must accept a null
        // Cancelable.
        if (POIUtil.isSamePoi(sPOI, ePOI)) {
            ToastHelper.showLongToast(ResUtil.getString(BusRouteRequestImpl.class, R.string.route_same_from_to_bus));
            return null;
        }
        RouteBusParamUrlWrapper param = new RouteBusParamUrlWrapper();
        // A null or blank method falls back to BusRouteUtil's stored method, defaulting to "0".
        // RouteBusResultCallBack still receives the raw method argument, not param.type, and uses
        // it in its cache key.
        if (method == null || method.trim().equals("")) {
            param.type = BusRouteUtil.getBusMethod(CC.getApplication(), "0");
        } else {
            param.type = method;
        }
        if (sPOI != null) {
            // A start named "我的位置" is moved to the latest known position, which changes the
            // caller's POI object; if no position is known, the old point stays.
            if (sPOI.getName().equals("我的位置")) {
                GeoPoint geoPoint = CC.getLatestPosition();
                if (geoPoint != null) {
                    sPOI.setPoint(geoPoint);
                }
            }
            param.x1 = sPOI.getPoint().getLongitude();
            param.y1 = sPOI.getPoint().getLatitude();
            param.poiid1 = sPOI.getId();
            // When isNonNumericId is true, the id is sent with precision 3. Otherwise the id is
            // blanked and precision depends on the name: 1 for "我的位置", 2 for "地图指定位置", 4 for any
            // other.
            boolean isNonNumericId = RouteFootUrlBuilder.isNonNumericId(param.poiid1);
            if (isNonNumericId) {
                param.precision1 = 3;
            } else {
                if (sPOI.getName().equals("我的位置")) {
                    param.precision1 = 1;
                } else if (sPOI.getName().equals("地图指定位置")) {
                    param.precision1 = 2;
                } else {
                    param.precision1 = 4;
                }
                param.poiid1 = "";
            }
            // A null ad code becomes an empty string, so the parameter is never null.
            param.ad1 = sPOI.getAdCode();
            if (param.ad1 == null) {
                param.ad1 = "";
            }
        }
        // The end POI gets the same position refresh, precision and ad-code rules as the start.
        if (ePOI != null) {
            if (ePOI.getName().equals("我的位置")) {
                GeoPoint geoPoint2 = CC.getLatestPosition();
                if (geoPoint2 != null) {
                    ePOI.setPoint(geoPoint2);
                }
            }
            param.x2 = ePOI.getPoint().getLongitude();
            param.y2 = ePOI.getPoint().getLatitude();
            param.poiid2 = ePOI.getId();
            boolean isNonNumericId2 = RouteFootUrlBuilder.isNonNumericId(param.poiid2);
            if (isNonNumericId2) {
                param.precision2 = 3;
            } else {
                if (ePOI.getName().equals("我的位置")) {
                    param.precision2 = 1;
                } else if (ePOI.getName().equals("地图指定位置")) {
                    param.precision2 = 2;
                } else {
                    param.precision2 = 4;
                }
                param.poiid2 = "";
            }
            param.ad2 = ePOI.getAdCode();
            if (param.ad2 == null) {
                param.ad2 = "";
            }
        }
        // This check runs before date and time are set below, so it sees only the values the
        // wrapper holds from construction.
        if (TextUtils.equals(param.type, "0") && param.group == 1 && TextUtils.isEmpty(param.date) && TextUtils.isEmpty(param.time)) {
            param.taxi = 1;
        }
        // Time sentinels: -1 and 0 mean now, -2 leaves date and time unset, and any other value is
        // used as epoch milliseconds.
        Calendar calendar = null;
        if (!(time == -1 || time == 0)) {
            if (time != -2) {
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
            }
        } else {
            calendar = Calendar.getInstance();
        }
        if (calendar != null) {
            // Calendar fields 1, 2, 5, 11 and 12 are YEAR, MONTH (zero-based, hence +1),
            // DAY_OF_MONTH, HOUR_OF_DAY and MINUTE, with no zero padding. For example, 9:05 gives
            // the time "9-5".
            String dateStr = calendar.get(1) + "-" + (calendar.get(2) + 1) + "-" + calendar.get(5);
            String timeStr = calendar.get(11) + "-" + calendar.get(12);
            param.date = dateStr;
            param.time = timeStr;
        } else if ("0".equals(param.type)) {
            param.taxi = 1;
        }
        // The raw time, sentinels included, is passed on; RouteBusResultCallBack resolves
        // sentinels itself while parsing. The middle POI is null.
        RouteBusResultCallBack busCallBack = new RouteBusResultCallBack(callback, sPOI, null, ePOI, method, time);
        busCallBack.setLoadingMessage(progressMessage);
        // The Cancelable from CC.get is returned unchanged.
        cancelable = CC.get(busCallBack, param);
        return cancelable;
    }
}
