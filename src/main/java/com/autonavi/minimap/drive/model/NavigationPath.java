package com.autonavi.minimap.drive.model;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.LineItem;

import java.util.ArrayList;

/**
 * One car path of a route result: totals, sections, road groups, jams and traffic lines.
 */
public class NavigationPath {
    public int mDataLength;
    public int mPathlength;
    public int mCostTime;
    public int mPathStrategy;
    public int mTaxiFee;
    public int mTollCost;
    public int mTrafficNum;
    public int mLimitRoadFlag;
    public int mTmcTime;
    public int mSectionNum;
    public NavigationSection[] mSections;
    public String mAvoidJamAreaStr;
    public String mIncidentStr;
    public LocationCodeResult location_code_result;
    public ArrayList<GroupNavigationSection> mGroupNaviSectionList = new ArrayList<GroupNavigationSection>();
    public ArrayList<JamInfo> mJamInfo = new ArrayList<JamInfo>();
    public ArrayList<LineItem> mLineList = new ArrayList<LineItem>();
    public ArrayList<GeoPoint> mStackGeoPoint = new ArrayList<GeoPoint>();
}
