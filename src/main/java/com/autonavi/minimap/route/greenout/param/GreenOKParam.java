/*
 * Request parameters for the green-activity validity check on the SNS host; only ts is named in
 * the annotation's sign list.
 */
package com.autonavi.minimap.route.greenout.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", sign = "ts", url = "ws/valueadded/activity/green-activity/check-activity-valid/?")
public class GreenOKParam implements ParamEntity {
	public long ts;
}
