/*
 * Holds type, id and src for a taxi position query; unlike the SNS taxi requests it uses
 * AosURLBuilder with the aos_url host key.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {
	"type", "id", "src" }, url = "ws/valueadded/taxi/position/?")
public class TaxiPositionParam implements ParamEntity {
	public String type;
	public String id;
	public String src;
}
