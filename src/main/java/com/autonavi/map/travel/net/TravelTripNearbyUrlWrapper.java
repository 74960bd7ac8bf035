/*
 * Holds the x, y and md5 values sent to the trip list endpoint; the Path annotation names the
 * builder, host key and URL and marks x and y as the signed parameters.
 */
package com.autonavi.map.travel.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, url = "/ws/trip_conf/lists/?", host = "operational_url", sign = { "x", "y" })
public class TravelTripNearbyUrlWrapper implements ParamEntity {
    private double x;
    private double y;
    private String md5;

    public TravelTripNearbyUrlWrapper(double x, double y, String md5) {
        this.x = x;
        this.y = y;
        this.md5 = md5;
    }
}
