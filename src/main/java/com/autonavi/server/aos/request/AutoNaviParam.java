package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * The end report of a car navigation: its end points, whether it reached the end, where it was
 * left (cur_x, cur_y, only when left midway), the route method, drifts off the route, time (s),
 * distance (m), average speed and the start time.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"start_x", "start_y", "end_x", "end_y"},
        url = "ws/mapapi/navigation/report/?")
public class AutoNaviParam implements ParamEntity {
    public String start_poiid;
    public String start_x;
    public String start_y;
    public String end_poiid;
    public String end_x;
    public String end_y;
    public int finished;
    public Double cur_x;
    public Double cur_y;
    public String type;
    public int drift_count;
    public int duration;
    public int distance;
    public int speed;
    public long begin_time;
}
