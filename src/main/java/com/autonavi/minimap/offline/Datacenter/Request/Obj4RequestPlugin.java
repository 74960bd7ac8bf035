/*
 * Parameter holder for the plugin version query under host key aos_url; its annotation lists no
 * sign fields, so amapversion and div go unlisted.
 */
package com.autonavi.minimap.offline.Datacenter.Request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", url = "ws/mapapi/plugin/query/amapversion?")
public class Obj4RequestPlugin implements ParamEntity {
    public String amapversion;
    public String div;
}
