package com.autonavi.map.weather;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Request of a city's weather by adcode; forecast 1 asks for the coming days after today.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"adcode"}, url = "ws/valueadded/weather/city/?")
public class WeatherUrlWrapper implements ParamEntity {
    public String adcode;
    public int forecast;

    public WeatherUrlWrapper(String adcode, boolean forecast) {
        this.adcode = adcode;
        this.forecast = forecast ? 1 : 0;
    }
}
