package com.autonavi.minimap.route.bus.realtimebus.net.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** Next buses of the rides of bus plans at their boarding stations; xy is the plan's start. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"lines", "stations"},
        url = "ws/mapapi/realtimebus/lines/?")
public class BusRouteRealTimeParam implements ParamEntity {
    public String lines;
    public String stations;
    public String xy;
    public String source_type;
}
