/*
 * Holds a POI info search request on search_aos_url with six signed fields (id, longitude,
 * latitude, keywords, category, geoobj) plus channel, data type, paging and search flags left at
 * defaults.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "search_aos_url", sign = { "id", "longitude", "latitude",
	"keywords", "category", "geoobj" }, url = "ws/mapapi/poi/info/?")
public class GolfSearchParam implements ParamEntity {

	public String id = "";
	public String keywords = "";
	public String longitude = "";
	public String latitude = "";
	public String geoobj = "";
	public String category = "0802";
	public String query_type = "";
	public String channel = "amap";
	public String data_type = "POI";
	public String city = "";
	// classify_data alone starts null; the other strings start empty or with fixed values.
	public String classify_data = null;
	public String cmspoi = "1";
	public String search_operate = "2";
	public String user_loc = "";
	public int sort_rule = 0;
	// Paging starts at page 1 with 10 results.
	public int pagenum = 1;
	public int pagesize = 10;
	public int with_deepinfo = 0;
	public boolean qii = true;
	public boolean is_classify = true;
	public boolean query_acs = false;
	public boolean addr_poi_merge = false;
}
