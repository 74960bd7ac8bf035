/*
 * Holds the nearby category request fields for the operational_url host, with x and y listed under
 * sign and page_id left out of it.
 */
package com.autonavi.server.aos.request.operational;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 附近分类数据请求参数
 * 
 */

@URLBuilder.Path(builder = AosURLBuilder.class, 
    url = "/ws/nearby/category?",
    sign = { "x", "y" }, 
    host = "operational_url")
public class SearchNearbyDataParam implements ParamEntity {

    public String page_id;

    // Primitive doubles, so an unset coordinate is 0.0 rather than absent.
    public double x; // 定位点 经度 
    
    public double y; // 定位点 纬度
}
