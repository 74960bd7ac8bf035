package com.autonavi.indoor2d.sdk.model;

import android.graphics.PointF;

import java.io.Serializable;

import unnamed.RenderMode;

/**
 * What the page shows of a picked indoor object (IndoorMapView.toTIndoorObject): names, ids,
 * position in degrees and in map units, and the shop's render mode.
 */
public class TIndoorObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String mStrID;
	public String mStrFID;
	public String mName;
	public String mName_en;
	public String mAddress;
	public String mTel;
	public int mType;
	public String mNaviID;
	public String mNumber;
	public String mCid;
	public float mLongitude;
	public float mLatitude;
	public float mArea;
	public int mLegendType;
	public boolean isFunc;
	public boolean isModelPoint;
	public int mToFloorId;
	public transient PointF mIndoorCenter;
	public RenderMode mRenderMode;
}
