/*
 * Turns a car route result into map overlays and maps each drawn line back to the path it came
 * from. drawOverlays reads the result's paths and focus index, copies every path's lines into the
 * line overlay and records each line's path index in lineRoutes. It then adds the stations.
 * getRouteIndex answers from that record, so it stays true only while lineRoutes and the overlay
 * are filled and cleared together.
 */
package com.autonavi.minimap.drive.tools;

import android.content.Context;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.drive.inner.IRouteCarDrawMapLineTools;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationResult;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.overlayholder.OverlayHolder;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;

/**
 * Draws every path of a car route result: the other paths grey, the focused one last in its
 * traffic colours, with the start, via and end stations.
 */
public class RouteCarDrawMapLineTools implements IRouteCarDrawMapLineTools {
    /**
     * The one grey that replaces the traffic colour on every path that is not in focus.
     */
    private static final int OTHER_PATH_COLOR = 0xffa0a8b8;

    private final ICarRouteResult result;
    private final StationOverlay stationOverlay;
    private final LinerOverlay linerOverlay;
    /** The path index of each line of the line overlay, in drawing order. */
    private final ArrayList<Integer> lineRoutes = new ArrayList<Integer>();

    /**
     * Both overlays are created once here; the result is kept and read again on every
     * drawOverlays, so a later change of focus shows on the next draw.
     */
    public RouteCarDrawMapLineTools(GLMapView mapView, Context context, ICarRouteResult result, OverlayHolder holder) {
        this.result = result;
        this.linerOverlay = holder.getLineTool().create();
        this.stationOverlay = holder.getPointTool().create(StationOverlay.class);
    }

    @Override
    public StationOverlay getStationOverlay() {
        return stationOverlay;
    }

    @Override
    public LinerOverlay getLinerOverlay() {
        return linerOverlay;
    }

    @Override
    public void drawOverlays() {
        // With no result, no navigation data or no path array, nothing is drawn and lineRoutes
        // stays as it was.
        NavigationResult naviResult = result == null ? null : result.getNaviResultData();
        if (naviResult == null || naviResult.mPaths == null) {
            return;
        }
        int focus = result.getFocusRouteIndex();
        for (int i = 0; i < naviResult.mPaths.length; i++) {
            if (i != focus) {
                addPath(naviResult.mPaths[i], i, OTHER_PATH_COLOR);
            }
        }
        // A focus outside the array, such as -1, draws no path in traffic colours, but the other
        // paths still go grey. With three paths and focus 1, paths 0 and 2 are added grey and then
        // path 1.
        if (focus >= 0 && focus < naviResult.mPaths.length) {
            addPath(naviResult.mPaths[focus], focus, 0);
        }
        // Stations go in order start, every via point, end; addStation drops a POI that is null or
        // has no point.
        addStation(result.getFromPOI());
        if (result.getMidPOIs() != null) {
            for (POI mid : result.getMidPOIs()) {
                addStation(mid);
            }
        }
        addStation(result.getToPOI());
    }

    /** Adds the lines of the path; color 0 keeps each line's traffic colour. */
    private void addPath(NavigationPath path, int routeIndex, int color) {
        if (path == null) {
            return;
        }
        for (LineItem line : path.mLineList) {
            // A new item is built so that greying a path never changes the path's own LineItem
            // colours; the points array is shared by reference.
            LineItem item = new LineItem();
            item.points = line.points;
            item.width = line.width;
            item.color = color == 0 ? line.color : color;
            item.styleId = line.styleId;
            item.texturedid = line.texturedid;
            linerOverlay.addLineItem(item);
            // One entry per added line keeps lineRoutes in step with the overlay's line order.
            lineRoutes.add(routeIndex);
        }
    }

    private void addStation(POI poi) {
        if (poi != null && poi.getPoint() != null) {
            stationOverlay.addStation(poi);
        }
    }

    /**
     * drawOverlays only appends, so this must run before a redraw or lineRoutes would hold the old
     * lines too.
     */
    @Override
    public void clearOverlays() {
        linerOverlay.clear();
        stationOverlay.clear();
        lineRoutes.clear();
    }

    @Override
    public int getRouteIndex(int lineIndex) {
        // With paths of 2, 3 and 4 lines and focus 1, lineRoutes is [0,0,2,2,2,2,1,1,1], so index
        // 6 gives 1 and index 9 gives -1.
        return lineIndex >= 0 && lineIndex < lineRoutes.size() ? lineRoutes.get(lineIndex) : -1;
    }
}
