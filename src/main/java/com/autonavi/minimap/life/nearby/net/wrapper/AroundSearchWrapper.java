package com.autonavi.minimap.life.nearby.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** The nearby page: category icons, quick search and one page of nearby cards around x, y. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"x", "y"}, url = "/ws/nearby_v3/nearby_category/?")
public class AroundSearchWrapper implements ParamEntity {
    public String x = "";
    public String y = "";
    public String type = "";
    public String page_num = "";
    public String page_size = "";
    public String icon_md5 = "";
    public String icon_num = "";
    public String nearby_id = "";
    public String from = "";
}
