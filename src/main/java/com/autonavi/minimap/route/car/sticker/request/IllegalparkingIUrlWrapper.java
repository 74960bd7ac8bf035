/*
 * Turns a map point into the two string parameters x and y of the around-request. The annotation
 * lists both in its sign list, so the signature covers the coordinates.
 */
package com.autonavi.minimap.route.car.sticker.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * The parking-ticket stretches around a point (x longitude, y latitude).
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"x", "y"}, url = "ws/mapapi/illegalparking/around/?")
public class IllegalparkingIUrlWrapper implements ParamEntity {
    public String x;
    public String y;

    public IllegalparkingIUrlWrapper(GeoPoint point) {
        x = String.valueOf(point.getLongitude());
        y = String.valueOf(point.getLatitude());
    }
}
