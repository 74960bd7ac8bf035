// Stand-in for the car navigation engine's (libtbt) jam point of a route.
package com.autonavi.tbt;

public class JamInfo {
    public double lon;
    public double lat;
    public int speed;
}
