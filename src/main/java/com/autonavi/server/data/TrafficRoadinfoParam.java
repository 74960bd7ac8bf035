package com.autonavi.server.data;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/** The road at a point (x longitude, y latitude), for a traffic report's text. */
@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", sign = {"x", "y"},
        url = "ws/archive/traffic_roadinfo/?")
public class TrafficRoadinfoParam implements ParamEntity {
    public String x;
    public String y;
}
