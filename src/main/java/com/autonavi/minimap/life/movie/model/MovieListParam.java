/*
 * Request fields for the movie list service, sent through SearchURLBuilder, with longitude and
 * latitude as the signed fields.
 */
package com.autonavi.minimap.life.movie.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

import unnamed.BaseSearchParam;

/** The movies showing around a point. */
@URLBuilder.Path(builder = SearchURLBuilder.class, host = "search_aos_url", sign = {"longitude", "latitude"}, url = "ws/valueadded/movie/search/?")
public class MovieListParam extends BaseSearchParam implements ParamEntity {
    public String keywords = null;
    public String longitude = null;
    public String latitude = null;
    // The same default mode "1" that AroundCinemaParam sends.
    public String mode = "1";
}
