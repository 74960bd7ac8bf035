package com.autonavi.minimap.drive.model;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.LineItem;

import java.util.ArrayList;

/**
 * One section of a car path, from one manoeuvre to the next.
 */
public class NavigationSection {
    public int mIndex;
    public int mDataLength;
    public String mStreetName;
    public int mPathlength;
    public int mTollCost;
    public String mTollPathName;
    public int mTrafficLights;
    public byte mNavigtionAction;
    public byte mNaviAssiAction;
    public int mPointNum;
    public GeoPoint[] mGeoPoints;
    public ArrayList<LineItem> mLineList;
    /** The level-20 x and y of mGeoPoints, for the pages that draw from coordinate arrays. */
    public int[] mXs;
    public int[] mYs;
}
