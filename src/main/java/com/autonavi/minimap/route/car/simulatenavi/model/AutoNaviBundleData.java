/*
 * Plain holder filled by setters and read back by getters, with no checks or derived values. Each
 * getter returns the very object that was stored, so the through-point list and the engine byte
 * array are shared with whoever set them, and later changes to them show through.
 */
package com.autonavi.minimap.route.car.simulatenavi.model;

import com.autonavi.common.model.POI;

import java.util.ArrayList;

/**
 * What the simulated drive page was opened with: the route's method and flags, its points, and
 * the planned route's engine data and index when one was handed in.
 */
public class AutoNaviBundleData {
    private boolean simulatedNavi;
    private int naviType;
    private int naviFlag;
    private POI startPoi;
    private ArrayList<POI> throughPoi;
    private POI endPoi;
    /**
     * Stays 0, and tbtBytes stays null, until a caller sets them, so a bundle opened without a
     * planned route carries these defaults.
     */
    private int routeId;
    private byte[] tbtBytes;
    private boolean offlineNavi;
    /**
     * False by default, and nothing here sets it, so it is true only when a caller marks the
     * bundle's parameters as bad.
     */
    private boolean paramError;

    public void setSimulatedNavi(boolean simulatedNavi) {
        this.simulatedNavi = simulatedNavi;
    }

    public int getNaviType() {
        return naviType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    public int getNaviFlag() {
        return naviFlag;
    }

    public void setNaviFlag(int naviFlag) {
        this.naviFlag = naviFlag;
    }

    public POI getStartPoi() {
        return startPoi;
    }

    public void setStartPoi(POI startPoi) {
        this.startPoi = startPoi;
    }

    public ArrayList<POI> getThroughPoi() {
        return throughPoi;
    }

    public void setThroughPoi(ArrayList<POI> throughPoi) {
        this.throughPoi = throughPoi;
    }

    public POI getEndPoi() {
        return endPoi;
    }

    public void setEndPoi(POI endPoi) {
        this.endPoi = endPoi;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public byte[] getTbtBytes() {
        return tbtBytes;
    }

    public void setTbtBytes(byte[] tbtBytes) {
        this.tbtBytes = tbtBytes;
    }

    public void setOfflineNavi(boolean offlineNavi) {
        this.offlineNavi = offlineNavi;
    }

    public boolean isParamError() {
        return paramError;
    }

    public void setParamError(boolean paramError) {
        this.paramError = paramError;
    }
}
