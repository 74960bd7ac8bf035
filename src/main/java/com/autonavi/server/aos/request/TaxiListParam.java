package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * The vacant taxis within dist metres of a point; flag is the taxi type chosen.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {
	"longitude", "latitude" }, url = "ws/valueadded/taxi/vacant/?")
public class TaxiListParam implements ParamEntity {
	public String longitude;
	public String latitude;
	public int dist;
	public int flag;
}
