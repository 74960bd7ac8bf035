package com.autonavi.minimap.life.common.net.pipe;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Several requests in one: data is {"path":{"params":{...}}, ...}; the answer holds each
 * request's answer under its path.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"data"}, url = "/ws/pipe/collection/?")
public class PipeCollectionParam implements ParamEntity {
    public String data = "";
    public String from = "";
}
