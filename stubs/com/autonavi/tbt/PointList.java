// Stand-in for the car navigation engine's (libtbt) point list of one segment, in map pixels.
package com.autonavi.tbt;

import com.autonavi.common.model.GeoPoint;

import java.util.HashMap;

public class PointList {
    public GeoPoint[] stackPoint;
    public int[] mXs;
    public int[] mYs;
    public HashMap<String, LocationCodeStatus> res_hash = new HashMap<String, LocationCodeStatus>();
}
