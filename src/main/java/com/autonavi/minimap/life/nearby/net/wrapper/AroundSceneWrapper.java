package com.autonavi.minimap.life.nearby.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** Nearby scene recommendations around a point; sent inside the nearby pipe request. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"longitude", "latitude"}, url = "/ws/mapapi/recommend/nearbyscene/?")
public class AroundSceneWrapper implements ParamEntity {
    public String longitude = "";
    public String latitude = "";
}
