package com.autonavi.indoor2d.sdk.model;

import java.io.Serializable;

/**
 * One hit of the indoor search: a shop (type 1) or facility (type 2) on a floor. mFindId is
 * "id_floor_type", the key IndoorMapView.findObjectByKey reads.
 */
public class IndoorSearchResult implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String mName = "";
	public String mFindId = "";
	public String mNaviId = "";
	public String mSndtType;
	public int mFloor;
	public String mFloorName = "";
	public boolean isFromSearchPubBack;
}
