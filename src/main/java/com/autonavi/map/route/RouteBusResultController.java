/*
 * Turns one transit route result into share texts, map overlay drawings and step-list rows for the
 * route detail screens. Every method reads the IBusRouteResult held in busRouteResult: the share
 * builders read its focused BusPath and compose Chinese sentences, and addBusLineToMap clears both
 * overlays and redraws the focused path. Cross-city results go through per-segment draw helpers,
 * while plain results go through drawBusPathOverlay. Each drawing or list pass creates one
 * RouteIndexCounter, so line, station, tip and row indices are numbered in the order the items are
 * produced. The list builders walk the same section data into BusStationItem rows, and the wrapper
 * methods flatten those rows into BusBrowserWrapperItem entries. Drawing does anything only when
 * the overlays came in through the three-argument constructor.
 */
package com.autonavi.map.route;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.data.OnFootNaviSection;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.fromtodialog.BusBrowserWrapperItem;
import com.autonavi.minimap.route.foot.model.RouteFootListItemData;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.server.data.BusEta;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.ExTaxiPath;
import com.autonavi.minimap.route.bus.model.ExTrainPath;
import com.autonavi.minimap.route.bus.model.ExtBusPath;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.ActionIconMapper;
import unnamed.BusPathSegment;
import unnamed.BusStationItem;
import unnamed.DistanceFormatter;
import unnamed.ExtBusPathUtil;
import unnamed.RouteIndexCounter;

@KeepName
@KeepPublicClassMembers
public class RouteBusResultController {
    /**
     * Null when the one-argument constructor is used; addBusLineToMap tests this field alone and
     * returns before touching anything, so the drawing path depends on it being set.
     */
    private StationOverlay stationOverlay;///地图图标项控件
    /**
     * Receives every polyline and tip; addBusLineToMap calls clear() on it right after the
     * stationOverlay check, so the two overlays are expected to be supplied together.
     */
    private LinerOverlay lineOverlay;

    /**
     * Single source of route data for the share, drawing and list methods; replacing it does not
     * redraw anything until addBusLineToMap is called again.
     */
    private IBusRouteResult busRouteResult = null;

    /**
     * Data-only instance: share and list methods work, but with no overlays addBusLineToMap
     * returns immediately.
     */
    public RouteBusResultController(IBusRouteResult busRouteResult) {
        this.busRouteResult = busRouteResult;
    }

    /**
     * Full instance used for map drawing; the overlays are kept for its lifetime and are only
     * cleared, never replaced, by later calls.
     */
    public RouteBusResultController(IBusRouteResult result, StationOverlay stationOverlay, LinerOverlay lineOverlay) {
        this.busRouteResult = result;
        this.stationOverlay = stationOverlay;
        this.lineOverlay = lineOverlay;
    }

    /**
     * Same effect as setBusRouteResult; the overlays keep showing the old route until the next
     * addBusLineToMap call.
     */
    public void updateResult(IBusRouteResult result) {
        this.busRouteResult = result;
    }

    public StationOverlay getStationOverlay() {
        return this.stationOverlay;
    }

    public LinerOverlay getLineOveray() {
        return this.lineOverlay;
    }

    public void setBusRouteResult(IBusRouteResult result) {
        this.busRouteResult = result;
    }

    public IBusRouteResult getBusRouteResult() {
        return this.busRouteResult;
    }

