/*
 * Holds panelid and adcode for the traffic vector-board info query; both are listed under sign and
 * built by AosURLBuilder against aos_url.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = { "panelid", "adcode" }, url = "/ws/mapapi/traffic/vectorboard/info/?")
public class TrafficVectorParam implements ParamEntity {
	public String panelid;
	public String adcode;

}
