/*
 * Turns a bus route result into the rows, pages and map overlays of the route pages, and into
 * share texts. Plain plans are read through getBusPathsResult and getFocusBusPath, cross-city
 * plans through getExtBusPathList and getFocusExBusPathIndex; getBusStationItemList hands
 * cross-city results to the ext variant. Each detail row carries a lineIndex that must match the
 * position of its item in getBusNaviItemList or getExtBusBrowserWapperItemList, so the two
 * builders of each pair must be changed together. Overlays are optional and checked for null
 * everywhere; both map drawers start by clearing all of them.
 */
package com.autonavi.minimap.route.bus.localbus;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.BusStationNameOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.route.bus.localbus.model.BusBrowserWrapperItem;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.ExTaxiPath;
import com.autonavi.minimap.route.bus.model.ExTrainPath;
import com.autonavi.minimap.route.bus.model.ExtBusPath;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.bus.model.Station;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BusRouteStepItem;
import unnamed.BusRouteSummary;
import unnamed.BusRouteUtil;

/**
 * Turns a bus route result into what the pages show: the steps of a plan (detail list), the
 * steps of the ride reminder, the lines and stations of the plan in focus on the map, and the
 * texts of a shared plan.
 */
public class RouteBusResultController {
    /** Step kinds of the ride reminder: walk to the first station, to a later one, ride, get off, walk to the end, arrive. */
    static final int SECTION_WALK = 0;
    /**
     * These are the mSectionType values of the items built by getBusNaviItemList. Each ride adds
     * one walk (0 for the first ride, 12 for later ones), one ride (14) and one get-off (6). One
     * walk to the end (13) and one arrive (3) follow.
     */
    static final int SECTION_TRANSFER = 12;
    static final int SECTION_WALK_TO_END = 13;
    static final int SECTION_RIDE = 14;
    static final int SECTION_GET_OFF = 6;
    static final int SECTION_ARRIVE = 3;
    /**
     * Stroke width of every line drawn on the line overlay.
     */
    static final int LINE_WIDTH = 12;

    /** Step kinds of a cross-city plan's pages: start, end, taxi, train (bus rides keep their bus type). */
    static final int TYPE_START = -2;
    static final int TYPE_END = -1;
    static final int TYPE_TAXI = -3;
    static final int TYPE_TRAIN = 10;
    /**
     * Base marker id for tips: ext tips add the page index, station name tips count up from it,
     * and line tips start 1000 higher.
     */
    static final int TIP_MARKER_ID = 20000;

    /**
     * Replaceable through setBusRouteResult; every builder reads it at call time, so a replaced
     * result affects only later calls.
     */
    private IBusRouteResult busRouteResult;
    private final Context context;
    private final StationOverlay stationOverlay;
    private final LinerOverlay lineOverlay;
    /** The names of the rides over the map, made when tips are first shown. */
    private BasePointOverlay tipOverlay;

    /**
     * Without overlays the map methods draw nothing, but the row and text builders still work.
     */
    public RouteBusResultController(Context context, IBusRouteResult result) {
        this(context, result, null, null);
    }

    public RouteBusResultController(Context context, IBusRouteResult result, StationOverlay stationOverlay,
                                    LinerOverlay lineOverlay) {
        this.busRouteResult = result;
        this.context = context;
        this.stationOverlay = stationOverlay;
        this.lineOverlay = lineOverlay;
    }

    /** With the overlay that shows the names of the stations and lines over the map. */
    public RouteBusResultController(Context context, IBusRouteResult result, BusStationNameOverlay nameOverlay,
                                    StationOverlay stationOverlay, LinerOverlay lineOverlay) {
        // The name overlay becomes the tip overlay, so tips() uses it instead of making one; it is
        // not added to any map here.
        this(context, result, stationOverlay, lineOverlay);
        this.tipOverlay = nameOverlay;
    }

    public void setBusRouteResult(IBusRouteResult result) {
        this.busRouteResult = result;
    }

    /**
     * Same as setBusRouteResult.
     */
    public void updateResult(IBusRouteResult result) {
        setBusRouteResult(result);
    }

    public StationOverlay getStationOverlay() {
        return stationOverlay;
    }

    public LinerOverlay getLineOveray() {
        return lineOverlay;
    }

