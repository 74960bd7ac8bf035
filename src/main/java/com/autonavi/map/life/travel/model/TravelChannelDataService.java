/*
 * Loads the travel channel page data and hands parsed results to an OnFinishedListener.
 * loadChannel starts two deliveries at once: a background replay of the last cached JSON, and a
 * network request for the first page. A successful network response is stored back into the cache.
 * loadPage fetches later pages from the network only and never touches the cache. Both callbacks
 * append the same two fixed channel entries to every successful result. mCancelable holds only the
 * most recent request, so cancel stops just that one.
 */
package com.autonavi.map.life.travel.model;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.life.travel.net.wrapper.TravelChannelWrapper;

import java.io.PrintWriter;
import java.io.StringWriter;

import unnamed.JsonCache;
import unnamed.OnFinishedListener;
import unnamed.TaskExecutor;
import unnamed.TravelChannelData;
import unnamed.TravelChannelDataSource;
import unnamed.TravelChannelParser;

/**
 * A second loadChannel or loadPage call replaces mCancelable, so a request started earlier can no
 * longer be cancelled through this object.
 */
public final class TravelChannelDataService implements TravelChannelDataSource {
    private Callback.Cancelable mCancelable;
    JsonCache cache = new JsonCache();
    /**
     * These two fixed titles are appended as extra channel entries to each successful parse, guide
     * first and weekend second.
     */
    private final String guideName = "旅游指南";
    private final String weekendName = "周末去哪儿";

    @Override
    public final void loadChannel(final GeoPoint geoPoint, String pageSize, OnFinishedListener<TravelChannelData> onFinished) {
        // The cache-flagged callback marks its result isFromCache and never writes to the cache,
        // so replaying stored JSON does not store it again.
        final CacheAndNetJsonCallback cacheCallback = new CacheAndNetJsonCallback(true, onFinished);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // A null or empty cached string skips the replay entirely, so on a first run the
                // listener hears only from the network. Nothing orders this replay against the
                // network reply, so cached data may reach the listener after fresh data.
                String cached = TravelChannelDataService.this.cache.get("TRAVEL_CHANNEL");
                if (!TextUtils.isEmpty(cached)) {
                    cacheCallback.callback(cached);
                }
            }
        });
        // Mode "0" with page 1 requests the first channel page. Its callback is network-flagged,
        // so a successful reply is written to the cache.
        this.mCancelable = fetchChannel(geoPoint, "0", pageSize, 1, new CacheAndNetJsonCallback(false, onFinished));
        new StringBuilder("mCancelable:").append(this.mCancelable.toString());
    }

    @Override
    public final void loadPage(GeoPoint geoPoint, String pageSize, int pageNum, OnFinishedListener<TravelChannelData> onFinished) {
        // Mode "1" requests a later page. It uses the plain network callback, so the cache is
        // neither read nor written.
        this.mCancelable = fetchChannel(geoPoint, "1", pageSize, pageNum, new NetJsonCallback(onFinished));
    }

    @Override
    public final void cancel() {
        // The null check makes repeated cancel calls harmless. Clearing the field turns later
        // calls into no-ops until a new request starts.
        if (this.mCancelable != null) {
            this.mCancelable.cancel();
            this.mCancelable = null;
        }
    }

    /**
     * Handles paged network replies. The listener gets onFinished only when the parse succeeds and
     * code equals 1; any other outcome reports onFailed.
     */
    class NetJsonCallback implements Callback<String> {
        private OnFinishedListener<TravelChannelData> mOnFinished;

        public NetJsonCallback(OnFinishedListener<TravelChannelData> onFinished) {
            this.mOnFinished = onFinished;
        }

        @Override // com.autonavi.common.Callback
        public void callback(String json) {
            new TravelChannelParser();
            TravelChannelData data = TravelChannelParser.parse(json);
            // The two fixed entries are added only to successful results, after whatever entries
            // the parser produced.
            if (data != null && data.code == 1) {
                TravelChannelData.ChannelEntry entry = data.new ChannelEntry();
                entry.title = TravelChannelDataService.this.guideName;
                data.addChannelEntry(entry);
                TravelChannelData.ChannelEntry entry2 = data.new ChannelEntry();
                entry2.title = TravelChannelDataService.this.weekendName;
                data.addChannelEntry(entry2);
            }
            if (this.mOnFinished != null) {
                if (data == null || data.code != 1) {
                    this.mOnFinished.onFailed();
                } else {
                    data.isFromCache = false;
                    this.mOnFinished.onFinished(data);
                }
            }
        }

        @Override // com.autonavi.common.Callback
        public void error(Throwable e, boolean isCallbackError) {
            this.mOnFinished.onFailed();
        }
    }

    /**
     * One class serves both the cache replay and the first-page network request. The constructor
     * flag decides whether the result is marked as cached and whether the JSON is stored.
     */
    class CacheAndNetJsonCallback implements Callback<String> {
        private boolean bIsFromCache;
        private OnFinishedListener<TravelChannelData> mOnFinished;

        public CacheAndNetJsonCallback(boolean isFromCache, OnFinishedListener<TravelChannelData> onFinished) {
            this.mOnFinished = onFinished;
            this.bIsFromCache = isFromCache;
        }

        @Override // com.autonavi.common.Callback
        public void callback(String json) {
            new TravelChannelParser();
            TravelChannelData data = TravelChannelParser.parse(json);
            if (data != null && data.code == 1) {
                TravelChannelData.ChannelEntry entry = data.new ChannelEntry();
                entry.title = TravelChannelDataService.this.guideName;
                data.addChannelEntry(entry);
                TravelChannelData.ChannelEntry entry2 = data.new ChannelEntry();
                entry2.title = TravelChannelDataService.this.weekendName;
                data.addChannelEntry(entry2);
            }
            if (data != null) {
                new StringBuilder("callback:").append(data.code);
            }
            if (this.mOnFinished != null) {
                if (data == null || data.code != 1) {
                    this.mOnFinished.onFailed();
                    return;
                }
                // Only a network reply that parsed with code 1 reaches this point, so a failed or
                // malformed response never overwrites a good cached copy.
                if (!this.bIsFromCache) {
                    data.isFromCache = false;
                    // The raw JSON is stored, not the augmented data. A later replay therefore
                    // parses it again and re-adds the two fixed entries once, without duplicating
                    // them.
                    TravelChannelDataService.this.cache.put("TRAVEL_CHANNEL", json);
                } else {
                    data.isFromCache = true;
                }
                this.mOnFinished.onFinished(data);
            }
        }

        @Override // com.autonavi.common.Callback
        public void error(Throwable ex, boolean isCallbackError) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            new StringBuilder("error:").append(sw.toString());
            this.mOnFinished.onFailed();
        }
    }

    /**
     * Builds the request wrapper and sends it through CC.get, returning its cancel handle. A null
     * geoPoint leaves longitude and latitude unset. pageNum is sent as text, e.g. 2 becomes "2".
     */
    private static Callback.Cancelable fetchChannel(GeoPoint geoPoint, String mode, String pageSize, int pageNum, Callback<String> onFinished) {
        TravelChannelWrapper travelChannelWrapper = new TravelChannelWrapper();
        if (geoPoint != null) {
            travelChannelWrapper.longitude = geoPoint.getLongitude() + "";
            travelChannelWrapper.latitude = geoPoint.getLatitude() + "";
        }
        travelChannelWrapper.mode = mode;
        travelChannelWrapper.pagesize = pageSize;
        travelChannelWrapper.pagenum = String.valueOf(pageNum);
        return CC.get(onFinished, travelChannelWrapper);
    }
}
