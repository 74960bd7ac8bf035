package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.route.RouteFootResultCallBack;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.drive.inter.IDriveRouteRequestManager;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.route.bus.inter.impl.BusRouteRequestImpl;
import com.autonavi.minimap.route.foot.net.param.RouteFootParamUrlWrapper;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;

import java.util.ArrayList;

/**
 * Route requests of the older route pages: car routes through the drive service, bus routes
 * through the bus request, walking routes into the older walking result; each answer comes back to
 * the page's RouteSearchCallback with the page's RouteType.
 */
public final class BusRouteRequester {
    private BusRouteRequester() {
    }

    /** What a page of the older route pages hears of its request. */
    public interface RouteSearchCallback {
        void callback(IRouteResultData result, RouteType type);

        void error(RouteType type, Throwable e, boolean callbackError);

        void errorCallback(RouteType type, int errorCode, String errorMessage);
    }

    /** Plans a route of the type with the stored preferences of that type. */
    public static Callback.Cancelable requestRoute(RouteType type, POI from, POI to, POI mid, RouteSearchCallback callback) {
        return requestRoute(type, from, to, mid, ExtBusPathUtil.getBusMethod(CC.getApplication(), "0"), callback);
    }

    /** Plans a route of the type; method is the bus plan preference of a bus route. */
    public static Callback.Cancelable requestRoute(RouteType type, POI from, POI to, POI mid, String method,
            RouteSearchCallback callback) {
        RouteResultListener listener = listener(callback);
        switch (type) {
            case BUS:
                return new BusRouteRequestImpl().requestBusRoute(from, to, method, System.currentTimeMillis(), listener);
            case ONFOOT:
                return requestPoiRoute(from, to, null, footListener(callback));
            default:
                IDriveRouteRequestManager drive = CC.getService(IDriveRouteRequestManager.class);
                return drive == null ? null : drive.requestCar(from, to, via(mid), listener, null);
        }
    }

    public static Callback.Cancelable requestRouteWithMethod(RouteType type, POI from, POI to, POI mid, String method,
            RouteSearchCallback callback) {
        return requestRoute(type, from, to, mid, method, callback);
    }

    public static Callback.Cancelable request(RouteType type, POI from, POI to, POI mid, RouteSearchCallback callback) {
        return requestRoute(type, from, to, mid, callback);
    }

    /** A walking route. */
    public static Callback.Cancelable requestRoute(POI from, POI to, RouteSearchCallback callback) {
        return requestRoute(RouteType.ONFOOT, from, to, null, callback);
    }

    /** A bus route with the given plan preference. */
    public static Callback.Cancelable requestBusRoute(POI from, POI to, String method, RouteSearchCallback callback) {
        return requestRoute(RouteType.BUS, from, to, null, method, callback);
    }

    /** A car route, handed on as it comes. */
    public static Callback.Cancelable requestCarRoute(POI from, POI to, POI mid, Callback<ICarRouteResult> callback) {
        IDriveRouteRequestManager drive = CC.getService(IDriveRouteRequestManager.class);
        return drive == null ? null : drive.requestRouteCar(new RouteRequest(from, to, via(mid), null), callback);
    }

    public static Callback.Cancelable request(POI from, POI to, Callback<ICarRouteResult> callback) {
        return requestCarRoute(from, to, null, callback);
    }

    /** A walking route, handed on as the server's parsed answer. */
    public static Callback.Cancelable requestPoiRoute(POI from, POI to, POI mid, Callback<FootRouteResponse> callback) {
        return requestPoiRoute(from, to, mid, callback, true);
    }

    /** needGoHere false keeps the start's own point even when it is "my position". */
    public static Callback.Cancelable requestPoiRoute(POI from, POI to, POI mid, Callback<FootRouteResponse> callback,
            boolean needGoHere) {
        RouteFootParamUrlWrapper param = RouteFootUrlBuilder.buildFootRouteParam(from, to, needGoHere);
        if (param == null) {
            return null;
        }
        return CC.get(new RouteFootResultCallBack(callback, from, to, mid), param);
    }

    /** The address of a point. */
    public static Callback.Cancelable reverseGeocode(Callback<ReverseGeocodeResponser> callback, GeoPoint point) {
        return ReverseGeocodeManager.getReverseGeocodeResult(point, callback);
    }

    private static ArrayList<POI> via(POI mid) {
        if (mid == null) {
            return null;
        }
        ArrayList<POI> via = new ArrayList<POI>();
        via.add(mid);
        return via;
    }

    /** The older pages read walking routes into their own result (map.route.RouteFootResultData). */
    private static Callback<FootRouteResponse> footListener(final RouteSearchCallback callback) {
        return new Callback<FootRouteResponse>() {
            @Override
            public void callback(FootRouteResponse response) {
                if (callback == null) {
                    return;
                }
                if (response.errorCode == 0 && response.footRouteResult != null) {
                    callback.callback(response.footRouteResult, RouteType.ONFOOT);
                } else {
                    callback.errorCallback(RouteType.ONFOOT, response.errorCode, response.getErrorDesc(response.errorCode));
                }
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                if (callback != null) {
                    callback.error(RouteType.ONFOOT, ex, isCallbackError);
                }
            }
        };
    }

    private static RouteResultListener listener(final RouteSearchCallback callback) {
        return new RouteResultListener() {
            @Override
            public void callback(com.autonavi.minimap.drive.model.IRouteResultData result,
                    com.autonavi.minimap.route.model.RouteType type) {
                if (callback != null) {
                    callback.callback(result, RouteType.getType(type.getValue()));
                }
            }

            @Override
            public void errorCallback(com.autonavi.minimap.route.model.RouteType type, int code, String message) {
                if (callback != null) {
                    callback.errorCallback(RouteType.getType(type.getValue()), code, message);
                }
            }

            @Override
            public void error(com.autonavi.minimap.route.model.RouteType type, ArrayList<POI> pois, POI poi,
                    Throwable throwable, boolean flag) {
                if (callback != null) {
                    callback.error(RouteType.getType(type.getValue()), throwable, flag);
                }
            }
        };
    }
}
