// Stand-in for the car navigation engine's (libtbt) recorded GPS fix.
package com.autonavi.tbt;

public class GPSDataInfo {
    public double lon;
    public double lat;
    public double speed;
    public double angle;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
}
