package com.autonavi.map.travel.controller;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.sdk.http.app.BaseCallback;

import org.json.JSONObject;

import unnamed.TravelTripItem;
import unnamed.TripListResult;

/**
 * Loads the trip config tiles and opens the one tapped. The quick-navi page shows the car tiles
 * that are not top tiles (position 2).
 */
public class TravelTripNearbyController {
    private static TravelTripNearbyController instance;

    public static synchronized TravelTripNearbyController getInstance() {
        if (instance == null) {
            instance = new TravelTripNearbyController();
        }
        return instance;
    }

    /** Opens the tile's action address (a scheme or web address); a tile without one does nothing. */
    public void openItem(NodeFragment fragment, TravelTripItem item) {
        if (item == null || item.action == null || TextUtils.isEmpty(item.action.url)) {
            return;
        }
        fragment.startScheme(new Intent(Intent.ACTION_VIEW, Uri.parse(item.action.url)));
    }

    public class TravelTripNearbyListener implements Callback.PrepareCallback<JSONObject, TripListResult> {
        private final BaseCallback<TripListResult> callback;

        public TravelTripNearbyListener(BaseCallback<TripListResult> callback) {
            this.callback = callback;
        }

        @Override
        public TripListResult prepare(JSONObject json) {
            TripListResult result = callback.prepare(json);
            result.items = result.carOtherItems;
            return result;
        }

        @Override
        public void callback(TripListResult result) {
            callback.callback(result);
        }

        @Override
        public void error(Throwable throwable, boolean isCallbackError) {
            callback.error(throwable, isCallbackError);
        }
    }
}
