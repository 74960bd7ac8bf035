package com.autonavi.map.life.weekend.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** The weekend cities and tags; conf_version is the version the app already holds. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"conf_version"}, url = "/ws/valueadded/weekend/config/?")
public class WeekendConfirgWrapper implements ParamEntity {
    public String conf_version = "";
}
