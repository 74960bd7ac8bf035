/*
 * Request parameters for the realtimebus checkcity service: AosURLBuilder builds the URL on the
 * aos_url host, and the annotation names adcode as the signed field.
 */
package com.autonavi.minimap.route.bus.realtimebus.net.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = "adcode", url = "ws/mapapi/realtimebus/checkcity/")
public class CheckCitySupportRealTimeBusParam implements ParamEntity {
    public String adcode;
}
