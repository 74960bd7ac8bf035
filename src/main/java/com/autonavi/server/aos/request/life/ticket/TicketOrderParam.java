/*
 * Carries one order field for the flight order request; its annotation's sign list is empty and,
 * unlike the other ticket paths here, its url has no trailing question mark.
 */
package com.autonavi.server.aos.request.life.ticket;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 提交机票订单参数
 * 
 */
@URLBuilder.Path(builder = AosURLBuilder.class, 
    url = "/ws/valueadded/airticket/ctrip/flight_order",
    sign = {},
    host = "aos_sns_url")
public class TicketOrderParam implements ParamEntity {
	public String order;
}
