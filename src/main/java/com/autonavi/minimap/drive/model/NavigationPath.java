package com.autonavi.minimap.drive.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.LineItem;

import unnamed.DistanceFormatter;
import unnamed.DurationFormatter;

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
    /** Set once the result page has shown the avoid-jam or the incident tip of this path. */
    public boolean mHasShowAvoidJamArea;
    public boolean mHasShowIncident;

    /** "25分钟 | 12.3公里": the time and length of the path. */
    public String getMainDesStr() {
        return DurationFormatter.formatDuration(mCostTime) + " | " + DistanceFormatter.formatDistance(mPathlength);
    }

    /** The traffic lights and the toll of the path, the numbers highlighted. */
    public SpannableString getSubDesSP() {
        StringBuilder sb = new StringBuilder();
        sb.append("红绿灯").append(mTrafficNum).append("个");
        if (mTollCost > 0) {
            sb.append(" | 过路费").append(mTollCost).append("元");
        }
        return highlightNumbers(sb.toString());
    }

    /** The names of the main roads, "途经" and the group names; empty without groups. */
    public String getGroupDes() {
        StringBuilder sb = new StringBuilder();
        for (GroupNavigationSection group : mGroupNaviSectionList) {
            if (group == null || TextUtils.isEmpty(group.m_GroupName)) {
                continue;
            }
            sb.append(sb.length() == 0 ? "途经" : "、").append(group.m_GroupName);
        }
        return sb.toString();
    }

    /** The time the traffic-aware plan saves against the plain one (mTmcTime seconds). */
    public SpannableString getTmcTimeDescSP() {
        return highlightNumbers("躲避拥堵，预计节省" + DurationFormatter.formatDuration(mTmcTime));
    }

    public String getTaxiFeeStr() {
        return mTaxiFee > 0 ? "打车约" + mTaxiFee + "元" : "";
    }

    private static SpannableString highlightNumbers(String text) {
        SpannableString sp = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                sp.setSpan(new ForegroundColorSpan(0xff2b8cdc), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sp;
    }
}
