/*
 * Request parameters for cancelling a taxi order; SnsURLBuilder builds the request, and order is
 * the signed field.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * Cancels the taxi order of the given id.
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/valueadded/taxi/order/cancel/?", sign = "order")
public class TaxiCancelOrderParam implements ParamEntity {
	public String order;
}
