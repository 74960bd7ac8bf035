/*
 * Requests the flight orders list through the SNS builder; any fields come from BaseOrderParam,
 * and timestamp is the single signed name.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

import unnamed.BaseOrderParam;

@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", sign = { "timestamp" }, url = "ws/valueadded/airticket/ctrip/flight_orders_list?")
public class FlightsParam extends BaseOrderParam implements ParamEntity {

}
