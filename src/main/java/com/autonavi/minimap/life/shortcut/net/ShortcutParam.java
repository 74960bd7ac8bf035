/*
 * Request parameters that fetchShortcutConfig fills with the position and the saved icon md5. The
 * annotated AosURLBuilder sends them to the helpicon path on the operational_url host, signing
 * longitude, latitude and div.
 */
package com.autonavi.minimap.life.shortcut.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class,
        host = "operational_url",
        sign = {"longitude", "latitude", "div"},
        url = "/ws/trip_conf/helpicon/?")
public class ShortcutParam implements ParamEntity {
    public String longitude;
    public String latitude;
    public String md5;
}
