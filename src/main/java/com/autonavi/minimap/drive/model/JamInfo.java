package com.autonavi.minimap.drive.model;

import com.autonavi.common.model.GeoPoint;

/**
 * A jam on a path: where (map pixels) and how fast it moves.
 */
public class JamInfo {
    public GeoPoint gPoint;
    public int speed;
}
