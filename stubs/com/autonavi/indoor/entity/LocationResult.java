/*
 * Stand-in for the indoor positioning SDK's fix (com.autonavi.indoor.entity): position x/y
 * (GCJ-02 longitude/latitude), floor z, accuracy r in metres, bearing a, building id bid.
 */
package com.autonavi.indoor.entity;

public class LocationResult {
    public double x;
    public double y;
    public int z;
    public float r;
    public float a;
    public String bid;
}