    public void clearOverlay() {
        if (stationOverlay != null) {
            stationOverlay.clear();
        }
        if (lineOverlay != null) {
            lineOverlay.clear();
        }
        if (tipOverlay != null) {
            tipOverlay.clear();
        }
    }

    /**
     * Null for a missing result, a missing path array, or an index outside the array.
     */
    private BusPath path(int index) {
        if (busRouteResult == null || busRouteResult.getBusPathsResult() == null) {
            return null;
        }
        BusPath[] paths = busRouteResult.getBusPathsResult().mBusPaths;
        return paths == null || index < 0 || index >= paths.length ? null : paths[index];
    }

    /**
     * Falls back to a fixed colour when the route colour does not parse, for example when it is
     * null or malformed.
     */
    private static int color(BusPathSection section) {
        try {
            return Color.parseColor(section.mRouteColor);
        } catch (Exception e) {
            return 0xff3385ff;
        }
    }

    /** Draws the rides of the plan in focus and their boarding and leaving stations. */
    public void addBusLineToMap(boolean focusFirstStation) {
        BusPath path = busRouteResult == null ? null : busRouteResult.getFocusBusPath();
        // Clears before the checks, so a result with no plan in focus leaves the map empty.
        clearOverlay();
        if (path == null || path.mPathSections == null) {
            return;
        }
        for (BusPathSection section : path.mPathSections) {
            // A line needs at least two points.
            if (lineOverlay != null && section.mXs != null && section.mXs.length > 1) {
                lineOverlay.addLine(section.mXs, section.mYs, LINE_WIDTH, color(section), 0);
            }
            // Only the first and last station of each ride are drawn; a ride with a single station
            // adds that station twice.
            if (stationOverlay != null && section.mStations != null && section.mStations.length > 0) {
                Station on = section.mStations[0];
                Station off = section.mStations[section.mStations.length - 1];
                stationOverlay.addStation(POIFactory.createPOI(on.mName, new GeoPoint(on.mX, on.mY)));
                stationOverlay.addStation(POIFactory.createPOI(off.mName, new GeoPoint(off.mX, off.mY)));
            }
        }
        // Focus index 0 is the first ride's boarding station.
        if (focusFirstStation && stationOverlay != null && stationOverlay.getSize() > 0) {
            stationOverlay.setFocusPOI(0);
        }
    }

    private ExtBusPath extPath(int index) {
        ArrayList<ExtBusPath> paths = busRouteResult == null ? null : busRouteResult.getExtBusPathList();
        return paths == null || index < 0 || index >= paths.size() ? null : paths.get(index);
    }

    /**
     * index is the item's position in the list, which is also its page number.
     */
    private static BusBrowserWrapperItem extItem(List<BusBrowserWrapperItem> items, int type, String main, String sub,
                                                 GeoPoint point) {
        BusBrowserWrapperItem item = new BusBrowserWrapperItem();
        item.index = items.size();
        item.mType = type;
        item.mainDes = main;
        item.subDes = sub;
        item.endPoint = point;
        items.add(item);
        return item;
    }

    /**
     * The pages of cross-city plan pathIndex, one a station on the map: start, each ride of its
     * bus legs, each train and taxi leg, end.
     */
    public List<BusBrowserWrapperItem> getExtBusBrowserWapperItemList(int pathIndex) {
        // A missing plan gives an empty list, not null.
        ArrayList<BusBrowserWrapperItem> items = new ArrayList<BusBrowserWrapperItem>();
        ExtBusPath path = extPath(pathIndex);
        if (path == null) {
            return items;
        }
        POI from = path.mFromPoi;
        // Start and end pages are always added, with an empty name and a null point when the POI
        // is missing.
        extItem(items, TYPE_START, from == null ? "" : from.getName(), "", from == null ? null : from.getPoint());
        for (BusRouteSummary leg : path.getBusPathList()) {
            // A bus leg yields one page per ride, typed with the ride's bus type. A bus leg
            // without sections, or a leg of another kind, adds no page.
            if (leg instanceof BusPath && ((BusPath) leg).mPathSections != null) {
                for (BusPathSection section : ((BusPath) leg).mPathSections) {
                    Station on = section.mStations == null || section.mStations.length == 0 ? null : section.mStations[0];
                    BusBrowserWrapperItem item = extItem(items, section.mBusType, BusRouteUtil.formatLineName(section.mSectionName),
                            section.mStartName + " → " + section.mEndName, on == null ? null : new GeoPoint(on.mX, on.mY));
                    item.mSectionData = section;
                    item.mSectionColor = section.mRouteColor;
                }
            } else if (leg instanceof ExTrainPath) {
                ExTrainPath train = (ExTrainPath) leg;
                extItem(items, TYPE_TRAIN, train.getPathName(), train.sst + " → " + train.tst,
                        new GeoPoint(train.startX, train.startY));
            } else if (leg instanceof ExTaxiPath) {
                ExTaxiPath taxi = (ExTaxiPath) leg;
                extItem(items, TYPE_TAXI, taxi.getPathDesc(), taxi.getCostDesc(), new GeoPoint(taxi.startX, taxi.startY));
            }
        }
        POI to = path.mToPoi;
        extItem(items, TYPE_END, to == null ? "" : to.getName(), "", to == null ? null : to.getPoint());
        return items;
    }

