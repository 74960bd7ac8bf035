package com.autonavi.map.weather;

import com.autonavi.map.weather.model.WeatherInfo;

import java.util.List;

/**
 * Answer of the weather request (WeatherUrlWrapper): the days of the city's weather, today first,
 * the PM2.5 value and today's driving restriction (plate end numbers), read by BaseCallback.
 */
public class WeatherResponse {
    public List<WeatherInfo> list;
    public String PM25;
    public String traffic_plate_no;
}
