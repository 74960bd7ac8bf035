// Stand-in for the car navigation engine's (libtbt) traffic table of one segment, a slot per link.
package com.autonavi.tbt;

public class LocationCodeStatus {
    public int[] m_Length;
    public int[] m_Time;
    public int[] m_State;
    public int[] m_startIndex;
    public int[] m_endIndex;

    public LocationCodeStatus(int linkCount) {
        m_Length = new int[linkCount];
        m_Time = new int[linkCount];
        m_State = new int[linkCount];
        m_startIndex = new int[linkCount];
        m_endIndex = new int[linkCount];
    }
}
