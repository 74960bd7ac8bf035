/*
 * Parameter holder for the dialect voice request under host key aos_url; only product is listed
 * under sign, while version is not.
 */
package com.autonavi.minimap.offline.Datacenter.Request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = "product", url = "ws/mapapi/voice/dialect?")
public class Obj4RequestDialectVoice implements ParamEntity {
    public String product;
    public String version;
}
