package com.autonavi.minimap.spotguide.network;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** Asks for the guide lines of a scenic spot; answered by POIGuideLinesResponse. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"poiid"}, url = "ws/mapapi/poi/guide/lines/?")
public class POIGuideLinesRequest implements ParamEntity {
    public String poiid;
}
