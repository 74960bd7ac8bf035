/*
 * Request parameters for the car navigation endpoint, one public field per query parameter, with
 * defaults such as output "bin" and engine_version 4.
 */
package com.autonavi.map.route;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * AosURLBuilder builds the URL from host key "aos_url" and this path; the sign array names the
 * four coordinate fields.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"fromX","fromY","toX","toY"}, url = "ws/mapapi/navigation/auto/?")
public class RouteCarParam implements ParamEntity {
    public int off = 0;
    public int engine_version = 4;
    public String usepoiquery = "true";
    public String policy2;
    public String start_poiid;
    public String end_poiid;
    public String viapoint_poiids;
    public String carplate;
    public String output = "bin";
    public String viapoints;
    public String start_types;
    public String end_types;
    public String viapoint_types;
    public String sdk_version;

    public String fromX;
    public String fromY;
    public String toX;
    public String toY;
}
