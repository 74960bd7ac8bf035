/*
 * Fields of one weekend list page request. Of the eight string fields, only adcode and tag_id are
 * named in the sign list. Every field starts as an empty string rather than null.
 */
package com.autonavi.map.life.weekend.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** One page of weekend articles of a city (adcode), tag and district. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"adcode", "tag_id"}, url = "/ws/valueadded/weekend/list/?")
public class WeekendListWrapper implements ParamEntity {
    public String longitude = "";
    public String latitude = "";
    public String adcode = "";
    public String tag_id = "";
    public String area_id = "";
    public String distance = "";
    public String page_size = "";
    public String page_num = "";
}
