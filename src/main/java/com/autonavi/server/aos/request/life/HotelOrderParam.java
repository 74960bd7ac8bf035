/*
 * Queries the order-center order list; type, src_type, mobile and code are signed, and type is
 * fixed to hotel at construction.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

import unnamed.BaseOrderParam;

/**
 * 酒店订单查询参数类
 */
@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/valueadded/ordercenter/order/list/?", sign = {
	"type", "src_type", "mobile", "code" })
public class HotelOrderParam extends BaseOrderParam implements ParamEntity {

	// Writes the inherited type field, so callers need not set it.
	public HotelOrderParam() {
		type = "hotel";
	}
}
