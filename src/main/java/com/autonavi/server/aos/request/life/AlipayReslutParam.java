/*
 * Reports a group-buy pay result: the amap order id, the group order id and the result, each
 * defaulting to an empty string and each listed under sign.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/boss/group/report_pay_result/?", sign = {
	"amap_order_id", "group_order_id", "pay_result" })
public class AlipayReslutParam implements ParamEntity {

	public String amap_order_id = "";
	public String group_order_id = "";
	public String pay_result = "";
	
}
