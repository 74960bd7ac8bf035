package com.autonavi.minimap.route.bus.model;

import java.io.Serializable;

/** A subway line that stops at a station of a bus line: its name and line colour ("#rrggbb"). */
public class BusSubwayStation implements Serializable {
    public String stationId;
    public String stationName;
    public String subwayName;
    public String subwayColor;
}
