package com.autonavi.minimap.search.model;

import java.io.Serializable;

/**
 * A subway station as the JS action openSubwaySearch hands it to SubWaySearchFragment.
 */
public class SubWayStation implements Serializable {
    public String stationId;
    public String name;
    public String spell;
    public int state;
    public String route;
}