    /**
     * Draws the legs of the cross-city plan in focus, with a station for each of its pages, in
     * the pages' order; focusFirst focuses the first one, and showStations false leaves the
     * stations out.
     */
    public void addExtBusLineToMap(boolean focusFirst, boolean showStations) {
        // A missing result gives index -1, which extPath turns into null.
        int index = busRouteResult == null ? -1 : busRouteResult.getFocusExBusPathIndex();
        ExtBusPath path = extPath(index);
        clearOverlay();
        if (path == null) {
            return;
        }
        for (BusRouteSummary leg : path.getBusPathList()) {
            // Without a line overlay no legs are drawn, but stations still are.
            if (lineOverlay == null) {
                break;
            }
            if (leg instanceof BusPath && ((BusPath) leg).mPathSections != null) {
                for (BusPathSection section : ((BusPath) leg).mPathSections) {
                    if (section.mXs != null && section.mXs.length > 1) {
                        lineOverlay.addLine(section.mXs, section.mYs, LINE_WIDTH, color(section), 0);
                    }
                }
            } else if (leg instanceof ExTrainPath && ((ExTrainPath) leg).mXs != null && ((ExTrainPath) leg).mXs.length > 1) {
                lineOverlay.addLine(((ExTrainPath) leg).mXs, ((ExTrainPath) leg).mYs, LINE_WIDTH, 0xff7c4dff, 0);
            } else if (leg instanceof ExTaxiPath) {
                ExTaxiPath taxi = (ExTaxiPath) leg;
                // A taxi leg is drawn as one straight segment from its start to its end.
                lineOverlay.addLine(new int[]{taxi.startX, taxi.endX}, new int[]{taxi.startY, taxi.endY}, LINE_WIDTH, 0xffffa000, 0);
            }
        }
        if (stationOverlay == null || !showStations) {
            return;
        }
        // Stations come from the page list, so their order follows the pages. Pages without a
        // point are skipped, so a station's index can be lower than its page's index.
        for (BusBrowserWrapperItem item : getExtBusBrowserWapperItemList(index)) {
            if (item.endPoint != null) {
                stationOverlay.addStation(POIFactory.createPOI(item.mainDes, item.endPoint));
            }
        }
        if (focusFirst && stationOverlay.getSize() > 0) {
            stationOverlay.setFocusPOI(0);
        }
    }

    /** The overlay of the names; made on the line overlay's map when none was handed in. */
    private BasePointOverlay tips() {
        // The overlay made here is added to the map once and kept; a name overlay handed to the
        // constructor is used as it is.
        if (tipOverlay == null && lineOverlay != null && lineOverlay.getMapView() != null) {
            tipOverlay = new BasePointOverlay(context, lineOverlay.getMapView(), null);
            lineOverlay.getMapView().getOverlayBundle().addOverlay(tipOverlay);
        }
        return tipOverlay;
    }

