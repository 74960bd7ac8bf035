/*
 * Fills a SearchPOI's driving cost time from a travel-time response. prepare parses the bytes into
 * a TravelTimeResponser2, and callback converts a numeric travelTime with
 * SearchUtils.getDriverTime, stores it on the POI and notifies the listener. A failed request is
 * ignored.
 */
package com.autonavi.map.search.callback;

import com.autonavi.common.Callback;
import com.autonavi.minimap.search.inner.SearchUtils;
import com.autonavi.server.data.SearchPOI;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import unnamed.TravelTimeResponser2;

public class SearchTargetCostTimeCallback implements Callback.PrepareCallback<byte[], TravelTimeResponser2> {
    CostTimeListener listener;
    private TravelTimeResponser2 mParser;
    private SearchPOI mPoi;

    public interface CostTimeListener {
        void onCostTimeReady();
    }

    public SearchTargetCostTimeCallback(CostTimeListener listener, SearchPOI poi) {
        this.listener = listener;
        this.mPoi = poi;
    }

    @Override
    public void callback(TravelTimeResponser2 data) {
        try {
            if (data != null) {
                // Only a numeric travelTime updates the POI and notifies the listener. Any
                // exception, such as a NumberFormatException from parseInt, is swallowed, leaving
                // the listener uncalled.
                if (SearchUtils.isNumeric(data.travelTime)) {
                    this.mPoi.setCostTime(SearchUtils.getDriverTime(Integer.parseInt(data.travelTime)));
                    CostTimeListener costTimeListener = this.listener;
                    this.mPoi.getCostTime();
                    costTimeListener.onCostTimeReady();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public TravelTimeResponser2 prepare(byte[] data) {
        // Parse failures are printed, and the parser is still returned, possibly only partly
        // filled.
        this.mParser = new TravelTimeResponser2();
        try {
            this.mParser.parser(data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return this.mParser;
    }

    /**
     * Empty, so a failed request leaves the POI's cost time unchanged and never calls the
     * listener.
     */
    @Override
    public void error(Throwable ex, boolean isOnCallback) {
    }
}
