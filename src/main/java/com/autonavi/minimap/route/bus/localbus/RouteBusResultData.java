/*
 * Holds one bus route answer and the focus within it. setBusPathsData stores the ends, the parsed
 * plans and the method, and moves the plan focus back to the first plan. The focus getters then
 * index into mBusPaths or the cross-city list, and return null when the stored index is out of
 * range. The extBusResult flag decides which of the two lists hasData checks. Two scans report
 * whether any plan has real-time buses or a time_tag of 2.
 */
package com.autonavi.minimap.route.bus.localbus;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.ExtBusPath;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;

import java.util.ArrayList;

/**
 * The result of a bus route request: the ends asked for, the method and departure time, and the
 * plans (in the city, or cross-city), with the plan and station in focus.
 */
public class RouteBusResultData implements IBusRouteResult {
    private POI fromPOI;
    private POI toPOI;
    private String method;
    private long reqTime;
    private BusPaths busPaths;
    private byte[] baseData;
    private boolean extBusResult;
    /**
     * Never replaced: getExtBusPathList hands out this same list, so callers add cross-city plans
     * to it directly and hasData sees them.
     */
    private final ArrayList<ExtBusPath> extBusPaths = new ArrayList<ExtBusPath>();
    /**
     * Set to 0 by each setBusPathsData call. setFocusBusPathIndex stores any value unchecked, and
     * getFocusBusPath turns an out-of-range value into null.
     */
    private int focusBusPathIndex;
    private int focusExtBusPathIndex;
    /**
     * -1 means no station is in focus. setBusPathsData leaves this field alone, so a new result
     * keeps the old station focus until setFocusStationIndex is called.
     */
    private int focusStationIndex = -1;

    /** Keeps the raw answer (the ride reminder hands it on) with the plans parsed from it. */
    public void setBusPathsData(POI from, POI to, BusPaths paths, String method, byte[] data) {
        // Reuses the four-argument form, which also resets the plan focus to 0.
        setBusPathsData(from, to, paths, method);
        baseData = data;
    }

    @Override
    public void setBusPathsData(POI from, POI to, BusPaths paths, String method) {
        this.fromPOI = from;
        this.toPOI = to;
        this.busPaths = paths;
        this.method = method;
        // A new set of plans starts with the first one in focus; the station and cross-city focus
        // indexes are not touched.
        this.focusBusPathIndex = 0;
    }

    @Override
    public byte[] getBaseData() {
        return baseData;
    }

    @Override
    public BusPaths getBusPathsResult() {
        return busPaths;
    }

    @Override
    public BusPath getFocusBusPath() {
        // With three plans, indexes 0 to 2 return a plan, while 3 or -1 give null, as does a
        // missing BusPaths or plan array.
        if (busPaths == null || busPaths.mBusPaths == null || focusBusPathIndex < 0
                || focusBusPathIndex >= busPaths.mBusPaths.length) {
            return null;
        }
        return busPaths.mBusPaths[focusBusPathIndex];
    }

    @Override
    public int getFocusBusPathIndex() {
        return focusBusPathIndex;
    }

    @Override
    public void setFocusBusPathIndex(int index) {
        focusBusPathIndex = index;
    }

    @Override
    public int getFocusStationIndex() {
        return focusStationIndex;
    }

    @Override
    public void setFocusStationIndex(int index) {
        focusStationIndex = index;
    }

    @Override
    public boolean isExtBusResult() {
        return extBusResult;
    }

    @Override
    public void setExtBusResultFlag(boolean ext) {
        extBusResult = ext;
    }

    @Override
    public ArrayList<ExtBusPath> getExtBusPathList() {
        return extBusPaths;
    }

    @Override
    public ExtBusPath getFocusExtBusPath() {
        // Same bounds rule as getFocusBusPath, checked against the list's current size, so with an
        // empty list every index gives null.
        return focusExtBusPathIndex >= 0 && focusExtBusPathIndex < extBusPaths.size()
                ? extBusPaths.get(focusExtBusPathIndex) : null;
    }

    @Override
    public int getFocusExBusPathIndex() {
        return focusExtBusPathIndex;
    }

    @Override
    public void setFocusExtBusPath(int index) {
        focusExtBusPathIndex = index;
    }

    /** True when a section of a plan (or one of its alternatives) has real-time buses. */
    @Override
    public boolean hasRealTimeBusLine() {
        if (busPaths == null || busPaths.mBusPaths == null) {
            return false;
        }
        for (BusPath path : busPaths.mBusPaths) {
            // The null check sits in the loop condition, so a plan without sections is skipped and
            // the scan moves on to the next plan.
            for (int i = 0; path.mPathSections != null && i < path.mPathSections.length; i++) {
                BusPathSection section = path.mPathSections[i];
                if (section.isRealTime) {
                    return true;
                }
                // An alternative counts too, so the result is true even when only a line the rider
                // could switch to is real-time; null entries in alter_list are passed over.
                for (int j = 0; section.alter_list != null && j < section.alter_list.length; j++) {
                    if (section.alter_list[j] != null && section.alter_list[j].isRealTime) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** True when a plan runs no more at the time asked (its time_tag is 2). */
    @Override
    public boolean isExistOutageBus() {
        if (busPaths == null || busPaths.mBusPaths == null) {
            return false;
        }
        for (BusPath path : busPaths.mBusPaths) {
            // Only the value 2 counts; any other time_tag, including 0, lets the scan go on to the
            // next plan.
            if (path.time_tag == 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getReqTime() {
        return reqTime;
    }

    @Override
    public void setReqTime(long time) {
        reqTime = time;
    }

    @Override
    public POI getFromPOI() {
        return fromPOI;
    }

    @Override
    public void setFromPOI(POI poi) {
        fromPOI = poi;
    }

    @Override
    public POI getToPOI() {
        return toPOI;
    }

    @Override
    public void setToPOI(POI poi) {
        toPOI = poi;
    }

    /** The ends as asked; the plans may name them more precisely (mStartDes, mEndDes). */
    @Override
    public POI getShareFromPOI() {
        // Returns the same object as getFromPOI; nothing here swaps in the names from the plans.
        return fromPOI;
    }

    @Override
    public POI getShareToPOI() {
        return toPOI;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public boolean hasData() {
        // For a cross-city result only the list's emptiness counts and busPaths is ignored. For an
        // in-city result, a null BusPaths, a null array or an empty array all mean no data.
        return extBusResult ? !extBusPaths.isEmpty()
                : busPaths != null && busPaths.mBusPaths != null && busPaths.mBusPaths.length > 0;
    }
}
