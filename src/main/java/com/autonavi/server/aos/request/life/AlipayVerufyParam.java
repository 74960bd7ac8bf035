/*
 * Holds the group buy-check request; AlipayOrderParam extends it, so field changes here also reach
 * the pay-submit request.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(host = "aos_sns_url", builder = AosURLBuilder.class, url = "ws/boss/group/buy_check/?", sign = {
	"merge_id", "src_type", "product_id", "group_tcode", "extend" })
public class AlipayVerufyParam implements ParamEntity {
	public int product_id = 0;
	public String merge_id = "";
	public String src_type = "";
	public String group_tcode = "";
	// extend alone starts null; the other strings start empty and product_id starts at 0.
	public String extend = null;

}
