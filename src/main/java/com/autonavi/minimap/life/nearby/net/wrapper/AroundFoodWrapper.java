package com.autonavi.minimap.life.nearby.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** Nearby food recommendations around a point; sent inside the nearby pipe request. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"longitude", "latitude"}, url = "/ws/mapapi/recommend/nearbyfood/?")
public class AroundFoodWrapper implements ParamEntity {
    public String longitude = "";
    public String latitude = "";
}
