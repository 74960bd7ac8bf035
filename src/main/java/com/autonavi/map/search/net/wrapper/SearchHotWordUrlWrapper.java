/*
 * Holds the query parameters for a search-homepage request. The class annotation tells
 * SearchURLBuilder which host key and path to use and which parameters to sign. The constructor
 * fills shp_x and shp_y by converting the latest position's x/y with
 * VirtualEarthProjection.PixelsToLatLong at level 20.
 */
package com.autonavi.map.search.net.wrapper;

import com.autonavi.common.CC;
import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

@URLBuilder.Path(builder = SearchURLBuilder.class, host = "search_aos_url", sign = {"channel", "shp_x", "shp_y", "shp_city", "shp_row"}, url = "ws/transfer/poi/searchhomepage/?")
public class SearchHotWordUrlWrapper implements ParamEntity {
    final String cacheKey = "";
    final int sourceType = 1;
    public double shp_x = 0.0d;
    public String shp_stepid = "";
    public String shp_sessionid = "";
    public double shp_y = 0.0d;
    public String shp_hour = "";
    public String shp_version = "";
    public String shp_sid = "";
    public String shp_type = "";
    public String shp_city = "";
    public int scene = 1;
    public String query_type = "shp";

    public SearchHotWordUrlWrapper() {
        GeoPoint geoPoint = CC.getLatestPosition(5);
        // When no latest position is returned, shp_x and shp_y keep their 0.0 defaults, and the
        // other fields keep their initial values.
        if (geoPoint != null) {
            DPoint pp = VirtualEarthProjection.PixelsToLatLong(geoPoint.x, geoPoint.y, 20);
            this.shp_x = pp.x;
            this.shp_y = pp.y;
        }
    }
}
