/*
 * Holds the values of a taxi order-add request; the annotation ties the class to the SNS builder,
 * the aos_sns_url host key and the order/add path.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

import java.io.File;

@URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/valueadded/taxi/order/add/?", sign = {
	"mobile", "slon", "slat" })
public class TaxiOrderParam implements ParamEntity {
	public String mobile;
	public String slon;
	public String slat;
	public String end;
	public String type;
	public String boardtime;
	public String start;
	public String code;
	public String areacode;
	// The only non-String field: a File reference.
	public File voice;
}
