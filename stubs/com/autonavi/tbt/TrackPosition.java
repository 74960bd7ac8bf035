// Stand-in for the car navigation engine's (libtbt) smoothed position between two fixes.
package com.autonavi.tbt;

public class TrackPosition {
    public double m_dLongitude;
    public double m_dLatitude;
    public int m_iCarDir;
    public int m_iSegId;
    public int m_iPointId;
}
