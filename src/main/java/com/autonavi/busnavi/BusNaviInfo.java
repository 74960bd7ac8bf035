package com.autonavi.busnavi;

/**
 * Ride reminder state that the bus navigation engine reports (UpdateNaviInfo): the tip to show,
 * the group (walk or ride) and link the user is on, stations and seconds left on the bus.
 */
public class BusNaviInfo {
    public int m_TipType;
    public int m_GroupType;
    public int m_CurGroupId;
    public int m_CurLinkId;
    public int m_RemainStopNum;
    public int m_BusRemainTime;
}
