/*
 * Keeps the start and end POIs, travel method and walking plan used by the older route pages.
 * parseData hands the raw reply to the newer result class, then copies every path it returns,
 * field by field, into the older OnFootNaviPath type and keeps that parser's route bytes. Set
 * fromPOI and toPOI before calling parseData: they go to the parser and are stamped on every
 * copied path as its start and end. hasData reports whether at least one path was stored.
 */
package com.autonavi.map.route;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.data.OnFootNaviPath;
import com.autonavi.minimap.data.OnFootNaviResult;
import com.autonavi.minimap.data.OnFootNaviSection;
import com.autonavi.minimap.datacenter.IFootRouteResult;

/**
 * The older route pages' walking result. The server's walking reply is read by the newer
 * route.foot.RouteFootResultData (same format), whose paths are copied into the older data types.
 */
public class RouteFootResultData implements IFootRouteResult {
    private POI fromPOI;
    private POI toPOI;
    private String method;
    private OnFootNaviResult naviResult;
    private byte[] routeData;
    /**
     * Starts at -1 until setFocusStationIndex stores a value.
     */
    private int focusStationIndex = -1;
    private int stationsCount;

    public POI getFromPOI() {
        return fromPOI;
    }

    public void setFromPOI(POI poi) {
        fromPOI = poi;
    }

    public POI getToPOI() {
        return toPOI;
    }

    public void setToPOI(POI poi) {
        toPOI = poi;
    }

    /**
     * Sharing returns the same start POI as getFromPOI; there is no separate share field.
     */
    public POI getShareFromPOI() {
        return fromPOI;
    }

    public POI getShareToPOI() {
        return toPOI;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * A result whose path array is null or empty counts as no data, whatever mPathNum says.
     */
    public boolean hasData() {
        return naviResult != null && naviResult.mOnFootNaviPath != null && naviResult.mOnFootNaviPath.length > 0;
    }

    public OnFootNaviResult getOnFootPlanResult() {
        return naviResult;
    }

    /**
     * Returns the same object as getOnFootPlanResult.
     */
    public OnFootNaviResult getOnFootNaviResult() {
        return naviResult;
    }

    /**
     * Replaces the endpoints, result and method together but leaves routeData as it was.
     */
    public void setOnFootNaviResult(POI fromPoi, POI toPoi, OnFootNaviResult result, String method) {
        this.fromPOI = fromPoi;
        this.toPOI = toPoi;
        this.naviResult = result;
        this.method = method;
    }

    public int getFocusStationIndex() {
        return focusStationIndex;
    }

    public void setFocusStationIndex(int index) {
        focusStationIndex = index;
    }

    public void setStationsCount(int count) {
        stationsCount = count;
    }

    /** The first path for the walking engine ("lon,lat;..."), as the newer result gives it. */
    public byte[] getRouteData() {
        return routeData;
    }

    /** Reads the body of the walking reply; false when it holds no path. */
    public boolean parseData(byte[] data) {
        // A new parser on each call, given this object's current endpoints.
        com.autonavi.minimap.route.foot.RouteFootResultData parsed = new com.autonavi.minimap.route.foot.RouteFootResultData();
        parsed.setFromPOI(fromPOI);
        parsed.setToPOI(toPOI);
        // On failure naviResult and routeData keep their earlier values.
        if (!parsed.parseData(data)) {
            return false;
        }
        com.autonavi.minimap.route.foot.model.OnFootNaviResult source = parsed.getOnFootPlanResult();
        OnFootNaviResult result = new OnFootNaviResult();
        result.mstartX = source.mstartX;
        result.mstartY = source.mstartY;
        result.mendX = source.mendX;
        result.mendY = source.mendY;
        result.mPathNum = source.mPathNum;
        // Sized by mPathNum, and the loop reads source.mOnFootNaviPath up to that count, so the
        // source array must hold at least mPathNum paths.
        result.mOnFootNaviPath = new OnFootNaviPath[source.mPathNum];
        for (int i = 0; i < source.mPathNum; i++) {
            com.autonavi.minimap.route.foot.model.OnFootNaviPath from = source.mOnFootNaviPath[i];
            OnFootNaviPath path = new OnFootNaviPath();
            // Every path gets this object's endpoints, not any taken from the source path.
            path.mStartPOI = fromPOI;
            path.mEndPOI = toPOI;
            path.mPathlength = from.mPathlength;
            path.mCostTime = from.mCostTime;
            path.mTaxiFee = from.mTaxiFee;
            path.mDataLength = from.mDataLength;
            path.mSectionNum = from.mSectionNum;
            // The section list becomes an array of the list's own size; mSectionNum is copied
            // separately above.
            path.mOnFootNaviSection = from.mOnFootNaviSection.toArray(new OnFootNaviSection[0]);
            result.mOnFootNaviPath[i] = path;
        }
        // Assigned only after every path is copied, so a half-built result is never stored.
        naviResult = result;
        routeData = parsed.getRouteData();
        return true;
    }
}
