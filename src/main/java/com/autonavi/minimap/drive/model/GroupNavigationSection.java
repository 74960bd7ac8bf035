/*
 * Public fields only, with no logic: a road group's totals plus its member sections, and
 * mSectionList starts as an empty list.
 */
package com.autonavi.minimap.drive.model;

import com.autonavi.common.model.GeoPoint;

import java.util.ArrayList;

/**
 * Consecutive sections along one road, as the route list shows them.
 */
public class GroupNavigationSection {
    public int index;
    public String m_GroupName;
    public int m_nStartSegId;
    public int m_nSegCount;
    public int m_nDistance;
    public int m_nToll;
    public int m_nStatus;
    public int m_nSpeed;
    public int m_nTrafficLights;
    public int m_bArrivePass;
    public boolean m_bIsSrucial;
    public GeoPoint posPoint;
    public ArrayList<NavigationSection> mSectionList = new ArrayList<NavigationSection>();
}
