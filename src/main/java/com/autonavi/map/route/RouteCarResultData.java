/*
 * Holds one car route answer: the end and via points, the NavigationResult paths, and view state
 * such as the focused route and station. Routes arrive either through parseData or through
 * readRoutes. parseData pushes server or saved bytes into a fresh TBT engine and keeps them in
 * backUpTbtData; readRoutes is used for an engine that has already planned, as the offline planner
 * does. Both go through RouteNaviConverter and then copy each section's points into mXs/mYs. The
 * static helpers and LineBuilder serve drawing: half-width road names, slices of point arrays, and
 * lines coloured by traffic state.
 */
package com.autonavi.map.route;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationResult;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.route.car.navi.navidata.TmcColor;
import com.autonavi.tbt.TBT;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.RouteNaviConverter;

/**
 * A car route result. The route data of the server's answer (or saved in favourites) is read by a
 * car engine of its own, and RouteNaviConverter turns the engine's routes into the paths here.
 */
public class RouteCarResultData implements ICarRouteResult {
    private POI fromPOI;
    private POI toPOI;
    /**
     * Null or empty means no via point. setMidPOI leaves at most one, replacing any longer list.
     */
    private ArrayList<POI> midPOIs;
    private String method;
    private String carPlate;
    private boolean sceneResult;
    private NavigationResult naviResult;
    /**
     * The byte slice the engine last accepted. It is kept even when reading routes from it then
     * finds none.
     */
    private byte[] backUpTbtData;
    /**
     * Cleared by every parseData that gets past the engine push; only setM_bNative sets it.
     */
    private boolean m_bNative;
    private int focusRouteIndex;
    /**
     * -1 means no station is focused.
     */
    private int focusStationIndex = -1;
    private int stationCount;
    private boolean suggestOnfoot;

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

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean hasData() {
        // True only with at least one path; the focus getter and parseData's answer both rest on
        // it.
        return naviResult != null && naviResult.mPaths != null && naviResult.mPaths.length > 0;
    }

    public ArrayList<POI> getMidPOIs() {
        return midPOIs;
    }

    public void setMidPOIs(ArrayList<POI> pois) {
        midPOIs = pois;
    }

    public boolean hasMidPos() {
        return midPOIs != null && !midPOIs.isEmpty();
    }

    public POI getMidPOI() {
        return hasMidPos() ? midPOIs.get(0) : null;
    }

    public void setMidPOI(POI poi) {
        if (poi == null) {
            midPOIs = null;
        } else {
            midPOIs = new ArrayList<POI>();
            midPOIs.add(poi);
        }
    }

    public POI getShareFromPOI() {
        return fromPOI;
    }

    public POI getShareToPOI() {
        return toPOI;
    }

    public POI getShareMidPOI() {
        return getMidPOI();
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String plate) {
        carPlate = plate;
    }

    public boolean isSceneResult() {
        return sceneResult;
    }

    public boolean parseData(byte[] data, int offset, int length) {
        // The converter places the paths between the result's two end points.
        if (fromPOI == null || toPOI == null || data == null || offset < 0 || length <= 0 || offset + length > data.length) {
            return false;
        }
        // Copies exactly the slice, so the engine and backUpTbtData get the same bytes, starting
        // at index 0.
        byte[] routeData = Arrays.copyOfRange(data, offset, offset + length);
        TBT tbt = new TBT();
        // A result of zero or less means the engine took nothing; nothing of this result has
        // changed at that point.
        if (tbt.pushRouteData(0, 0, routeData, routeData.length) <= 0) {
            return false;
        }
        backUpTbtData = routeData;
        // readRoutes' own answer is not used here; parseData answers with hasData() after clearing
        // m_bNative.
        readRoutes(tbt);
        m_bNative = false;
        return hasData();
    }

    /** Takes the routes the car engine holds as this result's paths; false when it holds none. */
    public boolean readRoutes(TBT tbt) {
        // naviResult is read right after this call, so the converter, given this object, is what
        // sets it. A count of zero or less means no routes.
        if (fromPOI == null || toPOI == null || RouteNaviConverter.buildNavigationResult(this, tbt) <= 0) {
            return false;
        }
        for (NavigationPath path : naviResult.mPaths) {
            fillCoordinates(path);
        }
        // The focus index is reset when the path count no longer covers it. For example, focus 2
        // with 2 paths becomes 0.
        if (focusRouteIndex >= naviResult.mPathNum) {
            focusRouteIndex = 0;
        }
        return hasData();
    }

    public boolean parseTBTData(byte[] data) {
        // A null array gives false without touching any state.
        return data != null && parseData(data, 0, data.length);
    }

    public byte[] getBackUpTbtData() {
        return backUpTbtData;
    }

    public void setM_bNative(boolean isNative) {
        m_bNative = isNative;
    }

    public boolean isM_bNative() {
        return m_bNative;
    }

    public NavigationResult getNaviResultData() {
        return naviResult;
    }

    public void setNaviResultData(POI from, POI to, NavigationResult result, String method) {
        fromPOI = from;
        toPOI = to;
        naviResult = result;
        this.method = method;
    }

