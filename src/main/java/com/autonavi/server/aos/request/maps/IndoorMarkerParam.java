/*
 * Holds indoor recommended POI request fields for the search_aos_url host; blocks, user_loc and
 * sceneid are listed under sign, pagesize is not, and version starts with a preset value that a
 * caller may overwrite.
 */
package com.autonavi.server.aos.request.maps;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 获取室内推荐POI点请求参数
 */
@URLBuilder.Path(builder = AosURLBuilder.class, 
      url = "ws/mapapi/recommend/insidecodepoint?", 
      sign = { "blocks", "user_loc", "sceneid" }, 
      host = "search_aos_url")
public class IndoorMarkerParam implements ParamEntity {
	public String blocks;

	public String user_loc; // 用户定位位置

    public String sceneid;

    public String pagesize;

	public String version = "2.13";
}
