package com.autonavi.map.life.travel.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** The travel guide's city for a point and the cities that have a guide. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"longitude", "latitude"}, url = "ws/valueadded/travel/city/?")
public class TravelCityWrapper implements ParamEntity {
    public String longitude = null;
    public String latitude = null;
    public String citylist_md5 = null;
}
