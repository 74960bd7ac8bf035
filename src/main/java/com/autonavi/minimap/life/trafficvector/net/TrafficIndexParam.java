package com.autonavi.minimap.life.trafficvector.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** The traffic index (congestion state) of a city around a point. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"city"}, url = "/ws/mapapi/traffic/index/?")
public class TrafficIndexParam implements ParamEntity {
    public String city;
    public String latitude;
    public String longitude;
}
