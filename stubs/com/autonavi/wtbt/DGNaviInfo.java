// Stand-in for the walking navigation engine's (libwtbt) guidance state.
package com.autonavi.wtbt;

public class DGNaviInfo {
    public String m_CurRoadName;
    public String m_NextRoadName;
    public int m_Icon;
    public double m_Longitude;
    public double m_Latitude;
    public int m_CarDirection;
    public int m_CurSegNum;
    public int m_CurLinkNum;
    public int m_CurPointNum;
    public int m_SegRemainDis;
    public int m_SegRemainTime;
    public int m_RouteRemainDis;
    public int m_RouteRemainTime;
    public int m_SAPAType;
    /** The guide-split index the position falls in. */
    public int m_Split;
}
