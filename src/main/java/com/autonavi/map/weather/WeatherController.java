package com.autonavi.map.weather;

import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;

/**
 * Loads the weather of a city and finds the city to show it for.
 */
public class WeatherController {

    public static WeatherController newInstance() {
        return new WeatherController();
    }

    public Callback.Cancelable loadWeather(String adcode, Callback<WeatherResponse> callback) {
        return CC.get(callback, new WeatherUrlWrapper(adcode, false));
    }

    /**
     * The city of the user's latest position, which is the map centre while there is no fix;
     * null when the point lies in no known city.
     */
    public AdCity getMyLocationOrMapCenterCityInfo() {
        GeoPoint point = CC.getLatestPosition();
        return point == null ? null : AdCodeMonitor.getAdCodeInst().getAdCity(point.x, point.y);
    }
}
