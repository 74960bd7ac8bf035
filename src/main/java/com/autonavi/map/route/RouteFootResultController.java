/*
 * Turns a walking-route result into map overlays and share text, always reading only the first
 * path of the plan. The share methods build strings from the shared POI names, the path length and
 * the taxi fee. Each of the two drawing methods clears the line overlay and then draws the start
 * connector and marker, the section lines and markers, and the end connector and markers. Each
 * then stores a station count back into the result, optionally focuses a station and, outside
 * basic mode, overlays one full-path line. The drawing methods dereference both overlays without
 * null checks, so they need the three-argument constructor. The station overlay is never cleared
 * by them, only by clearOverlay.
 */
package com.autonavi.map.route;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.data.OnFootNaviPath;
import com.autonavi.minimap.data.OnFootNaviResult;
import com.autonavi.minimap.data.OnFootNaviSection;
import com.autonavi.minimap.datacenter.IFootRouteResult;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;

import java.util.ArrayList;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.DistanceFormatter;
import unnamed.DurationFormatter;

@KeepName
@KeepPublicClassMembers
public class RouteFootResultController {
    /**
     * May be null or empty. Every public reader checks both null and hasData before touching it.
     */
    IFootRouteResult routeResult = null;
    private StationOverlay stationOverlay;
    private LinerOverlay linerOverlay;

    /**
     * Leaves both overlays null, so only the share methods and clearOverlay are usable with an
     * instance built this way.
     */
    public RouteFootResultController(IFootRouteResult result) {
        this.routeResult = result;
    }

    public RouteFootResultController(IFootRouteResult result, StationOverlay stationOverlay, LinerOverlay linerOverlay) {
        this.routeResult = result;
        this.stationOverlay = stationOverlay;
        this.linerOverlay = linerOverlay;
    }
    /**
     * Null-safe on both overlays. This is the only place markers in the station overlay are
     * removed.
     */
    public void clearOverlay() {
        if (this.stationOverlay != null) {
            this.stationOverlay.clear();
        }
        if(this.linerOverlay != null){
            this.linerOverlay.clear();
        }
    }
    public StationOverlay getStationOverlay() {
        return this.stationOverlay;
    }

    public LinerOverlay getLineOverLay() {
        return this.linerOverlay;
    }

    public void setFootRouteResult(IFootRouteResult result) {
        this.routeResult = result;
    }

