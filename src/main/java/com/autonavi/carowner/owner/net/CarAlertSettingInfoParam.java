/*
 * Carries the uid, diu, div and tid values for the get-memorandum request. The Path annotation
 * names the host key, the path, AosURLBuilder as builder, and diu and div as signed fields.
 */
package com.autonavi.carowner.owner.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.server.request.AosRequestor;

@URLBuilder.Path(host = "aos_sns_url", url = "ws/transfer/auth/integrated/get-memorandum/?", builder = AosURLBuilder.class, sign = { "diu", "div" })
public class CarAlertSettingInfoParam extends AosRequestor implements ParamEntity {
	public String uid;
	public String diu;
	public String div;
	public String tid;

	@Override
	public String getURL() {
		return null;
	}
}
