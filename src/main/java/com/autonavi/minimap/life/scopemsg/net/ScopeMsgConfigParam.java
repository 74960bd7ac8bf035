/*
 * Carries the adcode and scopever fields for a request that the annotated AosURLBuilder sends to
 * the scope_msg path on the operational_url host, signing adcode and div.
 */
package com.autonavi.minimap.life.scopemsg.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class,
        host = "operational_url",
        sign = {"adcode", "div"},
        url = "/ws/scope_msg/?")
public class ScopeMsgConfigParam implements ParamEntity {
    public String adcode;
    public String scopever;
}
