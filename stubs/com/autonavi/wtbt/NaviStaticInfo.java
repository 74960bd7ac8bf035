// Stand-in for the walking navigation engine's (libwtbt) trip summary.
package com.autonavi.wtbt;

public class NaviStaticInfo {
    public int m_nDrivenDist;
    public int m_nDrivenTime;
}