    public NavigationPath getFocusNavigationPath() {
        if (!hasData()) {
            return null;
        }
        // A stale focus index beyond the paths falls back to the first one. For example, index 3
        // with 2 paths yields mPaths[0].
        int index = focusRouteIndex < naviResult.mPaths.length ? focusRouteIndex : 0;
        return naviResult.mPaths[index];
    }

    public int getFocusRouteIndex() {
        return focusRouteIndex;
    }

    public void setFocusRouteIndex(int index) {
        focusRouteIndex = index;
    }

    public int getFocusStationIndex() {
        return focusStationIndex;
    }

    public void setFocusStationIndex(int index) {
        focusStationIndex = index;
    }

    public void setStationCount(int count) {
        stationCount = count;
    }

    /**
     * 1-based label: index 0 gives "方案1".
     */
    public String genMethodStr(int index) {
        return "方案" + (index + 1);
    }

    public void setSuggestOnfoot(boolean suggest) {
        suggestOnfoot = suggest;
    }

    public boolean isSuggestOnfoot() {
        return suggestOnfoot;
    }

    private static void fillCoordinates(NavigationPath path) {
        if (path == null || path.mSections == null) {
            return;
        }
        for (NavigationSection section : path.mSections) {
            if (section == null || section.mGeoPoints == null) {
                continue;
            }
            // mXs and mYs are rebuilt on every call as parallel arrays of the same length as
            // mGeoPoints.
            int n = section.mGeoPoints.length;
            section.mXs = new int[n];
            section.mYs = new int[n];
            for (int i = 0; i < n; i++) {
                section.mXs[i] = section.mGeoPoints[i].x;
                section.mYs[i] = section.mGeoPoints[i].y;
            }
        }
    }

    /** Full-width letters, digits and spaces of the engine's road names as half-width ones. */
    public static String toDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space U+3000 becomes an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * The previous section's last point when it is not already this section's point at index, so
     * the first line of the section joins the previous one; else null.
     */
    public static GeoPoint getTailer1Points(GeoPoint previous, GeoPoint[] points, int index) {
        // Input that cannot be compared returns previous unchanged (null when previous is null),
        // so the join point is kept.
        if (previous == null || points == null || index < 0 || index >= points.length) {
            return previous;
        }
        GeoPoint p = points[index];
        // Equal x and y mean the section already starts at that point, and null avoids drawing it
        // twice. A null point at index keeps previous.
        return p != null && p.x == previous.x && p.y == previous.y ? null : previous;
    }

    /** The points from start to end, both included, clamped to the array. */
    public static GeoPoint[] getPointArray(GeoPoint[] points, int start, int end, GeoPoint[] unused) {
        if (points == null || points.length == 0) {
            return new GeoPoint[0];
        }
        // Both ends are clamped. For example, with 5 points, start -2 and end 10 give indices
        // 0..4, all 5 points. start 3 and end 1 give an empty array.
        int from = Math.max(0, start);
        int to = Math.min(points.length - 1, end);
        if (to < from) {
            return new GeoPoint[0];
        }
        return Arrays.copyOfRange(points, from, to + 1);
    }

    /** The colour a line of the traffic state (0 unknown .. 4 gridlocked, below 0 no traffic). */
    public static int getStatusColor(int status) {
        TmcColor c;
        // States 0 to 4 pick a TmcColor entry; any other value, negative ones included, returns a
        // fixed opaque colour instead.
        switch (status) {
            case 1:
                c = TmcColor.UNBLOCK;
                break;
            case 2:
                c = TmcColor.SLOW;
                break;
            case 3:
                c = TmcColor.BLOCK;
                break;
            case 4:
                c = TmcColor.GRIDLOCKED;
                break;
            case 0:
                c = TmcColor.UNKNOWN;
                break;
            default:
                return 0xff8e8e8e;
        }
        // Packs the entry's components as ARGB with full alpha: R in bits 16-23, G in bits 8-15, B
        // in the low byte. For example, R 0x20, G 0xa0, B 0x30 give 0xff20a030.
        return 0xff000000 | (c.R() << 16) | (c.G() << 8) | c.B();
    }

    /** Gathers the points of one traffic state into a line. */
    public static class LineBuilder {
        public static final int LINE_WIDTH = 10;
        /** The state of the points added last; -100 before any. */
        public int lastStatus = -100;
        /**
         * Points build up across addPoints calls until reset; build does not clear them.
         */
        private final ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();

        public void addPoint(GeoPoint point) {
            if (point != null) {
                points.add(point);
            }
        }

        public void addPoints(GeoPoint[] pts, int status) {
            if (pts != null) {
                for (GeoPoint p : pts) {
                    addPoint(p);
                }
            }
            // Set even when pts is null, so the line takes the state of the last call. Points of
            // several states in one builder all get that last colour.
            lastStatus = status;
        }

        /** The line of the points gathered, or null under two points. */
        public LineItem build() {
            // Fewer than two points cannot form a line, so callers must handle null.
            if (points.size() < 2) {
                return null;
            }
            LineItem item = new LineItem();
            // toArray makes a new array, so reset after build leaves the built line's points
            // intact.
            item.points = points.toArray(new GeoPoint[points.size()]);
            item.width = LINE_WIDTH;
            item.color = getStatusColor(lastStatus);
            item.styleId = -1;
            item.texturedid = -1;
            return item;
        }

        public void reset() {
            points.clear();
        }
    }
}
