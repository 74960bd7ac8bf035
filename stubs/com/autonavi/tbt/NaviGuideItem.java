// Stand-in for the car navigation engine's (libtbt) guide list entry, one per segment.
package com.autonavi.tbt;

import com.autonavi.common.model.GeoPoint;

public class NaviGuideItem {
    public String m_Name;
    public int m_Length;
    public int m_UseTime;
    public int m_Icon;
    public double m_Longitude;
    public double m_Latitude;
    public GeoPoint geopoint;
}
