// Stand-in for the car navigation engine's (libtbt) service area or toll gate ahead.
package com.autonavi.tbt;

public class ServiceFacilityInfo {
    public String name;
    public int remainDist;
    /** 0 service area, 1 toll gate. */
    public int type;
}
