package com.autonavi.minimap.activities.data;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Asks whether a finished navigation can apply for route compensation, and how much: the
 * destination POI and the metres driven.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"poiid", "distance"},
        url = "ws/valueadded/compensation/check/?")
public class ApplyCheckParams implements ParamEntity {
    public String poiid;
    public int distance;
}
