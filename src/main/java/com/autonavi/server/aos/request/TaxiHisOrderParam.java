package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * One page of the taxi orders placed from the given mobile number.
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/valueadded/taxi/order/history/?", sign = "mobile")
public class TaxiHisOrderParam implements ParamEntity {
	public String mobile;
	public int pagenum;
}
