package com.autonavi.map.search.widget;

import java.io.Serializable;

/**
 * A subway station as the subway web page hands it to SubWaySearchFragment.
 */
public class SubWayStation implements Serializable {
    public String stationId;
    public String name;
    public String spell;
    public int status;
    public String routes;
}
