/*
 * Adapts a caller's callback to a walking-route request. It parses the response bytes into a
 * FootRouteResponse bound to the start and end POIs, and forwards results and errors only when a
 * callback is set. For the cache, the key is built from start, end and mMethod, and any stored
 * response is accepted. Only an error-free memory-cache hit is delivered directly.
 */
package com.autonavi.map.route;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.datacenter.IFootRouteResult;
import com.autonavi.sdk.http.cache.HttpCacheEntry;

import unnamed.FootRouteResponse;
import unnamed.RouteCacheKeys;

public class RouteFootResultCallBack extends RouteRequestCallBack<FootRouteResponse> {

    public RouteFootResultCallBack(Callback<FootRouteResponse> callback, POI startPOI, POI endPOI, POI mWaypoiPOI) {
        // The superclass receives the POIs in the order start, waypoint, end, with null as the
        // final argument.
        super(callback, startPOI, mWaypoiPOI, endPOI, null);
    }

    @Override
    @Callback.Loading
    public void callback(FootRouteResponse response) {
        if(mCallBack != null) {
            mCallBack.callback(response);
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallBack) {
        if(mCallBack != null) {
            mCallBack.error(ex, isOnCallBack);
        }
    }

    @Override
    public FootRouteResponse prepare(byte[] data) {
        // The POIs are set on the container before parsing, so the parsed response already carries
        // the route endpoints.
        IFootRouteResult container = new RouteFootResultData();
        container.setFromPOI(mStartPOI);
        container.setToPOI(mEndPOI);
        FootRouteResponse response = new FootRouteResponse(container);
        response.parser(data);
        return response;
    }

    @Override
    public Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
        return Callback.CachePolicyCallback.CachePolicy.Any;
    }

    @Override
    public String getCacheKey() {
        // The waypoint is not part of the key, because the key builder always passes null in its
        // place.
        return this.generateOnFootResultKey(this.mStartPOI, this.mEndPOI, this.mMethod);
    }

    @Override
    public boolean cache(FootRouteResponse response, HttpCacheEntry entity) {
        // An entry reaches the callback here only if it came from memory and its errorCode is 0,
        // and only then does this return true. Disk hits and error responses return false.
        if (this.mCallBack != null && response.errorCode == 0 && entity.isMemCache) {
            this.mCallBack.callback(response);
            return entity.isMemCache;
        }
        return false;
    }

    public String generateOnFootResultKey(POI startPOI, POI endPOI, String method) {
        return RouteCacheKeys.buildKey(RouteType.ONFOOT.getValue(), startPOI, null, endPOI, method);
    }
}
