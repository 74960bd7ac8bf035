/*
 * Turns the weather service's JSON answer into a WeatherResult for a wrapped BaseCallback. In
 * prepare, the wrapped callback sees the raw answer first; then the restriction text, one
 * WeatherItem per entry of "list" and a city name are filled in. The city comes from the latest
 * position, or from mapView's centre when there is none, so mapView must be set before an answer
 * arrives for that fallback to apply. callback and error pass straight through to the wrapped
 * callback.
 */
package com.autonavi.map.travel.controller;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.sdk.http.app.BaseCallback;
import com.sydedex.minimap.map.gmap.GLMapView;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.WeatherItem;
import unnamed.WeatherResult;

/**
 * Reads the weather answer (WeatherUrlWrapper) into a WeatherResult named after the city of the
 * latest position, else of mapView's centre.
 */
public class WeatherController {
    /**
     * Read only as the fallback point in prepare; while it is null, a missing position leaves
     * cityName empty.
     */
    public GLMapView mapView;

    public class WeatherListener implements Callback.PrepareCallback<JSONObject, WeatherResult> {
        private final BaseCallback<WeatherResult> callback;

        public WeatherListener(BaseCallback<WeatherResult> callback) {
            this.callback = callback;
        }

        /** A failed answer goes to the callback's error as BaseCallback sorts it. */
        @Override
        public WeatherResult prepare(JSONObject json) {
            // Runs before any parsing; its return value is not used, since the result is built
            // anew below.
            callback.prepare(json);
            WeatherResult result = new WeatherResult();
            result.limitText = json.optString("traffic_plate_no");
            // optJSONArray gives null when "list" is absent or not an array, and the loop
            // condition then stops at once, so no item is added.
            JSONArray days = json.optJSONArray("list");
            for (int i = 0; days != null && i < days.length(); i++) {
                JSONObject day = days.optJSONObject(i);
                WeatherItem item = new WeatherItem();
                item.temperature = day.optString("qtwd");
                item.iconUrl = day.optString("allday_image_small_day");
                result.weathers.add(item);
            }
            GeoPoint point = CC.getLatestPosition(5);
            if (point == null && mapView != null) {
                point = mapView.getMapCenter();
            }
            // With neither a position nor a map centre, the lookup is skipped; a point outside
            // every known city also gives null, and cityName then becomes "" rather than null.
            AdCity city = point == null ? null : AdCodeMonitor.getAdCodeInst().getAdCity(point.x, point.y);
            result.cityName = city != null ? city.getCity() : "";
            return result;
        }

        @Override
        public void callback(WeatherResult result) {
            callback.callback(result);
        }

        @Override
        public void error(Throwable throwable, boolean isCallbackError) {
            callback.error(throwable, isCallbackError);
        }
    }
}
