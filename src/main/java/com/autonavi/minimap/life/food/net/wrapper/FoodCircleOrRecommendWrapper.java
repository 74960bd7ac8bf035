/*
 * Request parameters for the food circle or recommendation endpoint. Each field is a public string
 * read by the URL builder, and only longitude and latitude go into the request signature.
 */
package com.autonavi.minimap.life.food.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** Food circles (mode 0) or food recommendations (mode 1) around a point. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"longitude", "latitude"}, url = "ws/valueadded/food/circle/?")
public class FoodCircleOrRecommendWrapper implements ParamEntity {
    public String longitude = null;
    public String latitude = null;
    public String type = null;
    public String pagenum = null;
    public String pagesize = null;
    public String mode = null;
}
