/*
 * Adapts a BaseCallback for a bus line search to the HTTP layer's cache, cancellation and raw-data
 * callbacks. prepare turns the response bytes into a BusLineSearchResponser. callback then stamps
 * the search result with the request wrapper before handing it on to the wrapped callback.
 * Memory-cached responses are delivered through cache, keyed by the MD5 of the wrapper's string
 * form. Errors and cancellation are passed through to the wrapped callback.
 */
package com.autonavi.minimap.route.bus.realtimebus.callback;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.route.bus.model.BusLineSearchWrapper;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.cache.HttpCacheEntry;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import unnamed.BusLineSearchResponser;

public class RealTimeBusLineSearchCallback implements Callback.CacheCallback<BusLineSearchResponser>,
        Callback.CachePolicyCallback, Callback.CancelledCallback, Callback.PrepareCallback<byte[], BusLineSearchResponser> {

    private BaseCallback<BusLineSearchResponser> callback;
    private BusLineSearchWrapper mBusLineSearchUrlWrapper;

    public RealTimeBusLineSearchCallback(BaseCallback<BusLineSearchResponser> callback, BusLineSearchWrapper busLineSearchUrlWrapper) {
        this.callback = callback;
        this.mBusLineSearchUrlWrapper = busLineSearchUrlWrapper;
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        if (callback != null) {
            callback.error(ex, isOnCallback);
        }
    }

    @Callback.Loading
    @Override
    public void callback(BusLineSearchResponser response) {
        // A null response is not forwarded.
        if (response != null) {
            if (response.searchResult != null) {
                response.searchResult.setBusRequest(mBusLineSearchUrlWrapper);
            }
            callback.callback(response);
        }
    }

    @Override
    public boolean cache(BusLineSearchResponser response, HttpCacheEntry entry) {
        // Only memory-cache hits are delivered and reported as used; any other cache entry returns
        // false and is not delivered.
        boolean isCache = response != null && entry.isMemCache;

        if (isCache) {
            callback.callback(response);
        }

        return isCache;
    }

    @Override
    public String getCacheKey() {
        // Wrappers with equal string forms share one cache entry; without a wrapper the key is
        // null.
        return mBusLineSearchUrlWrapper != null ? MD5Util.getStringMD5(mBusLineSearchUrlWrapper
                .toString()) : null;
    }

    @Override
    public Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
        return Callback.CachePolicyCallback.CachePolicy.Any;
    }

    @Override
    public void onCancelled() {
        if (callback != null && callback instanceof Callback.CancelledCallback) {
            ((Callback.CancelledCallback) callback).onCancelled();
        }
    }

    @Override
    public BusLineSearchResponser prepare(byte[] rawData) {
        BusLineSearchResponser response = new BusLineSearchResponser();
        try {
            // A parse exception is logged, and the response object is still returned, not null.
            response.parser(rawData);
        } catch (UnsupportedEncodingException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return response;
    }

}
