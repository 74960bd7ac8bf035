/*
 * Request callback for on-foot route results that passes raw response bytes to the wrapped
 * Callback without parsing. It gives RouteRequestCallBack no middle point and a zero final
 * argument, and keys cache entries by RouteHistoryHelper.buildRouteKey over the ONFOOT value,
 * start and end POIs and method. Any cached entry is accepted by policy, but only an in-memory one
 * is delivered.
 */
package com.autonavi.minimap.route.foot;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.common.RouteRequestCallBack;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.sdk.http.cache.HttpCacheEntry;

import unnamed.RouteHistoryHelper;

/**
 * 步行结果请求回调
 */
public class RouteFootResultCallBack extends RouteRequestCallBack<byte[]> {

    public RouteFootResultCallBack(Callback<byte[]> callback, POI startPOI,
            POI endPOI, String method) {
        super(callback, startPOI, null, endPOI, method, 0);
    }

    @Override
    @Callback.Loading
    public void callback(byte[] result) {
        if (mCallBack != null) {
            mCallBack.callback(result);
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallBack) {
        if (mCallBack != null) {
            mCallBack.error(ex, isOnCallBack);
        }
    }

    @Override
    public byte[] prepare(byte[] rawData) {
        return rawData;
    }

    @Override
    public Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
        return Callback.CachePolicyCallback.CachePolicy.Any;
    }

    @Override
    public String getCacheKey() {
        return generateOnFootResultKey(mStartPOI, mEndPOI, mMethod);
    }

    public String generateOnFootResultKey(POI mStartPOI, POI mEndPOI,
            String method) {
        String routeKey = RouteHistoryHelper.buildRouteKey(RouteType.ONFOOT.getValue(), mStartPOI, mEndPOI, method);
        
        return routeKey;
    }

    @Override
    public boolean cache(byte[] data, HttpCacheEntry oldCache) {
        // Returns true only after delivering memory-cached bytes; null data, a non-memory entry or
        // no wrapped callback all give false.
        if (mCallBack != null && data != null && oldCache.isMemCache) {
            mCallBack.callback(data);
            return oldCache.isMemCache;
        }
        return false;
    }
}
