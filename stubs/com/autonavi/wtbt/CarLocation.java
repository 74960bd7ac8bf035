// Stand-in for the walking navigation engine's (libwtbt) matched position.
package com.autonavi.wtbt;

public class CarLocation {
    public double m_Longitude;
    public double m_Latitude;
    public int m_CarDir;
    public int m_Speed;
    /** 1 when the position lies on the route. */
    public int m_MatchStatus;
}
