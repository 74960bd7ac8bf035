package com.autonavi.minimap.route.foot.model;

import com.autonavi.common.model.POI;

import java.io.Serializable;
import java.util.Vector;

/** One walking path: its end POIs, length in metres, time, taxi fee and sections. */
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
    public Vector<OnFootNaviSection> mOnFootNaviSection;
}
