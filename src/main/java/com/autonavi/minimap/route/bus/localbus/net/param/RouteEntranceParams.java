package com.autonavi.minimap.route.bus.localbus.net.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** The subway entrance to use near the start, toward the end (xy_backup "lat,lon"). */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"lat", "lon"},
        url = "ws/mapapi/navigation/bus/entrance/?")
public class RouteEntranceParams implements ParamEntity {
    public double lat;
    public double lon;
    public int adcode;
    public String xy_backup;
}
