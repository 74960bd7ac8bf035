/*
 * Request fields for the cinema search service, sent through SearchURLBuilder. Longitude, latitude
 * and poiid are the signed fields. The search is driven by a point, by a movie id, or by poi ids.
 * Every field starts null except mode.
 */
package com.autonavi.minimap.life.movie.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

import unnamed.BaseSearchParam;

/** Cinemas around a point, for a movie, or by poi ids (the recently visited ones). */
@URLBuilder.Path(builder = SearchURLBuilder.class, host = "search_aos_url", sign = {"poiid", "longitude", "latitude"}, url = "ws/valueadded/cinema/search/?")
public class AroundCinemaParam extends BaseSearchParam implements ParamEntity {
    public String city = null;
    public String keywords = null;
    public String longitude = null;
    public String latitude = null;
    public String countryname = null;
    public String movieid = null;
    public String flags = null;
    public String poiid = null;
    // Mode defaults to "1", as in MovieListParam.
    public String mode = "1";
}
