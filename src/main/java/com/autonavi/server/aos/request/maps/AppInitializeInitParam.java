/*
 * Holds app init request fields for ws/mapapi/appinit on the aos_url host with an empty sign list;
 * type and mapver start as null while the other six fields start as empty strings, so an unset
 * value differs between the two groups.
 */
package com.autonavi.server.aos.request.maps;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 初始化信息请求参数
 * 
 */
@URLBuilder.Path(builder = AosURLBuilder.class, 
    url = "ws/mapapi/appinit?",
    sign = {},
    host = "aos_url")
public class AppInitializeInitParam implements ParamEntity {
	public String type = null;

	public String mapver = null;

	public String taxiver = "";

	public String busver = "";

	public String latitude = "";// 纬度

	public String longitude = "";// 经度

	public String build = "";

	public String appver = "";
}
