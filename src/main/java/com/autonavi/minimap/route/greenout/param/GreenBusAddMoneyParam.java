/*
 * Request parameters for the bus-rank endpoint on the SNS host; the annotation lists ts and
 * stations for signing, so set both before sending.
 */
package com.autonavi.minimap.route.greenout.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

@URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", sign = {"ts","stations"}, url = "ws/ugc/navigation/bus-rank/?")
public class GreenBusAddMoneyParam implements ParamEntity {
	public int stations;
	public long ts;
}
