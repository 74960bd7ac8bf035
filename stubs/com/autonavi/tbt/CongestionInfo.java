// Stand-in for the car navigation engine's (libtbt) congestion ahead on the route.
package com.autonavi.tbt;

public class CongestionInfo {
    public int beginSegID;
    public int beginLinkId;
    public int endSegID;
    public int endLinkID;
    public int eventID;
    public int status;
    public int timeOfSeconds;
}
