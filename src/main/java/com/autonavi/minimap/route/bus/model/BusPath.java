package com.autonavi.minimap.route.bus.model;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.foot.model.OnFootNaviSection;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.BusRouteSummary;

/**
 * One bus plan: its rides (sections), the walks before, between and after them, lengths (metres),
 * times (seconds), the fare, a taxi leg when the plan starts or ends by taxi, and the nearest
 * real-time bus. Points are pixel coordinates at level 20.
 */
public class BusPath implements Serializable, BusRouteSummary {
    public int mstartX;
    public int mstartY;
    public int mendX;
    public int mendY;
    public int mTotalLength;
    public int mStartWalkLength;
    public int mEndWalkLength;
    public int mAllFootLength;
    public int endfoottime;
    public int totaldriverlength;
    public int taxi_price;
    /** Seconds the plan takes. */
    public int expenseTime;
    /** Fare in yuan. */
    public int expense;
    public int mDataLength;
    public int mSectionNum;
    public BusPathSection[] mPathSections;
    public WalkPath endwalk;
    public TaxiBusPath taxiBusPath;
    public BusDisplayObj mStartObj;
    public BusDisplayObj mEndObj;
    public Trip mNearTrip;
    /** The departure time asked for, in milliseconds. */
    public long reqStartTime;
    /** 2 when the plan does not run at the time asked. */
    public int time_tag;
    /** Set on a plan chosen for the start-city leg of a cross-city plan. */
    public boolean isExtBusStartCityPath;

    /** Types 2, 3 and 10 are subway lines. */
    public static boolean isSubway(int type) {
        return type == 2 || type == 3 || type == 10;
    }

    /** Every other type but the trains (12, 13) is a bus. */
    public static boolean isBus(int type) {
        return !isSubway(type) && type != 12 && type != 13;
    }

    @Override
    public String getPathDesc() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; mPathSections != null && i < mPathSections.length; i++) {
            if (i > 0) {
                sb.append(" → ");
            }
            sb.append(mPathSections[i].mSectionName);
        }
        return sb.toString();
    }

    @Override
    public int getPathIcon() {
        return mPathSections != null && mPathSections.length > 0 && isSubway(mPathSections[0].mBusType)
                ? R.drawable.bus_navi_subway_icon : R.drawable.bus_navi_bus_icon;
    }

    @Override
    public String getCostDesc() {
        return (expenseTime + 59) / 60 + "分钟 · " + expense + "元";
    }

    @Override
    public int getCostTime() {
        return expenseTime;
    }

    @Override
    public double getCostFee() {
        return expense;
    }

    @Override
    public int getCostDistance() {
        return mTotalLength;
    }

    @Override
    public String getStartDesc() {
        return mPathSections != null && mPathSections.length > 0 ? mPathSections[0].mStartName : "";
    }

    @Override
    public String getDestDesc() {
        return mPathSections != null && mPathSections.length > 0 ? mPathSections[mPathSections.length - 1].mEndName : "";
    }

    /** A point shown at the start or the end of the plan. */
    public static class BusDisplayObj implements Serializable {
        public int mDisX;
        public int mDisY;
        public int mDisType;
        public String mDisName;
    }

    /** A taxi leg at the start (isStart) or the end of a plan. */
    public static class TaxiBusPath implements Serializable {
        public boolean isStart;
        public int mDriveLength;
        public int mCost;
        public int mDriveTime;
        public String mStartName;
        public String mEndName;
        public int mstartX;
        public int mstartY;
        public int mendX;
        public int mendY;
        public int[] mXs;
        public int[] mYs;
    }

    /** A walk: its direction and steps. */
    public static class WalkPath implements Serializable {
        public int dir;
        public ArrayList<OnFootNaviSection> infolist;
    }
}
