/*
 * Request parameters for one food ranking list. Each value is a string read by the URL builder,
 * and only rank_id enters the signature; pagenum and pagesize page through the list.
 */
package com.autonavi.minimap.life.food.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** A food ranking list (rank_id) near the user. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"rank_id"}, url = "ws/valueadded/food/ranking/?")
public class FoodRankingWrapper implements ParamEntity {
    public String rank_id = null;
    public String pagenum = null;
    public String pagesize = null;
    public String is_tab = null;
    public String user_loc = null;
    public String user_city = null;
}
