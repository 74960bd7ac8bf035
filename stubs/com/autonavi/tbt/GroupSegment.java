// Stand-in for the car navigation engine's (libtbt) group of route segments along one road.
package com.autonavi.tbt;

public class GroupSegment {
    public String m_GroupName;
    public int m_nStartSegId;
    public int m_nSegCount;
    public int m_nDistance;
    public int m_nToll;
    public int m_nStatus;
    public int m_nSpeed;
    public boolean m_bIsSrucial;
}
