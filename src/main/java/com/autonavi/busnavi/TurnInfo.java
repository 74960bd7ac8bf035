package com.autonavi.busnavi;

/** A turn the engine announces while walking: its icon and the road it leads into. */
public class TurnInfo {
    public int m_Icon;
    public String m_RoadName;
    public int m_Distance;
}
