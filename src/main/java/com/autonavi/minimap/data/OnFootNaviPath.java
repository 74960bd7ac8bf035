package com.autonavi.minimap.data;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.foot.model.RouteFootListItemData;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import unnamed.RouteFootDescUtil;

/**
 * One walking path of the older route pages: totals and the sections as an array.
 */
public class OnFootNaviPath implements Serializable {
    private static final long serialVersionUID = 1L;
    public POI mStartPOI;
    public POI mEndPOI;
    public int mDataLength;
    public int mSectionNum;
    public int mPathlength;
    public int mCostTime;
    public int mTaxiFee;
    public int mStartDirection;
    public OnFootNaviSection[] mOnFootNaviSection;

    /** "打车约N元" with the fee highlighted. */
    public SpannableString getTaxtFeeSP() {
        String fee = String.valueOf(mTaxiFee);
        SpannableString sp = new SpannableString("打车约" + fee + "元");
        sp.setSpan(new ForegroundColorSpan(0xfff26c1d), 3, 3 + fee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    public SpannableString getTaxiFeeStr() {
        return getTaxtFeeSP();
    }

    /** The rows of the step list: start, each section, end; null without sections. */
    public List<RouteFootListItemData> getOnFootNaviDesList() {
        return RouteFootDescUtil.buildItemList(toModelPath());
    }

    /** This path in the walking model of the newer pages, with the same sections. */
    public com.autonavi.minimap.route.foot.model.OnFootNaviPath toModelPath() {
        com.autonavi.minimap.route.foot.model.OnFootNaviPath path = new com.autonavi.minimap.route.foot.model.OnFootNaviPath();
        path.mStartPOI = mStartPOI;
        path.mEndPOI = mEndPOI;
        path.mDataLength = mDataLength;
        path.mSectionNum = mSectionNum;
        path.mPathlength = mPathlength;
        path.mCostTime = mCostTime;
        path.mTaxiFee = mTaxiFee;
        path.mStartDirection = mStartDirection;
        path.mOnFootNaviSection = new Vector<com.autonavi.minimap.route.foot.model.OnFootNaviSection>();
        if (mOnFootNaviSection != null) {
            for (OnFootNaviSection section : mOnFootNaviSection) {
                if (section instanceof com.autonavi.minimap.route.foot.model.OnFootNaviSection) {
                    path.mOnFootNaviSection.add((com.autonavi.minimap.route.foot.model.OnFootNaviSection) section);
                }
            }
        }
        return path;
    }
}
