/*
 * Request parameter class whose URLBuilder.Path annotation names the aos_url host, the
 * vehicler-get path under ws/transfer/auth/traffic and AosURLBuilder as builder; getURL returns
 * null.
 */
package com.autonavi.carowner.common.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.server.request.AosRequestor;

//入参
@URLBuilder.Path(
	host = "aos_url",
	url = "ws/transfer/auth/traffic/vehicler-get/?",
	builder = AosURLBuilder.class
)
public class CarOwnerInfoParamWrapper extends AosRequestor implements ParamEntity {

	@Override
	public String getURL() {
		return null;
	}
	
}
