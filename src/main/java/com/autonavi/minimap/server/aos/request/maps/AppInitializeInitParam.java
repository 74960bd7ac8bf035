/*
 * Holds the query fields for the app initialization request; the class annotation binds them to
 * AosURLBuilder with the aos_url host and no signed fields.
 */
package com.autonavi.minimap.server.aos.request.maps;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {}, url = "ws/mapapi/appinit?")
public class AppInitializeInitParam implements ParamEntity {
    // type and mapver default to null, while the other fields default to empty strings and product
    // has a fixed non-empty default.
    public String type = null;
    public String mapver = null;
    public String taxiver = "";
    public String busver = "";
    public String latitude = "";
    public String longitude = "";
    public String build = "";
    public String appver = "";
    public String product = "4";
    public String guide = "";
}
