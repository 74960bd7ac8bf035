package com.autonavi.aps.amapapi;

/** A geofence as the engine keeps it: centre, radius in metres and the events it reports. */
public class Fence {
    public String requestId;
    public double longitude;
    public double latitude;
    public float radius;
    private int transType;
    private long loiteringDelay = -1;
    private long expiration = -1;

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setLoiteringDelay(long loiteringDelay) {
        this.loiteringDelay = loiteringDelay;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
