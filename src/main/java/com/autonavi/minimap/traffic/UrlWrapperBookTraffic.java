package com.autonavi.minimap.traffic;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Field names mirror the keys of TrafficSubscribeItem.toServerJSONObject.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", sign = "token", url = "ws/archive/my_traffic_xy_book/?")
public class UrlWrapperBookTraffic implements ParamEntity {
    public String token;
    public String tid;
    public String plate_num;
    public String push_id;
    public String id;
    public String start;
    public double start_x;
    public double start_y;
    public String end;
    public double end_x;
    public double end_y;
    public int rate;
    public int time;
    public int type;
    /** Unset (left out of the request) in TrafficJamManager.createBookTraffic's toggles and deletes. */
    public Integer book;
}
