// Stand-in for the car navigation engine's (libtbt) trip summary.
package com.autonavi.tbt;

public class NaviStaticInfo {
    public int m_nDrivenDist;
    public int m_nDrivenTime;
    public int m_nEstimateTime;
    public int m_nAverageSpeed;
    public int m_nHighestSpeed;
    public int m_nOverspeedCount;
    public int m_nRerouteCount;
    public int m_nBrakesCount;
    public int m_nSlowTime;
}
