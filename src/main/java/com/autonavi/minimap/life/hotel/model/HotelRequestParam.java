/*
 * Request entity for the hotel search: the annotated URL builder turns the public fields into the
 * query and signs it over the names listed in the annotation. By default it asks for the first
 * page of ten with query type TQUERY, classify off and the superior-hotel flag false.
 */
package com.autonavi.minimap.life.hotel.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

/** Hotel search: keyword or nearby, with stay dates and filter conditions. */
@URLBuilder.Path(builder = SearchURLBuilder.class, host = "search_aos_url", sign = {"id", "keywords", "longitude", "latitude"}, url = "ws/mapapi/poi/hotel/search/?")
public class HotelRequestParam implements ParamEntity {
    public String query_type = "TQUERY";
    public String keywords = null;
    public String city = null;
    public String longitude = null;
    public String latitude = null;
    public String user_loc = null;
    public String classify_data = null;
    public boolean is_classify = false;
    public String category = null;
    public String hotelcheckin = null;
    public String hotelcheckout = null;
    public String hotelcondition = null;
    public boolean hotelissupper = false;
    public int transfer_selectfilter = 0;
    public String aosbusiness = null;
    public String search_sceneid = null;
    public String search_operate = null;
    public String superid = null;
    public String date = null;
    public int with_deepinfo = 0;
    // Pages start at 1 with 10 hotels each.
    public int pagenum = 1;
    public int pagesize = 10;

    @Override
    public String toString() {
        // Lists only some fields: user_loc, category, the classify flag, filter flag, business,
        // operate, superid, date and deep-info are left out, and an unset string prints as "null".
        return "query_type=" + query_type + "&keywords=" + keywords + "&city=" + city + "&longitude=" + longitude
                + "&latitude=" + latitude + "&classify_data=" + classify_data + "&hotelcheckin=" + hotelcheckin
                + "&hotelcheckout=" + hotelcheckout + "&hotelcondition=" + hotelcondition + "&hotelissupper=" + hotelissupper
                + "&search_sceneid=" + search_sceneid + "&pagenum=" + pagenum + "&pagesize=" + pagesize;
    }
}
