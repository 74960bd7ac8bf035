/*
 * Carries the fields of an AddPassenge save request; the URLBuilder.Path annotation names
 * AosURLBuilder, the passengers/save path, the aos_sns_url host key and PassengerName as its only
 * sign field.
 */
package com.autonavi.server.aos.request.life.ticket;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 添加乘机人参数
 * 
 */
@URLBuilder.Path(builder = AosURLBuilder.class, 
    url = "/ws/valueadded/airticket/passengers/save?",
    sign = {"PassengerName"},
    host = "aos_sns_url")
public class AddPassengeParam implements ParamEntity {
	public String PassengerName;
	public String PassportNo;
	public String PassportTypeID;
	public String BirthDay;
	public String Gender;
	public String id;
}
