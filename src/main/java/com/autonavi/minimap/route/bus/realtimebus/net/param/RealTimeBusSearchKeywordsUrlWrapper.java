/*
 * Builds the query of a keyword search for bus lines restricted to lines with real-time buses. The
 * annotation signs keywords and city, and the constructor fills the page, scene and city fields
 * inherited from BusLineSearchWrapper along with this class's own fields.
 */
package com.autonavi.minimap.route.bus.realtimebus.net.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.route.bus.model.BusLineSearchWrapper;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;

/** Bus line search by keyword among the lines with real-time buses. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"keywords", "city"},
        url = "ws/mapapi/poi/busline/?")
public class RealTimeBusSearchKeywordsUrlWrapper extends BusLineSearchWrapper {
    public String query_type = "TQUERY";
    public String keywords;
    public String geoobj;
    public String superid;
    // Stays 1 because no constructor argument sets it, so every query built here carries the
    // real-time flag.
    public int is_realtimebus = 1;

    public RealTimeBusSearchKeywordsUrlWrapper(String keywords, String city, String geoobj, String scenceId,
                                               int pagenum, int pagesize) {
        this.keywords = keywords;
        // city, scenceId, pagenum and pagesize belong to BusLineSearchWrapper. city is one of the
        // two signed parameters.
        this.city = city;
        this.geoobj = geoobj;
        this.scenceId = scenceId;
        this.pagenum = pagenum;
        this.pagesize = pagesize;
    }
}
