package com.autonavi.minimap.route.foot.overlay;

import android.content.Context;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.ArrowLinerOverlay;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.wtbt.DGNaviInfo;
import com.autonavi.wtbt.NaviGuideItem;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ZouIconMapper;

/**
 * Walking-navigation overlay of the newer navigation page: the older map.route.navi overlay (route,
 * car marker, wheel arc, end marker, lines to the end and off the route) plus the route kept per
 * segment for the turn arrows and the walked part, the walking facilities of the guide list, and
 * the guide board.
 */
public class OnFootNaviOverlay extends com.autonavi.map.route.navi.OnFootNaviOverlay {
    private static final long serialVersionUID = 1L;
    /** Facility labels show only from this zoom level on. */
    private static final int FACILITY_MIN_ZOOM = 16;
    private final BaseMapOverlay<?, ?> guideBoardOverlay;
    private final WalkingFacilityOverlay facilityOverlay;
    private final LinerOverlay passedOverlay;
    private final ArrayList<ArrayList<GeoPoint>> segments = new ArrayList<ArrayList<GeoPoint>>();
    private List<NaviGuideItem> guideList;
    private int arrowSegment = -1;

    public OnFootNaviOverlay(Context context, GLMapView mapView, StationOverlay stationOverlay,
            BaseMapOverlay<?, ?> guideBoardOverlay, WalkingFacilityOverlay facilityOverlay, LinerOverlay lineOverlay,
            LinerOverlay passedOverlay, LinerOverlay connectToEndOverlay, LinerOverlay directionLineOverlay) {
        super(context, mapView, stationOverlay, lineOverlay, passedOverlay, connectToEndOverlay, directionLineOverlay,
                new ArrowLinerOverlay(context, mapView));
        this.guideBoardOverlay = guideBoardOverlay;
        this.facilityOverlay = facilityOverlay;
        this.passedOverlay = passedOverlay;
    }

    /** Draws the route, one line per segment, and keeps the segments' points. */
    public void addFootNaviLineOverlay(List<ArrayList<GeoPoint>> routeSegments) {
        segments.clear();
        for (ArrayList<GeoPoint> points : routeSegments) {
            segments.add(points);
            addFootNaviLineOverlay(points);
        }
    }

    /** The end marker, only when the walk ends at the route's own end. */
    public void addFootNaviPointOverlay(GeoPoint start, GeoPoint end, List<NaviGuideItem> guideList, boolean showEnd) {
        this.guideList = guideList;
        addFootNaviPointOverlay(start, showEnd ? end : null);
    }

    /** The points of a segment, or null for an unknown one. */
    public ArrayList<GeoPoint> getPointList(int segId) {
        return segId >= 0 && segId < segments.size() ? segments.get(segId) : null;
    }

    /** The turn arrow at the end of a segment: its last points and the next segment's first ones. */
    public void drawArrow(int segId, int zoom) {
        arrowSegment = segId;
        ArrayList<GeoPoint> points = getPointList(segId);
        ArrayList<GeoPoint> next = getPointList(segId + 1);
        if (points == null || points.isEmpty() || next == null || next.isEmpty()) {
            clearArrowLineOverlay();
            return;
        }
        ArrayList<GeoPoint> arrow = new ArrayList<GeoPoint>();
        arrow.addAll(points.subList(Math.max(0, points.size() - 3), points.size()));
        arrow.addAll(next.subList(0, Math.min(3, next.size())));
        addFootNaviArrowToOverlay(arrow);
    }

    public void updateArrowAndLineToOverlay(int zoom) {
        if (arrowSegment >= 0) {
            drawArrow(arrowSegment, zoom);
        }
    }

    public void clearArrowAndLineFromOverlay() {
        arrowSegment = -1;
        clearArrowLineOverlay();
    }

    /** Shows a whole segment as walked. */
    public void drawLineOverlay(int segId) {
        ArrayList<GeoPoint> points = getPointList(segId);
        passedOverlay.clear();
        if (points != null) {
            addFootNaviLineOverlayEx(points);
        }
    }

    /** The walked part of the route, up to the current position. */
    public void updatePassedLineToOverlay(ArrayList<GeoPoint> passedPoints) {
        passedOverlay.clear();
        addFootNaviLineOverlayEx(passedPoints);
    }

    /** The walked part from the navigation info: whole segments before it, then up to the point. */
    public void updatePassedLineToOverlay(DGNaviInfo naviInfo, GeoPoint currentPoint) {
        ArrayList<GeoPoint> passed = new ArrayList<GeoPoint>();
        for (int i = 0; i < naviInfo.m_CurSegNum && i < segments.size(); i++) {
            passed.addAll(segments.get(i));
        }
        ArrayList<GeoPoint> current = getPointList(naviInfo.m_CurSegNum);
        if (current != null) {
            passed.addAll(current.subList(0, Math.min(current.size(), naviInfo.m_CurPointNum + 1)));
        }
        passed.add(currentPoint);
        updatePassedLineToOverlay(passed);
    }

    /** Keeps the guide list and labels its walking facilities (crossings, bridges, ...). */
    public void setNaviGuideList(List<NaviGuideItem> guideList, int zoom) {
        this.guideList = guideList;
        updateWalkingFacilityOverlay(zoom);
    }

    public void updateWalkingFacilityOverlay(int zoom) {
        clearWalkingFacilityOverlay();
        if (guideList == null || zoom < FACILITY_MIN_ZOOM) {
            return;
        }
        int index = 0;
        for (NaviGuideItem item : guideList) {
            if (ZouIconMapper.isTurnAction(item.m_Icon) && item.m_Name != null) {
                facilityOverlay.addWalkingFacilityPoint(new GeoPoint(item.m_Longitude, item.m_Latitude), item.m_Name,
                        index % 2 + 1, index);
                index++;
            }
        }
    }

    public void clearWalkingFacilityOverlay() {
        facilityOverlay.clear();
    }

    /** The board of the coming turn is redrawn by its overlay; the old one is taken away here. */
    public void updateGuideBoardInfo(DGNaviInfo naviInfo, int segLength) {
        if (naviInfo == null || segLength <= 0) {
            clearBoardOverlay();
        }
    }

    public void clearBoardOverlay() {
        if (guideBoardOverlay != null) {
            guideBoardOverlay.clear();
        }
    }

    /** The wheel arc; the position is that of the car marker already placed. */
    public void updateWheelInfo(int wheelAngle, int compassDirection, int x, int y) {
        updateWheelInfo(compassDirection, wheelAngle);
    }
}
