/*
 * Holds the query fields for the nearby-cinema search. The annotation tells SearchURLBuilder to
 * build the request on the search_aos_url host and the path shown, and to sign poiid, longitude
 * and latitude. Every field except mode and search_sceneid starts as null.
 */
package com.autonavi.map.life.movie;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

import unnamed.BaseSearchParam;

/**
 * 描述 周边影院的查询参数
 */
@URLBuilder.Path(builder= SearchURLBuilder.class,host="search_aos_url",sign={"poiid","longitude","latitude"},url="ws/valueadded/cinema/search/?")
public class ArroundCinemaParam extends BaseSearchParam implements ParamEntity{
    public String city=null;
    public String keywords = null;
    public String longitude = null;
    public String latitude = null;
    public String countryname = null;
    public String movieid = null;
    public String flags = null;
    public String poiid = null;
    public String mode = "1";
    public String search_sceneid = "";
}
