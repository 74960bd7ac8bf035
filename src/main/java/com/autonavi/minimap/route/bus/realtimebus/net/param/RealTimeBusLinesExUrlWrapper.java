package com.autonavi.minimap.route.bus.realtimebus.net.param;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/** All real-time buses of a line, with the buses coming to each of its stations. */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"adcode", "lines"},
        url = "ws/mapapi/realtimebus/linesex/?")
public class RealTimeBusLinesExUrlWrapper implements ParamEntity {
    public String adcode;
    public String stations;
    public String lines;

    public RealTimeBusLinesExUrlWrapper(String adcode, String stations, String lines) {
        this.adcode = adcode;
        this.stations = stations;
        this.lines = lines;
    }
}
