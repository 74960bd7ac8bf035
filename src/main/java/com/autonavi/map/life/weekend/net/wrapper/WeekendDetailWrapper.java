/*
 * Fields of the weekend detail request. article_id is the only one named in the sign list; adcode,
 * like it, defaults to an empty string.
 */
package com.autonavi.map.life.weekend.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** One weekend article with its POI. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"article_id"}, url = "/ws/valueadded/weekend/detail/?")
public class WeekendDetailWrapper implements ParamEntity {
    public String article_id = "";
    public String adcode = "";
}
