/*
 * Holds the flight search fields for the ctrip/flight_search path on the aos_sns_url host; only
 * depart_city and arrive_city are listed under sign, so date, class_grade and the departure time
 * window are not.
 */
package com.autonavi.server.aos.request.life.ticket;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 机票查询参数
 * 
 */
@URLBuilder.Path(builder = AosURLBuilder.class, 
    url = "/ws/valueadded/airticket/ctrip/flight_search?", 
    sign = { "depart_city", "arrive_city" }, 
    host = "aos_sns_url")
public class TicketSearchParam implements ParamEntity {
	public String depart_city;
	public String arrive_city;
	public String date;
	public String class_grade;// 舱位等级
	public String start_time;// 起飞开始时间
	public String end_time;// 起飞结束时间
}
