/*
 * Request parameters for the station-to-station train query; AosURLBuilder builds the request, and
 * both station fields are signed.
 */
package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * The trains from one station to another.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = { "from_station", "to_station" }, url = "ws/valueadded/train/station?")
public class TrainStationParam implements ParamEntity {
	// Both stay null until the caller sets them.
	public String from_station = null;
	public String to_station = null;
}
