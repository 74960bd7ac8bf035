/*
 * Parameters for an uninstall log request built by AosURLBuilder on the /ws/h5_log path; id and
 * timestamp are signed, and timestamp is the creation time in milliseconds.
 */
package com.autonavi.map.appwatcher;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, sign = { "id", "timestamp" }, 
        host = "operational_url", url = "/ws/h5_log?")
public class UninstallLogParam implements ParamEntity {
    public String id = "";
    public String timestamp = System.currentTimeMillis() + "";
    public String source = "uninstall";
}
