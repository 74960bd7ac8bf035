/*
 * Holds the parameters of a search tips request. The constructor stores the caller's values as
 * public fields, which AosURLBuilder turns into the query. It also converts the x,y point and the
 * visible rectangle from GeoPoint coordinates into longitude and latitude text. keywords,
 * longitude and latitude are the fields the annotation signs.
 */
package com.autonavi.server.request;

import android.graphics.Rect;

import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Request of the input suggestions (tips) for what is typed in a search box, around the map's
 * point and inside its visible bounds.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "search_aos_url", sign = {"keywords", "longitude", "latitude"},
        url = "ws/mapapi/poi/tips/?")
public class AosInputSuggestionParam implements ParamEntity {
    public String keywords;
    public String city;
    public String user_loc;
    public String adcode;
    public String datatype;
    public String category;
    public int is_bus;
    public String geoobj;
    public String longitude;
    public String latitude;
    // Sent empty unless set after construction.
    public String superid = "";

    public AosInputSuggestionParam(String keywords, String city, String userLoc, String adcode, String datatype,
                                   String category, boolean isBus, Rect bound, int x, int y) {
        this.keywords = keywords;
        this.city = city;
        this.user_loc = userLoc;
        this.adcode = adcode;
        this.datatype = datatype;
        this.category = category;
        // The boolean goes out as 1 or 0.
        this.is_bus = isBus ? 1 : 0;
        // Without bounds, geoobj stays null.
        if (bound != null) {
            GeoPoint leftTop = new GeoPoint(bound.left, bound.top);
            GeoPoint rightBottom = new GeoPoint(bound.right, bound.bottom);
            // Corners are joined as left-top longitude|latitude|right-bottom longitude|latitude.
            this.geoobj = leftTop.getLongitude() + "|" + leftTop.getLatitude() + "|" + rightBottom.getLongitude() + "|" + rightBottom.getLatitude();
        }
        GeoPoint point = new GeoPoint(x, y);
        this.longitude = String.valueOf(point.getLongitude());
        this.latitude = String.valueOf(point.getLatitude());
    }
}
