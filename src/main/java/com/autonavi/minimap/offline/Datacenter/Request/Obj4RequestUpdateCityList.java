/*
 * Parameter holder for the map package list request under host key aos_url; mapver and mode are
 * left out of sign.
 */
package com.autonavi.minimap.offline.Datacenter.Request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"category", "maptype", "flag", "admincode", "if_merge"}, url = "ws/mapapi/map/packages/?")
public class Obj4RequestUpdateCityList implements ParamEntity {
    public String admincode;
    // String defaults here are category 1, flag 0 and if_merge 1.
    public String category = "1";
    public String flag = "0";
    public String if_merge = "1";
    public String maptype;
    public String mapver;
    public String mode;
}
