package com.autonavi.minimap.search.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

/**
 * A keyword search made to pick a POI for a caller (start, end, home, company...): the map
 * rect, the user's position and the scene of the route type.
 */
@URLBuilder.Path(builder = SearchURLBuilder.class, host = "search_aos_url",
        sign = {"id", "longitude", "latitude", "keywords", "category", "geoobj"},
        url = "ws/mapapi/poi/info/?")
public class SearchCallbackUrlWrapper extends PoiSearchUrlWrapper {
    public String query_scene;

    public SearchCallbackUrlWrapper(String geoobj, GeoPoint userLocation, String keywords, int searchOperate) {
        this.geoobj = geoobj;
        this.keywords = keywords;
        this.search_operate = searchOperate;
        if (userLocation != null) {
            this.user_loc = userLocation.getLongitude() + "," + userLocation.getLatitude();
        }
    }

    @Override
    public SearchCallbackUrlWrapper clone() {
        return (SearchCallbackUrlWrapper) super.clone();
    }
}
