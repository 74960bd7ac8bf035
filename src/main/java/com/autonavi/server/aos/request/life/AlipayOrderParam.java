/*
 * Submits payment for a group buy; it inherits product_id, merge_id, src_type, group_tcode and
 * extend from the buy-check params and adds price, which starts at 0.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(host = "aos_sns_url", builder = AosURLBuilder.class, url = "ws/boss/group/buy_submit_pay/?", sign = {
	"merge_id", "src_type", "product_id", "group_tcode", "extend" })
public class AlipayOrderParam extends AlipayVerufyParam implements ParamEntity {
	
	public int price = 0;
}
