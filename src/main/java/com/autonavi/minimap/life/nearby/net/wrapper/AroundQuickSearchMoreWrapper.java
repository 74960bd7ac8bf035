package com.autonavi.minimap.life.nearby.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** The nearby page's "more" quick-search words around x, y; last_md5 is the md5 of the words already kept. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"x", "y"}, url = "/ws/nearby_v3/quick_search_more/?")
public class AroundQuickSearchMoreWrapper implements ParamEntity {
    public String x = "";
    public String y = "";
    public String last_md5 = "";
}
