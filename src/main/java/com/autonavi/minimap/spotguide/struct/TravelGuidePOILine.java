/*
 * Holds one route of a guide: a travel time as text and the ordered ids of its stops, which are
 * looked up in TravelGuideData and pruned there by TravelGuideTools.tidyData.
 */
package com.autonavi.minimap.spotguide.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelGuidePOILine implements Serializable {
    private static final long serialVersionUID = -4965191146668943570L;
    private String mStrTravelTime = null;
    /**
     * Starts as an empty list, so addPOIIDToArray works without a setter call first.
     */
    private ArrayList<String> m_ArrayListPOIID = new ArrayList<>();

    public String getmStrTravelTime() {
        return this.mStrTravelTime;
    }

    public void setmStrTravelTime(String travelTime) {
        this.mStrTravelTime = travelTime;
    }

    /**
     * Returns the live list, not a copy, so removals by callers such as tidyData change this line.
     */
    public ArrayList<String> getM_ArrayListPOIID() {
        return this.m_ArrayListPOIID;
    }

    public void setM_ArrayListPOIID(ArrayList<String> arrayList) {
        this.m_ArrayListPOIID = arrayList;
    }

    public void addPOIIDToArray(String poiId) {
        this.m_ArrayListPOIID.add(poiId);
    }
}
