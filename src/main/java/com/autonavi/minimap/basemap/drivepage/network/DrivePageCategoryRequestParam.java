package com.autonavi.minimap.basemap.drivepage.network;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * The article categories of the drive page; ts is the request time in seconds.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"ts"}, url = "ws/valueadded/drivepage/categories/?")
public class DrivePageCategoryRequestParam implements ParamEntity {
    public String ts;
}
