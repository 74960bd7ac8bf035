package com.autonavi.minimap.route.bus.localbus.model;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.route.bus.model.BusPathSection;

import java.io.Serializable;

/**
 * One step of a bus plan as the ride reminder and the plan pages list it: its texts, type
 * (walk, bus, subway, transfer ...), the ride it shows and, for a walk, where it ends.
 */
public class BusBrowserWrapperItem implements Serializable {
    public int index;
    public int mCurSegment;
    public int mType;
    public int mSectionType;
    public String mainDes;
    public String subDes;
    public String mSectionColor;
    public BusPathSection mSectionData;
    public GeoPoint endPoint;
    public String mFootNaviEndName;
}
