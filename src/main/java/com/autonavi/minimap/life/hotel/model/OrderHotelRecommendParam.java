/*
 * Request entity for hotel recommendations: user_loc is its only field and its signed parameter,
 * and toString prints it, or "null" when unset.
 */
package com.autonavi.minimap.life.hotel.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

/** Hotels recommended around the user's position ("longitude,latitude"). */
@URLBuilder.Path(builder = SearchURLBuilder.class, host = "search_aos_url", sign = {"user_loc"}, url = "ws/mapapi/poi/hotel/recommend/?")
public class OrderHotelRecommendParam implements ParamEntity {
    public String user_loc = null;

    @Override
    public String toString() {
        return "user_loc=" + user_loc;
    }
}
