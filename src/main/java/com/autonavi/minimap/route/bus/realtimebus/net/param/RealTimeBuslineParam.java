package com.autonavi.minimap.route.bus.realtimebus.net.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** Next buses of lines at stations: lines and stations are parallel comma separated lists. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"lines", "stations"},
        url = "ws/mapapi/realtimebus/lines/?")
public class RealTimeBuslineParam implements ParamEntity {
    public String adcode;
    public String lines;
    public String stations;
    /** Which page asks: 1 plans, 4 followed lines, 5 nearby lines. */
    public String source_type;
}
