package com.autonavi.minimap.basemap.drivepage.network;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * One page of the drive page's articles of a category ("0" for all), near the user's position
 * (x longitude, y latitude) when known; ts is the request time in seconds.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"ts", "cate_id"}, url = "ws/valueadded/drivepage/articles/?")
public class DrivePageListRequestParam implements ParamEntity {
    public String ts;
    public int page_num;
    public String cate_id;
    public String x;
    public String y;
}
