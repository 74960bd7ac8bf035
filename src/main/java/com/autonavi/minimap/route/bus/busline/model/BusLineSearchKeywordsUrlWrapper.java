/*
 * Describes a request to the busline endpoint that searches lines by keyword in a city, one page
 * per request; the annotation signs keywords and city.
 */
package com.autonavi.minimap.route.bus.busline.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.route.bus.model.BusLineSearchWrapper;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;

/** Bus line search by keyword in a city (query_type TQUERY), a page at a time. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"keywords", "city"},
        url = "ws/mapapi/poi/busline/?")
public class BusLineSearchKeywordsUrlWrapper extends BusLineSearchWrapper {
    public String query_type = "TQUERY";
    public String keywords;
    public String geoobj;

    // pagenum is the page asked for; when it differs from the result's current page,
    // BusLineSearchResultImpl.setBusRequest re-files a parsed page under this number. geoobj is
    // passed through unchanged.
    public BusLineSearchKeywordsUrlWrapper(String keywords, String city, String geoobj, String scenceId,
                                           int pagenum, int pagesize) {
        this.keywords = keywords;
        this.city = city;
        this.geoobj = geoobj;
        this.scenceId = scenceId;
        this.pagenum = pagenum;
        this.pagesize = pagesize;
    }
}
