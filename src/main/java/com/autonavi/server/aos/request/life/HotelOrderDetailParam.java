/*
 * Holds type, src_type and oid for an order-center detail query; all three start empty, are
 * signed, and use the search_aos_url host key rather than aos_sns_url.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

/**
 * 订单详情查询参数类
 */
@URLBuilder.Path(host = "search_aos_url", builder = SnsURLBuilder.class, url = "ws/valueadded/ordercenter/order/info/?", sign = {
	"type", "src_type", "oid" })
public class HotelOrderDetailParam implements ParamEntity {
	public String type = "";
	public String src_type = "";
	public String oid = "";
}
