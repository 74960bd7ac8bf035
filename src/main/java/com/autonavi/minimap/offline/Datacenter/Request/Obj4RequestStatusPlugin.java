/*
 * Parameter holder for the plugin status query under host key aos_url; its path starts with a
 * slash and its annotation lists no sign fields.
 */
package com.autonavi.minimap.offline.Datacenter.Request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", url = "/ws/mapapi/plugin/query/status?")
public class Obj4RequestStatusPlugin implements ParamEntity {
    public String pluginids;
}
