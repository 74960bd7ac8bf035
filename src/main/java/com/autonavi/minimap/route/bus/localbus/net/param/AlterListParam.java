package com.autonavi.minimap.route.bus.localbus.net.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** The ride on another line between the same stations (sstid to tstid), at date and time. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"line", "sstid", "tstid"},
        url = "ws/mapapi/navigation/bus/alterlist/?")
public class AlterListParam implements ParamEntity {
    public String line;
    public String sstid;
    public String tstid;
    public double lat;
    public double lon;
    public int areacode;
    public String date;
    public String time;
}
