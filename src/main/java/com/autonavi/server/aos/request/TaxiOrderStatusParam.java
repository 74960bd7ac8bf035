/*
 * Holds the single order value for a taxi order-status query; order is also the one field named in
 * the annotation's sign list.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "/ws/valueadded/taxi/order/status/", sign = "order")
public class TaxiOrderStatusParam implements ParamEntity {
	public String order;
}
