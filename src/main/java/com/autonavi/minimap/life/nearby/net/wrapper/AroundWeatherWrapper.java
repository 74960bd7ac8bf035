package com.autonavi.minimap.life.nearby.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** The weather at a point; sent inside the nearby pipe request. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"lon", "lat"}, url = "/ws/valueadded/weather/mojiweather/?")
public class AroundWeatherWrapper implements ParamEntity {
    public String lon = "";
    public String lat = "";
}
