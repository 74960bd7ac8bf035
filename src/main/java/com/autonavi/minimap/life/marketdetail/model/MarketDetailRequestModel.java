/*
 * Request entity for the mall detail: the mall's poiid is set in the constructor and is the signed
 * parameter, and classify, floor and pagenum narrow the listing through setters.
 */
package com.autonavi.minimap.life.marketdetail.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** The shops of a mall (poiid), by floor and category, page by page. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"poiid"}, url = "ws/valueadded/mall/detail/?")
public class MarketDetailRequestModel implements ParamEntity {
    public String poiid;
    // Classify and floor stay null until set, and the page starts at 1.
    public String classify;
    public String floor;
    public int pagenum = 1;

    public MarketDetailRequestModel(String poiId) {
        this.poiid = poiId;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }
}
