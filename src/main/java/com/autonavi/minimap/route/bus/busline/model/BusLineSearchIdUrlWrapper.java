/*
 * Describes a request to the busline endpoint that looks up a line by id; the annotation names the
 * builder, the host key, the path and the signed parameters id and city.
 */
package com.autonavi.minimap.route.bus.busline.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.route.bus.model.BusLineSearchWrapper;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;

/** Bus line search by line id (query_type IDQ); the answer holds that one line. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"id", "city"},
        url = "ws/mapapi/poi/busline/?")
public class BusLineSearchIdUrlWrapper extends BusLineSearchWrapper {
    public String query_type = "IDQ";
    public String id;

    // pagenum is not set here, so it keeps whatever value BusLineSearchWrapper gives it.
    public BusLineSearchIdUrlWrapper(String id, String city, String scenceId, int pagesize) {
        this.id = id;
        this.city = city;
        this.scenceId = scenceId;
        this.pagesize = pagesize;
    }
}
