package com.autonavi.minimap.route.car.traffic;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Tells the server which subscribed commute routes this device still keeps (ids comma-separated),
 * with the device's push id and plate.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", sign = "token", url = "ws/archive/my_traffic_xy_sync/?")
public class UrlWrapperTrafficSync implements ParamEntity {
    public String token;
    public String tid;
    public String ids;
    public String push_id;
    public String plate_num;
}
