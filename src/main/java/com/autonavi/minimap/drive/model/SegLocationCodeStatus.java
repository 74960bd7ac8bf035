package com.autonavi.minimap.drive.model;

/**
 * The traffic of one section, a slot per link: length, passing time, state and point range.
 */
public class SegLocationCodeStatus {
    public int[] m_Length;
    public int[] m_Time;
    public int[] m_State;
    public int[] m_startIndex;
    public int[] m_endIndex;

    public SegLocationCodeStatus(int linkCount) {
        m_Length = new int[linkCount];
        m_Time = new int[linkCount];
        m_State = new int[linkCount];
        m_startIndex = new int[linkCount];
        m_endIndex = new int[linkCount];
    }
}
