/*
 * Holds a traffic-book archive request: type, div, rate, home and company names with their x and y
 * coordinates, and two time fields.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Only token is signed; AosURLBuilder is paired here with the aos_sns_url host key.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", sign = { "token" }, url = "ws/archive/my_traffic_book/?")
public class TrafficBookParam implements ParamEntity {
	public String token;
	public String type;
	public String div;
	public String rate;
	public String home;
	public String company;
	public String home_x;
	public String home_y;
	public String company_x;
	public String company_y;
	public String am_time;
	public String pm_time;

}
