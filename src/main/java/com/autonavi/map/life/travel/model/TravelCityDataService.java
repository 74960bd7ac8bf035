/*
 * Turns city-list JSON into a shared TravelCityData, keeping cityInfo, cityName and cityListMd5 on
 * the service. A network reply with cities replaces the cached JSON. A network reply with no
 * cities replays the cached JSON on a background executor through a cache-flagged callback, and
 * that callback copies the cached cities into the same cityInfo before the listener is called.
 */
package com.autonavi.map.life.travel.model;

import android.text.TextUtils;

import com.autonavi.common.Callback;

import unnamed.JsonCache;
import unnamed.OnFinishedListener;
import unnamed.TaskExecutor;
import unnamed.TravelCityData;
import unnamed.TravelCityParser;

public final class TravelCityDataService {
    public Callback.Cancelable mCancelable;
    /**
     * This is the single object passed to the listener on every success. Network replies replace
     * it, while cache replays only refill its city list.
     */
    TravelCityData cityInfo;
    JsonCache cache = new JsonCache();
    public String cityName = "";
    /** Hash of the last city list from the network, sent with the next request. */
    public String cityListMd5 = "";

    public class CacheAndNetJsonCallback implements Callback<String> {
        private boolean bIsFromCache;
        private OnFinishedListener<TravelCityData> mOnFinished;

        public CacheAndNetJsonCallback(boolean isFromCache, OnFinishedListener<TravelCityData> onFinished) {
            this.mOnFinished = onFinished;
            this.bIsFromCache = isFromCache;
        }

        @Override // com.autonavi.common.Callback
        public void callback(String json) {
            TravelCityData cityData = TravelCityParser.parse(json);
            if (this.mOnFinished != null) {
                if (cityData.code == 1) {
                    // Only network replies update the name and hash. A cache replay keeps the
                    // values from the network reply that triggered it.
                    if (!this.bIsFromCache) {
                        TravelCityDataService.this.cityInfo = cityData;
                        TravelCityDataService.this.cityName = cityData.cityName;
                        TravelCityDataService.this.cityListMd5 = cityData.md5;
                        // Caching only non-empty lists means an empty reply can never erase the
                        // stored list.
                        if (cityData.cities.size() > 0) {
                            TravelCityDataService.this.cache.put("TRAVEL_CITY", json);
                        } else {
                            // no cities from the network: fall back to the cached list
                            final CacheAndNetJsonCallback cacheCallback = new CacheAndNetJsonCallback(true, this.mOnFinished);
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override // java.lang.Runnable
                                public final void run() {
                                    String cached = TravelCityDataService.this.cache.get("TRAVEL_CITY");
                                    if (!TextUtils.isEmpty(cached)) {
                                        cacheCallback.callback(cached);
                                    } else {
                                        // With nothing cached, the listener gets the network
                                        // cityInfo with its empty city list.
                                        CacheAndNetJsonCallback.this.mOnFinished.onFinished(TravelCityDataService.this.cityInfo);
                                    }
                                }
                            });
                            return;
                        }
                    } else {
                        // The cache-flagged callback is created only in the branch above, after
                        // cityInfo has been assigned from the network reply. Its cities are
                        // cleared and refilled from the cached items.
                        TravelCityDataService.this.cityInfo.cities.clear();
                        for (TravelCityData.CityItem item : cityData.cities) {
                            TravelCityDataService.this.cityInfo.addCity(item);
                        }
                    }
                    // With an empty network list the listener is called only after the cache
                    // replay has filled the cities.
                    this.mOnFinished.onFinished(TravelCityDataService.this.cityInfo);
                    return;
                }
                // A code other than 1 reports failure, and nothing is cached.
                this.mOnFinished.onFailed();
            }
        }

        @Override // com.autonavi.common.Callback
        public void error(Throwable ex, boolean isCallbackError) {
            this.mOnFinished.onFailed();
        }
    }
}
