/*
 * Starts bus line searches, either by keyword with a page number or by line id, and routes the
 * answers back to a caller's callback. Each search builds a request wrapper with the current scene
 * id and a size of 10. It then wraps the caller's callback in BusLineSearchCallback together with
 * that wrapper, and passes both to CC.get with Priority.UI_TOP. BusLineSearchCallback forwards
 * errors, results and cancellation, also delivers cached results, and supplies the cache key and
 * cache policy.
 */
package com.autonavi.map.busline;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.minimap.route.bus.busline.model.BusLineSearchException;
import com.autonavi.minimap.route.bus.busline.model.BusLineSearchIdUrlWrapper;
import com.autonavi.minimap.route.bus.busline.model.BusLineSearchKeywordsUrlWrapper;
import com.autonavi.minimap.route.bus.model.BusLineSearchWrapper;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.http.cache.HttpCacheEntry;
import com.autonavi.sdk.task.Priority;

import unnamed.BusLineSearchResult;

public final class BusLineSearchController {
    public static void searchByKeywords(String keyWord, int curPage,
                                        String cityCode,
                                        BaseCallback<BusLineSearchResult> callback) {
        String scenceId = SuperId.getInstance().getScenceId();
        // The 10 here matches the page size the result screen uses when it turns whole-list
        // indices into page numbers.
        BusLineSearchKeywordsUrlWrapper busLineSearchKeywordsUrlWrapper
                = new BusLineSearchKeywordsUrlWrapper(keyWord, cityCode, "", scenceId,
                curPage, 10);
        BusLineSearchCallback busLineSearchCallback = new BusLineSearchCallback(callback,
                busLineSearchKeywordsUrlWrapper);
        CC.get(busLineSearchCallback, busLineSearchKeywordsUrlWrapper, Priority.UI_TOP);
    }

    public static void searchById(String lineId, String cityCode,
                                  BaseCallback<BusLineSearchResult> callback) {
        String scenceId = SuperId.getInstance().getScenceId();
        BusLineSearchIdUrlWrapper busLineSearchIdUrlWrapper = new BusLineSearchIdUrlWrapper
                (lineId, cityCode, scenceId, 10);
        BusLineSearchCallback busLineSearchCallback = new BusLineSearchCallback(callback,
                busLineSearchIdUrlWrapper);
        CC.get(busLineSearchCallback, busLineSearchIdUrlWrapper, Priority.UI_TOP);
    }

    static class BusLineSearchCallback extends BaseCallback<BusLineSearchResult> implements
            Callback.CacheCallback<BusLineSearchResult>, Callback.CachePolicyCallback, Callback.CancelledCallback {
        //回调处理类
        private BaseCallback<BusLineSearchResult> callback;
        //请求
        private BusLineSearchWrapper mBusLineSearchUrlWrapper;

        public BusLineSearchCallback(BaseCallback<BusLineSearchResult> pCallback,
                                     BusLineSearchWrapper busLineSearchWrapper) {
            // The caller's callback must be non-null, because error, callback and cache use it
            // without a check; only onCancelled tests it.
            this.callback = pCallback;
            this.mBusLineSearchUrlWrapper = busLineSearchWrapper;
        }

        @Override
        @ServerException.ExceptionType(BusLineSearchException.class)
        public void error(ServerException e) {
            callback.error(e);
        }

        @Override
        @Callback.Loading
        public void callback(BusLineSearchResult busLineSearchResult) {
            // A null result is dropped without telling the caller; otherwise the request wrapper
            // is attached to the result before forwarding, so the result carries the request that
            // produced it.
            if (busLineSearchResult != null) {
                if (busLineSearchResult.busLineResult != null) {
                    busLineSearchResult.busLineResult.setBusRequest(mBusLineSearchUrlWrapper);
                }
                callback.callback(busLineSearchResult);
            }
        }

        @Override
        public boolean cache(BusLineSearchResult busLineSearchResult, HttpCacheEntry cacheEntry) {
            // A cached result is passed on to the caller whatever its age; the return value only
            // says whether the entry still counts as fresh.
            if (busLineSearchResult != null) {
                callback.callback(busLineSearchResult);
            }

            //缓存12h
            long cacheTime = 12 * 3600 * 1000;
            // 12 * 3600 * 1000 is 43,200,000 ms, so an entry modified less than 12 hours ago
            // returns true.
            if (System.currentTimeMillis() - cacheEntry.lastModified < cacheTime) {
                return true;
            }
            return false;
        }


        @Override
        public String getCacheKey() {
            // Two requests share a cache entry when their wrappers' toString text is equal, since
            // the key is the MD5 of that text; with no wrapper the key is null.
            return mBusLineSearchUrlWrapper != null ? MD5Util.getStringMD5(mBusLineSearchUrlWrapper.toString()) : null;
        }

        @Override
        public Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
            return Callback.CachePolicyCallback.CachePolicy.Any;
        }

        @Override
        public void onCancelled() {
            // Cancellation reaches the caller only if it also implements CancelledCallback;
            // SearchResultCallback does, so its page rollback runs.
            if (callback != null && callback instanceof Callback.CancelledCallback) {
                ((Callback.CancelledCallback) callback).onCancelled();
            }

        }
    }
}
