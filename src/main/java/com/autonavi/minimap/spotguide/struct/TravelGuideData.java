/*
 * Holds a parsed spot guide in three levels: one parent POI, an ordered list of lines that each
 * hold POI ids, and a map from POI id to that POI's details. Line ids are resolved against the map
 * through getPOIInfo.
 */
package com.autonavi.minimap.spotguide.struct;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TravelGuideData implements Serializable {

    /**
     * 当前第一级目录定制对象数据保存
     */
    private static final long serialVersionUID = 688342986238502349L;
    private TravelGuidePOIInfo mParentPOIInfo = null;// 第一级
    private ArrayList<TravelGuidePOILine> mArrayLines = new ArrayList<TravelGuidePOILine>();// 第二级
    /**
     * Keyed by POI id, so each id maps to at most one info object.
     */
    private HashMap<String, TravelGuidePOIInfo> mPOIDataset = new HashMap<String, TravelGuidePOIInfo>();// 第三级

    /**
     * 第一级数据
     */
    public TravelGuidePOIInfo getmParentPOIInfo() {
	return mParentPOIInfo;
    }

    public void setmParentPOIInfo(TravelGuidePOIInfo mParentPOIInfo) {
	this.mParentPOIInfo = mParentPOIInfo;
    }

    /**
     * 第二级数据
     */
    public ArrayList<TravelGuidePOILine> getmArrayLines() {
	return mArrayLines;
    }

    public void setmArrayLines(ArrayList<TravelGuidePOILine> mArrayLines) {
	this.mArrayLines = mArrayLines;
    }

    /**
     * 第三级数据
     * 
     * @param POIID
     *            POI 的 ID
     */
    public TravelGuidePOIInfo getPOIInfo(String POIID) {
	// A null or empty id returns null without a map lookup.
	if (mPOIDataset == null || TextUtils.isEmpty(POIID)) {
	    return null;
	}

	return mPOIDataset.get(POIID);
    }

    public void addPOIInfo(TravelGuidePOIInfo poiinfo) {
	if (poiinfo == null || mPOIDataset == null) {
	    return;
	}
	// A repeated id overwrites the earlier info, so getPOICount counts distinct ids, not calls.
	mPOIDataset.put(poiinfo.getMstrPOIID(), poiinfo);
    }

    public int getPOICount() {
	return mPOIDataset.size();
    }

    /**
     * Clears lines and POI details but keeps the parent POI.
     */
    public void clearData() {
	if (mArrayLines != null && mArrayLines.size() > 0) {
	    mArrayLines.clear();
	}
	if (mPOIDataset != null && mPOIDataset.size() > 0) {
	    mPOIDataset.clear();
	}
    }
}
