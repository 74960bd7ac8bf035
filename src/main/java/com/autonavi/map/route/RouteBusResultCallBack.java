/*
 * Turns raw bus route bytes into a BusRouteResponse and relays results, errors and memory-cache
 * hits to the wrapped callback. getCacheKey builds a key that carries the request time to the
 * minute and stores that time in mTimeInMillis. prepare then stamps the parsed result with that
 * time, or reads the time itself if no key was built first. When the start POI carries the
 * my-location name, prepare moves it to the latest GPS fix before parsing. Encoding and JSON parse
 * failures are only printed, so a response is still returned.
 */
package com.autonavi.map.route;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.sdk.http.cache.HttpCacheEntry;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultData;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;

import unnamed.BusRouteResponse;
import unnamed.ExtBusPathUtil;
import unnamed.Logger;
import unnamed.RouteCacheKeys;

/**
 * 公交结果回调
 */
public class RouteBusResultCallBack extends RouteRequestCallBack<BusRouteResponse> {
    /**
     * prepare compares the start POI's name with this text to decide whether to refresh the start
     * point from GPS.
     */
    public static final String MY_LOCATION_DES = "我的位置";

    /**
     * Request time in milliseconds, shared by getCacheKey and prepare; zero means not yet set.
     */
    private long mTimeInMillis;

    public RouteBusResultCallBack(Callback<BusRouteResponse> callBack,
                                  POI startPOI, POI endPOI, String method) {
        // Bus routes take no via point, so the middle POI is passed as null.
        super(callBack, startPOI, null, endPOI, method);
    }

    @Override
    @Callback.Loading
    public void callback(BusRouteResponse response) {
        if (mCallBack != null) {
            mCallBack.callback(response);
        }
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        if (mCallBack != null) {
            mCallBack.error(ex, isCallbackError);
        }
    }

    @Override
    public Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
        return null;
    }

    @Override
    public BusRouteResponse prepare(byte[] rawData) {
        IBusRouteResult result = new RouteBusResultData();

        // Reuses the time stored by generateBusResultKey so the result and its cache key agree; it
        // is only read here when no key was built before.
        if (mTimeInMillis == 0) {
            mTimeInMillis = ExtBusPathUtil.getRequestTimeMillis(MapApplication.getContext());
        }

        POI startPOI = mStartPOI;
        if (startPOI != null) {
            // 如果起点为我的位置，重新取起点位置（CC中GPS在变化）
            if (startPOI.getName().equals(MY_LOCATION_DES)) {
                GeoPoint latestPosition = CC.getLatestPosition();
                if (latestPosition != null) {
                    // mStartPOI itself is changed, not a copy, so every later use of it sees the
                    // new point.
                    startPOI.setPoint(latestPosition);
                }
            }
        }

        result.setReqTime(mTimeInMillis);
        result.setFromPOI(startPOI);
        result.setToPOI(mEndPOI);
        result.setMethod(mMethod);

        BusRouteResponse response = new BusRouteResponse(result);

        try {
            // Encoding and JSON errors are printed and swallowed; the response is returned with
            // whatever the parser filled in.
            response.parser(rawData);
        } catch (UnsupportedEncodingException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return response;
    }

    @Override
    public String getCacheKey() {
        return generateBusResultKey(mStartPOI, mEndPOI, mMethod);
    }

    /**
     * The key appends the request time, as "year-month-day hour:minute", to the method, so requests
     * in the same minute share a key. It also stores that time, so prepare stamps the
     * result with the same time the key used.
     */
    private String generateBusResultKey(POI startPoi, POI endPoi, String method) {
        String timestamp = "0";

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ExtBusPathUtil.getRequestTimeMillis(MapApplication.getContext()));
        long timeStamp = calendar.getTimeInMillis();
        if (calendar != null) {
            StringBuilder timeText = new StringBuilder();
            timeText.append(calendar.get(Calendar.YEAR)).append("-");
            // Calendar.MONTH is zero-based, so a request in March appends 2 for the month.
            timeText.append(calendar.get(Calendar.MONTH)).append("-");
            timeText.append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ");
            timeText.append(calendar.get(Calendar.HOUR_OF_DAY)).append(":");
            timeText.append(calendar.get(Calendar.MINUTE));
            timestamp = timeText.toString();
        }
        mTimeInMillis = timeStamp;

        return RouteCacheKeys.buildKey(RouteType.BUS.getValue(), startPoi, null, endPoi, method + timestamp);
    }

    @Override
    public boolean cache(BusRouteResponse o, HttpCacheEntry cacheEntry) {
        Logger.log("sinber", "result:" + o.result);
        // The return value is true exactly when the entry came from the memory cache, the same
        // case in which the cached response is handed to the callback.
        if (mCallBack != null && cacheEntry.isMemCache) {
            mCallBack.callback(o);
        }
        return cacheEntry.isMemCache;
    }
}
