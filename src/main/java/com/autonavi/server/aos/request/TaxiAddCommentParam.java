package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * A rating of a taxi order: the order id and the score given.
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/valueadded/taxi/order/comment/?", sign = {
	"order", "type" })
public class TaxiAddCommentParam implements ParamEntity {
	public String order;
	public String type;
}
