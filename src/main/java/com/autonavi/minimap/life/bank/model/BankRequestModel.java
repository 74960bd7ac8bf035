/*
 * The request keeps both coordinates as text. For example, 39.9 becomes "39.9", but String.valueOf
 * writes very small values such as 1.0E-4 in exponent form.
 */
package com.autonavi.minimap.life.bank.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** The bank service home around a point. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"latitude", "longitude"}, url = "ws/valueadded/bank/home/?")
public class BankRequestModel implements ParamEntity {
    public String latitude;
    public String longitude;

    public BankRequestModel(double latitude, double longitude) {
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
    }
}
