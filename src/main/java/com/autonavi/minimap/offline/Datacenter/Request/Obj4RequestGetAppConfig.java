/*
 * Single-field parameter holder for the app config request under host key aos_url, with mode as
 * its only sign entry.
 */
package com.autonavi.minimap.offline.Datacenter.Request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = "mode", url = "ws/app/conf?")
public class Obj4RequestGetAppConfig implements ParamEntity {
    public String mode;
}
