/*
 * Holds one walking route result: the start and end POIs, the method string and the parsed
 * OnFootNaviResult. The result arrives either through setOnFootNaviResult or from parseData
 * reading the reply body. hasData checks it before getRouteData turns the first path into the
 * engine's text form. The focused station index and the station count are only stored for callers
 * and are not derived here.
 */
package com.autonavi.minimap.route.foot;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviSection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * A walking route result. parseData reads the body of the server's foot-route reply (after the
 * 10-byte header that FootRouteResponser strips), little-endian:
 * int pathNum; per path: int length (m), int costTime (s), int taxiFee, int startDirection,
 * int sectionNum; per section: byte action, byte assistAction, byte walkType, int length,
 * short nameLength + UTF-8 street name, int pointNum, pointNum x (int x, int y) in 20-level pixels.
 */
public class RouteFootResultData implements IFootRouteResult {
    private POI fromPOI;
    private POI toPOI;
    private String method;
    private OnFootNaviResult naviResult;
    /**
     * -1 until a caller sets an index, so a fresh result has no focused station.
     */
    private int focusStationIndex = -1;
    private int stationsCount;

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

    public POI getShareFromPOI() {
        return fromPOI;
    }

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
        // True only when the first path exists; later paths are not checked, so code reading past
        // index 0 must check them itself.
        return naviResult != null && naviResult.mOnFootNaviPath != null && naviResult.mOnFootNaviPath.length > 0
                && naviResult.mOnFootNaviPath[0] != null;
    }

    @Override
    public OnFootNaviResult getOnFootPlanResult() {
        return naviResult;
    }

    @Override
    public void setOnFootNaviResult(POI fromPoi, POI toPoi, OnFootNaviResult result, String method) {
        this.fromPOI = fromPoi;
        this.toPOI = toPoi;
        this.naviResult = result;
        this.method = method;
        // Stamps the given POIs onto every non-null path, so each path carries the same start and
        // end as the result.
        if (result != null && result.mOnFootNaviPath != null) {
            for (OnFootNaviPath path : result.mOnFootNaviPath) {
                if (path != null) {
                    path.mStartPOI = fromPoi;
                    path.mEndPOI = toPoi;
                }
            }
        }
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

    public int getStationsCount() {
        return stationsCount;
    }

    /**
     * The first path as the walking engine takes it: its points as "lon,lat;lon,lat;...", or null
     * without a path.
     */
    public byte[] getRouteData() {
        // Null when there is no first path or it has no section list; a section without a point
        // array is skipped below.
        if (!hasData() || naviResult.mOnFootNaviPath[0].mOnFootNaviSection == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        GeoPoint last = null;
        for (OnFootNaviSection section : naviResult.mOnFootNaviPath[0].mOnFootNaviSection) {
            GeoPoint[] points = section.getPointArray();
            if (points == null) {
                continue;
            }
            for (GeoPoint p : points) {
                // A point equal to the one written just before is dropped, also across sections,
                // so a section that begins where the last one ended adds the shared point once:
                // points A, A, B give "lonA,latA;lonB,latB".
                if (last != null && last.x == p.x && last.y == p.y) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(p.getLongitude()).append(',').append(p.getLatitude());
                last = p;
            }
        }
        // No points written at all gives null rather than an empty array.
        return sb.length() == 0 ? null : sb.toString().getBytes(Charset.forName("UTF-8"));
    }

    /** Reads the reply body (see the class comment); false when it holds no path or is cut short. */
    public boolean parseData(byte[] data) {
        try {
            // A read past the end, a negative name length or point count, or null data throws a
            // RuntimeException that is caught below. A short or broken reply therefore gives false
            // and leaves the earlier naviResult in place.
            ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            int pathNum = buf.getInt();
            // A zero or negative path count means no route, so the method returns false before
            // anything is built.
            if (pathNum <= 0) {
                return false;
            }
            OnFootNaviResult result = new OnFootNaviResult();
            result.mPathNum = pathNum;
            result.mOnFootNaviPath = new OnFootNaviPath[pathNum];
            for (int i = 0; i < pathNum; i++) {
                OnFootNaviPath path = new OnFootNaviPath();
                // The POIs must be set before parseData runs for them to be copied onto each path
                // here.
                path.mStartPOI = fromPOI;
                path.mEndPOI = toPOI;
                path.mPathlength = buf.getInt();
                path.mCostTime = buf.getInt();
                path.mTaxiFee = buf.getInt();
                path.mStartDirection = buf.getInt();
                path.mSectionNum = buf.getInt();
                path.mOnFootNaviSection = new Vector<OnFootNaviSection>();
                for (int s = 0; s < path.mSectionNum; s++) {
                    OnFootNaviSection section = new OnFootNaviSection();
                    section.index = s;
                    section.mNavigtionAction = buf.get();
                    section.mNaviAssiAction = buf.get();
                    section.mWalkType = buf.get();
                    // The mask turns the signed byte into 0 to 255, so a byte of -1 prints as
                    // 0xff.
                    section.mNaviActionStr = String.format("0x%02x", section.mNavigtionAction & 0xff);
                    section.mNaviAssiActionStr = String.format("0x%02x", section.mNaviAssiAction & 0xff);
                    section.mPathlength = buf.getInt();
                    byte[] name = new byte[buf.getShort()];
                    buf.get(name);
                    section.mStreetName = new String(name, Charset.forName("UTF-8"));
                    section.mPointNum = buf.getInt();
                    section.mXs = new int[section.mPointNum];
                    section.mYs = new int[section.mPointNum];
                    for (int p = 0; p < section.mPointNum; p++) {
                        section.mXs[p] = buf.getInt();
                        section.mYs[p] = buf.getInt();
                    }
                    path.mOnFootNaviSection.add(section);
                }
                // The position counts from the start of the body, not of this path, so it is the
                // offset where this path ends. For example, one path with one section of 2 points
                // and a 6-byte name ends at 4 + 20 + (3 + 4 + 2 + 6 + 4 + 16) = 59.
                path.mDataLength = buf.position();
                result.mOnFootNaviPath[i] = path;
            }
            // Start and end come from the first path only: the first point of its first section
            // and the last point of its last section. They are set only when both of those
            // sections have points.
            OnFootNaviPath first = result.mOnFootNaviPath[0];
            if (!first.mOnFootNaviSection.isEmpty()) {
                OnFootNaviSection head = first.mOnFootNaviSection.firstElement();
                OnFootNaviSection tail = first.mOnFootNaviSection.lastElement();
                if (head.mPointNum > 0 && tail.mPointNum > 0) {
                    result.mstartX = head.mXs[0];
                    result.mstartY = head.mYs[0];
                    result.mendX = tail.mXs[tail.mPointNum - 1];
                    result.mendY = tail.mYs[tail.mPointNum - 1];
                }
            }
            // naviResult is replaced only after the whole body has been read.
            naviResult = result;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
