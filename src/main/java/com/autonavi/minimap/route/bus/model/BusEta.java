package com.autonavi.minimap.route.bus.model;

import java.io.Serializable;

/**
 * The traffic along a ride: its points (pixel coordinates at level 20), the state of the whole
 * line and of each stretch of points (startindex to endindex, both included).
 */
public class BusEta implements Serializable {
    public int linestatus;
    public int[] mXs;
    public int[] mYs;
    public EtaLink[] etalinks;

    public static class EtaLink implements Serializable {
        public int etastate;
        public int startindex;
        public int endindex;
    }
}
