package com.autonavi.sdk.location.geocode;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Geocoding: the place of an address in the city of the adcode. The answer lists the matching
 * places in the POI search's poi_list form.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"address"}, url = "ws/mapapi/geo/code/?")
public class GeocodeParam implements ParamEntity {
    public String adcode;
    public String address;
}