    /**
     * Returns the total distance followed by a newline, plus a taxi line only when mTaxiFee is
     * positive. For example, a fee of 12 appends "打车约12元". Returns null, not "", when the result
     * or the first path is missing.
     */
    public String getShareWeixinBody() {
        if (this.routeResult != null && this.routeResult.hasData()) {
            OnFootNaviResult footResult = this.routeResult.getOnFootPlanResult();
            if (footResult != null) {
                OnFootNaviPath[] paths = footResult.mOnFootNaviPath;
                if (paths != null) {
                    // A non-null path array is assumed to hold at least one element. An empty
                    // array would throw here.
                    OnFootNaviPath path = paths[0];
                    if (path != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("全程").append(DistanceFormatter.formatDistance(path.mPathlength)).append("\n");
                        if(path.mTaxiFee > 0){
                            sb.append("打车约").append(path.mTaxiFee).append("元");
                        }
                        return sb.toString();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Concatenates preTitle, "从" with the from-POI name, and "到" with the to-POI name. Both share
     * POIs must be non-null when hasData is true.
     */
    public String getShareWeixinTitle(String preTitle) {
        if (this.routeResult != null && this.routeResult.hasData()) {
            StringBuilder sb = new StringBuilder();
            sb.append(preTitle);
            sb.append("从").append(this.routeResult.getShareFromPOI().getName());
            sb.append("到").append(this.routeResult.getShareToPOI().getName());
            return sb.toString();
        }
        return "";
    }

    /**
     * Starts from the share title and appends the distance and duration only when a first path
     * exists. If any level is missing, the bare title is returned instead of "".
     */
    public String getShareSinaBody(String preTitle) {
        if (this.routeResult == null || !this.routeResult.hasData()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getShareWeixinTitle(preTitle));
        OnFootNaviResult footResult = this.routeResult.getOnFootPlanResult();
        if (footResult == null) {
            return sb.toString();
        }
        OnFootNaviPath[] paths = footResult.mOnFootNaviPath;
        if (paths == null) {
            return sb.toString();
        }
        OnFootNaviPath path = paths[0];
        if (path == null) {
            return sb.toString();
        }
        sb.append("，全程").append(DistanceFormatter.formatDistance(path.mPathlength));
        sb.append("，需").append(DurationFormatter.formatDuration(path.mPathlength));
        return sb.toString();
    }

    /**
     * Produces exactly the same text as getShareSinaBody. The email body is also routed through
     * here.
     */
    public String getShareSMSBody(String preTitle) {
        if (this.routeResult == null || !this.routeResult.hasData()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getShareWeixinTitle(preTitle));
        OnFootNaviResult footResult = this.routeResult.getOnFootPlanResult();
        if (footResult == null) {
            return sb.toString();
        }
        OnFootNaviPath[] paths = footResult.mOnFootNaviPath;
        if (paths == null) {
            return sb.toString();
        }
        OnFootNaviPath path = paths[0];
        if (path == null) {
            return sb.toString();
        }
        sb.append("，全程").append(DistanceFormatter.formatDistance(path.mPathlength));
        sb.append("，需").append(DurationFormatter.formatDuration(path.mPathlength));
        return sb.toString();
    }

    public String getShareEmailBody(String preTitle) {
        return getShareSMSBody(preTitle);
    }

    /**
     * Anchors the route ends on the share POIs rather than the plan's own start and end
     * coordinates. It draws no background lines and commits no cache.
     */
    public void addLineToOverlayEx(boolean onlybasicLine, int linewidth, boolean focuslast, int startIcon,
                                   int endIcon) {
        if (this.routeResult != null && this.routeResult.hasData()) {
            OnFootNaviResult footResult = this.routeResult.getOnFootPlanResult();
            if (footResult != null) {
                OnFootNaviPath[] paths = footResult.mOnFootNaviPath;
                if (paths != null) {
                    OnFootNaviPath path = paths[0];
                    if (path != null) {
                        // Only lines are cleared. Markers from an earlier draw stay in the station
                        // overlay.
                        this.linerOverlay.clear();
                        int sectionnum = path.mSectionNum;
                        String currentName = "";
                        int lineId = 0;
                        // Four dp converted to pixels. This width is used for every section and
                        // connector line.
                        int lenth = ResUtil.dipToPixel(MapApplication.getContext(), 4);
                        // A path with zero sections or an empty first section would throw here,
                        // because index 0 is read unconditionally.
                        OnFootNaviSection section = path.mOnFootNaviSection[0];
                        int[] xs = section.mXs;
                        int[] ys = section.mYs;
                        int tX0;
                        int tY0;
                        // An indoor first section begins at its own first vertex. An outdoor one
                        // begins at the start POI, and a connector is drawn to the section when
                        // their coordinates differ.
                        if (section.mIsIndoor) {
                            tX0 = xs[0];
                            tY0 = ys[0];
                        } else {
                            tX0 = this.routeResult.getShareFromPOI().getPoint().x;
                            tY0 = this.routeResult.getShareFromPOI().getPoint().y;
                            // connect the start POI to the first section when they differ
                            if (tX0 != xs[0] || tY0 != ys[0]) {
                                // The connector's id becomes the start marker's line id. It is -1
                                // when the gap is under 10 units on both axes, because then no
                                // connector is drawn.
                                lineId = addSegmentLine(this.linerOverlay, tX0, tY0, xs[0], ys[0], lenth);
                            }
                        }
                        // Counts markers added so far. It starts at 1 for the start marker added
                        // next.
                        int stationNum = 1;
                        addStationPoint(this.stationOverlay, tX0, tY0, startIcon, "起点", lineId);
                        // The section variable is reassigned on every pass, so after the loop it
                        // and xs and ys always refer to the path's last section, even if that
                        // section was skipped.
                        for (int i = 0; i < sectionnum; i++) {
                            section = path.mOnFootNaviSection[i];
                            xs = section.mXs;
                            ys = section.mYs;
                            // Outdoor sections with zero length get neither a line nor a marker,
                            // and they leave currentName unchanged.
                            if (section.mIsIndoor || section.mPathlength > 0) {
                                lineId = this.linerOverlay.addLine(xs, ys, lenth, -585594113, 0, 3010);
                                if (section.mStreetName == null) {
                                    currentName = new StringBuilder().append("进入").append("无名道路").toString();
                                } else {
                                    currentName = "进入" + section.mStreetName;
                                }
                                new StringBuilder("步行").append(DistanceFormatter.formatDistance(section.mPathlength));
                                int overlayMarker = section.getOverlayMarker();
                                // Only middle sections get a marker here, at their first vertex
                                // with the section's own name. Both branches of the basic-mode
                                // test do the same thing. The last section gets no marker inside
                                // the loop.
                                if (i > 0 && i < sectionnum - 1) {
                                    if (onlybasicLine) {
                                        String sectionName = section.getSectionName();
                                        stationNum++;
                                        addStationPoint(this.stationOverlay, xs[0], ys[0], overlayMarker, sectionName, lineId);
                                    } else {
                                        String sectionName = section.getSectionName();
                                        stationNum++;
                                        addStationPoint(this.stationOverlay, xs[0], ys[0], overlayMarker, sectionName, lineId);
                                    }
                                } else if (i == 0) {
                                    // The first drawn section is labelled with "进入" plus its
                                    // street name. Outside basic mode, a second marker with icon
                                    // -999 is placed at its last vertex and tied to lineId + 1.
                                    stationNum++;
                                    addStationPoint(this.stationOverlay, xs[0], ys[0], overlayMarker, currentName, lineId);
                                    if (!onlybasicLine) {
                                        stationNum++;
                                        addStationPoint(this.stationOverlay, xs[xs.length - 1], ys[xs.length - 1], -999, currentName, lineId + 1);
                                    }
                                }
                            }
                        }
                        int tX;
                        int tY;
                        // The end side mirrors the start: an indoor last section ends at its final
                        // vertex, and an outdoor one is joined to the to-POI.
                        if (section.mIsIndoor) {
                            tX = xs[xs.length - 1];
                            tY = ys[ys.length - 1];
                        } else {
                            tX = this.routeResult.getShareToPOI().getPoint().x;
                            tY = this.routeResult.getShareToPOI().getPoint().y;
                            // connect the last section to the end POI when they differ
                            if (tX != xs[xs.length - 1] || ys[ys.length - 1] != tY) {
                                lineId = addSegmentLine(this.linerOverlay, xs[xs.length - 1], ys[ys.length - 1], tX, tY, lenth);
                            }
                        }
                        // The final section's end always gets a -999 marker carrying the latest
                        // street label, and then the end marker follows at the destination.
                        addStationPoint(this.stationOverlay, xs[xs.length - 1], ys[xs.length - 1], -999, currentName, lineId);
                        addStationPoint(this.stationOverlay, tX, tY, endIcon, "到达终点", lineId);
                        // Adds 2 for the two markers just placed. Trace with three drawn sections
                        // in basic mode: start 1, first section 2, middle section 3, giving 5,
                        // which matches the five markers added.
                        this.routeResult.setStationsCount(stationNum + 1 + 1);
                        int focusIndex = this.routeResult.getFocusStationIndex();
                        // A focus index of -1 means no station is focused. Even with a valid
                        // index, focusing happens only when focuslast is set.
                        if (focusIndex != -1 && focuslast) {
                            this.stationOverlay.setFocusPOI(focusIndex);
                        }
                        // Outside basic mode, the joined outdoor geometry of all sections is added
                        // on top as one extra line.
                        if (!onlybasicLine) {
                            addPathLine(this.linerOverlay, path);
                        }
                    }
                }
            }
        }
    }

    /**
     * Anchors the route ends on the plan's mstartX/mstartY and mendX/mendY. It also draws
     * background lines that split at indoor sections, and at showLevel 12 or more it adds
     * direction-aware tips for section markers.
     */
    public void addLineToOverlay(boolean onlybasicLine,int showLevel, boolean focuslast, int startIcon, int endIcon) {
        if (this.routeResult != null && this.routeResult.hasData()) {
            OnFootNaviResult footResult = this.routeResult.getOnFootPlanResult();
            if (footResult != null) {
                OnFootNaviPath[] paths = footResult.mOnFootNaviPath;
                if (paths != null) {
                    OnFootNaviPath path = paths[0];
                    if (path != null) {
                        this.linerOverlay.clear();
                        int sectionnum = path.mSectionNum;
                        String currentName = "";
                        int lineId = 0;
                        int lenth = ResUtil.dipToPixel(MapApplication.getContext(), 4);
                        OnFootNaviSection section = path.mOnFootNaviSection[0];
                        int[] xs = section.mXs;
                        int[] ys = section.mYs;
                        int tX0;
                        int tY0;
                        if (section.mIsIndoor) {
                            tX0 = xs[0];
                            tY0 = ys[0];
                        } else {
                            tX0 = footResult.mstartX;
                            tY0 = footResult.mstartY;
                            // connect the start point to the first section when they differ
                            if (tX0 != xs[0] || tY0 != ys[0]) {
                                lineId = addSegmentLine(this.linerOverlay, tX0, tY0, xs[0], ys[0], lenth);
                            }
                        }
                        int stationNum = 1;
                        addStationPoint(this.stationOverlay, tX0, tY0, startIcon, "起点", lineId);
                        ArrayList<GeoPoint> points = new ArrayList<>();
                        // Background drawing must be enabled before the background lines below are
                        // added.
                        this.linerOverlay.setDrawBackground(true, 3251132);
                        int geopointsSectionNum = path.mSectionNum;
                        OnFootNaviSection prevSection = null;
                        // collect outdoor points into background lines, split at indoor sections
                        for (int i = 0; i < geopointsSectionNum; i++) {
                            OnFootNaviSection current = path.mOnFootNaviSection[i];
                            int[] curXs = current.mXs;
                            int[] curYs = current.mYs;
                            int length = curXs.length;
                            // prevSection stays null only for the first section. After that it
                            // always points at the section just before the current one.
                            if (i > 0) {
                                prevSection = path.mOnFootNaviSection[i - 1];
                            }
                            // When an indoor section is reached, a bridge from the previous
                            // section's last vertex to this section's first vertex is appended.
                            // The pending outdoor run is then flushed with texture 3001. The
                            // indoor section's own points never enter the list.
                            if (current.mIsIndoor) {
                                if (prevSection != null) {
                                    int size = points.size();
                                    int[] prevXs = prevSection.mXs;
                                    int[] prevYs = prevSection.mYs;
                                    int prevLength = prevXs.length;
                                    points.add(new GeoPoint(prevXs[prevLength - 1], prevYs[prevLength - 1]));
                                    points.add(new GeoPoint(curXs[0], curYs[0]));
                                    // The list is empty here only when the previous section was
                                    // also indoor. In that case the two-point bridge is drawn on
                                    // its own with texture 2000, so it is not merged into a 3001
                                    // run.
                                    if (size == 0 && prevSection.mIsIndoor) {
                                        addPointsLine(this.linerOverlay, points, 2000, lenth);
                                        points.clear();
                                    }
                                }
                                if (points.size() > 0) {
                                    addPointsLine(this.linerOverlay, points, 3001, lenth);
                                    points.clear();
                                }
                            } else {
                                // Each outdoor section is prefixed with the previous section's
                                // last vertex, so consecutive outdoor sections form one continuous
                                // polyline. Trace for outdoor, indoor, outdoor: the first run is
                                // flushed at the indoor section, and the last run is flushed after
                                // the loop.
                                if (prevSection != null) {
                                    int[] prevXs = prevSection.mXs;
                                    int[] prevYs = prevSection.mYs;
                                    int prevLength = prevXs.length;
                                    points.add(new GeoPoint(prevXs[prevLength - 1], prevYs[prevLength - 1]));
                                }
                                for (int j = 0; j < length; j++) {
                                    points.add(new GeoPoint(curXs[j], curYs[j]));
                                }
                            }
                        }
                        // Flushes a trailing outdoor run. addPointsLine has already emptied the
                        // list when it returns.
                        if (points.size() > 0) {
                            addPointsLine(this.linerOverlay, points, 3001, lenth);
                            points.clear();
                        }
                        // Tip placement state. The first tip's offset is measured from the origin,
                        // with a previous direction of 0.
                        int lastTipX = 0;
                        int lastTipY = 0;
                        int lastDirection = 0;
                        for (int i = 0; i < sectionnum; i++) {
                            section = path.mOnFootNaviSection[i];
                            xs = section.mXs;
                            ys = section.mYs;
                            // Indoor sections use texture 3010 and outdoor sections use texture
                            // 2001.
                            if (section.mIsIndoor || section.mPathlength > 0) {
                                if (section.mIsIndoor) {
                                    lineId = this.linerOverlay.addLine(xs, ys, lenth, -585594113, 0, 3010);
                                } else {
                                    lineId = this.linerOverlay.addLine(xs, ys, lenth, -585594113, 0, 2001);
                                }
                                if (section.mStreetName == null) {
                                    currentName = new StringBuilder().append("进入").append("无名道路").toString();
                                } else {
                                    currentName = "进入" + section.mStreetName;
                                }
                                new StringBuilder("步行").append(DistanceFormatter.formatDistance(section.mPathlength));
                                int overlayMarker = section.getOverlayMarker();
                                // Unlike the Ex variant, every drawn section after the first gets
                                // a marker here, including the last. The station count therefore
                                // grows by one more per route.
                                if (i > 0) {
                                    if (onlybasicLine) {
                                        addStationPoint(this.stationOverlay, xs[0], ys[0], overlayMarker, section.getSectionName(), lineId);
                                        stationNum++;
                                    } else {
                                        String sectionName = section.getSectionName();
                                        stationNum++;
                                        addStationPoint(this.stationOverlay, xs[0], ys[0], overlayMarker, sectionName, lineId);
                                        // Tips appear only at zoom level 12 or above, and never
                                        // for sections whose marker is -999.
                                        if (showLevel >= 12 && overlayMarker != -999) {
                                            int dx = xs[0] - lastTipX;
                                            int dy = ys[0] - lastTipY;
                                            // pick the tip direction from the offset to the previous tip
                                            int direction;
                                            // Traced cases: dx < 0 with dy ≥ 0 gives 0; dx < 0
                                            // with dy < 0 gives 2; dx > 0 with dy < 0 gives 3; dx
                                            // > 0 with dy ≥ 0, or dx = 0, gives 1. For example,
                                            // from a previous tip at (100,100) to (50,150), dx is
                                            // -50 and dy is 50, which gives 0.
                                            if (dx <= 0 || dy < 0) {
                                                if (dx < 0 && dy >= 0) {
                                                    direction = 0;
                                                } else if (dx < 0 && dy <= 0) {
                                                    direction = 2;
                                                } else if (dx > 0 && dy <= 0) {
                                                    direction = 3;
                                                } else {
                                                    direction = 1;
                                                }
                                            } else {
                                                direction = 1;
                                            }
                                            // avoid repeating the previous tip's direction
                                            if (lastDirection == direction) {
                                                if (direction == 0) {
                                                    direction = 3;
                                                } else if (direction == 1) {
                                                    direction = 2;
                                                } else if (direction == 2) {
                                                    direction = 1;
                                                } else if (direction == 3) {
                                                    direction = 3;
                                                }
                                            }
                                            // The tip state advances only when a tip is actually
                                            // added, so skipped sections do not affect the next
                                            // direction.
                                            lastTipX = xs[0];
                                            lastTipY = ys[0];
                                            this.linerOverlay.addBusStationTip(new GeoPoint(xs[0], ys[0]), lineId,
                                                    section.getSectionName(), null, direction);
                                            lastDirection = direction;
                                        }
                                    }
                                } else if (i == 0) {
                                    // The first section is handled as in the Ex variant: it gets a
                                    // street-name marker, plus a -999 marker at its end outside
                                    // basic mode.
                                    stationNum++;
                                    addStationPoint(this.stationOverlay, xs[0], ys[0], overlayMarker, currentName, lineId);
                                    if (!onlybasicLine) {
                                        stationNum++;
                                        addStationPoint(this.stationOverlay, xs[xs.length - 1], ys[xs.length - 1], -999, currentName, lineId + 1);
                                    }
                                }
                            }
                        }
                        int tX;
                        int tY;
                        // The end anchor comes from the plan's end coordinates, not from the share
                        // POI.
                        if (section.mIsIndoor) {
                            tX = xs[xs.length - 1];
                            tY = ys[ys.length - 1];
                        } else {
                            tX = footResult.mendX;
                            tY = footResult.mendY;
                            // connect the last section to the end point when they differ
                            if (tX != xs[xs.length - 1] || ys[ys.length - 1] != tY) {
                                lineId = addSegmentLine(this.linerOverlay, xs[xs.length - 1], ys[ys.length - 1], tX, tY, lenth);
                            }
                        }
                        addStationPoint(this.stationOverlay, xs[xs.length - 1], ys[xs.length - 1], -999, currentName, lineId);
                        addStationPoint(this.stationOverlay, tX, tY, endIcon, "到达终点", lineId);
                        // Adds 2 for the trailing -999 marker and the end marker. In basic mode
                        // with three drawn sections, start, first, second and third give 4, so 6
                        // is stored, which matches the six markers.
                        this.routeResult.setStationsCount(stationNum + 1 + 1);
                        int focusIndex = this.routeResult.getFocusStationIndex();
                        if (focusIndex != -1 && focuslast) {
                            this.stationOverlay.setFocusPOI(focusIndex);
                        }
                        if (!onlybasicLine) {
                            addPathLine(this.linerOverlay, path);
                            // Outside basic mode, the line overlay's cache is committed only after
                            // the full-path line has been added.
                            this.linerOverlay.commitCache();
                        }
                    }
                }
            }
        }
    }

    /**
     * Concatenates the vertices of every outdoor section into one line, four dp wide with texture
     * 3003. Indoor sections are left out, so the line runs straight across their gaps.
     */
    private static void addPathLine(LinerOverlay returnoverlay, OnFootNaviPath thePath) {
        int secnum = thePath.mSectionNum;
        ArrayList<GeoPoint> points1 = new ArrayList<>();
        for (int i = 0; i < secnum; i++) {
            OnFootNaviSection section = thePath.mOnFootNaviSection[i];
            if (!section.mIsIndoor) {
                int[] Xs = section.mXs;
                int[] Ys = section.mYs;
                for (int temp = 0; temp < Xs.length; temp++) {
                    GeoPoint tModel = new GeoPoint();
                    tModel.x = Xs[temp];
                    tModel.y = Ys[temp];
                    points1.add(tModel);
                }
            }
        }
        LineItem planLineItem = new LineItem();
        planLineItem.width = ResUtil.dipToPixel(MapApplication.getContext(), 4);
        planLineItem.color = -15168769;
        planLineItem.texturedid = 3003;
        planLineItem.points = (GeoPoint[]) points1.toArray(new GeoPoint[points1.size()]);
        returnoverlay.addLineItem(planLineItem);
    }

    /**
     * Copies the list into a new LineItem using the same color as the section lines and the given
     * texture, then empties the list. Callers rely on this to reuse one list across runs.
     */
    private static void addPointsLine(LinerOverlay returnoverlay, ArrayList<GeoPoint> points, int flag, int width) {
        int size = points.size();
        LineItem lineItem = new LineItem();
        lineItem.points = new GeoPoint[size];
        for (int j = 0; j < size; j++) {
            lineItem.points[j] = points.get(j);
        }
        points.clear();
        lineItem.width = width;
        lineItem.color = -585594113;
        lineItem.styleId = 0;
        lineItem.texturedid = flag;
        returnoverlay.addLineItem(lineItem);
    }

    private static int addSegmentLine(LinerOverlay returnoverlay, int tX0, int tY0, int tX, int tY, int width) {
        // Returns -1 without drawing when both axis gaps are under 10. For example, (0,0) to
        // (5,12) is still drawn, because the y gap is 12.
        if (Math.abs(tX0 - tX) < 10 && Math.abs(tY0 - tY) < 10) {
            return -1;
        }
        int[] xs = new int[]{tX0, tX};
        int[] ys = new int[]{tY0, tY};
        // Draws a two-point connector with texture 3010 and returns the overlay's id for the new
        // line.
        return returnoverlay.addLine(xs, ys, width, -585594113, 0, 3010);
    }

    /**
     * Wraps the coordinates in a POI named Name with the given icon id, and registers it with the
     * station overlay under line id.
     */
    private static void addStationPoint(StationOverlay returnoverlay, int tX, int tY, int iconId, String Name, int id) {
        GeoPoint geoPoint = new GeoPoint(tX, tY);
        POI tPOI = POIFactory.createPOI(Name, geoPoint);
        tPOI.setIconId(iconId);
        returnoverlay.addStation(tPOI, id);
    }
}
