package com.autonavi.map.weather.model;

/**
 * One day of a city's weather as the weather request answers it: qtwd is the day's temperatures
 * "low/high", the images are the condition's icon URLs (big, small, small by day).
 */
public class WeatherInfo {
    public String qtwd;
    public String allday_image_big;
    public String allday_image_small;
    public String allday_image_small_day;
}
