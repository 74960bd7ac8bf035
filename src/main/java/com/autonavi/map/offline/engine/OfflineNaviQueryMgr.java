/*
 * Each of the four entry points runs the same synchronous plan on the caller's thread; they differ
 * only in which callback they call. The result object is handed back only on SUCCESS, otherwise
 * null. plan checks these steps in order, and the first that fails fixes the answer type: an
 * engine is present, both end points are present, offline data covers both ends, the TBT route
 * request succeeds, and the routes are read into the result.
 */
package com.autonavi.map.offline.engine;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.route.RouteCarResultData;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.tbt.TBT;

import java.util.ArrayList;

import unnamed.RouteNaviConverter;

/**
 * Plans a car route without the server, from the offline map data: when the downloaded data
 * covers the start and the end, the car engine plans between the result's points (through its via
 * points) and fills the result. The answer goes to the listener of the version that asked.
 */
public class OfflineNaviQueryMgr {
    public enum EnumNaviResponseType {
        SUCCESS, FAIL, NEEDREBOOT, NOENGINE, NODATA
    }

    /** The route planner's listener; the navigation end page hears onNaviQueryResult. */
    public interface OnNaviQueryListener {
        /**
         * Default bodies let a listener implement just the one it needs: query with an
         * OnNaviQueryListener calls onNaviResult, and requestOfflineRoute calls onNaviQueryResult.
         */
        default void onNaviResult(EnumNaviResponseType type, ICarRouteResult result) {
        }

        default void onNaviQueryResult(EnumNaviResponseType type, ICarRouteResult result) {
        }
    }

    public interface NaviQueryListener {
        void onNaviResponse(EnumNaviResponseType type, ICarRouteResult result);
    }

    public interface NaviQueryCallback {
        void onResult(EnumNaviResponseType type, ICarRouteResult result);
    }

    private final Context context;

    public OfflineNaviQueryMgr(Context context) {
        this.context = context;
    }

    public void query(ICarRouteResult result, final OnNaviQueryListener listener) {
        EnumNaviResponseType type = plan(result);
        if (listener != null) {
            listener.onNaviResult(type, type == EnumNaviResponseType.SUCCESS ? result : null);
        }
    }

    public void requestOfflineRoute(ICarRouteResult result, OnNaviQueryListener listener) {
        EnumNaviResponseType type = plan(result);
        if (listener != null) {
            listener.onNaviQueryResult(type, type == EnumNaviResponseType.SUCCESS ? result : null);
        }
    }

    public void query(ICarRouteResult result, NaviQueryCallback callback) {
        EnumNaviResponseType type = plan(result);
        if (callback != null) {
            callback.onResult(type, type == EnumNaviResponseType.SUCCESS ? result : null);
        }
    }

    public void queryCarRoute(ICarRouteResult result, NaviQueryListener listener) {
        EnumNaviResponseType type = plan(result);
        if (listener != null) {
            listener.onNaviResponse(type, type == EnumNaviResponseType.SUCCESS ? result : null);
        }
    }

    /** NOENGINE without offline data support, NODATA when the data misses an end, FAIL without a route. */
    private static EnumNaviResponseType plan(ICarRouteResult result) {
        IOfflineNaviEngine engine = CC.Ext.getOfflineNaviEngine();
        // The engine check comes first, so without an engine even a null result gives NOENGINE.
        // With an engine, a null result or a missing end point gives FAIL.
        POI from = result == null ? null : result.getFromPOI();
        POI to = result == null ? null : result.getToPOI();
        if (engine == null) {
            return EnumNaviResponseType.NOENGINE;
        }
        if (from == null || to == null || from.getPoint() == null || to.getPoint() == null) {
            return EnumNaviResponseType.FAIL;
        }
        if (!engine.isDataExistByStartEnd(from.getPoint().getLongitude(), from.getPoint().getLatitude(),
                to.getPoint().getLongitude(), to.getPoint().getLatitude())) {
            return EnumNaviResponseType.NODATA;
        }
        ArrayList<POI> mids = result.getMidPOIs();
        // Via points go to the engine as a flat array of longitude/latitude pairs. For example,
        // two mid POIs at (116.3, 39.9) and (116.4, 40.0) give [116.3, 39.9, 116.4, 40.0], with
        // via.length / 2 = 2 points. A null mid list gives an empty array and zero via points.
        double[] via = new double[mids == null ? 0 : mids.size() * 2];
        for (int i = 0; i < via.length / 2; i++) {
            via[2 * i] = mids.get(i).getPoint().getLongitude();
            via[2 * i + 1] = mids.get(i).getPoint().getLatitude();
        }
        TBT tbt = new TBT();
        // Only a return of 1 counts as a planned route; any other value gives FAIL.
        if (tbt.requestRouteWithStart(0, 0, 1, new double[] {from.getPoint().getLongitude(), from.getPoint().getLatitude()},
                1, new double[] {to.getPoint().getLongitude(), to.getPoint().getLatitude()}, via.length / 2, via) != 1) {
            return EnumNaviResponseType.FAIL;
        }
        // A RouteCarResultData reads the engine's routes itself, which also fills each section's
        // x/y arrays. Any other result goes straight to RouteNaviConverter, where a positive count
        // means routes were read.
        boolean read = result instanceof RouteCarResultData ? ((RouteCarResultData) result).readRoutes(tbt)
                : RouteNaviConverter.buildNavigationResult(result, tbt) > 0;
        return read ? EnumNaviResponseType.SUCCESS : EnumNaviResponseType.FAIL;
    }
}
