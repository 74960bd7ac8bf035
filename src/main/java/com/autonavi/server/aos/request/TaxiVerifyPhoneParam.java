/*
 * Holds the mobile number and code for the taxi mobile verification call; both fields are listed
 * under sign for the SNS builder.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/auth/verify-taxi-mobile/?", sign = {
	"mobile", "code" })
public class TaxiVerifyPhoneParam implements ParamEntity {

	public String mobile;
	public String code;

}