    public String getShareWeixinBody() {
        // Returns null, not an empty string, when there is no result or no data, so callers must
        // null-check before sharing.
        if (busRouteResult == null || !busRouteResult.hasData()) {
            return null;
        }

        // Only the focused path is described; other candidate paths in the result are ignored.
        BusPath path = busRouteResult.getFocusBusPath();
        if (path == null) {
            return null;
        }
        StringBuilder content = new StringBuilder();

        // Walking and ride-stop totals feed the summary tail; totalWalk starts from the final walk
        // to the destination and gains each section's lead-in walk.
        int totalWalk = 0;
        int totalSubway = 0;
        int totalBus = 0;

        try {
            totalWalk = path.mEndWalkLength;
            // A taxi leg flagged isStart becomes a prefix; its price is shown only when mCost is
            // positive, for example cost 25 gives "打车(约25元)→".
            if (path.taxiBusPath != null && path.taxiBusPath.isStart) {
                if (path.taxiBusPath.mCost > 0) {
                    content.append("打车(约" + path.taxiBusPath.mCost + "元)→");
                } else {
                    content.append("打车→");
                }
            }

            // Iterates to mSectionNum rather than the array length; a null section is skipped
            // together with the arrow that would have followed it.
            for (int i = 0; i < path.mSectionNum; i++) {
                BusPathSection section = path.mPathSections[i];

                if (section == null) {
                    continue;
                }

                // Stops ridden are mStationNum - 1 because the boarding stop is not counted: a bus
                // section of type 1 with 6 stations adds 5, a type 2 section with 4 stations adds
                // 3, giving "共8站". Other types add walking only.
                if (section.mBusType == 1) {
                    totalBus += section.mStationNum - 1;
                } else if (section.mBusType == 2 || section.mBusType == 3) {
                    totalSubway += section.mStationNum - 1;
                }

                totalWalk += section.mFootLength;

                content.append(ExtBusPathUtil.formatSectionName(section.mSectionName));
                // Alternative lines follow the main name as "/A/B", capped at two names by
                // joinSectionNames.
                content.append(joinSectionNames(section.alter_list));
                // Arrows go only between sections: with three sections, one is appended after
                // indices 0 and 1 and none after index 2.
                if (path.mSectionNum > 1) {
                    if (i < path.mSectionNum - 1) {
                        content.append("→");
                    }
                }
            }
            // A taxi leg not flagged isStart is the last leg, so it is appended after the section
            // chain with a leading arrow.
            if (path.taxiBusPath != null && !path.taxiBusPath.isStart) {
                if (path.taxiBusPath.mCost > 0) {
                    content.append("→打车(约" + path.taxiBusPath.mCost + "元)");
                } else {
                    content.append("→打车");
                }
            }
            // Walking distance is appended only when positive, formatted through
            // DistanceFormatter, for example "， 总步行" followed by the formatted total.
            if (totalWalk > 0) {
                content.append("，");
                content.append(" 总步行");
                content.append(DistanceFormatter.formatDistance(totalWalk));
            }
            // Bus and rail stop counts are summed into one figure; a route of only walking and
            // taxi produces no "共N站" part.
            int totalStationNum = totalBus + totalSubway;
            if (totalStationNum > 0) {
                content.append("，");
                content.append("共");
                content.append(totalStationNum);
                content.append("站");
            }
            // A whole-trip taxi fare estimate from the result is added only when the focused path
            // has no taxi leg of its own, so two prices never appear together.
            if (path.taxiBusPath == null &&
                    busRouteResult.getBusPathsResult().mtaxiPrice > 0) {
                content.append(String.format("；%s%s%s", "打车约:", String.valueOf(busRouteResult.getBusPathsResult().mtaxiPrice), "元"));
            }
        } catch (Exception e) {
            // Any exception while reading section data is logged and the text built so far is
            // returned, so the result can be a partial sentence.
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        return content.toString();
    }
    //微信朋友圈title
    public String getShareWeixinTitle(String appName) {
        // The title is the application name followed directly by the from/to sentence of
        // getShareBody.
        return appName + getShareBody();
    }

    public String getShareBody(){
        // Null when there is no data; the share POIs are used here rather than the routing from/to
        // POIs used by the map drawing.
        if (busRouteResult == null || !busRouteResult.hasData()) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        content.append("从");
        content.append(busRouteResult.getShareFromPOI().getName());
        content.append("到");
        content.append(busRouteResult.getShareToPOI().getName());

        return content.toString();
    }

    public String getShareSinaBody(String appName) {

        // Unlike the WeChat body, this returns an empty string when there is no data.
        if (busRouteResult == null || !busRouteResult.hasData()) {
            return "";
        }
        // Builds e.g. "App从A到B，打车(约20元)到C，乘1路(port，6站)，换乘2号线…， 总步行1.2公里到达终点" from the focused
        // path.
        StringBuilder result = new StringBuilder();
        result.append(appName);
        result.append("从");
        result.append(busRouteResult.getShareFromPOI().getName());
        result.append("到");
        result.append(busRouteResult.getShareToPOI().getName());

        // Without a focused path only the from/to sentence is returned.
        BusPath focusBusPath = busRouteResult.getFocusBusPath();
        if(focusBusPath!=null){
            try {
                // The start taxi leg names its drop-off point when mEndName is non-empty; the
                // price part depends on mCost being positive, as in the WeChat body.
                if (focusBusPath.taxiBusPath != null && focusBusPath.taxiBusPath.isStart) {
                    if (focusBusPath.taxiBusPath.mCost > 0) {
                        result.append("，打车(约" + focusBusPath.taxiBusPath.mCost + "元)");
                        if(!TextUtils.isEmpty(focusBusPath.taxiBusPath.mEndName)){
                            result.append("到");
                            result.append(focusBusPath.taxiBusPath.mEndName);
                        }
                    } else {
                        result.append("，打车");
                        if(!TextUtils.isEmpty(focusBusPath.taxiBusPath.mEndName)){
                            result.append("到");
                            result.append(focusBusPath.taxiBusPath.mEndName);
                        }
                    }
                }
                // Walking is totalled the same way as in getShareWeixinBody, but here the station
                // count printed per section is the raw mStationNum.
                int totalWalk = focusBusPath.mEndWalkLength;
                for (int i = 0; i < focusBusPath.mSectionNum; i++) {
                    BusPathSection section = focusBusPath.mPathSections[i];
                    if(section!=null){
                        totalWalk += section.mFootLength;

                        if(section!=null){
                            String sectionName = ExtBusPathUtil.formatSectionName(section.mSectionName);
                            // The verb depends on the array index: index 0 is "乘" and every later
                            // index is "换乘", even when an earlier entry was null and skipped.
                            if(i>0){
                                result.append("，换乘");
                                result.append(sectionName);
                            }else{
                                result.append("，乘");
                                result.append(sectionName);
                            }

                            result.append(joinSectionNames(section.alter_list));

                            // Each ride gets a parenthesis with the section's subway port
                            // description and its station count, e.g. "(A口进，6站)".
                            result.append("(");
                            result.append(section.getSubwayPortDesc());
                            result.append("，");
                            result.append(section.mStationNum);
                            result.append("站)");
                        }
                    }
                }

                // The trailing taxi leg is worded like the leading one, so only isStart decides
                // whether it appears before or after the rides.
                if(focusBusPath.taxiBusPath != null && !focusBusPath.taxiBusPath.isStart){
                    if (focusBusPath.taxiBusPath.mCost > 0) {
                        result.append("，打车(约" + focusBusPath.taxiBusPath.mCost + "元)");
                        if(!TextUtils.isEmpty(focusBusPath.taxiBusPath.mEndName)){
                            result.append("到");
                            result.append(focusBusPath.taxiBusPath.mEndName);
                        }
                    }else{
                        result.append("，打车");
                        if(!TextUtils.isEmpty(focusBusPath.taxiBusPath.mEndName)){
                            result.append("到");
                            result.append(focusBusPath.taxiBusPath.mEndName);
                        }
                    }
                }
                // The sentence ends with "到达终点" in both branches; the walking distance is inserted
                // only when the total is positive.
                if(totalWalk>0){
                    result.append("，");
                    result.append(" 总步行" + DistanceFormatter.formatDistance(totalWalk));
                    result.append("到达终点");
                }else{
                    result.append("，");
                    result.append("到达终点");
                }
            }catch(Exception e){
                // A failure mid-way is logged and the partially built sentence is still returned.
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return result.toString();
    }

    private static String joinSectionNames(BusPathSection[] list) {
        // Collects at most two alternative line names, each prefixed with "/", after formatting
        // through ExtBusPathUtil.
        StringBuffer result = new StringBuffer();
        // A null list yields an empty string, so callers can append the result unconditionally.
        if (list != null) {
            try {
                int cnt = list.length;
                // The loop stops after the first name found at an index above 0: names
                // ["1路","","3路","4路"] give "/1路/3路", and ["","2路","3路"] give only "/2路".
                for (int i = 0; i < cnt; i++) {
                    BusPathSection section = list[i];
                    //处理地铁、公交名称
                    String name = ExtBusPathUtil.formatSectionName(section.mSectionName);
                    // Empty formatted names are skipped without counting toward the two-name
                    // limit.
                    if (name != null && !name.equals("")) {
                        result.append("/" + name);
                        //最多返回2个路线
                        if (i > 0) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception part-way through returns whatever names were collected before it.
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return result.toString();
    }

    public String getShareSMSBody(String appName){
        // Empty string when there is no data, matching the Sina body.
        if (busRouteResult == null || !busRouteResult.hasData()) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        result.append(appName);
        // Reuses the from/to sentence and then the focused path's own section description,
        // separated by a full-width comma.
        result.append(getShareBody());
        BusPath focusBusPath = busRouteResult.getFocusBusPath();
        if(focusBusPath != null){
            result.append("，").append(focusBusPath.getPathSectionShareDesc());
        }
        return result.toString();
    }

    public String getShareEmailBody(String appName){
        // Email sharing uses exactly the SMS text.
        return getShareSMSBody(appName);
    }

    /**
     * 在站点图层上添加一个站点图标
     */
    public static void addStation(StationOverlay pStationOverlay ,
                                  int lon,
                                  int lat ,
                                  int icon_id,
                                  String name,
                                  String description,
                                  int pindex,
                                  int pIndex)
    {
        // Builds a POI named name at (lon, lat) with the given icon id and adds it to the station
        // overlay; pindex is passed along as the overlay index that ties the marker to a drawn
        // line.
        GeoPoint p =new GeoPoint();
        p.x = lon;
        p.y = lat;
        POI poiItem = POIFactory.createPOI(name, new GeoPoint(lon, lat));
        poiItem.getPoint().x = p.x;
        poiItem.getPoint().y = p.y;
        poiItem.setIconId(icon_id);
        // Callers pass the latest segmentIndex from RouteIndexCounter here, so a marker refers to
        // the line drawn just before it.
        pStationOverlay.addStation(poiItem,pindex);
    }

    /**
     * add公交车经过的路线等
     * @param hasAdcance 是否添加站点提示
     */
    public void addBusLineToMap(boolean hasAdcance, int screenLevel, int currentTabState, boolean isMultiPathMode) {
        // Without a station overlay nothing is cleared or drawn; this is the only guard before the
        // overlays are used.
        if(stationOverlay == null) {
            return;
        }
        // Both overlays are emptied before the result is checked, so a null or empty result still
        // leaves a cleared map.
        lineOverlay.clear();
        // The background drawing flag and the colour value passed with it are applied to every
        // line added in this pass.
        lineOverlay.setDrawBackground(true, 2328028);
        stationOverlay.clear();
        // Removes the focus listener, focus and clickability from the station overlay before
        // redrawing; focus is restored at the end only if the result holds a focus index.
        stationOverlay.setOnShowFocusItemListener(null);
        stationOverlay.clearFocus();
        stationOverlay.setClickable(false);
        // Returning here keeps the cleared state; no markers or lines remain.
        if(busRouteResult == null) {
            return;
        }

        // Cross-city results are drawn segment by segment, each segment type with its own helper,
        // between a start and an end marker.
        if(busRouteResult.isExtBusResult()) {
            ExtBusPath path = busRouteResult.getFocusExtBusPath();
            if(path == null) {
                return;
            }

            // A fresh counter per draw pass: stationIndex rises by one per marker, segmentIndex
            // holds the last line id returned by addLine, and tipIndex numbers tips in order.
            RouteIndexCounter geoIconManager = new RouteIndexCounter();
            // The from and to POIs of the result are given icon ids 12 and 13 in place, the same
            // ids used for the start and end markers below.
            busRouteResult.getFromPOI().setIconId(12);
            busRouteResult.getToPOI().setIconId(13);
            int startX = busRouteResult.getFromPOI().getPoint().x;
            int startY = busRouteResult.getFromPOI().getPoint().y;
            int endX = busRouteResult.getToPOI().getPoint().x;
            int endY = busRouteResult.getToPOI().getPoint().y;
            // 添加起点站
            addStation(stationOverlay, startX, startY, 12, "", null, -100, geoIconManager.stationIndex++);
            // 添加路段等
            ArrayList<BusPathSegment> busPathList = path.getBusPathList();
            // Segments whose type is not BusPath, ExTrainPath or ExTaxiPath are skipped without
            // drawing.
            for(BusPathSegment pathBase:busPathList) {
                if(pathBase instanceof BusPath) {
                    BusPath pathChild = (BusPath)pathBase;
                    drawExtBusPathOverlay(pathChild, geoIconManager, lineOverlay, stationOverlay, hasAdcance, screenLevel, currentTabState, isMultiPathMode);
                } else if(pathBase instanceof ExTrainPath) {
                    ExTrainPath trainPath = (ExTrainPath)pathBase;
                    drawAlternativeDashedLine(trainPath, lineOverlay, stationOverlay, geoIconManager, hasAdcance);
                } else if(pathBase instanceof ExTaxiPath) {
                    ExTaxiPath taxiPath = (ExTaxiPath)pathBase;
                    drawTaxiOverlay(taxiPath, lineOverlay, stationOverlay, geoIconManager, hasAdcance);
                }
            }
            // 添加终点站
            addStation(stationOverlay, endX, endY, 13, "", null, geoIconManager.segmentIndex, geoIconManager.stationIndex++);
            // Because stationIndex is post-incremented per marker, it equals the number of
            // markers: start, one train segment (three markers) and end give 5.
            busRouteResult.setStationsCount(geoIconManager.stationIndex);
            // A focus index of -1 means no station is focused; any other value is re-applied after
            // the markers exist.
            int focusStationIndex = busRouteResult.getFocusStationIndex();
            if(focusStationIndex != -1) {
                stationOverlay.setFocusPOI(focusStationIndex);
            }
        } else if(busRouteResult.hasData()) {
            // Plain results draw only the focused path, taken from the result rather than passed
            // in.
            BusPaths mBusPaths = busRouteResult.getBusPathsResult();
            BusPath busPath = busRouteResult.getFocusBusPath();
            // A missing path, missing BusPaths or zero sections returns with the overlays already
            // cleared.
            if(busPath == null
                    ||mBusPaths ==null
                    || busPath.mSectionNum == 0) {
                return;
            }
            busRouteResult.getFromPOI().setIconId(12);
            busRouteResult.getToPOI().setIconId(13);
            RouteIndexCounter geoIconManager = new RouteIndexCounter();
            int startX = 0,startY = 0 ;
            // Start coordinates come from the path's start object when present.
            if(null != busPath.mStartObj) {
                startX = busPath.mStartObj.mDisX;
                startY = busPath.mStartObj.mDisY;
            }
            // If both start coordinates are 0, the whole result's start point is used instead,
            // e.g. mStartObj at (0,0) falls back to mstartX/mstartY.
            if(startX == 0 && startY == 0) {
                startX = mBusPaths.mstartX;
                startY = mBusPaths.mstartY;
            }
            // 添加起点站
            addStation(stationOverlay, startX, startY, 12, "", null, -100, geoIconManager.stationIndex++ );

            // 添加路段等
            drawBusPathOverlay(busPath, geoIconManager, lineOverlay, stationOverlay,hasAdcance,screenLevel,currentTabState, isMultiPathMode);

            // End coordinates follow the same rule: the path's end object first, the result's end
            // point when both are 0.
            int endX = 0, endY = 0;
            if(null != busPath.mEndObj) {
                endX = busPath.mEndObj.mDisX;
                endY = busPath.mEndObj.mDisY;
            }
            if (endY == 0 && endX == 0) {// 异常处理
                endX = mBusPaths.mendX;
                endY = mBusPaths.mendY;
            }
            // 添加终点站
            addStation(stationOverlay, endX, endY, 13, "", null, geoIconManager.segmentIndex, geoIconManager.stationIndex++ );
            // The station count stored on the result is the number of markers added in this pass
            // and is what getFocusStationIndex values refer to.
            busRouteResult.setStationsCount(geoIconManager.stationIndex);
            int focusStationIndex = busRouteResult.getFocusStationIndex();
            if(focusStationIndex != -1) {
                stationOverlay.setFocusPOI(focusStationIndex);
            }
        }
    }

    /**
     * 跨城路线中的公交段：上下车提示在遍历路段时直接添加
     */
    private static void drawExtBusPathOverlay(BusPath path, RouteIndexCounter geoIconManager,
                                              LinerOverlay pLinerOverlay, StationOverlay stationOverlay, boolean hasAdcance, int screenLevel,
                                              int currentTabState, boolean isMultiPathMode) {
        // Cross-city variant: tips are added immediately while walking the sections, each
        // direction chosen against the previous tip, and each vehicle section gets start, middle
        // and end markers.
        BusPathSection section = null;
        // All lines in this helper share one width of 4 dp converted to pixels.
        int lineWidth = ResUtil.dipToPixel(CC.getApplication(), 4);
        int startX = path.mstartX;
        int startY = path.mstartY;
        int endX = path.mendX;
        int endY = path.mendY;
        BusPath.TaxiBusPath startTaxiPath = path.taxiBusPath;
        // 画起点打车
        if (startTaxiPath != null && startTaxiPath.isStart) {
            // The start taxi leg must have at least one coordinate, since its first point is read
            // directly.
            int[] XArr = startTaxiPath.mXs;
            int[] YArr = startTaxiPath.mYs;
            int fromX = XArr[0];
            int fromY = YArr[0];
            // A connector from the path start to the taxi pickup is considered only when the two
            // points differ.
            if (startX != fromX || startY != fromY) {
                int[] XPoints = new int[2];
                int[] YPoints = new int[2];
                XPoints[0] = startX;
                YPoints[0] = startY;
                XPoints[1] = fromX;
                YPoints[1] = fromY;
                // The connector line itself is skipped when the start is not positive or the path
                // is the start-city part of a cross-city trip, yet the taxi tip below is still
                // added.
                if (startX > 0 && startY > 0 && !path.isExtBusStartCityPath) {
                    geoIconManager.segmentIndex = pLinerOverlay.addLine(XPoints, YPoints, lineWidth, -585594113,
                            0, 3010);
                }
                // The taxi tip sits at the pickup point with direction code 2 and the taxi icon.
                if (hasAdcance) {
                    pLinerOverlay.addBusStationAdvanceTip(
                            new GeoPoint(fromX, fromY),geoIconManager.tipIndex++, startTaxiPath.mEndName, "打车",
                            R.drawable.fromto_bus_result_item_taxi_icon_hl, 2);
                }
            }

            // The pickup marker is linked to whatever segmentIndex holds now, then the taxi line
            // is drawn and its last vertex gets a marker linked to that line.
            addStation(stationOverlay, XArr[0], YArr[0],
                    1021, "", null, geoIconManager.segmentIndex, geoIconManager.stationIndex++);

            geoIconManager.segmentIndex = pLinerOverlay.addLine(XArr, YArr, lineWidth, -585594113,
                    0, 2001);
            addStation(stationOverlay, XArr[XArr.length - 1], YArr[YArr.length - 1], -999, "", null,
                    geoIconManager.segmentIndex, geoIconManager.stationIndex++);
        }

        // 上一个提示的位置和方向，用于避免提示重叠
        int lastTipX = 0;
        // A zero position means no tip has been placed yet in this path; the first vehicle tip
        // then takes its direction from the section's own start-to-end vector.
        int lastTipY = 0;
        int lastTipDir = 0;
        // 遍历路段数组
        for (int j = 0; j < path.mSectionNum; j++) {
            // Each section is drawn inside its own try, so an error in one section is logged and
            // the loop moves on; section keeps the last value assigned, which the end-walk and
            // end-taxi code reuse.
            try {
                section = path.mPathSections[j];
                // 判断是否有步行路段
                BusPath.WalkPath walkSection = section.walk_path;
                // A walk part is drawn when the section has a positive foot length or carries
                // detailed walking data.
                if (section.mFootLength > 0 || walkSection != null && walkSection.infolist != null) {
                    int[] XSections;
                    int[] YSections;
                    // With detailed walking data, all sub-section points are flattened into one
                    // list for the connectors; when tips are off, each sub-section is also drawn
                    // as its own line.
                    if (walkSection != null && walkSection.infolist != null) {
                        ArrayList<OnFootNaviSection> footNaviList = walkSection.infolist;
                        ArrayList<Point> footList = new ArrayList<>();
                        // 路段的行走每段
                        for (int i = 0; i < footNaviList.size(); i++) {
                            OnFootNaviSection footNaviSection = footNaviList.get(i);
                            if (footNaviSection != null && footNaviSection.mXs != null) {
                                int pointCount = footNaviSection.mXs.length;
                                for (int k = 0; k < pointCount; k++) {
                                    footList.add(new Point(footNaviSection.mXs[k], footNaviSection.mYs[k]));
                                }
                                // With tips off, the first walking sub-section gets marker 1019
                                // and the later ones get -999, each linked to its own line.
                                if (!hasAdcance) {
                                    geoIconManager.segmentIndex = pLinerOverlay.addLine(
                                            footNaviSection.mXs, footNaviSection.mYs, lineWidth,
                                            -585594113, 0, 3010);
                                    if (i == 0) {
                                        addStation(stationOverlay, footNaviSection.mXs[0],
                                                footNaviSection.mYs[0], 1019, "", null,
                                                geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                                    } else {
                                        addStation(stationOverlay, footNaviSection.mXs[0],
                                                footNaviSection.mYs[0], -999, "", null,
                                                geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                                    }
                                }
                            }
                        }

                        // The flattened point arrays span the whole walk, from its first point to
                        // its last, across all sub-sections.
                        int walkCount = footList.size();
                        XSections = new int[walkCount];
                        YSections = new int[walkCount];
                        for (int i = 0; i < walkCount; i++) {
                            XSections[i] = footList.get(i).x;
                            YSections[i] = footList.get(i).y;
                        }
                        // 连接上一个路段
                        if (j > 0) {
                            // Joins the previous section's last vertex to the walk start, only
                            // when the two points differ, so adjacent segments show no gap.
                            int[] sectionXPoints = new int[2];
                            int[] sectionYPoints = new int[2];

                            sectionXPoints[0] = path.mPathSections[j - 1].mXs[path.mPathSections[j - 1].mXs.length - 1];
                            sectionYPoints[0] = path.mPathSections[j - 1].mYs[path.mPathSections[j - 1].mYs.length - 1];
                            sectionXPoints[1] = XSections[0];
                            sectionYPoints[1] = YSections[0];
                            if(sectionXPoints[0] != sectionXPoints[1] || sectionYPoints[0] != sectionYPoints[1]) {
                                pLinerOverlay.addLine(sectionXPoints, sectionYPoints,
                                        lineWidth, -585594113, 0, 3010);
                            }
                        }
                        // 连接车
                        int[] sectionXPoints = new int[2];
                        // Always joins the walk end to the first vertex of this section's vehicle
                        // line.
                        int[] sectionYPoints = new int[2];

                        sectionXPoints[0] = XSections[walkCount - 1];
                        sectionYPoints[0] = YSections[walkCount - 1];
                        sectionXPoints[1] = section.mXs[0];
                        sectionYPoints[1] = section.mYs[0];

                        pLinerOverlay.addLine(sectionXPoints, sectionYPoints,
                                lineWidth, -585594113, 0, 3010);
                    } else {
                        // Without detailed walking data, the walk is a straight two-point line
                        // from the previous section's end, or from the path start for the first
                        // section, to this section's start.
                        XSections = new int[2];
                        YSections = new int[2];
                        if (j > 0) {
                            XSections[0] = path.mPathSections[j - 1].mXs[path.mPathSections[j - 1].mXs.length - 1];
                            YSections[0] = path.mPathSections[j - 1].mYs[path.mPathSections[j - 1].mYs.length - 1];
                        } else {
                            XSections[0] = startX;
                            YSections[0] = startY;
                        }
                        XSections[1] = section.mXs[0];
                        YSections[1] = section.mYs[0];
                    }

                    // With tips on, the whole walk is drawn as one line with one 1019 marker at
                    // its start instead of per sub-section lines.
                    if (hasAdcance) {
                        geoIconManager.segmentIndex = pLinerOverlay.addLine(XSections, YSections, lineWidth,
                                -585594113, 0, 3010);
                        addStation(stationOverlay, XSections[0], YSections[0], 1019, "", null,
                                geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                    }
                }

                // 起点打车与第一个路段的连接
                if (startTaxiPath != null && startTaxiPath.isStart && j == 0 && startTaxiPath.mXs != null && startTaxiPath.mYs != null &&
                        startTaxiPath.mXs.length > 0 && startTaxiPath.mYs.length > 0) {
                    // Only for the first section after a start taxi: joins the taxi drop-off to
                    // the first walking point if walking data exists, else to the vehicle line
                    // start, and only when they differ.
                    int[] taXPoints = new int[2];
                    int[] taYPoints = new int[2];
                    taXPoints[0] = startTaxiPath.mXs[startTaxiPath.mXs.length - 1];
                    taYPoints[0] = startTaxiPath.mYs[startTaxiPath.mYs.length - 1];

                    if (walkSection != null && walkSection.infolist != null
                            && walkSection.infolist.get(0) != null && walkSection.infolist.get(0).mXs != null
                            && walkSection.infolist.get(0).mYs != null && walkSection.infolist.get(0).mXs.length > 0
                            && walkSection.infolist.get(0).mYs.length > 0) {
                        taXPoints[1] = walkSection.infolist.get(0).mXs[0];
                        taYPoints[1] = walkSection.infolist.get(0).mYs[0];
                    } else {
                        taXPoints[1] = section.mXs[0];
                        taYPoints[1] = section.mYs[0];
                    }
                    if(taXPoints[0] != taXPoints[1] || taYPoints[0] != taYPoints[1]) {
                        geoIconManager.segmentIndex = pLinerOverlay.addLine(taXPoints, taYPoints, lineWidth,
                                -585594113, 0, 3010);
                    }
                }

                // add line
                int[] XPoints = section.mXs;
                int[] YPoints = section.mYs;
                int stationFlag;
                // The marker icon depends on mBusType: 1 gives 1017, 2 to 4 give 1018, any other
                // value gives 1004.
                switch (section.mBusType) {
                    case 1:
                        stationFlag = 1017;
                        break;
                    case 2:
                    case 3:
                    case 4:
                        stationFlag = 1018;
                        break;
                    default:
                        stationFlag = 1004;
                        break;
                }
                // The vehicle line uses texture id 2001, while walking and connector lines in this
                // helper use 3010.
                geoIconManager.segmentIndex = pLinerOverlay.addLine(XPoints, YPoints, lineWidth,
                        -585594113, 0, 2001);
                //绘制状态（路面拥堵状态）
                addEtaLines(section.mEta, pLinerOverlay);
                //起点站
                addStation(stationOverlay, XPoints[0], YPoints[0], stationFlag, "", null, geoIconManager.segmentIndex,
                        geoIconManager.stationIndex++);
                //中间站
                addStation(stationOverlay, XPoints[XPoints.length / 2], YPoints[YPoints.length / 2], 0, "", null,
                        geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                // 终点站
                addStation(stationOverlay, XPoints[XPoints.length - 1], YPoints[YPoints.length - 1],
                        0, "", null, geoIconManager.segmentIndex, geoIconManager.stationIndex++);

                // Tip directions are picked so consecutive tips do not face the same way.
                if (hasAdcance) {
                    int iconDir;
                    // For the first tip the direction compares the section's first and last
                    // vertices; later tips compare this boarding point with the previous tip, and
                    // a repeat of the previous direction is mirrored.
                    if(lastTipX == 0 && lastTipY == 0) {
                        iconDir = getOppositeDirectionCode(XPoints[0], YPoints[0], XPoints[XPoints.length - 1], YPoints[YPoints.length - 1]);
                    } else {
                        iconDir = getOppositeDirectionCode(XPoints[0], YPoints[0], lastTipX, lastTipY);
                        if(lastTipDir == iconDir) {
                            iconDir = mirrorDirection(iconDir);
                        }
                    }

                    lastTipX = XPoints[0];
                    lastTipY = YPoints[0];
                    lastTipDir = iconDir;

                    ExtBusPathUtil.formatSectionName(section.mSectionName);
                    // The boarding tip reads "<stop>上车" with the section's short name and icon.
                    String upTip = section.mStartName + "上车";
                    pLinerOverlay.addBusStationAdvanceTip(
                            new GeoPoint(XPoints[0], YPoints[0]),geoIconManager.tipIndex++, upTip, section.getSectionSimpleName(),
                            section.getIconResid(), iconDir);

                    // The alighting tip appears only when screenLevel is at least 14 and the tab
                    // state is 2.
                    if (screenLevel >= 14 && currentTabState == 2) {// 显示下车站提示信息
                        // Compared with the boarding point just stored in lastTipX/lastTipY, and
                        // mirrored if it equals the boarding direction, so the up and down tips of
                        // one section point differently.
                        int downDir = getOppositeDirectionCode(XPoints[XPoints.length - 1], YPoints[YPoints.length - 1], lastTipX, lastTipY);
                        if(iconDir == downDir) {
                            downDir = mirrorDirection(downDir);
                        }

                        lastTipX = XPoints[XPoints.length - 1];
                        lastTipY = YPoints[YPoints.length - 1];
                        lastTipDir = downDir;

                        String sSubRouteName = ExtBusPathUtil.formatSectionName(section.mSectionName);
                        String downTip = section.mEndName + "下车";
                        pLinerOverlay.addBusStationAdvanceTip(
                                new GeoPoint(XPoints[XPoints.length - 1], YPoints[YPoints.length - 1]),geoIconManager.tipIndex++, downTip,
                                sSubRouteName,
                                section.getIconResid(),
                                downDir);
                    }
                }
            } catch (Exception e) {
                // A failing section is only logged; later sections are still drawn.
                e.printStackTrace();
            }
        }

        // 画末路段的步行线
        if (path.mEndWalkLength > 0) {
            // The final walk starts from the last vertex of the last section processed in the
            // loop.
            int lastSubRouteIndex = section.mXs.length - 1;
            BusPath.WalkPath walkSection = path.endwalk;
            if(walkSection!=null && walkSection.infolist != null ) {
                ArrayList<Point> footList = new ArrayList<>();
                for(int i=0;i<walkSection.infolist.size();i++) {
                    OnFootNaviSection footSection = walkSection.infolist.get(i);
                    if (footSection != null && footSection.mXs != null) {
                        int sectionPointCount = footSection.mXs.length;
                        for(int k=0;k<sectionPointCount;k++) {
                            footList.add(new Point(footSection.mXs[k], footSection.mYs[k]));
                        }

                        if(!hasAdcance) {
                            int[] XSections;
                            int[] YSections;
                            // A walking sub-section with a single point is turned into a two-point
                            // line to the next sub-section's first point; longer sub-sections are
                            // drawn with their own points.
                            if(sectionPointCount == 1) {
                                XSections = new int[2];
                                YSections = new int[2];

                                if(i + 1 < walkSection.infolist.size()) {
                                    OnFootNaviSection nextSection = walkSection.infolist.get(i + 1);
                                    XSections[0] = footSection.mXs[0];
                                    YSections[0] = footSection.mYs[0];
                                    if(nextSection != null) {
                                        XSections[1] = nextSection.mXs[0];
                                        YSections[1] = nextSection.mYs[0];
                                    }
                                }
                            } else {
                                XSections = footSection.mXs;
                                YSections = footSection.mYs;
                            }
                            // Each final-walk sub-section becomes its own line when tips are off,
                            // with marker 1019 on the first and -999 on the others.
                            geoIconManager.segmentIndex = pLinerOverlay.addLine(XSections, YSections,
                                    lineWidth, -585594113, 0, 3010);

                            if(i == 0) {
                                addStation(stationOverlay, footSection.mXs[0], footSection.mYs[0],
                                        1019, "", null, geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                            } else {
                                addStation(stationOverlay, footSection.mXs[0], footSection.mYs[0],
                                        -999, "", null, geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                            }
                        }
                    }
                }

                // The flattened final-walk points feed both the connector and, with tips on, a
                // single combined line.
                int walkCount = footList.size();
                int XSections[] = new int[walkCount];
                int YSections[] = new int[walkCount];
                for (int i=0;i<walkCount;i++) {
                    XSections[i] = footList.get(i).x;
                    YSections[i] = footList.get(i).y;
                }
                //连接上一个路段
                int[] sectionXPoints = new int[2];
                int[] sectionYPoints = new int[2];

                // The connector from the last vehicle vertex to the walk start is skipped when
                // both points coincide.
                sectionXPoints[0] = section.mXs[lastSubRouteIndex];
                sectionYPoints[0] = section.mYs[lastSubRouteIndex];
                sectionXPoints[1] = XSections[0];
                sectionYPoints[1] = YSections[0];
                if(sectionXPoints[0] != sectionXPoints[1] || sectionYPoints[0] != sectionYPoints[1]) {
                    pLinerOverlay.addLine(sectionXPoints, sectionYPoints,
                            lineWidth, -585594113, 0, 3010);
                }

                // With tips on, the final walk is one line with a single 1019 marker at its start.
                if(hasAdcance) {
                    geoIconManager.segmentIndex = pLinerOverlay.addLine(XSections, YSections, lineWidth,
                            -585594113, 0, 3010);
                    addStation(stationOverlay, XSections[0], YSections[0], 1019, "", null,
                            geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                }

            } else {
                // 步行数据为空时，连接下车点和步行终点
                int[] XSections = new int[2];
                // Without detailed final-walk data, a straight line runs from the last vehicle
                // vertex to the path end.
                int[] YSections = new int[2];

                XSections[0] = section.mXs[lastSubRouteIndex];
                YSections[0] = section.mYs[lastSubRouteIndex];
                XSections[1] = endX;
                YSections[1] = endY;

                // That straight line and its marker are added only when both end coordinates are
                // positive.
                if (endX > 0 && endY > 0) {
                    geoIconManager.segmentIndex = pLinerOverlay.addLine(XSections, YSections, lineWidth,
                            -585594113, 0, 3010);
                    addStation(stationOverlay, XSections[0], YSections[0], 1019, "", null,
                            geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                }
            }
        }

        // 终点打车
        if (startTaxiPath != null && !startTaxiPath.isStart) {
            // An end taxi leg starts from the last vertex of the last section.
            int fromX = section.mXs[section.mXs.length - 1];
            int fromY = section.mYs[section.mYs.length - 1];
            int[] XPoints = path.taxiBusPath.mXs;
            int[] YPoints = path.taxiBusPath.mYs;
            int toX = XPoints[0];
            int toY = YPoints[0];
            // The connector and its tip are added only when all the listed conditions hold; the
            // taxi line and its marker below are added regardless.
            if (fromX != toX && fromY != toY && fromX > 0 && fromY > 0 && !path.isExtBusStartCityPath) {
                int[] lineXs = new int[2];
                int[] lineYs = new int[2];
                lineXs[0] = fromX;
                lineYs[0] = fromY;
                lineXs[1] = toX;
                lineYs[1] = toY;
                geoIconManager.segmentIndex = pLinerOverlay.addLine(lineXs, lineYs, lineWidth,
                        -585594113, 0, 3010);
                if (hasAdcance) {
                    pLinerOverlay.addBusStationAdvanceTip(
                            new GeoPoint(toX, toY),geoIconManager.tipIndex++,
                            startTaxiPath.mEndName, "打车",
                            R.drawable.fromto_bus_result_item_taxi_icon_hl, 2);
                }
            }

            // The taxi line is drawn with texture 2001 and a 1021 marker at its first point.
            geoIconManager.segmentIndex = pLinerOverlay.addLine(XPoints, YPoints, lineWidth,
                    -585594113, 0, 2001);
            addStation(stationOverlay, XPoints[0], YPoints[0], 1021, "", null, geoIconManager.segmentIndex,
                    geoIconManager.stationIndex++);
        }

        // In single-path mode the per-section route lines of drawPathLines are added on top; in
        // multi-path mode they are left out.
        if (!isMultiPathMode) {
            drawPathLines(path, pLinerOverlay);
        }
    }

    private static void drawBusPathOverlay(BusPath path, RouteIndexCounter geoIconManager,
                                           LinerOverlay pLinerOverlay, StationOverlay stationOverlay, boolean hasAdcance, int screenLevel,
                                           int currentTabState, boolean isMultiPathMode) {
        // Plain-result variant: markers only at each section start, no walking markers at
        // subway-to-subway transfers, and tips gathered first and given directions in a second
        // pass.
        BusPathSection section = null;
        int lineWidth = ResUtil.dipToPixel(CC.getApplication(), 4);
        int startX = path.mstartX;
        int startY = path.mstartY;
        int endX = path.mendX;
        int endY = path.mendY;
        BusPath.TaxiBusPath startTaxiPath = path.taxiBusPath;
        // 画起点打车
        if (startTaxiPath != null && startTaxiPath.isStart) {
            // The start taxi part matches the cross-city variant: optional connector, taxi tip,
            // pickup marker, taxi line and drop-off marker.
            int[] XArr = startTaxiPath.mXs;
            int[] YArr = startTaxiPath.mYs;
            int fromX = XArr[0];
            int fromY = YArr[0];
            if (startX != fromX || startY != fromY) {
                int[] XPoints = new int[2];
                int[] YPoints = new int[2];
                XPoints[0] = startX;
                YPoints[0] = startY;
                XPoints[1] = fromX;
                YPoints[1] = fromY;
                if (startX > 0 && startY > 0 && !path.isExtBusStartCityPath) {
                    geoIconManager.segmentIndex = pLinerOverlay.addLine(XPoints, YPoints, lineWidth, -585594113,
                            0, 3010);
                }
                if (hasAdcance) {
                    pLinerOverlay.addBusStationAdvanceTip(
                            new GeoPoint(fromX, fromY),geoIconManager.tipIndex++, startTaxiPath.mEndName, "打车",
                            R.drawable.fromto_bus_result_item_taxi_icon_hl, 2);
                }
            }

            addStation(stationOverlay, XArr[0], YArr[0],
                    1021, "", null, geoIconManager.segmentIndex, geoIconManager.stationIndex++);

            geoIconManager.segmentIndex = pLinerOverlay.addLine(XArr, YArr, lineWidth, -585594113,
                    0, 2001);
            addStation(stationOverlay, XArr[XArr.length - 1], YArr[YArr.length - 1], -999, "", null,
                    geoIconManager.segmentIndex, geoIconManager.stationIndex++);
        }

        // 上下车提示，计算方向后统一添加
        ArrayList<StationTip> tipList = new ArrayList<>();
        // 遍历路段数组
        for (int j = 0; j < path.mSectionNum; j++) {
            try {
                // As in the cross-city variant, each section runs in its own try and section keeps
                // the last value assigned for the code after the loop.
                section = path.mPathSections[j];
                // 判断是否有步行路段
                BusPath.WalkPath walkSection = section.walk_path;
                // 地铁换乘地铁时不添加步行站点
                BusPathSection preSection;
                // True when this section and the previous one both have mBusType 2; it only
                // suppresses the per-sub-section walking markers drawn when tips are off.
                boolean isSubwayTransfer = section.mBusType == 2 && section.mFootLength >= 0 && j > 0
                        && (preSection = path.mPathSections[j - 1]) != null && preSection.mBusType == 2;
                // The walk drawing follows the same rules as the cross-city variant: detailed
                // points when available, otherwise a straight lead-in line.
                if (section.mFootLength > 0 || walkSection != null && walkSection.infolist != null) {
                    int[] XSections;
                    int[] YSections;
                    if (walkSection != null && walkSection.infolist != null) {
                        ArrayList<OnFootNaviSection> footNaviList = walkSection.infolist;
                        ArrayList<Point> footList = new ArrayList<>();
                        // 路段的行走每段
                        for (int i = 0; i < footNaviList.size(); i++) {
                            OnFootNaviSection footNaviSection = footNaviList.get(i);
                            if (footNaviSection != null && footNaviSection.mXs != null) {
                                int pointCount = footNaviSection.mXs.length;
                                for (int k = 0; k < pointCount; k++) {
                                    footList.add(new Point(footNaviSection.mXs[k], footNaviSection.mYs[k]));
                                }
                                // With tips off, each walking sub-section becomes a line, and its
                                // marker is skipped at a subway-to-subway transfer.
                                if (!hasAdcance) {
                                    geoIconManager.segmentIndex = pLinerOverlay.addLine(
                                            footNaviSection.mXs, footNaviSection.mYs, lineWidth,
                                            -585594113, 0, 3010);
                                    if (!isSubwayTransfer) {
                                        if (i == 0) {
                                            addStation(stationOverlay, footNaviSection.mXs[0],
                                                    footNaviSection.mYs[0], 1019, "", null,
                                                    geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                                        } else {
                                            addStation(stationOverlay, footNaviSection.mXs[0],
                                                    footNaviSection.mYs[0], -999, "", null,
                                                    geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                                        }
                                    }
                                }
                            }
                        }

                        // The flattened walk points give the endpoints for the connectors below.
                        int walkCount = footList.size();
                        XSections = new int[walkCount];
                        YSections = new int[walkCount];
                        for (int i = 0; i < walkCount; i++) {
                            XSections[i] = footList.get(i).x;
                            YSections[i] = footList.get(i).y;
                        }
                        // 连接上一个路段
                        if (j > 0) {
                            // Connector from the previous section's last vertex to the walk start,
                            // only when the two differ.
                            int[] sectionXPoints = new int[2];
                            int[] sectionYPoints = new int[2];

                            sectionXPoints[0] = path.mPathSections[j - 1].mXs[path.mPathSections[j - 1].mXs.length - 1];
                            sectionYPoints[0] = path.mPathSections[j - 1].mYs[path.mPathSections[j - 1].mYs.length - 1];
                            sectionXPoints[1] = XSections[0];
                            sectionYPoints[1] = YSections[0];
                            if(sectionXPoints[0] != sectionXPoints[1] || sectionYPoints[0] != sectionYPoints[1]) {
                                pLinerOverlay.addLine(sectionXPoints, sectionYPoints,
                                        lineWidth, -585594113, 0, 3010);
                            }
                        }
                        // 连接车
                        int[] sectionXPoints = new int[2];
                        // Connector from the walk end to the vehicle line start, always drawn.
                        int[] sectionYPoints = new int[2];

                        sectionXPoints[0] = XSections[walkCount - 1];
                        sectionYPoints[0] = YSections[walkCount - 1];
                        sectionXPoints[1] = section.mXs[0];
                        sectionYPoints[1] = section.mYs[0];

                        pLinerOverlay.addLine(sectionXPoints, sectionYPoints,
                                lineWidth, -585594113, 0, 3010);
                    } else {
                        // Without detailed walking data the lead-in is a straight line from the
                        // previous section end, or from the path start for the first section.
                        XSections = new int[2];
                        YSections = new int[2];
                        if (j > 0) {
                            XSections[0] = path.mPathSections[j - 1].mXs[path.mPathSections[j - 1].mXs.length - 1];
                            YSections[0] = path.mPathSections[j - 1].mYs[path.mPathSections[j - 1].mYs.length - 1];
                        } else {
                            XSections[0] = startX;
                            YSections[0] = startY;
                        }
                        XSections[1] = section.mXs[0];
                        YSections[1] = section.mYs[0];
                    }

                    // With tips on, the walk is one line with a 1019 marker at its start; the
                    // transfer flag does not apply here.
                    if (hasAdcance) {
                        geoIconManager.segmentIndex = pLinerOverlay.addLine(XSections, YSections, lineWidth,
                                -585594113, 0, 3010);
                        addStation(stationOverlay, XSections[0], YSections[0], 1019, "", null,
                                geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                    }
                }

                // 起点打车与第一个路段的连接
                if (startTaxiPath != null && startTaxiPath.isStart && j == 0 && startTaxiPath.mXs != null && startTaxiPath.mYs != null &&
                        startTaxiPath.mXs.length > 0 && startTaxiPath.mYs.length > 0) {
                    // First section only: joins the start taxi drop-off to the first walking point
                    // or the vehicle line start, when they differ.
                    int[] taXPoints = new int[2];
                    int[] taYPoints = new int[2];
                    taXPoints[0] = startTaxiPath.mXs[startTaxiPath.mXs.length - 1];
                    taYPoints[0] = startTaxiPath.mYs[startTaxiPath.mYs.length - 1];

                    if (walkSection != null && walkSection.infolist != null
                            && walkSection.infolist.get(0) != null && walkSection.infolist.get(0).mXs != null
                            && walkSection.infolist.get(0).mYs != null && walkSection.infolist.get(0).mXs.length > 0
                            && walkSection.infolist.get(0).mYs.length > 0) {
                        taXPoints[1] = walkSection.infolist.get(0).mXs[0];
                        taYPoints[1] = walkSection.infolist.get(0).mYs[0];
                    } else {
                        taXPoints[1] = section.mXs[0];
                        taYPoints[1] = section.mYs[0];
                    }
                    if(taXPoints[0] != taXPoints[1] || taYPoints[0] != taYPoints[1]) {
                        geoIconManager.segmentIndex = pLinerOverlay.addLine(taXPoints, taYPoints, lineWidth,
                                -585594113, 0, 3010);
                    }
                }

                // add line
                int[] XPoints = section.mXs;
                int[] YPoints = section.mYs;
                int stationFlag;
                // Same icon choice as the cross-city variant: 1017 for type 1, 1018 for types 2 to
                // 4, otherwise 1004.
                switch (section.mBusType) {
                    case 1:
                        stationFlag = 1017;
                        break;
                    case 2:
                    case 3:
                    case 4:
                        stationFlag = 1018;
                        break;
                    default:
                        stationFlag = 1004;
                        break;
                }
                // Only the start marker is added for a vehicle section here, linked to the line
                // just drawn.
                geoIconManager.segmentIndex = pLinerOverlay.addLine(XPoints, YPoints, lineWidth,
                        -585594113, 0, 2001);
                //绘制状态（路面拥堵状态）
                addEtaLines(section.mEta, pLinerOverlay);
                //起点站
                addStation(stationOverlay, XPoints[0], YPoints[0], stationFlag, "", null, geoIconManager.segmentIndex,
                        geoIconManager.stationIndex++);

                // Tips are only recorded now; directions are decided after all sections are known,
                // and the list alternates boarding and alighting entries when both are shown.
                if (hasAdcance) {
                    String sSubRouteName = ExtBusPathUtil.formatSectionName(section.mSectionName);
                    String upTip = section.mStartName + "上车";
                    StationTip tip = new StationTip();
                    tip.location = new GeoPoint(XPoints[0], YPoints[0]);
                    tip.title = upTip;
                    tip.subtitle = sSubRouteName;
                    tip.iconResId = section.getIconResid();
                    tipList.add(tip);
                    // The alighting tip is recorded under the same zoom and tab condition as in
                    // the cross-city variant.
                    if (screenLevel >= 14 && currentTabState == 2) {// 显示下车站提示信息
                        String downRouteName = ExtBusPathUtil.formatSectionName(section.mSectionName);
                        String downTip = section.mEndName + "下车";
                        StationTip tipDown = new StationTip();
                        tipDown.location = new GeoPoint(XPoints[XPoints.length - 1], YPoints[YPoints.length - 1]);
                        tipDown.title = downTip;
                        tipDown.subtitle = downRouteName;
                        tipDown.iconResId = section.getIconResid();
                        tipList.add(tipDown);
                    }
                }
            } catch (Exception e) {
                // A failing section is logged and skipped; the tips gathered so far are still
                // placed.
                e.printStackTrace();
            }
        }

        // Directions are assigned only when at least one tip was recorded.
        if(tipList.size() > 0) {
            int _count = tipList.size();
            // Paired layout applies when alighting tips are shown and there are more than two
            // tips; with exactly two tips the bounding-box layout below is used.
            if(screenLevel >= 14
                    && currentTabState == 2
                    && _count > 2) {
                // 上下车提示成对，方向相反
                for(int i = 1; i < _count - 1; i += 2) {
                    // For each alighting tip followed by the next boarding tip (indices 1-2, 3-4,
                    // …), the alighting tip points by its position relative to the next boarding
                    // point and the boarding tip points the opposite way, so tips at one transfer
                    // split apart.
                    StationTip tip = tipList.get(i);
                    StationTip tipNext = tipList.get(i+1);
                    tip.direction = getDirectionCode(tip.location.x, tip.location.y, tipNext.location.x, tipNext.location.y);
                    tipNext.direction = flipDirection(tip.direction);
                }

                // The first and last tips have no partner, so each takes the opposite of its
                // neighbour: with four tips, tip 0 flips tip 1 and tip 3 flips tip 2.
                tipList.get(0).direction = flipDirection(tipList.get(1).direction);
                tipList.get(_count-1).direction = flipDirection(tipList.get(_count-2).direction);
            } else {
                // Bounding-box layout: a rectangle around every tip location is built, and each
                // tip's direction is its quadrant relative to the rectangle centre.
                Rect br = new Rect();
                StationTip previous = tipList.get(0);
                br.left = previous.location.x;
                br.right = previous.location.x;
                br.top = previous.location.y;
                br.bottom = previous.location.y;
                for(int i = 1; i < _count; i++) {
                    GeoPoint point = tipList.get(i).location;

                    if(br.left > point.x) br.left = point.x;
                    if(br.right < point.x) br.right = point.x;
                    if(br.top > point.y) br.top = point.y;
                    if(br.bottom < point.y) br.bottom = point.y;
                }

                // The first tip's direction is its own quadrant, e.g. in a box from (0,0) to
                // (10,20) a tip at (2,15) gives code 1.
                int direction = getQuadrantOfPoint(br, previous.location);
                previous.direction = direction;

                // With exactly two tips, the second simply faces opposite the first.
                if(_count == 2){
                    tipList.get(1).direction = flipDirection(direction);
                } else if(_count > 2) {
                    // 记录最近使用的方向，避免相邻提示同向
                    ArrayList<Integer> usedDirection = new ArrayList<>();
                    // Holds the last two directions used so a tip avoids repeating either of them.
                    usedDirection.add(previous.direction);
                    for(int i = 1; i < _count; i++) {
                        StationTip tipNext = tipList.get(i);
                        int nextDir = getQuadrantOfPoint(br, tipNext.location);
                        // When a tip lands in the same quadrant as the previous one, it rotates to
                        // a neighbouring code: if the vertical gap exceeds the horizontal one, 0↔1
                        // and 2↔3, otherwise 0↔3 and 1↔2; e.g. previous code 2 at (0,0) and next
                        // at (1,10) gives 3.
                        if(nextDir == direction) {
                            GeoPoint prePoint = previous.location;
                            GeoPoint nextPoint = tipNext.location;
                            int dx = nextPoint.x - prePoint.x;

                            if(Math.abs(nextPoint.y - prePoint.y) > Math.abs(dx)){
                                switch(direction) {
                                    case 0:
                                        nextDir = 1;
                                        break;
                                    case 1:
                                        nextDir = 0;
                                        break;
                                    case 2:
                                        nextDir = 3;
                                        break;
                                    case 3:
                                        nextDir = 2;
                                        break;
                                    default:
                                        nextDir = 0;
                                        break;
                                }
                            }else{
                                switch(direction) {
                                    case 0:
                                        nextDir = 3;
                                        break;
                                    case 1:
                                        nextDir = 2;
                                        break;
                                    case 2:
                                        nextDir = 1;
                                        break;
                                    case 3:
                                        nextDir = 0;
                                        break;
                                    default:
                                        nextDir = 0;
                                        break;
                                }
                            }
                        }

                        // If the chosen code is still among the two recent ones, it becomes the
                        // opposite of the previous tip's direction; the last tip keeps its choice.
                        if(usedDirection.contains(nextDir) && i < _count - 1) {
                            nextDir = flipDirection(direction);
                        }

                        tipNext.direction = nextDir;
                        usedDirection.add(nextDir);

                        // Trimming to two entries makes the check compare only against the two
                        // directions used most recently.
                        if(usedDirection.size() > 2) {
                            usedDirection.remove(0);
                        }
                        previous = tipNext;
                        direction = nextDir;
                    }
                }
            }

            // The codes from getDirectionCode are passed to the overlay with 2 and 3 exchanged and
            // 0 and 1 unchanged.
            for(int i = 0; i < _count; i++) {
                StationTip tipNext = tipList.get(i);
                int dir;
                switch(tipNext.direction) {
                    case 0:
                        dir = 0;
                        break;
                    case 1:
                        dir = 1;
                        break;
                    case 2:
                        dir = 3;
                        break;
                    case 3:
                        dir = 2;
                        break;
                    default:
                        dir = 0;
                        break;
                }

                tipNext.direction = dir;
                // Tips are added in list order, each taking the next tipIndex.
                pLinerOverlay.addBusStationAdvanceTip(tipNext.location, geoIconManager.tipIndex++, tipNext.title, tipNext.subtitle, tipNext.iconResId, tipNext.direction);
            }
        }

        // 画末路段的步行线
        if (path.mEndWalkLength > 0) {
            // The final walk and end taxi code below match the cross-city variant and start from
            // the last section processed in the loop.
            int lastSubRouteIndex = section.mXs.length - 1;
            BusPath.WalkPath walkSection = path.endwalk;
            if(walkSection!=null && walkSection.infolist != null ) {
                ArrayList<Point> footList = new ArrayList<>();
                for(int i=0;i<walkSection.infolist.size();i++) {
                    OnFootNaviSection footSection = walkSection.infolist.get(i);
                    if (footSection != null && footSection.mXs != null) {
                        int sectionPointCount = footSection.mXs.length;
                        for(int k=0;k<sectionPointCount;k++) {
                            footList.add(new Point(footSection.mXs[k], footSection.mYs[k]));
                        }

                        if(!hasAdcance) {
                            int[] XSections;
                            int[] YSections;
                            // A one-point walking sub-section is paired with the next
                            // sub-section's first point to form a drawable two-point line.
                            if(sectionPointCount == 1) {
                                XSections = new int[2];
                                YSections = new int[2];

                                if(i + 1 < walkSection.infolist.size()) {
                                    OnFootNaviSection nextSection = walkSection.infolist.get(i + 1);
                                    XSections[0] = footSection.mXs[0];
                                    YSections[0] = footSection.mYs[0];
                                    if(nextSection != null) {
                                        XSections[1] = nextSection.mXs[0];
                                        YSections[1] = nextSection.mYs[0];
                                    }
                                }
                            } else {
                                XSections = footSection.mXs;
                                YSections = footSection.mYs;
                            }
                            geoIconManager.segmentIndex = pLinerOverlay.addLine(XSections, YSections,
                                    lineWidth, -585594113, 0, 3010);

                            if(i == 0) {
                                addStation(stationOverlay, footSection.mXs[0], footSection.mYs[0],
                                        1019, "", null, geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                            } else {
                                addStation(stationOverlay, footSection.mXs[0], footSection.mYs[0],
                                        -999, "", null, geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                            }
                        }
                    }
                }

                // The flattened final-walk points are used for the connector and for the single
                // combined line drawn when tips are on.
                int walkCount = footList.size();
                int XSections[] = new int[walkCount];
                int YSections[] = new int[walkCount];
                for (int i=0;i<walkCount;i++) {
                    XSections[i] = footList.get(i).x;
                    YSections[i] = footList.get(i).y;
                }
                //连接上一个路段
                int[] sectionXPoints = new int[2];
                int[] sectionYPoints = new int[2];

                // Connector from the last vehicle vertex to the walk start, skipped when they
                // coincide.
                sectionXPoints[0] = section.mXs[lastSubRouteIndex];
                sectionYPoints[0] = section.mYs[lastSubRouteIndex];
                sectionXPoints[1] = XSections[0];
                sectionYPoints[1] = YSections[0];
                if(sectionXPoints[0] != sectionXPoints[1] || sectionYPoints[0] != sectionYPoints[1]) {
                    pLinerOverlay.addLine(sectionXPoints, sectionYPoints,
                            lineWidth, -585594113, 0, 3010);
                }

                if(hasAdcance) {
                    geoIconManager.segmentIndex = pLinerOverlay.addLine(XSections, YSections, lineWidth,
                            -585594113, 0, 3010);
                    addStation(stationOverlay, XSections[0], YSections[0], 1019, "", null,
                            geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                }

            } else {
                // 步行数据为空时，连接下车点和步行终点
                int[] XSections = new int[2];
                // Without detailed final-walk data a straight line goes from the last vehicle
                // vertex to the path end.
                int[] YSections = new int[2];

                XSections[0] = section.mXs[lastSubRouteIndex];
                YSections[0] = section.mYs[lastSubRouteIndex];
                XSections[1] = endX;
                YSections[1] = endY;

                // Drawn only when both end coordinates are positive.
                if (endX > 0 && endY > 0) {
                    geoIconManager.segmentIndex = pLinerOverlay.addLine(XSections, YSections, lineWidth,
                            -585594113, 0, 3010);
                    addStation(stationOverlay, XSections[0], YSections[0], 1019, "", null,
                            geoIconManager.segmentIndex, geoIconManager.stationIndex++);
                }
            }
        }

        // 终点打车
        if (startTaxiPath != null && !startTaxiPath.isStart) {
            // The end taxi connector starts at the last section's final vertex.
            int fromX = section.mXs[section.mXs.length - 1];
            int fromY = section.mYs[section.mYs.length - 1];
            int[] XPoints = path.taxiBusPath.mXs;
            int[] YPoints = path.taxiBusPath.mYs;
            int toX = XPoints[0];
            int toY = YPoints[0];
            // Connector and tip are added only when all these conditions hold; the taxi line and
            // marker below are always added.
            if (fromX != toX && fromY != toY && fromX > 0 && fromY > 0 && !path.isExtBusStartCityPath) {
                int[] lineXs = new int[2];
                int[] lineYs = new int[2];
                lineXs[0] = fromX;
                lineYs[0] = fromY;
                lineXs[1] = toX;
                lineYs[1] = toY;
                geoIconManager.segmentIndex = pLinerOverlay.addLine(lineXs, lineYs, lineWidth,
                        -585594113, 0, 3010);
                if (hasAdcance) {
                    pLinerOverlay.addBusStationAdvanceTip(
                            new GeoPoint(toX, toY),geoIconManager.tipIndex++,
                            startTaxiPath.mEndName, "打车",
                            R.drawable.fromto_bus_result_item_taxi_icon_hl, 2);
                }
            }

            // Taxi line with texture 2001 and a 1021 marker at its first point.
            geoIconManager.segmentIndex = pLinerOverlay.addLine(XPoints, YPoints, lineWidth,
                    -585594113, 0, 2001);
            addStation(stationOverlay, XPoints[0], YPoints[0], 1021, "", null, geoIconManager.segmentIndex,
                    geoIconManager.stationIndex++);
        }

        // Route highlight lines are skipped in multi-path mode.
        if (!isMultiPathMode) {
            drawPathLines(path, pLinerOverlay);
        }
    }

    private static void drawPathLines(BusPath path, LinerOverlay lineOverlay) {
        // Walks the full mPathSections array, not mSectionNum, adding one LineItem per section and
        // committing the overlay cache once at the end.
        int sectionNum = path.mPathSections.length;

        ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
        for (int i = 0; i < sectionNum; i++) {
            BusPathSection section = path.mPathSections[i];
            int[] xs = section.mXs;
            int[] ys = section.mYs;
            // The point list is reused per section; toArray below creates a new array, so later
            // clears do not affect earlier items.
            geoPoints.clear();
            for (int j = 0, size = xs.length; j < size; j++) {
                GeoPoint geoPoint = new GeoPoint();
                geoPoint.x = xs[j];
                geoPoint.y = ys[j];
                geoPoints.add(geoPoint);
            }
            LineItem routeLineItem = new LineItem();
            routeLineItem.width = ResUtil.dipToPixel(MapApplication.getContext(),
                    4);
            routeLineItem.color = -15168769;
            routeLineItem.texturedid = 3003;
            routeLineItem.points = geoPoints.toArray(new GeoPoint[geoPoints.size()]);
            lineOverlay.addLineItem(routeLineItem);
        }
        // Lines added through addLineItem are committed together by this one call.
        lineOverlay.commitCache();
    }

    private static int getQuadrantOfPoint(Rect br, GeoPoint point){
        // The rectangle centre uses integer halves, e.g. left 0 and right 11 give 5.
        GeoPoint ptMid = new GeoPoint();
        ptMid.x = (br.left+br.right)/2;
        ptMid.y = (br.top+br.bottom)/2;
        return getDirectionCode(point.x, point.y, ptMid.x, ptMid.y);
    }

    private static int flipDirection(int direction) {
        // Swaps 0 with 2 and 1 with 3; any other value is returned unchanged.
        if (direction == 0) {
            direction = 2;
        } else if (direction == 1) {
            direction = 3;
        } else if (direction == 2) {
            direction = 0;
        } else if (direction == 3) {
            direction = 1;
        }
        return direction;
    }

    private static int getDirectionCode(int x1, int y1, int x2, int y2) {
        // With dx = x1 - x2 and dy = y1 - y2: code 0 for dx > 0 with dy ≥ 0 or for dx = 0; 1 for
        // dx < 0 with dy ≥ 0; 2 for dx < 0 with dy < 0; 3 for dx > 0 with dy < 0. For example
        // (3,5) against (5,1) gives dx -2, dy 4, so 1.
        int code = 0;
        int dx = x1-x2;
        int dy = y1-y2;

        if(dx <= 0 || dy < 0) {
            if(dx < 0 && dy >= 0) {
                code = 1;
            } else if(dx < 0 && dy <= 0){
                code = 2;
            } else if(dx > 0 && dy <= 0) {
                code = 3;
            }
        }

        return code;
    }

    private static void addEtaLines(BusEta eta, LinerOverlay pLinerOverlay) {
        // A null ETA adds nothing; otherwise each ETA link is drawn as its own short line over the
        // section.
        if (eta != null) {
            for (int i = 0; i < eta.etalinks.length; i++) {
                // Each link covers the ETA coordinates from startindex to endindex inclusive.
                int etastate = eta.etalinks[i].etastate;
                int staIndex = eta.etalinks[i].startindex;
                int endIndex = eta.etalinks[i].endindex;
                int width = ResUtil.dipToPixel(CC.getApplication(), 4);
                // The link's own state picks colour and texture when ActionIconMapper accepts it;
                // otherwise the ETA's overall line status is used.
                if(ActionIconMapper.isValidEtaState(etastate)){
                    pLinerOverlay.addLine(copyRange(eta.mXs, staIndex, endIndex), copyRange(eta.mYs, staIndex, endIndex), width,
                            ActionIconMapper.getEtaColor(etastate), 0, ActionIconMapper.getEtaTexture(etastate));
                }else{
                    pLinerOverlay.addLine(copyRange(eta.mXs, staIndex, endIndex), copyRange(eta.mYs, staIndex, endIndex), width,
                            ActionIconMapper.getEtaColor(eta.linestatus), 0, ActionIconMapper.getEtaTexture(eta.linestatus));
                }
            }
        }
    }

    private static int[] copyRange(int[] source, int startIndex, int endIndex) {
        int[] t = null;
        int len;
        // Null or empty source returns null.
        if (source == null || source.length == 0) {
            return t;
        }
        // The range is inclusive, so start 2 and end 5 copy 4 values; end one below start gives
        // length 0 and returns null.
        len = endIndex - startIndex + 1;
        if (len == 0) {
            return t;
        }
        t = new int[len];
        System.arraycopy(source, startIndex, t, 0, len);
        return t;
    }

    private static int getOppositeDirectionCode(int x1, int y1, int x2, int y2) {
        // With dx = x1 - x2 and dy = y1 - y2: code 1 for dx > 0 with dy ≥ 0; 2 for dx < 0 with dy
        // < 0; 3 for dx > 0 with dy < 0; 0 for dx < 0 with dy ≥ 0 or for dx = 0. Compared with
        // getDirectionCode, codes 0 and 1 trade places.
        int code = 0;
        int dx = x1-x2;
        int dy = y1-y2;

        if(dx > 0 && dy >= 0) {
            code = 1;
        } else if(dx >= 0 || dy < 0) {
            if(dx < 0 && dy <= 0){
                code = 2;
            } else if(dx > 0 && dy <= 0) {
                code = 3;
            }
        }

        return code;
    }

    private static int mirrorDirection(int direction) {
        // Swaps 0 with 3 and 1 with 2, a different pairing from flipDirection; other values pass
        // through unchanged.
        if (direction == 0) {
            direction = 3;
        } else if (direction == 1) {
            direction = 2;
        } else if (direction == 2) {
            direction = 1;
        } else if (direction == 3) {
            direction = 0;
        }
        return direction;
    }

    private static void drawTaxiOverlay(ExTaxiPath taxiPath, LinerOverlay overlay, StationOverlay stationOverlay, RouteIndexCounter pIndex, boolean hasAdcance) {
        // A cross-city taxi segment is drawn as one straight line from its start to its end point.
        int pathXArray[] = new int[2];
        int pathYArray[] = new int[2];

        pathXArray[0] = taxiPath.startX;
        pathYArray[0] = taxiPath.startY;
        pathXArray[1] = taxiPath.endX;
        pathYArray[1] = taxiPath.endY;
        // The new line id becomes the counter's segmentIndex, so the pickup marker added next is
        // linked to it.
        pIndex.segmentIndex = overlay.addLine(pathXArray, pathYArray,
                ResUtil.dipToPixel(CC.getApplication(), 4), -585594113, 0, 2001);
        //起点打车
        addStation(stationOverlay, taxiPath.startX, taxiPath.startY, 1021, "", null, pIndex.segmentIndex, pIndex.stationIndex++);
        // add station tip
        if(hasAdcance) {
            // With tips on, a "打车" tip with "到" plus the destination description is placed at the
            // start point.
            overlay.addBusStationTip(
                    new GeoPoint(taxiPath.startX, taxiPath.startY),pIndex.tipIndex++, "打车", "到"+taxiPath.getDestDesc(), 3);
        }
    }

    private static void drawAlternativeDashedLine(ExTrainPath trainPath, LinerOverlay overlay, StationOverlay stationOverlay, RouteIndexCounter pIndex, boolean hasAdcance) {
        // A train segment is drawn from its full coordinate arrays with three markers: start
        // (1024), the middle vertex and the end.
        int[] xs = trainPath.mXs;
        int[] ys = trainPath.mYs;

        pIndex.segmentIndex = overlay.addLine(xs,
                ys,
                ResUtil.dipToPixel(CC.getApplication(), 4),
                -585594113, 0, 2001);

        // Start and end markers use the segment's startX/startY and endX/endY, while the middle
        // marker uses vertex length / 2, e.g. index 3 of 7.
        addStation(stationOverlay, trainPath.startX, trainPath.startY, 1024, "", null, pIndex.segmentIndex, pIndex.stationIndex++);
        addStation(stationOverlay, xs[xs.length / 2], ys[ys.length / 2], 0, "", null, pIndex.segmentIndex, pIndex.stationIndex++);
        addStation(stationOverlay, trainPath.endX, trainPath.endY, 0, "", null, pIndex.segmentIndex, pIndex.stationIndex++);

        // add station tip
        if (hasAdcance) {
            // Boarding and alighting tips carry the trip label with the start or end station name
            // plus "上车" or "下车".
            overlay.addBusStationTip(
                    new GeoPoint(trainPath.startX, trainPath.startY),pIndex.tipIndex++, trainPath.trip, trainPath.sst + "上车", 1);

            overlay.addBusStationTip(
                    new GeoPoint(trainPath.endX, trainPath.endY),pIndex.tipIndex++, trainPath.trip, trainPath.tst + "下车", 2);
        }
    }

    public List<BusBrowserWrapperItem> getBusBrowserWapperItemList(int pathIndex) {
        // Builds fresh station rows for the chosen path and flattens them into display rows with
        // consecutive index values.
        ArrayList<BusStationItem> orignalList = this.getBusStationItemList(pathIndex);
        List<BusBrowserWrapperItem> result = new ArrayList<BusBrowserWrapperItem>();
        int index = 0;
        for (BusStationItem item : orignalList) {
            // Type 13 rows are separators and produce nothing here.
            if (item.itemType == 13) {
                continue;
            }
            if (item.itemType == 0) {
                // A walking row expands into its own step items when it has them, each retyped to
                // 0 and tagged with the walking row's segmentIndex; otherwise one summary row is
                // made.
                if (item.footItems != null && item.footItems.size() > 0) {
                    for (BusBrowserWrapperItem cItem : item.footItems) {
                        cItem.mType = 0;
                        cItem.mCurSegment = item.segmentIndex;
                        cItem.index = index;
                        result.add(cItem);
                        index++;
                    }
                } else {

                    // Summary walking row built from the station row's main and sub descriptions.
                    BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                    busBrowserWrapperItem.mType = 0;
                    busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                    busBrowserWrapperItem.index = index;
                    busBrowserWrapperItem.mainDes = item.getMainDesc();
                    busBrowserWrapperItem.subDes = item.getSubDesc();
                    busBrowserWrapperItem.isIndoor = false;
                    result.add(busBrowserWrapperItem);
                    index++;
                }
            } else if (item.itemType == 3) {
                // Destination rows (type 3) are marked -1 and origin rows (type 2) are marked -2
                // in mType.
                BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                busBrowserWrapperItem.mType = -1;
                busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                busBrowserWrapperItem.index = index;
                busBrowserWrapperItem.mainDes = item.getMainDesc();
                busBrowserWrapperItem.subDes = item.getSubDesc();
                busBrowserWrapperItem.isIndoor = false;
                result.add(busBrowserWrapperItem);
                index++;

            } else if (item.itemType == 2) {
                BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                busBrowserWrapperItem.mType = -2;
                busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                busBrowserWrapperItem.index = index;
                busBrowserWrapperItem.mainDes = item.getMainDesc();
                busBrowserWrapperItem.subDes = item.getSubDesc();
                busBrowserWrapperItem.isIndoor = false;
                result.add(busBrowserWrapperItem);
                index++;
            } else {
                // Every other row type takes the station row's busType as its display type.
                BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                busBrowserWrapperItem.mType = item.busType;
                busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                busBrowserWrapperItem.index = index;
                busBrowserWrapperItem.mainDes = item.getMainDesc();
                busBrowserWrapperItem.subDes = item.getSubDesc();
                busBrowserWrapperItem.isIndoor = false;
                result.add(busBrowserWrapperItem);
                index++;
            }
        }
        return result;
    }

    public List<BusBrowserWrapperItem> getExtBusBrowserWapperItemList(int pathIndex){
        // Same flattening as getBusBrowserWapperItemList, but descriptions come from the Ext
        // variants of the description getters.
        ArrayList<BusStationItem> orignalList = this.getBusStationItemList(pathIndex);
        List<BusBrowserWrapperItem> result = new ArrayList<>();
        int index = 0;
        for (BusStationItem item : orignalList) {
            if (item.itemType == 13) {
                continue;
            }
            if (item.itemType == 0) {
                if (item.footItems != null && item.footItems.size() > 0) {
                    for (BusBrowserWrapperItem cItem : item.footItems) {
                        cItem.mType = 0;
                        cItem.mCurSegment = item.segmentIndex;
                        cItem.index = index;
                        result.add(cItem);
                        index++;
                    }
                } else {

                    BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                    busBrowserWrapperItem.mType = 0;
                    busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                    busBrowserWrapperItem.index = index;
                    busBrowserWrapperItem.mainDes = item.getExtMainDesc();
                    busBrowserWrapperItem.subDes = item.getExtSubDesc();
                    busBrowserWrapperItem.isIndoor = false;
                    result.add(busBrowserWrapperItem);
                    index++;
                }
            } else if (item.itemType == 3) {
                BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                busBrowserWrapperItem.mType = -1;
                busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                busBrowserWrapperItem.index = index;
                busBrowserWrapperItem.mainDes = item.getExtMainDesc();
                busBrowserWrapperItem.subDes = item.getExtSubDesc();
                busBrowserWrapperItem.isIndoor = false;
                result.add(busBrowserWrapperItem);
                index++;

            } else if (item.itemType == 2) {
                BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                busBrowserWrapperItem.mType = -2;
                busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                busBrowserWrapperItem.index = index;
                busBrowserWrapperItem.mainDes = item.getExtMainDesc();
                busBrowserWrapperItem.subDes = item.getExtSubDesc();
                busBrowserWrapperItem.isIndoor = false;
                result.add(busBrowserWrapperItem);
                index++;
            } else {
                BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                busBrowserWrapperItem.mType = item.busType;
                busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                busBrowserWrapperItem.index = index;
                busBrowserWrapperItem.mainDes = item.getExtMainDesc();
                busBrowserWrapperItem.subDes = item.getExtSubDesc();
                busBrowserWrapperItem.isIndoor = false;
                result.add(busBrowserWrapperItem);
                index++;
            }
        }
        return result;
    }

    public ArrayList<BusStationItem> getBusStationItemList(int pathIndex) {
        // Returns null when there is no result, no data or no path at the index, so callers must
        // handle null.
        ArrayList<BusStationItem> resultList = null;
        if(busRouteResult != null) {
            // Each call starts a new counter, so segment indices in the returned rows begin from
            // the counter's initial value every time.
            RouteIndexCounter busPathGId = new RouteIndexCounter();
            // Cross-city results are listed from the ExtBusPath at pathIndex; plain results from
            // the BusPath at the same index.
            if(busRouteResult.isExtBusResult()) {
                ExtBusPath path = busRouteResult.getExtBusPath(pathIndex);
                if(path != null) {
                    resultList = collectExtBusItems(path, busPathGId);
                }
            } else if(busRouteResult.hasData()) {
                // Plain results use the separated list layout, which includes type 13 separator
                // rows.
                BusPaths mBusPaths = busRouteResult.getBusPathsResult();
                if(mBusPaths != null) {
                    if(mBusPaths.mBusPaths != null) {
                        if(mBusPaths.mBusPaths == null || mBusPaths.mBusPaths.length >= pathIndex) {
                            BusPath busPath = mBusPaths.mBusPaths[pathIndex];
                            ArrayList<BusStationItem> itemList = new ArrayList<BusStationItem>();
                            resultList = busRouteResult.isExtBusResult()
                                    ? collectBusPathItems(busPath, itemList, true, pathIndex, busPathGId)
                                    : collectSeparatedBusPathItems(busPath, itemList, pathIndex, busPathGId);
                        }
                    }
                }
            }
        }
        return resultList;
    }

    private ArrayList<BusStationItem> collectExtBusItems(ExtBusPath extPath, RouteIndexCounter geoIconManager) {
        // One row for the origin, rows for each segment in order, then one row for the
        // destination, all sharing the counter passed in.
        ArrayList<BusStationItem> resultList = new ArrayList<BusStationItem>();
        BusStationItem stationItem = null;
        // The origin row is skipped when the from POI is null; its name fills name, startName and
        // endName.
        POI poi = busRouteResult.getFromPOI();
        if(poi != null) {
            stationItem = new BusStationItem();
            String name = poi.getName();
            stationItem.name = name;
            stationItem.startName = name;
            stationItem.endName = name;
            stationItem.itemType = 2;
            stationItem.xs = new int[]{poi.getPoint().x};
            stationItem.ys = new int[]{poi.getPoint().y};
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            resultList.add(stationItem);
        }

        // pathIndex on each segment's rows is the segment's position in this list, not the route
        // index.
        ArrayList<BusPathSegment> busPathList = extPath.getBusPathList();
        int extBusPathSize = busPathList.size();
        for(int i=0; i<extBusPathSize; i++) {
            BusPathSegment segmentPath = busPathList.get(i);
            if(segmentPath instanceof BusPath) {
                collectBusPathItems((BusPath) segmentPath, resultList, false, i, geoIconManager);
            } else if(segmentPath instanceof ExTrainPath) {
                // A train segment produces three rows: boarding station (10), the train itself (5)
                // and arrival station (11), each with its own segmentIndex.
                stationItem = new BusStationItem();
                stationItem.startName = ((ExTrainPath) segmentPath).sst;
                stationItem.segmentIndex = geoIconManager.segmentIndex++;
                stationItem.pathIndex = i;
                stationItem.itemType = 10;
                stationItem.xs = new int[]{((ExTrainPath)segmentPath).mXs[0]};
                stationItem.ys = new int[]{((ExTrainPath)segmentPath).mYs[0]};
                resultList.add(stationItem);

                stationItem = new BusStationItem();
                stationItem.itemType = 5;
                stationItem.trainPath = ((ExTrainPath)segmentPath);
                stationItem.segmentIndex = geoIconManager.segmentIndex++;
                stationItem.pathIndex = i;
                resultList.add(stationItem);

                stationItem = new BusStationItem();
                stationItem.endName = ((ExTrainPath) segmentPath).tst;
                stationItem.segmentIndex = geoIconManager.segmentIndex++;
                stationItem.pathIndex = i;
                stationItem.itemType = 11;
                stationItem.xs = new int[]{((ExTrainPath)segmentPath).mXs[((ExTrainPath)segmentPath).mXs.length-1]};
                stationItem.ys = new int[]{((ExTrainPath)segmentPath).mYs[((ExTrainPath)segmentPath).mXs.length-1]};
                resultList.add(stationItem);

            } else if(segmentPath instanceof ExTaxiPath) {
                // Any exception while building the taxi row, such as a neighbour lookup outside
                // the list, is logged and that row is left out.
                try {
                    ExTaxiPath taxiPath = (ExTaxiPath) segmentPath;
                    String preCrossName;
                    String nextCrossName;
                    // Taxi rows are named after their neighbours: the first segment uses "起点" and
                    // the next segment's start, the last uses the previous segment's destination
                    // and "终点".
                    if (i == 0) {
                        preCrossName = "起点";
                        nextCrossName = busPathList.get(i+1).getStartDesc();
                    } else if (i == extBusPathSize - 1) {
                        preCrossName = busPathList.get(i-1).getDestDesc();
                        nextCrossName = "终点";
                    } else {
                        BusPathSegment preBusPathSegment = busPathList.get(i-1);
                        BusPathSegment nextBusPathSegment = busPathList.get(i+1);
                        preCrossName = preBusPathSegment.getDestDesc();
                        nextCrossName = nextBusPathSegment.getStartDesc();
                    }
                    stationItem = new BusStationItem();
                    stationItem.itemType = 4;
                    stationItem.isExtTaxi = true;
                    stationItem.segmentIndex = geoIconManager.segmentIndex++;
                    stationItem.pathIndex = i;
                    stationItem.name = "";
                    stationItem.startName = preCrossName;
                    stationItem.endName = nextCrossName;
                    stationItem.xs = new int[]{taxiPath.startX, taxiPath.endX};
                    stationItem.ys = new int[]{taxiPath.startY, taxiPath.endY};
                    stationItem.startX = taxiPath.startX;
                    stationItem.startY = taxiPath.startY;
                    stationItem.endX = taxiPath.endX;
                    stationItem.endY = taxiPath.endY;
                    stationItem.cost = taxiPath.cost;
                    resultList.add(stationItem);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The destination row is added only when the to POI is not null.
        poi = busRouteResult.getToPOI();
        if(poi != null) {
            stationItem = new BusStationItem();
            String name = poi.getName();
            stationItem.name = name;
            stationItem.endName = name;
            stationItem.startName = name;
            stationItem.itemType = 3;
            stationItem.xs = new int[]{poi.getPoint().x};
            stationItem.ys = new int[]{poi.getPoint().y};
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            resultList.add(stationItem);
        }

        return resultList;
    }

    private ArrayList<BusStationItem> collectBusPathItems(BusPath busPath, ArrayList<BusStationItem> pResultList, boolean withEndPoints, int pathItemIndex, RouteIndexCounter geoIconManager) {
        // Rows are appended to the caller's list, which is also returned, so cross-city callers
        // can collect several bus paths into one list.
        ArrayList<BusStationItem> resultList = pResultList;
        BusPath lastBusPath = busPath;
        BusStationItem stationItem = null;

        // A null path returns null; zero sections return the list unchanged.
        if(lastBusPath == null) {
            return null;
        }

        boolean isExtBus = busRouteResult.isExtBusResult();
        int sectionNum = lastBusPath.mSectionNum;

        if(sectionNum <= 0) {
            return resultList;
        }

        //起点
        if(withEndPoints) {
            // Origin row added only when withEndPoints is true; cross-city callers add their own
            // endpoints.
            stationItem = new BusStationItem();
            String fromName = busRouteResult.getFromPOI().getName();
            stationItem.name = fromName;
            stationItem.startName = fromName;
            stationItem.endName = fromName;
            stationItem.itemType = 2;
            stationItem.xs = new int[]{busRouteResult.getFromPOI().getPoint().x};
            stationItem.ys = new int[]{busRouteResult.getFromPOI().getPoint().y};
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;
            resultList.add(stationItem);
        }
        // 起点打车
        if(lastBusPath.taxiBusPath != null && lastBusPath.taxiBusPath.isStart) {
            // A start taxi leg becomes a type 4 row with its names, coordinates, bounds and cost.
            stationItem = new BusStationItem();
            stationItem.name = lastBusPath.taxiBusPath.mEndName;
            stationItem.startName = lastBusPath.taxiBusPath.mStartName;
            stationItem.endName = lastBusPath.taxiBusPath.mEndName;
            stationItem.itemType = 4;
            stationItem.xs = lastBusPath.taxiBusPath.mXs;
            stationItem.ys = lastBusPath.taxiBusPath.mYs;
            stationItem.startX = lastBusPath.taxiBusPath.mstartX;
            stationItem.startY = lastBusPath.taxiBusPath.mstartY;
            stationItem.endX = lastBusPath.taxiBusPath.mendX;
            stationItem.endY = lastBusPath.taxiBusPath.mendY;
            stationItem.cost = lastBusPath.taxiBusPath.mCost;
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;

            resultList.add(stationItem);
        }
        // Tracks the previous stop name so each walking row reads from the last alighting stop,
        // starting at the origin name.
        String preEndName = busRouteResult.getFromPOI().getName();
        // 遍历路段数组
        BusPathSection section = null;
        BusPathSection alernativeSection = null;
        // Per section: an optional walking row (0), a boarding row (8 or 10), a line row (6 or 7)
        // and an alighting row (9 or 11).
        for(int x = 0; x < sectionNum; x++){
            section = lastBusPath.mPathSections[x];
            //步行段起点
            if(section.mFootLength > 0) {
                // A walking row is added only for a positive foot length, even when detailed
                // walking data exists.
                stationItem = new BusStationItem();
                stationItem.startName = preEndName;
                stationItem.endName = section.mStartName;
                stationItem.section = section;
                stationItem.footLength = section.mFootLength;
                stationItem.footTime = section.foot_time;
                // The walking row takes the current segmentIndex without incrementing it, so it
                // shares its index with its first step item: counter 5 and three steps give row 5,
                // steps 5 to 7, boarding row 8.
                stationItem.segmentIndex = geoIconManager.segmentIndex;
                stationItem.pathIndex = pathItemIndex;
                try{
                    if(section.walk_path != null && section.walk_path.infolist != null && section.walk_path.infolist.size() > 0 ) {
                        stationItem.xs = section.walk_path.infolist.get(0).mXs;
                        stationItem.ys = section.walk_path.infolist.get(0).mYs;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(resultList.size() > 1) {
                    BusStationItem _item = resultList.get(resultList.size() - 1);
                    if(_item.itemType == 1 && _item.busType == 2){
                        stationItem.busType = _item.busType;
                    }
                }
                stationItem.itemType = 0;

                // Step items are built from each walking sub-section with its neighbours for
                // context; indoor sub-sections also carry floor and indoor action details.
                if(section.walk_path != null && section.walk_path.infolist != null && section.walk_path.infolist.size() > 0 ) {
                    ArrayList<OnFootNaviSection> infolist = section.walk_path.infolist;
                    ArrayList<BusBrowserWrapperItem> result = new ArrayList<BusBrowserWrapperItem>();
                    if(infolist != null && infolist.size() > 0) {
                        int len = infolist.size();
                        for (int i = 0; i < len; i++) {
                            OnFootNaviSection sOnFoot = infolist.get(i);
                            OnFootNaviSection curOnFoot = infolist.get(i);
                            OnFootNaviSection preOnFoot = i>0 ? infolist.get(i - 1) : null;
                            OnFootNaviSection nextOnFoot = i<len-1 ? infolist.get(i + 1) : null;
                            if (curOnFoot != null) {
                                RouteFootListItemData remark = ExtBusPathUtil.buildFootItemData(preOnFoot, curOnFoot, nextOnFoot);
                                if (remark != null) {
                                    BusBrowserWrapperItem item = new BusBrowserWrapperItem();
                                    item.index = geoIconManager.segmentIndex++;
                                    item.mainDes = remark.actionDes;
                                    item.subDes = "";
                                    if (sOnFoot.mIsIndoor) {
                                        item.isIndoor = true;
                                        item.indoorInfo = sOnFoot.mIndoorInfo;
                                        item.indoorPathStartAction = remark.indoorPathStartAction;
                                        item.indoorPathEndAction = remark.indoorPathEndAction;
                                        item.nextFloor = remark.nextFloor;
                                        item.nextFloorName = remark.nextFloorName;
                                    }
                                    result.add(item);
                                }
                            }
                        }
                    }
                    stationItem.footItems = result;
                }
                resultList.add(stationItem);
            }

            // 路段开头
            stationItem = new BusStationItem();
            // Boarding row: start stop name, subway entrance name when present, and the first
            // station's position.
            stationItem.startName = section.mStartName;
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;
            if(section.subway_inport != null) {
                stationItem.inportName = BusPathSection.dealSubWayPortName(section.subway_inport.name, false);
            }

            if(section.mStations != null) {
                stationItem.xs = new int[]{section.mStations[0].mX};
                stationItem.ys = new int[]{section.mStations[0].mY};
            }

            // Types 2, 3 and 4 get the rail row type 10 here, any other type the bus row type 8;
            // the same split picks 7 or 6 for the line row and 11 or 9 for the alighting row.
            if(section.mBusType != 2
                    && section.mBusType != 3
                    && section.mBusType != 4) {
                stationItem.itemType = 8;
            }else{
                stationItem.itemType = 10;
            }
            resultList.add(stationItem);

            // add line
            stationItem = new BusStationItem();
            // Line row: section data, names and a segmentIndex of its own.
            stationItem.section = section;
            stationItem.startName = section.mStartName;
            stationItem.endName = section.mEndName;
            stationItem.name = section.mSectionName;
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;

            // stationCount is the total stop count; only the intermediate stops are listed, e.g. 5
            // stations give 3 entries and their coordinates.
            if(section.mStations != null) {
                stationItem.stationCount = section.mStations.length;
                int length = section.mStations.length-2;
                if(length > 0) {
                    stationItem.stations = new ArrayList<>();
                    int[] XPoints = new int[length];
                    int[] YPoints = new int[length];
                    for (int i = 1; i < section.mStations.length-1; i++) {
                        stationItem.stations.add(section.mStations[i]);
                        try {
                            XPoints[i - 1] = section.mStations[i].mX;
                            YPoints[i - 1] = section.mStations[i].mY;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    stationItem.xs = XPoints;
                    stationItem.ys = YPoints;
                }
            }

            stationItem.alternativeNames = "";
            // Alternative lines are formatted, de-duplicated and joined with "、", e.g.
            // ["1路","1路","3路"] gives "1路、3路".
            if(section.alter_list != null){
                //有可替换路线
                List<String> nameList = new ArrayList<String>();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < section.alter_list.length; i++) {
                    alernativeSection = section.alter_list[i];
                    String name = ExtBusPathUtil.formatSectionName(alernativeSection.mSectionName);
                    if (!nameList.contains(name) && !TextUtils.isEmpty(name)) {
                        nameList.add(name);
                        if(sb.length() > 0) {
                            sb.append("、");
                        }
                        sb.append(name);
                    }
                }
                stationItem.alternativeNames = sb.toString();
            }
            // When mBusType is not positive, the type is inferred from the line name: containing
            // "地铁" gives 2, anything else 1.
            if(section.mBusType <= 0){
                if(stationItem.name.indexOf("地铁") >= 0) {//推荐路线时不带bustype
                    stationItem.busType = 2;
                }else {
                    stationItem.busType = 1;
                }
            }else{
                stationItem.busType = section.mBusType;
            }
            if(section.mBusType != 2
                    && section.mBusType != 3
                    && section.mBusType != 4) {
                stationItem.itemType = 6;
            }else{
                stationItem.itemType = 7;
            }
            resultList.add(stationItem);
            // The alighting stop name becomes the start of the next walking row.
            preEndName = section.mEndName;

            // 路段结尾
            stationItem = new BusStationItem();
            // Alighting row: end stop name, subway exit name when present, and the last station's
            // position.
            stationItem.endName =  section.mEndName;
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;
            if(section.subway_outport != null) {
                stationItem.outportName = BusPathSection.dealSubWayPortName(section.subway_outport.name, true);
            }
            if(section.mStations != null) {
                stationItem.xs = new int[]{section.mStations[section.mStations.length-1].mX};
                stationItem.ys = new int[]{section.mStations[section.mStations.length-1].mY};
            }
            if(section.mBusType != 2
                    && section.mBusType != 3
                    && section.mBusType != 4) {
                stationItem.itemType = 9;
            }else {
                stationItem.itemType = 11;
            }
            resultList.add(stationItem);

        }

        // 添加终点步行
        String name = busRouteResult.getToPOI().getName();
        // The final walk row is added only for a positive end-walk length.
        if(lastBusPath.mEndWalkLength > 0) {
            stationItem = new BusStationItem();
            stationItem.footLength = lastBusPath.mEndWalkLength;
            stationItem.footTime = lastBusPath.endfoottime;
            stationItem.pathIndex = pathItemIndex;
            try{
                stationItem.xs = lastBusPath.endwalk.infolist.get(0).mXs;
                stationItem.ys = lastBusPath.endwalk.infolist.get(0).mYs;
            }catch(Exception e){
                e.printStackTrace();
            }
            stationItem.itemType = 0;
            // With detailed end-walk data the row keeps the current segmentIndex and each step
            // item takes the next one; without it the row increments the counter itself.
            if(lastBusPath.endwalk != null && lastBusPath.endwalk.infolist != null && lastBusPath.endwalk.infolist.size() > 0) {
                stationItem.segmentIndex = geoIconManager.segmentIndex;
                ArrayList<OnFootNaviSection> infolist = lastBusPath.endwalk.infolist;
                ArrayList<BusBrowserWrapperItem> result = new ArrayList<BusBrowserWrapperItem>();
                if(infolist != null && infolist.size() > 0) {
                    int len = infolist.size();
                    for(int i=0; i<len; i++) {
                        OnFootNaviSection sOnFoot = infolist.get(i);
                        OnFootNaviSection curOnFoot = infolist.get(i);
                        OnFootNaviSection preOnFoot = i>0 ? infolist.get(i-1) : null;
                        OnFootNaviSection nextOnFoot = i<len-1 ? infolist.get(i+1) : null;
                        if (section != null) {
                            RouteFootListItemData remark = ExtBusPathUtil.buildFootItemData(preOnFoot, curOnFoot, nextOnFoot);
                            if (remark != null) {
                                BusBrowserWrapperItem item = new BusBrowserWrapperItem();
                                item.index = geoIconManager.segmentIndex++;
                                item.mainDes = remark.actionDes;
                                item.subDes = "";
                                if (sOnFoot.mIsIndoor) {
                                    item.isIndoor = true;
                                    item.indoorInfo = sOnFoot.mIndoorInfo;
                                    item.indoorPathStartAction = remark.indoorPathStartAction;
                                    item.indoorPathEndAction = remark.indoorPathEndAction;
                                    item.nextFloor = remark.nextFloor;
                                }
                                result.add(item);
                            }

                        }
                    }
                }else{
                    stationItem.segmentIndex = geoIconManager.segmentIndex++;
                }
                stationItem.footItems = result;
            } else {
                stationItem.segmentIndex = geoIconManager.segmentIndex++;
            }

            // For cross-city results the final walk row carries the path's start and end
            // coordinates and the last section's names and is flagged isExtBusEnd; otherwise it is
            // named after the destination.
            if(isExtBus){
                stationItem.startX = lastBusPath.mstartX;
                stationItem.startY = lastBusPath.mstartY;
                stationItem.endX = lastBusPath.mendX;
                stationItem.endY = lastBusPath.mendY;
                stationItem.isExtBusEnd = true;
                stationItem.name = section.mSectionName;
                stationItem.endName = section.mEndName;
                stationItem.startName = section.mStartName;
            }else{
                stationItem.name = name;
                stationItem.endName = name;
                stationItem.startName = name;
            }
            resultList.add(stationItem);
        } else if(isExtBus){
            // Without a final walk, the last row already in the list takes the isExtBusEnd flag
            // and the path's start and end coordinates.
            resultList.get(resultList.size()-1).isExtBusEnd = true;
            resultList.get(resultList.size()-1).startX = lastBusPath.mstartX;
            resultList.get(resultList.size()-1).startY = lastBusPath.mstartY;
            resultList.get(resultList.size()-1).endX = lastBusPath.mendX;
            resultList.get(resultList.size()-1).endY = lastBusPath.mendY;
        }

        // 终点打车
        if(lastBusPath.taxiBusPath != null && !lastBusPath.taxiBusPath.isStart) {
            // An end taxi leg becomes a type 4 row after the final walk.
            stationItem = new BusStationItem();
            stationItem.name = lastBusPath.taxiBusPath.mEndName;
            stationItem.startName = lastBusPath.taxiBusPath.mStartName;
            stationItem.endName = lastBusPath.taxiBusPath.mEndName;
            stationItem.itemType = 4;
            stationItem.xs = lastBusPath.taxiBusPath.mXs;
            stationItem.ys = lastBusPath.taxiBusPath.mYs;
            stationItem.startX = lastBusPath.taxiBusPath.mstartX;
            stationItem.startY = lastBusPath.taxiBusPath.mstartY;
            stationItem.endX = lastBusPath.taxiBusPath.mendX;
            stationItem.endY = lastBusPath.taxiBusPath.mendY;
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;
            stationItem.cost = lastBusPath.taxiBusPath.mCost;
            resultList.add(stationItem);
        }

        //终点站
        if(withEndPoints){
            // Destination row added only when withEndPoints is true.
            stationItem = new BusStationItem();
            stationItem.name = name;
            stationItem.endName = name;
            stationItem.startName = name;
            stationItem.itemType = 3;
            stationItem.xs = new int[]{busRouteResult.getToPOI().getPoint().x};
            stationItem.ys = new int[]{busRouteResult.getToPOI().getPoint().y};
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;
            resultList.add(stationItem);
        }
        return resultList;
    }

    /**
     * 生成带分割线（类型13）的站点列表，地铁换乘地铁时合并显示
     */
    private ArrayList<BusStationItem> collectSeparatedBusPathItems(BusPath busPath, ArrayList<BusStationItem> pResultList, int pathItemIndex, RouteIndexCounter geoIconManager) {
        // Separated layout: type 13 separator rows split groups, each section is a single type 6
        // row, and consecutive subway sections joined by a walk are merged.
        ArrayList<BusStationItem> resultList = pResultList;
        BusPath lastBusPath = busPath;
        BusStationItem stationItem = null;

        if(lastBusPath == null) {
            return null;
        }

        // Origin row and the first separator are always added before any section.
        boolean isExtBus = busRouteResult.isExtBusResult();
        int sectionNum = lastBusPath.mSectionNum;

        if(sectionNum <= 0) {
            return resultList;
        }
        //起点站
        stationItem = new BusStationItem();
        String name = busRouteResult.getFromPOI().getName();
        stationItem.name = name;
        stationItem.startName = name;
        stationItem.endName = name;
        stationItem.itemType = 2;
        stationItem.xs = new int[]{busRouteResult.getFromPOI().getPoint().x};
        stationItem.ys = new int[]{busRouteResult.getFromPOI().getPoint().y};
        stationItem.segmentIndex = geoIconManager.segmentIndex++;
        stationItem.pathIndex = pathItemIndex;
        resultList.add(stationItem);

        stationItem = new BusStationItem();
        stationItem.itemType = 13;
        resultList.add(stationItem);

        // A start taxi row is followed by its own separator.
        if(lastBusPath.taxiBusPath != null && lastBusPath.taxiBusPath.isStart) {
            stationItem = new BusStationItem();
            stationItem.name = lastBusPath.taxiBusPath.mEndName;
            stationItem.startName = lastBusPath.taxiBusPath.mStartName;
            stationItem.endName = lastBusPath.taxiBusPath.mEndName;
            stationItem.itemType = 4;
            stationItem.xs = lastBusPath.taxiBusPath.mXs;
            stationItem.ys = lastBusPath.taxiBusPath.mYs;
            stationItem.startX = lastBusPath.taxiBusPath.mstartX;
            stationItem.startY = lastBusPath.taxiBusPath.mstartY;
            stationItem.endX = lastBusPath.taxiBusPath.mendX;
            stationItem.endY = lastBusPath.taxiBusPath.mendY;
            stationItem.cost = lastBusPath.taxiBusPath.mCost;
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;
            resultList.add(stationItem);

            stationItem = new BusStationItem();
            stationItem.itemType = 13;
            resultList.add(stationItem);
        }

        // name again holds the origin name and then tracks each section's end stop for the walking
        // row that follows.
        name = busRouteResult.getFromPOI().getName();
        // 遍历路段数组
        BusPathSection section = null;
        for(int x = 0; x < sectionNum; x++){
            section = lastBusPath.mPathSections[x];
            //步行段起点
            if(section.mFootLength > 0) {
                // Walking rows here match collectBusPathItems, including the shared segmentIndex
                // with their first step item, and are followed by a separator.
                stationItem = new BusStationItem();

                stationItem.startName = name;
                stationItem.endName = section.mStartName;
                stationItem.section = section;
                stationItem.footLength = section.mFootLength;
                stationItem.footTime = section.foot_time;
                stationItem.segmentIndex = geoIconManager.segmentIndex;
                stationItem.pathIndex = pathItemIndex;
                try{
                    if(section.walk_path != null && section.walk_path.infolist != null && section.walk_path.infolist.size() > 0 ) {
                        stationItem.xs = section.walk_path.infolist.get(0).mXs;
                        stationItem.ys = section.walk_path.infolist.get(0).mYs;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(resultList.size() > 1) {
                    BusStationItem _item = resultList.get(resultList.size() - 1);
                    if(_item.itemType == 1 && _item.busType == 2){
                        stationItem.busType = _item.busType;
                    }
                }
                stationItem.itemType = 0;
                if(section.walk_path != null && section.walk_path.infolist != null && section.walk_path.infolist.size() > 0 ) {
                    ArrayList<OnFootNaviSection> infolist = section.walk_path.infolist;
                    ArrayList<BusBrowserWrapperItem> result = new ArrayList<BusBrowserWrapperItem>();
                    if(infolist != null && infolist.size() > 0) {
                        int len = infolist.size();
                        for(int i=0; i<len; i++) {
                            OnFootNaviSection sOnFoot = infolist.get(i);
                            OnFootNaviSection curOnFoot = infolist.get(i);
                            OnFootNaviSection preOnFoot = i>0 ? infolist.get(i-1) : null;
                            OnFootNaviSection nextOnFoot = i<len-1 ? infolist.get(i+1) : null;
                            if (curOnFoot != null) {
                                RouteFootListItemData remark = ExtBusPathUtil.buildFootItemData(preOnFoot, curOnFoot, nextOnFoot);
                                if (remark != null) {
                                    BusBrowserWrapperItem item = new BusBrowserWrapperItem();
                                    item.index = geoIconManager.segmentIndex++;
                                    item.mainDes = remark.actionDes;
                                    item.subDes = "";
                                    if (sOnFoot.mIsIndoor) {
                                        item.isIndoor = true;
                                        item.indoorInfo = sOnFoot.mIndoorInfo;
                                        item.indoorPathStartAction = remark.indoorPathStartAction;
                                        item.indoorPathEndAction = remark.indoorPathEndAction;
                                        item.nextFloor = remark.nextFloor;
                                        item.nextFloorName = remark.nextFloorName;
                                    }
                                    result.add(item);
                                }

                            }
                        }
                    }
                    stationItem.footItems = result;
                }
                resultList.add(stationItem);
                //分割线
                stationItem = new BusStationItem();
                stationItem.itemType = 13;
                resultList.add(stationItem);
            }

            // One row per section, carrying the section index x so the list can point back into
            // mPathSections.
            stationItem = new BusStationItem();
            stationItem.section = section;
            stationItem.startName = section.mStartName;
            stationItem.endName = section.mEndName;
            stationItem.name = section.mSectionName;
            stationItem.pathIndex = pathItemIndex;
            stationItem.sectionIndex = x;
            if(section.mStations != null) {
                stationItem.stationCount = section.mStations.length;
                int length = section.mStations.length-2;
                if(length > 0) {
                    stationItem.stations = new ArrayList<>();
                    int[] XPoints = new int[length];
                    int[] YPoints = new int[length];
                    for (int i = 1; i < section.mStations.length-1; i++) {
                        stationItem.stations.add(section.mStations[i]);
                        try {
                            XPoints[i - 1] = section.mStations[i].mX;
                            YPoints[i - 1] = section.mStations[i].mY;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    stationItem.xs = XPoints;
                    stationItem.ys = YPoints;
                }
            }

            // Type is inferred from the line name when mBusType is not positive, as in the other
            // list builders.
            if(section.mBusType <= 0){
                if(stationItem.name.indexOf("地铁") >= 0) {
                    stationItem.busType = 2;
                }else {
                    stationItem.busType = 1;
                }
            }else{
                stationItem.busType = section.mBusType;
            }
            // Only subway rows (busType 2) carry entrance and exit names.
            if(stationItem.busType == 2){
                if(section.subway_inport != null) {
                    stationItem.inportName = BusPathSection.dealSubWayPortName(section.subway_inport.name, false);
                }

                if(section.subway_outport != null) {
                    stationItem.outportName = BusPathSection.dealSubWayPortName(section.subway_outport.name, true);
                }
            }
            // Non-subway rows never join their neighbours.
            if(stationItem.busType != 2){
                //非地铁
                stationItem.joinPrevious = 0;
                stationItem.joinNext = 0;
            }else{
                // A subway section whose previous section is also subway and which has a walk part
                // drops the walking row and separator just added, so the two subway rows sit next
                // to each other.
                if(x-1 >= 0) {
                    BusPathSection preSection = lastBusPath.mPathSections[x-1];
                    //前面有地铁段，并且到当前段有步行
                    if(preSection != null && preSection.mBusType == 2 && section.mFootLength > 0) {
                        stationItem.joinPrevious = 1;
                        resultList.remove(resultList.size() - 1);
                        resultList.remove(resultList.size() - 1);
                    }else{
                        stationItem.joinPrevious = 0;
                    }
                }
                // joinNext is set when the next section is subway with a walk part; the separator
                // after this row is then left out.
                if(x+1 < sectionNum) {
                    BusPathSection nextSection = lastBusPath.mPathSections[x+1];
                    if(nextSection.mBusType == 2 && nextSection.mFootLength > 0) {
                        stationItem.joinNext = 1;
                    }else {
                        stationItem.joinNext = 0;
                    }
                }
            }

            // A row joined on both sides keeps the current segmentIndex without incrementing, so
            // it shares its index with the next row; otherwise each row takes its own.
            if(stationItem.joinNext == 1 && stationItem.joinPrevious == 1) {
                stationItem.segmentIndex = geoIconManager.segmentIndex;
            } else {
                stationItem.segmentIndex = geoIconManager.segmentIndex++;
            }
            stationItem.itemType = 6;
            resultList.add(stationItem);
            name = section.mEndName;
            //分割线
            if(stationItem.joinNext != 1) {
                // A separator follows each section row unless it joins the next one.
                stationItem = new BusStationItem();
                stationItem.itemType = 13;
                resultList.add(stationItem);
            }
        }

        // 添加终点步行
        name = busRouteResult.getToPOI().getName();
        // The final walk row follows the same index and naming rules as in collectBusPathItems and
        // is followed by a separator.
        if(lastBusPath.mEndWalkLength > 0) {
            stationItem = new BusStationItem();
            stationItem.footLength = lastBusPath.mEndWalkLength;
            stationItem.footTime = lastBusPath.endfoottime;
            stationItem.pathIndex = pathItemIndex;
            try{
                stationItem.xs = lastBusPath.endwalk.infolist.get(0).mXs;
                stationItem.ys = lastBusPath.endwalk.infolist.get(0).mYs;
            }catch(Exception e){
                e.printStackTrace();
            }
            stationItem.itemType = 0;
            if(lastBusPath.endwalk != null && lastBusPath.endwalk.infolist != null && lastBusPath.endwalk.infolist.size() > 0) {
                stationItem.segmentIndex = geoIconManager.segmentIndex;
                ArrayList<OnFootNaviSection> infolist = lastBusPath.endwalk.infolist;
                ArrayList<BusBrowserWrapperItem> result = new ArrayList<BusBrowserWrapperItem>();
                if(infolist != null && infolist.size() > 0) {
                    int len = infolist.size();
                    for(int i=0; i<len; i++) {
                        OnFootNaviSection sOnFoot = infolist.get(i);
                        OnFootNaviSection curOnFoot = infolist.get(i);
                        OnFootNaviSection preOnFoot = i>0 ? infolist.get(i-1) : null;
                        OnFootNaviSection nextOnFoot = i<len-1 ? infolist.get(i+1) : null;
                        if (section != null) {
                            RouteFootListItemData remark = ExtBusPathUtil.buildFootItemData(preOnFoot, curOnFoot, nextOnFoot);
                            if (remark != null) {
                                BusBrowserWrapperItem item = new BusBrowserWrapperItem();
                                item.index = geoIconManager.segmentIndex++;
                                item.mainDes = remark.actionDes;
                                item.subDes = "";
                                if (sOnFoot.mIsIndoor) {
                                    item.isIndoor = true;
                                    item.indoorInfo = sOnFoot.mIndoorInfo;
                                    item.indoorPathStartAction = remark.indoorPathStartAction;
                                    item.indoorPathEndAction = remark.indoorPathEndAction;
                                    item.nextFloor = remark.nextFloor;
                                }
                                result.add(item);
                            }
                        }
                    }
                }else{
                    stationItem.segmentIndex = geoIconManager.segmentIndex++;
                }
                stationItem.footItems = result;
            } else {
                stationItem.segmentIndex = geoIconManager.segmentIndex++;
            }

            if(isExtBus){
                stationItem.startX = lastBusPath.mstartX;
                stationItem.startY = lastBusPath.mstartY;
                stationItem.endX = lastBusPath.mendX;
                stationItem.endY = lastBusPath.mendY;
                stationItem.isExtBusEnd = true;
                stationItem.name = section.mSectionName;
                stationItem.endName = section.mEndName;
                stationItem.startName = section.mStartName;
            }else{
                stationItem.name = name;
                stationItem.endName = name;
                stationItem.startName = name;
            }
            resultList.add(stationItem);
            //分割线
            stationItem = new BusStationItem();
            // Separator after the final walk row.
            stationItem.itemType = 13;
            resultList.add(stationItem);
        } else if(isExtBus){
            resultList.get(resultList.size()-1).isExtBusEnd = true;
            resultList.get(resultList.size()-1).startX = lastBusPath.mstartX;
            resultList.get(resultList.size()-1).startY = lastBusPath.mstartY;
            resultList.get(resultList.size()-1).endX = lastBusPath.mendX;
            resultList.get(resultList.size()-1).endY = lastBusPath.mendY;
        }

        // An end taxi row is followed by its own separator.
        if(lastBusPath.taxiBusPath != null && !lastBusPath.taxiBusPath.isStart) {
            stationItem = new BusStationItem();
            stationItem.name = lastBusPath.taxiBusPath.mEndName;
            stationItem.startName = lastBusPath.taxiBusPath.mStartName;
            stationItem.endName = lastBusPath.taxiBusPath.mEndName;
            stationItem.itemType = 4;
            stationItem.xs = lastBusPath.taxiBusPath.mXs;
            stationItem.ys = lastBusPath.taxiBusPath.mYs;
            stationItem.startX = lastBusPath.taxiBusPath.mstartX;
            stationItem.startY = lastBusPath.taxiBusPath.mstartY;
            stationItem.endX = lastBusPath.taxiBusPath.mendX;
            stationItem.endY = lastBusPath.taxiBusPath.mendY;
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;
            stationItem.cost = lastBusPath.taxiBusPath.mCost;
            resultList.add(stationItem);

            //分割线
            stationItem = new BusStationItem();
            stationItem.itemType = 13;
            resultList.add(stationItem);
        }

        // The destination row is always the last row here, named after the to POI.
        stationItem = new BusStationItem();
        stationItem.name = name;
        stationItem.endName = name;
        stationItem.startName = name;
        stationItem.itemType = 3;
        stationItem.xs = new int[]{busRouteResult.getToPOI().getPoint().x};
        stationItem.ys = new int[]{busRouteResult.getToPOI().getPoint().y};
        stationItem.segmentIndex = geoIconManager.segmentIndex++;
        stationItem.pathIndex = pathItemIndex;
        resultList.add(stationItem);

        return resultList;
    }

    public ArrayList<BusStationItem> getBusRideRemindStationItemList(BusPath path, int pIndex){
        // Returns null unless a path is given and the result has data; otherwise rows come from
        // collectRideRemindItems with a fresh list and counter.
        ArrayList<BusStationItem> resultList = null;
        if(path != null && busRouteResult != null && busRouteResult.hasData()){
            RouteIndexCounter busPathGId = new RouteIndexCounter();
            resultList = collectRideRemindItems(path, new ArrayList<BusStationItem>(), pIndex, busPathGId);
        }
        return resultList;
    }

    private ArrayList<BusStationItem> collectRideRemindItems(BusPath busPath, ArrayList<BusStationItem> pResultList, int pathItemIndex, RouteIndexCounter geoIconManager) {
        // Same rows, separators and subway merging as collectSeparatedBusPathItems, except that
        // every section row takes its own segmentIndex.
        ArrayList<BusStationItem> resultList = pResultList;
        BusPath lastBusPath = busPath;
        BusStationItem stationItem = null;

        if(lastBusPath == null) {
            return null;
        }

        boolean isExtBus = busRouteResult.isExtBusResult();
        int sectionNum = lastBusPath.mSectionNum;

        if(sectionNum <= 0) {
            return resultList;
        }
        //起点站
        stationItem = new BusStationItem();
        String name = busRouteResult.getFromPOI().getName();
        stationItem.name = name;
        stationItem.startName = name;
        stationItem.endName = name;
        stationItem.itemType = 2;
        stationItem.xs = new int[]{busRouteResult.getFromPOI().getPoint().x};
        stationItem.ys = new int[]{busRouteResult.getFromPOI().getPoint().y};
        stationItem.segmentIndex = geoIconManager.segmentIndex++;
        stationItem.pathIndex = pathItemIndex;
        resultList.add(stationItem);

        stationItem = new BusStationItem();
        stationItem.itemType = 13;
        resultList.add(stationItem);

        if(lastBusPath.taxiBusPath != null && lastBusPath.taxiBusPath.isStart) {
            stationItem = new BusStationItem();
            stationItem.name = lastBusPath.taxiBusPath.mEndName;
            stationItem.startName = lastBusPath.taxiBusPath.mStartName;
            stationItem.endName = lastBusPath.taxiBusPath.mEndName;
            stationItem.itemType = 4;
            stationItem.xs = lastBusPath.taxiBusPath.mXs;
            stationItem.ys = lastBusPath.taxiBusPath.mYs;
            stationItem.startX = lastBusPath.taxiBusPath.mstartX;
            stationItem.startY = lastBusPath.taxiBusPath.mstartY;
            stationItem.endX = lastBusPath.taxiBusPath.mendX;
            stationItem.endY = lastBusPath.taxiBusPath.mendY;
            stationItem.cost = lastBusPath.taxiBusPath.mCost;
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;
            resultList.add(stationItem);

            stationItem = new BusStationItem();
            stationItem.itemType = 13;
            resultList.add(stationItem);
        }

        name = busRouteResult.getFromPOI().getName();
        // 遍历路段数组
        BusPathSection section = null;
        for(int x = 0; x < sectionNum; x++){
            section = lastBusPath.mPathSections[x];
            //步行段起点
            if(section.mFootLength > 0) {
                stationItem = new BusStationItem();

                stationItem.startName = name;
                stationItem.endName = section.mStartName;
                stationItem.section = section;
                stationItem.footLength = section.mFootLength;
                stationItem.footTime = section.foot_time;
                stationItem.segmentIndex = geoIconManager.segmentIndex;
                stationItem.pathIndex = pathItemIndex;
                try{
                    if(section.walk_path != null && section.walk_path.infolist != null && section.walk_path.infolist.size() > 0 ) {
                        stationItem.xs = section.walk_path.infolist.get(0).mXs;
                        stationItem.ys = section.walk_path.infolist.get(0).mYs;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(resultList.size() > 1) {
                    BusStationItem _item = resultList.get(resultList.size() - 1);
                    if(_item.itemType == 1 && _item.busType == 2){
                        stationItem.busType = _item.busType;
                    }
                }
                stationItem.itemType = 0;
                if(section.walk_path != null && section.walk_path.infolist != null && section.walk_path.infolist.size() > 0 ) {
                    ArrayList<OnFootNaviSection> infolist = section.walk_path.infolist;
                    ArrayList<BusBrowserWrapperItem> result = new ArrayList<BusBrowserWrapperItem>();
                    if(infolist != null && infolist.size() > 0) {
                        int len = infolist.size();
                        for(int i=0; i<len; i++) {
                            OnFootNaviSection sOnFoot = infolist.get(i);
                            OnFootNaviSection curOnFoot = infolist.get(i);
                            OnFootNaviSection preOnFoot = i>0 ? infolist.get(i-1) : null;
                            OnFootNaviSection nextOnFoot = i<len-1 ? infolist.get(i+1) : null;
                            if (curOnFoot != null) {
                                RouteFootListItemData remark = ExtBusPathUtil.buildFootItemData(preOnFoot, curOnFoot, nextOnFoot);
                                if (remark != null) {
                                    BusBrowserWrapperItem item = new BusBrowserWrapperItem();
                                    item.index = geoIconManager.segmentIndex++;
                                    item.mainDes = remark.actionDes;
                                    item.subDes = "";
                                    if (sOnFoot.mIsIndoor) {
                                        item.isIndoor = true;
                                        item.indoorInfo = sOnFoot.mIndoorInfo;
                                        item.indoorPathStartAction = remark.indoorPathStartAction;
                                        item.indoorPathEndAction = remark.indoorPathEndAction;
                                        item.nextFloor = remark.nextFloor;
                                        item.nextFloorName = remark.nextFloorName;
                                    }
                                    result.add(item);
                                }

                            }
                        }
                    }
                    stationItem.footItems = result;
                }
                resultList.add(stationItem);
                //分割线
                stationItem = new BusStationItem();
                stationItem.itemType = 13;
                resultList.add(stationItem);
            }

            stationItem = new BusStationItem();
            stationItem.section = section;
            stationItem.startName = section.mStartName;
            stationItem.endName = section.mEndName;
            stationItem.name = section.mSectionName;
            // The index increments here for every section, including ones joined on both sides.
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;
            stationItem.sectionIndex = x;
            if(section.mStations != null) {
                stationItem.stationCount = section.mStations.length;
                int length = section.mStations.length-2;
                if(length > 0) {
                    stationItem.stations = new ArrayList<>();
                    int[] XPoints = new int[length];
                    int[] YPoints = new int[length];
                    for (int i = 1; i < section.mStations.length-1; i++) {
                        stationItem.stations.add(section.mStations[i]);
                        try {
                            XPoints[i - 1] = section.mStations[i].mX;
                            YPoints[i - 1] = section.mStations[i].mY;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    stationItem.xs = XPoints;
                    stationItem.ys = YPoints;
                }
            }

            if(section.mBusType <= 0){
                if(stationItem.name.indexOf("地铁") >= 0) {
                    stationItem.busType = 2;
                }else {
                    stationItem.busType = 1;
                }
            }else{
                stationItem.busType = section.mBusType;
            }
            if(stationItem.busType == 2){
                if(section.subway_inport != null) {
                    stationItem.inportName = BusPathSection.dealSubWayPortName(section.subway_inport.name, false);
                }

                if(section.subway_outport != null) {
                    stationItem.outportName = BusPathSection.dealSubWayPortName(section.subway_outport.name, true);
                }
            }
            if(stationItem.busType != 2){
                //非地铁
                stationItem.joinPrevious = 0;
                stationItem.joinNext = 0;
            }else{
                if(x-1 >= 0) {
                    BusPathSection preSection = lastBusPath.mPathSections[x-1];
                    //前面有地铁段，并且到当前段有步行
                    if(preSection != null && preSection.mBusType == 2 && section.mFootLength > 0) {
                        // Removes the walking row and its separator so consecutive subway sections
                        // appear merged.
                        stationItem.joinPrevious = 1;
                        resultList.remove(resultList.size() - 1);
                        resultList.remove(resultList.size() - 1);
                    }else{
                        stationItem.joinPrevious = 0;
                    }
                }
                if(x+1 < sectionNum) {
                    BusPathSection nextSection = lastBusPath.mPathSections[x+1];
                    if(nextSection.mBusType == 2 && nextSection.mFootLength > 0) {
                        stationItem.joinNext = 1;
                    }else {
                        stationItem.joinNext = 0;
                    }
                }
            }

            // Every section row has type 6 in this layout.
            stationItem.itemType = 6;
            resultList.add(stationItem);
            name = section.mEndName;
            //分割线
            if(stationItem.joinNext != 1) {
                stationItem = new BusStationItem();
                stationItem.itemType = 13;
                resultList.add(stationItem);
            }
        }

        // 添加终点步行
        name = busRouteResult.getToPOI().getName();
        if(lastBusPath.mEndWalkLength > 0) {
            stationItem = new BusStationItem();
            stationItem.footLength = lastBusPath.mEndWalkLength;
            stationItem.footTime = lastBusPath.endfoottime;
            stationItem.pathIndex = pathItemIndex;
            try{
                stationItem.xs = lastBusPath.endwalk.infolist.get(0).mXs;
                stationItem.ys = lastBusPath.endwalk.infolist.get(0).mYs;
            }catch(Exception e){
                e.printStackTrace();
            }
            stationItem.itemType = 0;
            if(lastBusPath.endwalk != null && lastBusPath.endwalk.infolist != null && lastBusPath.endwalk.infolist.size() > 0) {
                stationItem.segmentIndex = geoIconManager.segmentIndex;
                ArrayList<OnFootNaviSection> infolist = lastBusPath.endwalk.infolist;
                ArrayList<BusBrowserWrapperItem> result = new ArrayList<BusBrowserWrapperItem>();
                if(infolist != null && infolist.size() > 0) {
                    int len = infolist.size();
                    for(int i=0; i<len; i++) {
                        OnFootNaviSection sOnFoot = infolist.get(i);
                        OnFootNaviSection curOnFoot = infolist.get(i);
                        OnFootNaviSection preOnFoot = i>0 ? infolist.get(i-1) : null;
                        OnFootNaviSection nextOnFoot = i<len-1 ? infolist.get(i+1) : null;
                        if (section != null) {
                            RouteFootListItemData remark = ExtBusPathUtil.buildFootItemData(preOnFoot, curOnFoot, nextOnFoot);
                            if (remark != null) {
                                BusBrowserWrapperItem item = new BusBrowserWrapperItem();
                                item.index = geoIconManager.segmentIndex++;
                                item.mainDes = remark.actionDes;
                                item.subDes = "";
                                if (sOnFoot.mIsIndoor) {
                                    item.isIndoor = true;
                                    item.indoorInfo = sOnFoot.mIndoorInfo;
                                    item.indoorPathStartAction = remark.indoorPathStartAction;
                                    item.indoorPathEndAction = remark.indoorPathEndAction;
                                    item.nextFloor = remark.nextFloor;
                                }
                                result.add(item);
                            }
                        }
                    }
                }else{
                    stationItem.segmentIndex = geoIconManager.segmentIndex++;
                }
                stationItem.footItems = result;
            } else {
                stationItem.segmentIndex = geoIconManager.segmentIndex++;
            }

            if(isExtBus){
                stationItem.startX = lastBusPath.mstartX;
                stationItem.startY = lastBusPath.mstartY;
                stationItem.endX = lastBusPath.mendX;
                stationItem.endY = lastBusPath.mendY;
                stationItem.isExtBusEnd = true;
                stationItem.name = section.mSectionName;
                stationItem.endName = section.mEndName;
                stationItem.startName = section.mStartName;
            }else{
                stationItem.name = name;
                stationItem.endName = name;
                stationItem.startName = name;
            }
            resultList.add(stationItem);
            //分割线
            stationItem = new BusStationItem();
            stationItem.itemType = 13;
            resultList.add(stationItem);
        } else if(isExtBus){
            resultList.get(resultList.size()-1).isExtBusEnd = true;
            resultList.get(resultList.size()-1).startX = lastBusPath.mstartX;
            resultList.get(resultList.size()-1).startY = lastBusPath.mstartY;
            resultList.get(resultList.size()-1).endX = lastBusPath.mendX;
            resultList.get(resultList.size()-1).endY = lastBusPath.mendY;
        }

        if(lastBusPath.taxiBusPath != null && !lastBusPath.taxiBusPath.isStart) {
            stationItem = new BusStationItem();
            stationItem.name = lastBusPath.taxiBusPath.mEndName;
            stationItem.startName = lastBusPath.taxiBusPath.mStartName;
            stationItem.endName = lastBusPath.taxiBusPath.mEndName;
            stationItem.itemType = 4;
            stationItem.xs = lastBusPath.taxiBusPath.mXs;
            stationItem.ys = lastBusPath.taxiBusPath.mYs;
            stationItem.startX = lastBusPath.taxiBusPath.mstartX;
            stationItem.startY = lastBusPath.taxiBusPath.mstartY;
            stationItem.endX = lastBusPath.taxiBusPath.mendX;
            stationItem.endY = lastBusPath.taxiBusPath.mendY;
            stationItem.segmentIndex = geoIconManager.segmentIndex++;
            stationItem.pathIndex = pathItemIndex;
            stationItem.cost = lastBusPath.taxiBusPath.mCost;
            resultList.add(stationItem);

            //分割线
            stationItem = new BusStationItem();
            stationItem.itemType = 13;
            resultList.add(stationItem);
        }

        // The destination row closes the list, named after the to POI.
        stationItem = new BusStationItem();
        stationItem.name = name;
        stationItem.endName = name;
        stationItem.startName = name;
        stationItem.itemType = 3;
        stationItem.xs = new int[]{busRouteResult.getToPOI().getPoint().x};
        stationItem.ys = new int[]{busRouteResult.getToPOI().getPoint().y};
        stationItem.segmentIndex = geoIconManager.segmentIndex++;
        stationItem.pathIndex = pathItemIndex;
        resultList.add(stationItem);

        return resultList;
    }

    public List<BusBrowserWrapperItem> getBusRideRemindBrowserWapperItemList(BusPath path, int pathIndex) {
        // Flattens the ride-reminder rows with the same rules as getBusBrowserWapperItemList:
        // separators skipped, walking rows expanded into steps, origin -2, destination -1.
        ArrayList<BusStationItem> orignalList = this.getBusRideRemindStationItemList(path, pathIndex);
        List<BusBrowserWrapperItem> result = new ArrayList<BusBrowserWrapperItem>();
        int index = 0;
        // index counts display rows, not station rows, so one walking row with three steps takes
        // three indices.
        for (BusStationItem item : orignalList) {
            if (item.itemType == 13) {
                continue;
            }
            if (item.itemType == 0) {
                if (item.footItems != null && item.footItems.size() > 0) {
                    for (BusBrowserWrapperItem cItem : item.footItems) {
                        cItem.mType = 0;
                        cItem.mCurSegment = item.segmentIndex;
                        cItem.index = index;
                        result.add(cItem);
                        index++;
                    }
                } else {

                    BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                    busBrowserWrapperItem.mType = 0;
                    busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                    busBrowserWrapperItem.index = index;
                    busBrowserWrapperItem.mainDes = item.getMainDesc();
                    busBrowserWrapperItem.subDes = item.getSubDesc();
                    busBrowserWrapperItem.isIndoor = false;
                    result.add(busBrowserWrapperItem);
                    index++;
                }
            } else if (item.itemType == 3) {
                BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                busBrowserWrapperItem.mType = -1;
                busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                busBrowserWrapperItem.index = index;
                busBrowserWrapperItem.mainDes = item.getMainDesc();
                busBrowserWrapperItem.subDes = item.getSubDesc();
                busBrowserWrapperItem.isIndoor = false;
                result.add(busBrowserWrapperItem);
                index++;

            } else if (item.itemType == 2) {
                BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                busBrowserWrapperItem.mType = -2;
                busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                busBrowserWrapperItem.index = index;
                busBrowserWrapperItem.mainDes = item.getMainDesc();
                busBrowserWrapperItem.subDes = item.getSubDesc();
                busBrowserWrapperItem.isIndoor = false;
                result.add(busBrowserWrapperItem);
                index++;
            } else {
                BusBrowserWrapperItem busBrowserWrapperItem = new BusBrowserWrapperItem();
                busBrowserWrapperItem.mType = item.busType;
                busBrowserWrapperItem.mCurSegment = item.segmentIndex;
                busBrowserWrapperItem.index = index;
                busBrowserWrapperItem.mainDes = item.getMainDesc();
                busBrowserWrapperItem.subDes = item.getSubDesc();
                busBrowserWrapperItem.isIndoor = false;
                result.add(busBrowserWrapperItem);
                index++;
            }
        }
        return result;
    }

    public void showLineFocusStation(int gId) {
    }

    public void clearOverlay() {
        // Clears each overlay that exists; unlike addBusLineToMap, focus, listener and
        // clickability are left as they are.
        if (this.lineOverlay != null) {
            this.lineOverlay.clear();
        }

        if (this.stationOverlay != null) {
            this.stationOverlay.clear();
        }
    }

    final static class StationTip{
        /**
         * Holds one boarding or alighting tip until its direction is decided: direction first
         * holds a getDirectionCode value and is remapped before the tip is added to the overlay.
         */
        public GeoPoint location;
        public String title;
        public String subtitle;
        public int iconResId;
        public int direction;
    }
}
