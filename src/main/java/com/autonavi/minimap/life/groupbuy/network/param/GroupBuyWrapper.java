/*
 * Request entity for the group-buy search: the URL builder named in the annotation builds the
 * query from these public fields and signs it over longitude and latitude.
 */
package com.autonavi.minimap.life.groupbuy.network.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** Group-buy search: deals around a point (keywords, custom filter) or of one shop (poiid). */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "search_aos_url", sign = {"longitude", "latitude"}, url = "ws/valueadded/groupbuy/search/?")
public class GroupBuyWrapper implements ParamEntity {
    public String longitude = null;
    public String latitude = null;
    public String keywords = null;
    public String poiid = null;
    public String custom = null;
    public String search_sceneid = null;
    // By default the first page is asked for, with 10 deals per page.
    public int pagenum = 1;
    public int pagesize = 10;
    public int dataformat = 0;
    public int sorting = 0;

    @Override
    public String toString() {
        // Every field appears here in declaration order, and an unset string prints as the text
        // "null".
        return "longitude=" + longitude + "&latitude=" + latitude + "&keywords=" + keywords + "&poiid=" + poiid
                + "&custom=" + custom + "&search_sceneid=" + search_sceneid + "&pagenum=" + pagenum
                + "&pagesize=" + pagesize + "&dataformat=" + dataformat + "&sorting=" + sorting;
    }
}
