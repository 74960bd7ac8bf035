/*
 * Carries a single timestamp field for the passenger list request; the annotation pairs it with
 * AosURLBuilder, the passengers/list path and the aos_sns_url host key, and lists it under sign.
 */
package com.autonavi.server.aos.request.life.ticket;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 查询常用乘机人参数
 * 
 */
@URLBuilder.Path(builder = AosURLBuilder.class, url = "/ws/valueadded/airticket/passengers/list?", sign = {"timestamp"}, host = "aos_sns_url")
public class QueryPassengeParam implements ParamEntity {
	public String timestamp;
}
