package com.autonavi.minimap.route.bus.realtimebus.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A station of a real-time line: its id, the buses standing at it (docktripnum) and on the way
 * (onwaytripnum), and those buses by trip id.
 */
public class stTrip implements Serializable {
    public String stid;
    public String docktripnum;
    public String onwaytripnum;
    public HashMap<Integer, TripInfo> tripinfomap;
    /** What the line page shows of the station's buses: 0 none, 1 those standing, 2 those on the way. */
    public int visible;
}
