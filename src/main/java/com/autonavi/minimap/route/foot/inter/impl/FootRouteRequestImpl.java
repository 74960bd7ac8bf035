/*
 * Every request goes through send, which refuses an identical start and end, builds the URL
 * parameters and hands a byte callback to CC.get. The returned bytes go to parse, which reads them
 * into a fresh RouteFootResultData and turns an empty answer into an error. The two public request
 * forms differ only in who gets the outcome: a plain Callback, or a RouteResultListener tagged
 * with the walking route type.
 */
package com.autonavi.minimap.route.foot.inter.impl;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.POIUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.route.foot.RouteFootResultCallBack;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.inter.IFootRouteRequest;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.foot.net.param.RouteFootParamUrlWrapper;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.server.ReverseGeocodeResponser;

import unnamed.FootRouteResponser;
import unnamed.RouteFootUrlBuilder;
import unnamed.RouteResultListener;

/**
 * Sends walking route requests (aos_url ws/mapapi/navigation/foot/) and hands the parsed
 * RouteFootResultData to the caller.
 */
public class FootRouteRequestImpl implements IFootRouteRequest {

    @Override
    public final Callback.Cancelable requestFootRoute(POI from, POI to, Callback<IFootRouteResult> callback) {
        // The interface form always shows the loading message.
        return requestFootRoute(from, to, callback, true);
    }

    /**
     * Plans from from to to; callback gets the result, or error with the server message when no
     * route was found. showLoading shows the progress message while the request runs.
     */
    public static Callback.Cancelable requestFootRoute(final POI from, final POI to,
            final Callback<IFootRouteResult> callback, boolean showLoading) {
        // A null from send means nothing was sent, and then the callback is never called.
        return send(from, to, showLoading, new Callback<byte[]>() {
            @Override
            public void callback(byte[] data) {
                FootRouteResponser responser = parse(from, to, data);
                if (responser.errorCode == 0) {
                    callback.callback(responser.resultData);
                } else {
                    // A no-route answer reaches the caller as an error carrying the server's or
                    // the fallback message, with isCallbackError false.
                    callback.error(new Exception(responser.errorMessage), false);
                }
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                callback.error(ex, isCallbackError);
            }
        });
    }

    /** As above, reporting to a route listener: callback, errorCallback with the code, or error. */
    public static Callback.Cancelable requestFootRoute(final POI from, final POI to, final RouteResultListener listener) {
        return send(from, to, true, new Callback<byte[]>() {
            @Override
            public void callback(byte[] data) {
                // The reply is parsed even when no listener is set; only the reporting is skipped.
                FootRouteResponser responser = parse(from, to, data);
                if (listener == null) {
                    return;
                }
                if (responser.errorCode == 0) {
                    listener.callback(responser.resultData, RouteType.ONFOOT);
                } else {
                    listener.errorCallback(RouteType.ONFOOT, responser.errorCode, responser.errorMessage);
                }
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                if (listener != null) {
                    // The listener gets the end POI, with null in place of the start.
                    listener.error(RouteType.ONFOOT, null, to, ex, isCallbackError);
                }
            }
        });
    }

    /** Parses a reply; a reply without a path gets errorCode -1 and the no-result message. */
    private static FootRouteResponser parse(POI from, POI to, byte[] data) {
        RouteFootResultData result = new RouteFootResultData();
        result.setFromPOI(from);
        result.setToPOI(to);
        // Method "0" matches the one given to RouteFootResultCallBack in send.
        result.setMethod("0");
        FootRouteResponser responser = new FootRouteResponser(result);
        responser.parser(data);
        // The responser can report success yet hold no usable path. Checking hasData on the local
        // result catches that and forces errorCode -1, so callers see a single error path for both
        // cases.
        if (responser.errorCode == 0 && (responser.resultData == null || !result.hasData())) {
            responser.errorCode = -1;
            responser.errorMessage = ResUtil.getString(FootRouteRequestImpl.class, R.string.route_not_query_result_try_moment);
        }
        return responser;
    }

    private static Callback.Cancelable send(POI from, POI to, boolean showLoading, Callback<byte[]> callback) {
        // An identical start and end shows a long toast and returns null without sending a
        // request; a null parameter object also returns null.
        if (POIUtil.isSamePoi(from, to)) {
            ToastHelper.showLongToast(ResUtil.getString(FootRouteRequestImpl.class, R.string.route_same_from_to_foot));
            return null;
        }
        RouteFootParamUrlWrapper param = RouteFootUrlBuilder.buildFootRouteParam(from, to, true);
        if (param == null) {
            return null;
        }
        RouteFootResultCallBack footCallBack = new RouteFootResultCallBack(callback, from, to, "0");
        if (showLoading) {
            footCallBack.setLoadingMessage(CC.getApplication().getString(R.string.progress_message));
        }
        return CC.get(footCallBack, param);
    }

    /**
     * These three only forward to the listener form, which always shows loading. startFootRoute
     * drops the Cancelable, so the caller cannot cancel that request.
     */
    public static Callback.Cancelable requestDefaultFootRoute(POI from, POI to, RouteResultListener listener) {
        return requestFootRoute(from, to, listener);
    }

    public static Callback.Cancelable sendRequest(POI from, POI to, RouteResultListener listener) {
        return requestFootRoute(from, to, listener);
    }

    public static void startFootRoute(POI from, POI to, RouteResultListener listener) {
        requestFootRoute(from, to, listener);
    }

    public static Callback.Cancelable requestReverseGeocode(Callback<ReverseGeocodeResponser> callback, GeoPoint point) {
        // Forwards the lookup for the point to ReverseGeocodeManager and returns its handle.
        return ReverseGeocodeManager.getReverseGeocodeResult(point, callback);
    }
}
