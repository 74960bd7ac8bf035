package com.autonavi.map.weather.model;

import com.autonavi.sdk.http.app.ServerException;

/** The weather (and real-time line) services answered with an error code other than 1. */
public class WeatherException extends ServerException {
    public WeatherException(int code, String message) {
        super(code, message);
    }
}
