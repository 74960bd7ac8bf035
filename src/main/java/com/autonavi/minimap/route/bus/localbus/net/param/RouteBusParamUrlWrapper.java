package com.autonavi.minimap.route.bus.localbus.net.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Bus route request: the ends (x longitude, y latitude, POI id, precision, ad code), the method
 * (type: "0" recommended, ...), departure date ("y-M-d") and time ("H-m"), group 1 for grouped
 * plans and taxi 1 to ask for the taxi fare too.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"x1", "y1", "x2", "y2"},
        url = "ws/mapapi/navigation/bus/?")
public class RouteBusParamUrlWrapper implements ParamEntity {
    public String type;
    public double x1;
    public double y1;
    public String poiid1;
    public int precision1;
    public String ad1;
    public double x2;
    public double y2;
    public String poiid2;
    public int precision2;
    public String ad2;
    public String date;
    public String time;
    public int group = 1;
    public int taxi;
    public int pathcount = 3;
}
