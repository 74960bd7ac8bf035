package com.autonavi.minimap.map;

/**
 * A point in degrees: x is the longitude, y the latitude.
 */
public class DPoint {
    public double x;
    public double y;

    public DPoint() {
    }

    public DPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
