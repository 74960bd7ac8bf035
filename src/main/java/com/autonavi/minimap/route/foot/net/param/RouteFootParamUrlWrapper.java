/*
 * Declares a walking navigation request for AosURLBuilder, whose annotation gives the host key,
 * signing key and path; the public fields carry the start and end coordinates, poinavi and fixed
 * default flags.
 */
package com.autonavi.minimap.route.foot.net.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 *  获取步行参数配置.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = "poinavi", url = "ws/mapapi/navigation/foot/?")
public class RouteFootParamUrlWrapper implements ParamEntity {

    public String fromX;

    public String fromY;

    public String poinavi;

    public String toX;

    public String toY;

    public int taxi = 1;

    public String lv = "2.2";

    public String isindoor = "1";

    public String output = "bin";
}
