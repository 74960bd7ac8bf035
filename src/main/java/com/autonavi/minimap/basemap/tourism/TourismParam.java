package com.autonavi.minimap.basemap.tourism;

import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.common.URLBuilder;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * Request of the tourism POIs of a city (TourismManager): type "tourism" and the city's adcode.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = "cityid", url = "ws/mapapi/poi/tourism/?")
@Keep
@KeepClassMembers
public class TourismParam implements ParamEntity {
    public String type;
    public String cityid;
}
