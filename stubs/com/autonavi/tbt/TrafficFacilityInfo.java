// Stand-in for the car navigation engine's (libtbt) traffic facility (camera, speed limit) ahead.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
    public int boardcastType;
    public int distance;
    public int limitSpeed;
}
