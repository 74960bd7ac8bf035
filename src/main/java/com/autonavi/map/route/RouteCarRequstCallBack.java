/*
 * Parses raw car route bytes into a RouteResponser stamped with the request's start, via and end
 * POIs and method, and relays it to the wrapped callback. getCachePolicy returns Any, and cache
 * hands a memory-cache hit to the callback only when it holds route data with error code 0. Once
 * that has happened, mHasExecCacheCallback stops callback from delivering the later network
 * response a second time. The cache key is built from the three POIs and the method only, with no
 * time part.
 */
package com.autonavi.map.route;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.sdk.http.cache.HttpCacheEntry;

import unnamed.RouteResponser;
import unnamed.RouteCacheKeys;

/**
 * 请求callback
 */
public class RouteCarRequstCallBack extends RouteRequestCallBack<RouteResponser> {

    /**
     * 是否执行过缓存回调
     */
    private boolean mHasExecCacheCallback = false;

    public RouteCarRequstCallBack(Callback<RouteResponser> callBack,
            POI startPOI, POI midPOI, POI endPOI, String method) {
        super(callBack, startPOI, midPOI, endPOI, method);
    }

    @Override
    public void callback(RouteResponser response) {
        // Dropped when a memory-cache hit was already delivered, so the caller gets one result per
        // request.
        if (mCallBack != null && !mHasExecCacheCallback) {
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
        return Callback.CachePolicyCallback.CachePolicy.Any;
    }

    @Override
    public RouteResponser prepare(byte[] rawData) {

        ICarRouteResult result = new RouteCarResultData();
        result.setFromPOI(mStartPOI);
        result.setToPOI(mEndPOI);
        result.setMidPOI(mMidPOI);
        result.setMethod(mMethod);

        RouteResponser response = new RouteResponser(result);
        // No checked exception is caught here, unlike the bus parser; the response is returned as
        // parsed.
        response.parser(rawData);
        return response;
    }

    @Override
    public String getCacheKey() {
        String cacheKey = generateCarResultKey(mStartPOI, mMidPOI, mEndPOI,
                mMethod);
        return cacheKey;
    }

    public String generateCarResultKey(POI startPoi, POI midPoi, POI endPoi,
            String method) {
        return RouteCacheKeys.buildKey(RouteType.CAR.getValue(), startPoi, midPoi, endPoi,
                method);
    }

    @Override
    public boolean cache(RouteResponser o, HttpCacheEntry cacheEntry) {
        if (mCallBack != null && cacheEntry.isMemCache) {
            POI startPOI = mStartPOI;
            POI midPOI = mMidPOI;
            POI destPOI = mEndPOI;
            String method = mMethod;

            boolean result = false;
            if (o.routeResult != null && o.errorCode == 0 && o.routeResult.hasData()) {
                result = true;
            }

            // The cached result is restamped with this request's POIs and method before delivery.
            if (result) {
                o.routeResult.setFromPOI(startPOI);
                o.routeResult.setToPOI(destPOI);
                o.routeResult.setMidPOI(midPOI);
                o.routeResult.setMethod(method);
                mCallBack.callback(o);
                mHasExecCacheCallback = true;
                return true;
            }
        }
        // Disk entries, and memory entries that are empty or carry an error, return false.
        return false;
    }

}