    /**
     * The text is set in a TextView that becomes the marker's bitmap; id becomes the marker id.
     */
    private void addTip(BasePointOverlay overlay, GeoPoint point, String text, int id) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(0xff333333);
        label.setBackgroundColor(0xffffffff);
        label.setPadding(6, 3, 6, 3);
        overlay.addItem(new BasePointOverlayItem(point, OverlayMarker.createViewMarker(overlay.getMapView(), id, 5,
                OverlayMarker.convertViewToBitmap(label))));
    }

    /** Shows the name of each ride and train of the cross-city plan in focus where it begins. */
    public void addExtBusPathTips(int zoomLevel) {
        // With no tip overlay (none given and no map on the line overlay), nothing is shown.
        BasePointOverlay overlay = tips();
        if (overlay == null) {
            return;
        }
        overlay.clear();
        int index = busRouteResult == null ? -1 : busRouteResult.getFocusExBusPathIndex();
        for (BusBrowserWrapperItem item : getExtBusBrowserWapperItemList(index)) {
            // Start and end pages get no tip; the id adds the page index, so page 2 gets
            // TIP_MARKER_ID + 2.
            if (item.endPoint != null && item.mType != TYPE_START && item.mType != TYPE_END) {
                addTip(overlay, item.endPoint, item.mainDes, TIP_MARKER_ID + item.index);
            }
        }
    }

    /** Shows the names of the stations where the rides of the plan in focus begin and end. */
    public void addStationNameTips(int zoomLevel) {
        BasePointOverlay overlay = tips();
        BusPath path = busRouteResult == null ? null : busRouteResult.getFocusBusPath();
        if (overlay == null) {
            return;
        }
        // Clears the tips before the plan check, so a missing plan also removes the old tips.
        overlay.clear();
        if (path == null || path.mPathSections == null) {
            return;
        }
        // Two tips per ride with consecutive ids: a plan with two rides uses TIP_MARKER_ID to
        // TIP_MARKER_ID + 3.
        int id = TIP_MARKER_ID;
        for (BusPathSection section : path.mPathSections) {
            if (section.mStations != null && section.mStations.length > 0) {
                Station on = section.mStations[0];
                Station off = section.mStations[section.mStations.length - 1];
                addTip(overlay, new GeoPoint(on.mX, on.mY), on.mName, id++);
                addTip(overlay, new GeoPoint(off.mX, off.mY), off.mName, id++);
            }
        }
    }

    /** With showLineTip, adds the line of each ride of the plan in focus at its middle. */
    public void addBusPathTips(int zoomLevel, boolean showLineTip) {
        BasePointOverlay overlay = tips();
        BusPath path = busRouteResult == null ? null : busRouteResult.getFocusBusPath();
        // This method adds to the overlay without clearing it, so its tips join those already
        // shown.
        if (overlay == null || !showLineTip || path == null || path.mPathSections == null) {
            return;
        }
        // Starting 1000 higher keeps these ids apart from the station tips' ids.
        int id = TIP_MARKER_ID + 1000;
        for (BusPathSection section : path.mPathSections) {
            if (section.mXs != null && section.mXs.length > 0) {
                // The tip sits at the middle point by index: 5 points give index 2, and 4 points
                // also give 2. mYs must be at least as long as mXs.
                int middle = section.mXs.length / 2;
                addTip(overlay, new GeoPoint(section.mXs[middle], section.mYs[middle]),
                        BusRouteUtil.formatLineName(section.mSectionName), id++);
            }
        }
    }

    /**
     * The rows of plan pathIndex as BusDetailAdapter draws them: start (2), then per ride a walk
     * (0, when there is one) and the ride (6, with the stations passed between getting on and
     * off), a walk to the end (0, when there is one), end (3). lineIndex is the row's page in
     * getBusNaviItemList.
     */
    public ArrayList<BusRouteStepItem> getBusStationItemList(int pathIndex) {
        // Cross-city results use the ext rows, where pathIndex selects from getExtBusPathList
        // instead.
        if (busRouteResult != null && busRouteResult.isExtBusResult()) {
            return getExtBusStationItemList(pathIndex);
        }
        ArrayList<BusRouteStepItem> items = new ArrayList<BusRouteStepItem>();
        BusPath path = path(pathIndex);
        if (path == null || path.mPathSections == null) {
            return items;
        }
        // line counts pages of getBusNaviItemList; every ride uses three of them (walk, ride, get
        // off), whether or not its walk row is shown.
        int line = 0;
        BusRouteStepItem start = step(2, path, 0, line);
        start.lineName = fromName();
        items.add(start);
        for (int i = 0; i < path.mPathSections.length; i++) {
            BusPathSection section = path.mPathSections[i];
            BusRouteStepItem walk = step(0, path, i, line++);
            walk.endName = section.mStartName;
            walk.distance = section.mFootLength;
            walk.durationSeconds = section.foot_time;
            // The walk row is built either way to keep line in step, but it is shown only when
            // there is a distance.
            if (walk.distance > 0) {
                items.add(walk);
            }

            BusRouteStepItem ride = step(6, path, i, line++);
            ride.lineName = BusRouteUtil.formatLineName(section.mSectionName);
            ride.startName = section.mStartName;
            ride.endName = section.mEndName;
            ride.headName = section.getSectionDirection(false);
            ride.stationCount = section.mStationNum;
            // Keeps only the stations between boarding and alighting: stations A, B, C, D give B,
            // C; three stations give only the middle one, and fewer than three give an empty list.
            ride.stations = section.mStations == null || section.mStations.length < 2 ? new ArrayList<Station>()
                    : new ArrayList<Station>(Arrays.asList(section.mStations).subList(1, section.mStations.length - 1));
            ride.startTime = section.start_time;
            ride.endTime = section.end_time;
            ride.distance = section.mDriverLength;
            ride.durationSeconds = section.driver_time;
            ride.isLoop = section.isLoopLine;
            items.add(ride);
            line++; // the get-off page of the ride reminder
        }
        // busRouteResult is non-null here, since path() returned a plan.
        POI to = busRouteResult.getToPOI();
        // The end rows point at the last ride, so the plan needs at least one ride.
        BusRouteStepItem endWalk = step(0, path, path.mPathSections.length - 1, line++);
        endWalk.endName = to == null ? "" : to.getName();
        endWalk.distance = path.mEndWalkLength;
        endWalk.durationSeconds = path.endfoottime;
        if (endWalk.distance > 0) {
            items.add(endWalk);
        }
        BusRouteStepItem arrive = step(3, path, path.mPathSections.length - 1, line);
        arrive.lineName = to == null ? "" : to.getName();
        arrive.pointName = arrive.lineName;
        arrive.distance = path.mEndWalkLength;
        arrive.durationSeconds = path.endfoottime;
        if (to != null && to.getPoint() != null) {
            arrive.x = to.getPoint().x;
            arrive.y = to.getPoint().y;
        }
        arrive.isLast = true;
        items.add(arrive);
        // The first row is always the start row.
        items.get(0).isFirst = true;
        return items;
    }

    /**
     * The rows of cross-city plan pathIndex in the cross-city detail list: start (2), for each bus
     * leg a walk (0, the first one offering other plans of the leg), boarding (8, subway 10), ride
     * (6, subway 7) and alighting (9, subway 11) per ride, for a train boarding (10), the train (5)
     * and alighting (11), for a taxi (4), then end (3). lineIndex is the row's page in
     * getExtBusBrowserWapperItemList.
     */
    private ArrayList<BusRouteStepItem> getExtBusStationItemList(int pathIndex) {
        ArrayList<BusRouteStepItem> items = new ArrayList<BusRouteStepItem>();
        ExtBusPath path = extPath(pathIndex);
        if (path == null) {
            return items;
        }
        // page counts pages of getExtBusBrowserWapperItemList: start, one per ride of a bus leg,
        // one per train leg, one per taxi leg, then end. All rows of one ride share its page.
        int page = 0;
        extStep(items, 2, -1, page++).pointName = path.mFromPoi == null ? "" : path.mFromPoi.getName();
        ArrayList<BusRouteSummary> legs = path.getBusPathList();
        for (int i = 0; i < legs.size(); i++) {
            BusRouteSummary leg = legs.get(i);
            if (leg instanceof BusPath && ((BusPath) leg).mPathSections != null) {
                BusPath bus = (BusPath) leg;
                for (int s = 0; s < bus.mPathSections.length; s++, page++) {
                    BusPathSection section = bus.mPathSections[s];
                    boolean subway = BusPath.isSubway(section.mBusType);
                    // pathIndex of an ext row is its leg's index; start and end use -1.
                    BusRouteStepItem walk = extStep(items, 0, i, page);
                    walk.distance = section.mFootLength;
                    // Only the first ride of each bus leg has its walk row selected.
                    walk.selected = s == 0;
                    // The walk row gets the whole bus leg's start and end points, not the ride's.
                    walk.startX = bus.mstartX;
                    walk.startY = bus.mstartY;
                    walk.endX = bus.mendX;
                    walk.endY = bus.mendY;
                    // Subways use boarding 10, ride 7 and alighting 11 where buses use 8, 6 and 9;
                    // train legs reuse 10 and 11.
                    extStep(items, subway ? 10 : 8, i, page).startName = section.mStartName;
                    BusRouteStepItem ride = extStep(items, subway ? 7 : 6, i, page);
                    ride.busPath = bus;
                    ride.sectionIndex = s;
                    ride.pathSection = section;
                    ride.lineName = section.mSectionName;
                    ride.headName = section.getSectionDirection(false);
                    ride.stationCount = section.mStationNum;
                    // Unlike the plain list, all stations are kept here, including boarding and
                    // alighting.
                    ride.stations = section.mStations == null ? new ArrayList<Station>()
                            : new ArrayList<Station>(Arrays.asList(section.mStations));
                    extStep(items, subway ? 11 : 9, i, page).endName = section.mEndName;
                }
            } else if (leg instanceof ExTrainPath) {
                ExTrainPath train = (ExTrainPath) leg;
                extStep(items, 10, i, page).startName = train.sst;
                extStep(items, 5, i, page).exTrainPath = train;
                // The train's three rows share one page; page advances after the last of them.
                extStep(items, 11, i, page++).endName = train.tst;
            } else if (leg instanceof ExTaxiPath) {
                ExTaxiPath taxi = (ExTaxiPath) leg;
                BusRouteStepItem item = extStep(items, 4, i, page++);
                // A taxi as the first leg starts at "起点" and as the last leg ends at "终点";
                // otherwise it uses the neighbouring legs' end and start descriptions.
                item.startName = i == 0 ? "起点" : legs.get(i - 1).getDestDesc();
                item.endName = i == legs.size() - 1 ? "终点" : legs.get(i + 1).getStartDesc();
                item.cost = taxi.cost;
                item.startX = taxi.startX;
                item.startY = taxi.startY;
                item.endX = taxi.endX;
                item.endY = taxi.endY;
            }
        }
        extStep(items, 3, -1, page).pointName = path.mToPoi == null ? "" : path.mToPoi.getName();
        return items;
    }

    /**
     * listPosition is the row's position in the list.
     */
    private static BusRouteStepItem extStep(ArrayList<BusRouteStepItem> items, int type, int pathIndex, int lineIndex) {
        BusRouteStepItem item = new BusRouteStepItem();
        item.stepType = type;
        item.pathIndex = pathIndex;
        item.lineIndex = lineIndex;
        item.listPosition = items.size();
        items.add(item);
        return item;
    }

    /**
     * sectionIndex must be valid for path.mPathSections; the row takes that section's bus type as
     * its vehicleType.
     */
    private static BusRouteStepItem step(int type, BusPath path, int sectionIndex, int lineIndex) {
        BusRouteStepItem item = new BusRouteStepItem();
        item.stepType = type;
        item.busPath = path;
        item.sectionIndex = sectionIndex;
        item.lineIndex = lineIndex;
        item.pathSection = path.mPathSections[sectionIndex];
        item.vehicleType = item.pathSection.mBusType;
        return item;
    }

    /** The steps of the ride reminder for the plan: walk, ride and get off for each ride, then walk to the end and arrive. */
    public List<BusBrowserWrapperItem> getBusNaviItemList(BusPath path, int pathIndex) {
        // Yields 3 items per ride plus 2, so a two-ride plan gives 8; each item's index is its
        // position.
        ArrayList<BusBrowserWrapperItem> items = new ArrayList<BusBrowserWrapperItem>();
        if (path == null || path.mPathSections == null) {
            return items;
        }
        for (int i = 0; i < path.mPathSections.length; i++) {
            BusPathSection section = path.mPathSections[i];
            BusBrowserWrapperItem walk = naviItem(items, i == 0 ? SECTION_WALK : SECTION_TRANSFER, 0, i, section);
            walk.mainDes = "步行至" + section.mStartName;
            walk.subDes = section.mFootLength + "米";
            walk.mFootNaviEndName = section.mStartName;
            if (section.mStations != null && section.mStations.length > 0) {
                walk.endPoint = new GeoPoint(section.mStations[0].mX, section.mStations[0].mY);
            }
            BusBrowserWrapperItem ride = naviItem(items, SECTION_RIDE, section.mBusType, i, section);
            ride.mainDes = BusRouteUtil.formatLineName(section.mSectionName);
            ride.subDes = section.getSectionDirection(false);
            ride.mSectionColor = section.mRouteColor;
            BusBrowserWrapperItem off = naviItem(items, SECTION_GET_OFF, section.mBusType, i, section);
            off.mainDes = section.mEndName;
            // Counts the stops ridden, one less than the stations: 6 stations give "共5站"; with no
            // station count the text is empty.
            off.subDes = section.mStationNum > 0 ? "共" + (section.mStationNum - 1) + "站" : "";
        }
        POI to = busRouteResult == null ? null : busRouteResult.getToPOI();
        // The final two items have no section and refer to the last ride's index; like the loop
        // above, they need at least one ride.
        BusBrowserWrapperItem walk = naviItem(items, SECTION_WALK_TO_END, 0, path.mPathSections.length - 1, null);
        walk.mainDes = "步行至" + (to == null ? "" : to.getName());
        walk.subDes = path.mEndWalkLength + "米";
        walk.mFootNaviEndName = to == null ? "" : to.getName();
        walk.endPoint = new GeoPoint(path.mendX, path.mendY);
        BusBrowserWrapperItem arrive = naviItem(items, SECTION_ARRIVE, 0, path.mPathSections.length - 1, null);
        arrive.mainDes = to == null ? "" : to.getName();
        arrive.subDes = path.mEndWalkLength + "米";
        return items;
    }

    private static BusBrowserWrapperItem naviItem(ArrayList<BusBrowserWrapperItem> items, int sectionType, int type,
                                                  int segment, BusPathSection section) {
        BusBrowserWrapperItem item = new BusBrowserWrapperItem();
        item.index = items.size();
        item.mSectionType = sectionType;
        item.mType = type;
        item.mCurSegment = segment;
        item.mSectionData = section;
        items.add(item);
        return item;
    }

    private String fromName() {
        POI from = busRouteResult == null ? null : busRouteResult.getFromPOI();
        return from == null ? "" : from.getName();
    }

    private String toName() {
        POI to = busRouteResult == null ? null : busRouteResult.getToPOI();
        return to == null ? "" : to.getName();
    }

    /** "从A到B：1路 → 地铁1号线，约35分钟，2元". */
    private String planText() {
        // Uses the plan in focus, so the share texts follow getFocusBusPath.
        BusPath path = busRouteResult == null ? null : busRouteResult.getFocusBusPath();
        return "从" + fromName() + "到" + toName() + "：" + BusRouteUtil.getLineNames(path) + "，"
                + BusRouteUtil.getDuration(path) + "，" + BusRouteUtil.getCost(path);
    }

    /**
     * The Sina and SMS bodies are the same text after the prefix.
     */
    public String getShareSinaBody(String prefix) {
        return prefix + planText();
    }

    public String getShareSMSBody(String prefix) {
        return prefix + planText();
    }

    /**
     * Adds one numbered line per ride: "1. boarding stop, line → alighting stop".
     */
    public String getShareEmailBody(String prefix) {
        StringBuilder sb = new StringBuilder(prefix).append(planText());
        BusPath path = busRouteResult == null ? null : busRouteResult.getFocusBusPath();
        for (int i = 0; path != null && path.mPathSections != null && i < path.mPathSections.length; i++) {
            BusPathSection section = path.mPathSections[i];
            sb.append('\n').append(i + 1).append(". ").append(section.mStartName).append(" ")
                    .append(BusRouteUtil.formatLineName(section.mSectionName)).append(" → ").append(section.mEndName);
        }
        return sb.toString();
    }

    /**
     * Names only the start and the end, joined by an arrow.
     */
    public String getShareWeixinTitle(String prefix) {
        return prefix + fromName() + "→" + toName();
    }

    public String getShareWeixinBody() {
        return planText();
    }
}
