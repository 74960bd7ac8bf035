package com.autonavi.map.travel.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Request of the quick-navi page's trip config at the point (x longitude, y latitude); md5 is the
 * config the page holds, so an unchanged config comes back without tiles.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, url = "/ws/trip_conf/lists/?", host = "operational_url", sign = { "x", "y" })
public class QuickNaviConfigUrlWrapper implements ParamEntity {
    public double x;
    public double y;
    public String md5;
}
