/*
 * Describes a search request as plain public fields, which SearchURLBuilder turns into query
 * parameters through the Path annotation. The fields named in sign are the ones used to sign the
 * request. PoiSearchUrlFactoryImpl fills a new instance per query, or clones the last one for a
 * city re-run. toString gives the request's identity as one string.
 */
package com.autonavi.minimap.search.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

/**
 * Request of a POI search (keyword TQUERY, around RQBXY, id IDQ). The public fields are the
 * query parameters; PoiSearchUrlFactoryImpl fills them.
 */
@URLBuilder.Path(builder = SearchURLBuilder.class, host = "search_aos_url",
        sign = {"id", "longitude", "latitude", "keywords", "category", "geoobj"},
        url = "ws/mapapi/poi/info/?")
public class PoiSearchUrlWrapper implements ParamEntity, Cloneable {
    public String id;
    public String keywords;
    public String category;
    public String city;
    // Set from the caller's map rect only when one is given; citySuggestionSearch clears it so the
    // picked city decides the area.
    public String geoobj;
    public String longitude;
    public String latitude;
    // The factory's newWrapper always overwrites this, with TQUERY, RQBXY or IDQ.
    public String query_type = "TQUERY";
    // Final, so every request asks for pages of ten; pagenum counts those pages from 1.
    public final int pagesize = 10;
    public int pagenum = 1;
    // Only arroundSearch sets this, to DEFAULT_RANGE ("3000"); other query types leave it null.
    public String range;
    // idSearch and arroundSearch replace this default with the caller's value.
    public int search_operate = 1;
    public int specialpoi = 1;
    public int sort_rule = 0;
    public String scenefilter = "";
    public String classify_data = "";
    public String transfer_param = "";
    public String transfer_mode;
    public String sc_stype;
    public String utd_sceneid = "101000";
    public String search_sceneid;
    public String superid = "";
    public String sugadcode;
    public String sugpoiname;
    // keywordSearch with a boolean writes "1" for true and "2" for false.
    public String need_recommend = "1";
    // arroundSearch writes "BRAND" when isBrand is true, otherwise "POI".
    public String data_type = "POI";
    public String user_loc;
    public String user_city;
    public String center;
    public String log_center_id;
    public int scene;
    public int scenario;
    public double shp_x;
    public double shp_y;
    public String start_poi;
    public String start_x;
    public String start_y;
    public String end_poi;
    public String end_x;
    public String end_y;
    public String interior_scene;
    public String interior_poi;
    public String interior_floor;
    public String transfer_nearby_bucket;
    public String transfer_nearby_keyindex;
    public String transfer_nearby_time_opt;
    public String transfer_realtimebus_poi;
    public String transfer_pdheatmap;
    public String transfer_tupu_parentid;
    public String transfer_tupu_sug;
    public String scene_id;
    public String source;
    public boolean loc_strict;
    public String hotspot;
    public final String output = "json";

    @Override
    public PoiSearchUrlWrapper clone() {
        try {
            // Field-by-field copy; every field is a primitive or a String, so setting a field on
            // the copy leaves the original unchanged.
            return (PoiSearchUrlWrapper) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached; the catch only meets
            // the checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Lists the query fields; SearchCallback hashes it as the cache key, so two requests that ask
     * the same give the same string.
     */
    @Override
    public String toString() {
        // Leaves out user_loc, user_city, center, log_center_id and source, so two requests that
        // differ only there give the same string; null fields print as "null".
        return "keywords=" + keywords + "&id=" + id + "&category=" + category + "&city=" + city + "&geoobj=" + geoobj
                + "&longitude=" + longitude + "&latitude=" + latitude + "&query_type=" + query_type + "&pagenum=" + pagenum
                + "&range=" + range + "&search_operate=" + search_operate + "&specialpoi=" + specialpoi + "&sort_rule=" + sort_rule
                + "&scenefilter=" + scenefilter + "&classify_data=" + classify_data + "&transfer_param=" + transfer_param
                + "&transfer_mode=" + transfer_mode + "&sugadcode=" + sugadcode + "&scene=" + scene
                + "&interior_scene=" + interior_scene + "&interior_poi=" + interior_poi + "&interior_floor=" + interior_floor
                + "&transfer_nearby_bucket=" + transfer_nearby_bucket + "&transfer_nearby_keyindex=" + transfer_nearby_keyindex
                + "&transfer_nearby_time_opt=" + transfer_nearby_time_opt + "&transfer_pdheatmap=" + transfer_pdheatmap
                + "&transfer_tupu_parentid=" + transfer_tupu_parentid + "&transfer_tupu_sug=" + transfer_tupu_sug
                + "&superid=" + superid + "&sugpoiname=" + sugpoiname + "&data_type=" + data_type
                + "&loc_strict=" + loc_strict + "&hotspot=" + hotspot
                + "&start_poi=" + start_poi + "&start_x=" + start_x + "&start_y=" + start_y
                + "&end_poi=" + end_poi + "&end_x=" + end_x + "&end_y=" + end_y
                + "&transfer_realtimebus_poi=" + transfer_realtimebus_poi + "&scenario=" + scenario
                + "&shp_x=" + shp_x + "&shp_y=" + shp_y + "&scene_id=" + scene_id + "&sc_stype=" + sc_stype
                + "&utd_sceneid=" + utd_sceneid + "&search_sceneid=" + search_sceneid + "&need_recommend=" + need_recommend;
    }
}
