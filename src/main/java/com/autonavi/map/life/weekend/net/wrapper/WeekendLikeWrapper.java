/*
 * Fields of the weekend like request. article_id picks the article and is the only field in the
 * sign list; like carries "true" or "false" and starts empty.
 */
package com.autonavi.map.life.weekend.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** Likes ("true") or unlikes ("false") a weekend article. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "operational_url", sign = {"article_id"}, url = "/ws/valueadded/weekend/like/?")
public class WeekendLikeWrapper implements ParamEntity {
    public String article_id = "";
    public String like = "";
}
