/*
 * Request parameters for the foot-rank endpoint on the SNS host; the annotation lists ts and
 * distance for signing, so set both before sending.
 */
package com.autonavi.minimap.route.greenout.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", sign = {"ts","distance"}, url = "ws/ugc/navigation/foot-rank/?")
public class GreenFootAddMoneyParam implements ParamEntity {
	public int distance;
	public long ts;
}
