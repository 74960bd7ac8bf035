package com.autonavi.map.search.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

/**
 * The detail of one POI by its id: an IDQ request of the POI search.
 */
@URLBuilder.Path(builder = SearchURLBuilder.class, host = "search_aos_url",
        sign = {"id", "longitude", "latitude", "keywords", "category", "geoobj"},
        url = "ws/mapapi/poi/info/?")
public class PoiIdDetailWrapper implements ParamEntity {
    public String id;
    public String search_operate;
    public String sugpoiname;
    public String sugadcode;
    public final String query_type = "IDQ";
    public final String output = "json";
}
