/*
 * Has no fields of its own. The Path annotation alone names the host key, the update path and the
 * AosURLBuilder used for this request.
 */
package com.autonavi.carowner.owner.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.server.request.AosRequestor;

@URLBuilder.Path(host = "aos_url",url = "/ws/transfer/auth/traffic/vehicler-update-new/?",builder = AosURLBuilder.class)
public class DrivingLicenseReplaceUrlWrapper extends AosRequestor implements ParamEntity {
	@Override
	public String getURL() {
		return null;
	}
}
