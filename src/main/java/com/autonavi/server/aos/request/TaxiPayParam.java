/*
 * Holds order and fee for a taxi order-pay request sent through the SNS builder; both fields
 * appear in the sign list.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/valueadded/taxi/order/pay/?", sign = {
	"order", "fee" })
public class TaxiPayParam implements ParamEntity {
	public String order;
	public String fee;
}
