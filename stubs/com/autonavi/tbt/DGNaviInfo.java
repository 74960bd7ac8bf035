// Stand-in for the car navigation engine's (libtbt) guidance state, sent with each position.
package com.autonavi.tbt;

/**
 * Guidance values for one update; releaseResource only nulls both road names.
 */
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
    public int m_CameraDist;
    public int m_CameraSpeed;
    public int m_LimitedSpeed;
    public int m_SAPADist;

    public void releaseResource() {
        m_CurRoadName = null;
        m_NextRoadName = null;
    }
}
