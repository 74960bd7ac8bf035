package com.autonavi.map.life.travel.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** A page of the travel channel around a point: mode "0" the whole first page, "1" more recommendations. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"longitude", "latitude"}, url = "ws/valueadded/travel/channel/?")
public class TravelChannelWrapper implements ParamEntity {
    public String longitude = null;
    public String latitude = null;
    public String mode = null;
    public String pagesize = null;
    public String pagenum = null;
}
