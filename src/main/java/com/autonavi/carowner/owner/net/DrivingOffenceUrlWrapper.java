/*
 * Holds the parameter values for the violation save-update request. The annotation lists diu, div,
 * tid and tvuid as signed fields, so the other fields are not among them.
 */
package com.autonavi.carowner.owner.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(host = "aos_sns_url", url = "ws/transfer/auth/traffic-violation-web/violation/saveupdate/?", builder = AosURLBuilder.class, sign = { "diu", "div" ,"tid","tvuid"})
public class DrivingOffenceUrlWrapper implements ParamEntity {
	public String uid;
	public String diu;
	public String div;
	public String tid;
	public String tvuid;//违章uid
	public String carNumber;//车牌号码
	public String carDrive;
	public String carCode;
	public String oldCarNumber;
	// This is a plain int, so it defaults to 0 when it is not set.
	public int subscribe;
	public String tel;
}
