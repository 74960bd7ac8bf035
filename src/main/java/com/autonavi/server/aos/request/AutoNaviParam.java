package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * The end report of a car navigation: start and end (POI ids, longitude as x, latitude as y),
 * whether the destination was reached (finished 1), where the driver left a trip that ended
 * early, the navi method, and the trip's drift count, duration (s), distance (m), speed and start
 * time (ms). The answer (PayforQueryResult) scores the trip.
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
    public double cur_x;
    public double cur_y;
    public String type;
    public int drift_count;
    public int duration;
    public int distance;
    public int speed;
    public long begin_time;
}
