// Stand-in for the walking navigation engine's (libwtbt) guide list entry.
package com.autonavi.wtbt;

public class NaviGuideItem {
    public String m_Name;
    public int m_Length;
    public int m_Icon;
    public double m_Longitude;
    public double m_Latitude;
    public int m_Indoor;
    public int m_Split;
    public int m_RealSegID;
}
