/*
 * Draws a car route result onto map overlays and builds text and step lists from it. The drawing
 * methods take paths and focus indices from carPathResult, add lines to the LinerOverlay array
 * given at construction, and add start, via, section and end markers to the station overlay's
 * cache. Each drawing pass finishes with commitCache and then restores the focused station.
 * drawNavigationPath collects plain sections in the shared lineBatch and flushes it before any
 * state-styled piece and again at its end, so lines reach the overlay in route order. The share
 * and step-list methods only read the focused NavigationPath.
 */
package com.autonavi.map.route;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.Convert;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.GroupNavigationSection;
import com.autonavi.minimap.drive.model.JamInfo;
import com.autonavi.minimap.drive.model.LocationCodeResult;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.drive.model.SegLocationCodeStatus;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.map.ArrowLinerOverlay;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.navi.tools.AutoNaviEngine;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.ActionIconMapper;
import unnamed.DistanceFormatter;
import unnamed.DurationFormatter;
import unnamed.NaviStation;

@KeepName
@KeepPublicClassMembers
public class RouteCarResultController {
    /**
     * Shared by every drawNavigationPath call. It holds the coordinate arrays of consecutive
     * sections that have no location-code states, so they are drawn as one line. Each call flushes
     * it before returning, so a new call starts with it empty.
     */
    LineBatch lineBatch = new LineBatch();

    public static final int LINE_OVERLAY_MAX_COUNT = 4;

    private ICarRouteResult carPathResult = null;
    private Context context = null;
    /**
     * Indexed by route index in addLineToOverlays, so it needs at least as many entries as there
     * are routes. The single-route methods use only entry 0.
     */
    private LinerOverlay[] lineOverlays = null;
    private StationOverlay stationOverlay = null;
    private ArrowLinerOverlay arrowLinerOverlay = null;

    /**
     * Leaves context and every overlay null. Such an instance can only be used for the share text,
     * the step list and genMethodStr, because the drawing methods dereference the overlays.
     */
    public RouteCarResultController(ICarRouteResult carResult) {
        this(null, carResult, null, null, null);
    }

    /**
     * The references are stored as given. Overlays changed elsewhere affect what this controller
     * draws into.
     */
    public RouteCarResultController(Context context, ICarRouteResult carResult, StationOverlay stationOverlay, LinerOverlay[] lineOverlays,
            ArrowLinerOverlay arrowLinerOverlay) {
        this.context = context;
        this.carPathResult = carResult;
        this.stationOverlay = stationOverlay;
        this.lineOverlays = lineOverlays;
        this.arrowLinerOverlay = arrowLinerOverlay;
    }

    public StationOverlay getStationOverlay() {
        return this.stationOverlay;
    }

    /**
     * Requires a non-null, non-empty overlay array. Entry 0 is the overlay the single-route
     * drawing methods use.
     */
    public LinerOverlay getLineOverlay() {
        return this.lineOverlays[0];
    }

    public ArrowLinerOverlay getArrowLinerOverlay() {
        return this.arrowLinerOverlay;
    }

    /**
     * Only swaps the source. Nothing is redrawn until one of the add methods is called again.
     */
    public void setCarPathResult(ICarRouteResult carPathResult) {
        this.carPathResult = carPathResult;
    }

    public ICarRouteResult getCarPathResult() {
        return this.carPathResult;
    }

    /**
     * 添加焦点路径及方向箭头到地图
     * 
     * @param hasLjsViewZoomType
     *            是否逐段绘制路线及站点
     */
    public void addLineToOverlay(boolean hasLjsViewZoomType) {
        // No result, no data or no focused path returns before anything is cleared, so the
        // overlays keep what they showed before.
        if (this.carPathResult == null || !carPathResult.hasData()) {
            return;
        }

        NavigationPath naviPath = carPathResult.getFocusNavigationPath();
        if (naviPath == null) {
            return;
        }

        // Cleared first because drawNavigationPath only appends markers to the cache and commits
        // them. Without this, markers from an earlier draw would stay. Unlike the no-argument
        // variant, this one requires a non-null station overlay.
        this.stationOverlay.clear();
        this.stationOverlay.clearFocus();
        lineOverlays[0].clear();
        int lineWidth = ResUtil.dipToPixel(context, 4);
        // The focus station index, not the route index, serves as the path index here and as the
        // index the arrow builder gets.
        int tmpIndex = this.carPathResult.getFocusStationIndex();
        drawNavigationPath(naviPath, lineOverlays[0], lineWidth, hasLjsViewZoomType);
        lineOverlays[0].setPathIndex(tmpIndex, genMethodStr(tmpIndex));
        // Arrows are rebuilt for the focused path after the line is drawn.
        addArrowToOverlayEx(tmpIndex);

        if (carPathResult.isM_bNative()) { // 离线数据
            lineOverlays[0].clearLineTip();
        }
    }

    /**
     * Same flow as the variant above, but it skips the station clearing when there is no station
     * overlay and uses the focus route index. It never draws section by section and adds no
     * arrows.
     */
    public void addLineToOverlay() {
        if (this.carPathResult == null) {
            return;
        }
        if (!carPathResult.hasData()) {
            return;
        }
        NavigationPath naviPath = carPathResult.getFocusNavigationPath();
        if (naviPath == null) {
            return;
        }

        if (this.stationOverlay != null) {
            this.stationOverlay.clear();
            this.stationOverlay.clearFocus();
        }
        lineOverlays[0].clear();
        int lineWidth = ResUtil.dipToPixel(context, 4);
        int tmpIndex = this.carPathResult.getFocusRouteIndex();
        drawNavigationPath(naviPath, lineOverlays[0], lineWidth, false);
        lineOverlays[0].setPathIndex(tmpIndex, genMethodStr(tmpIndex));
    }

    /**
     * 添加路径到地图上，多方案模式
     * 
     * @param hasLjsViewZoomType
     *            是否逐段绘制焦点路线及站点
     */
    public void addLineToOverlays(boolean hasLjsViewZoomType) {
        if (this.carPathResult == null) {
            return;
        }

        if (!carPathResult.hasData()) {
            return;
        }

        // mPaths holds every alternative route. Route i is drawn into lineOverlays[i].
        NavigationPath[] naviPaths = this.carPathResult.getNaviResultData().mPaths;
        if (naviPaths == null || naviPaths.length <= 0) {
            return;
        }

        int nCount = naviPaths.length;
        int tmpIndex = this.carPathResult.getFocusRouteIndex();

        // Every non-focus route gets this one stroke color, with texture 2006.
        int strokeColor = ActionIconMapper.lookup(0);
        int lineWidth = ResUtil.dipToPixel(context, 4);

        // Clears every overlay, including those past the route count, so lines from a result with
        // more routes do not stay on the map.
        for (int i = 0; i < lineOverlays.length; ++i) {
            LinerOverlay linerOverlay = lineOverlays[i];
            if (linerOverlay != null) {
                linerOverlay.clear();
            }
        }

        // Draws only the non-focus routes here. The focused one is drawn last, with full detail,
        // so it ends up on its own overlay after the others.
        for (int i = 0; i < nCount; ++i) {
            LinerOverlay curLineOverlay = lineOverlays[i];
            if (tmpIndex != i) { // 非焦点路线
                NavigationPath curTmpPath = naviPaths[i];
                addPathLineItem(curLineOverlay, curTmpPath, 2006, strokeColor,
                        lineWidth);
                curLineOverlay.setPathIndex(i, genMethodStr(i));
            }

        }

        // 焦点线路
        tmpIndex = tmpIndex > naviPaths.length - 1 ? naviPaths.length - 1
                : tmpIndex;
        // The focus index was clamped to the last route just above. For example, with 3 routes and
        // a focus of 5, route 2 is drawn as the focused route.
        drawNavigationPath(naviPaths[tmpIndex], lineOverlays[tmpIndex],
                lineWidth, hasLjsViewZoomType);
        if (carPathResult.isM_bNative()) { // 离线数据
            lineOverlays[tmpIndex].clearLineTip();
        }

    }

    /**
     * 添加线路、站点及路况速度提示
     * 
     **/
    private void drawNavigationPath(NavigationPath path, LinerOverlay lineOverlay, int lineWidth, boolean hasLjsViewZoomType) {
        // Sets the background color before any line is added to this overlay.
        lineOverlay.setDrawBackground(true, 0x2385DC);

        // Holds the id of the most recent line the overlay returned. Each marker is tied to it. It
        // stays 0 when no line has been added yet.
        int line_id = 0;
        if (path != null) {
            int distance = path.mPathlength;
            int sectionNum = path.mSectionNum;
            // Requires the first section to have at least one point.
            int fromX = path.mSections[0].mXs[0];
            int fromY = path.mSections[0].mYs[0];

            int userX = this.carPathResult.getFromPOI().getPoint().x;
            int userY = this.carPathResult.getFromPOI().getPoint().y;
            // A connector is drawn only when the from POI differs from the route's first point.
            // For example, from (100,200) with a route starting at (100,205) gets a two-point
            // connector.
            if (userX != fromX || userY != fromY) {
                line_id = addConnectorLine(lineOverlay, userX, userY, fromX, fromY, lineWidth);
            }
            // The start marker, icon id 12, is always added at the from POI, whether or not a
            // connector was drawn.
            addStationPoi(this.stationOverlay, userX, userY, 12, line_id);

            // Counts markers. It starts at 1 for the start marker and goes up for each via marker
            // and each section marker. The end marker is added later as ipoiId + 1.
            int ipoiId = 1;
            int sectionLineWidth = ResUtil.dipToPixel(CC.getApplication(), 4);

            for (int s = 0; s < sectionNum; s++) {
                int xs[] = path.mSections[s].mXs;
                int ys[] = path.mSections[s].mYs;

                // A section with fewer than two points gets no line, no via marker and no section
                // marker.
                if (xs.length >= 2) {
                    // In segment mode, each section is also drawn whole as its own line. Its id is
                    // then the one the section's markers use.
                    if (hasLjsViewZoomType) {
                        int color = ActionIconMapper.lookup(0);
                        line_id = lineOverlay.addLine(xs, ys, sectionLineWidth, color, 0, -999);
                    }
                    
                    GeoPoint endPoint[] = null;
                    if (s < sectionNum - 1) {
                        int totalLen = xs.length;
                        int endX = xs[totalLen - 1];
                        int endY = ys[totalLen - 1];
                        int ixs[] = path.mSections[s + 1].mXs;
                        int iys[] = path.mSections[s + 1].mYs;
                        if (ixs != null && iys != null
                                && ixs.length + 0 > 0
                                && iys.length + 0 > 0) {
                            // Handles the gap to the next section's first point. If both axes
                            // differ by less than 25, nothing changes. If the gap is 25 to 49, the
                            // next section's first point is moved onto this section's end. Because
                            // this writes into the path's own arrays, later draws see the moved
                            // point. A gap of 50 or more on either axis appends the next start as
                            // a patch point. Example: end (1000,1000) and next (1030,1010) gives
                            // -30 and -10, so the point is moved. End (1000,1000) and next
                            // (1080,1000) gives -80, so the next start is appended.
                            int dx = endX - ixs[0];
                            int dy = endY - iys[0];
                            if (Math.abs(dx) < 50 && Math.abs(dy) < 50) {
                                endPoint = null;
                                if (Math.abs(dx) < 25
                                        && Math.abs(dy) < 25) {
                                    endPoint = null;
                                } else {
                                    // 把下一段的起点对齐到本段终点
                                    ixs[0] = endX;
                                    iys[0] = endY;
                                    endPoint = null;
                                }
                            } else {
                                endPoint = new GeoPoint[1];
                                endPoint[0] = new GeoPoint(ixs[0], iys[0]);
                            }
                        }
                    }
                    
                    SegLocationCodeStatus segLocationStatus = null;
                    boolean hasLocationCode = false;
                    LocationCodeResult locationCodeResult = path.location_code_result;
                    // States are looked up by the section number written as a string. A section
                    // counts as coded only when its state array is non-null and non-empty.
                    if (locationCodeResult!=null && 
                            locationCodeResult.res_hash!=null && locationCodeResult.res_hash.size()!=0) {
                        segLocationStatus = locationCodeResult.res_hash.get(String.valueOf(s));
                        if (segLocationStatus!=null && segLocationStatus.m_State !=null &&
                                segLocationStatus.m_State.length!=0) {
                            hasLocationCode = true;
                        }
                    }
                    
                    int[] lineItemXs = null;
                    int[] lineItemYs = null;
                    int lineItemLastIndex = 0;

                    // 添加一段路
                    if (xs == null || xs.length == 0 || ys == null
                            || ys.length == 0) {
                    } else {
                        // Copies the whole section. When a patch point exists, the copy is one
                        // longer than the section.
                        lineItemLastIndex = xs.length - 1;
                        lineItemXs = sliceCoordinates(xs, 0, lineItemLastIndex, endPoint, true);
                        lineItemYs = sliceCoordinates(ys, 0, lineItemLastIndex, endPoint, false);
                        int pointTotal = lineItemXs.length;
                        
                        // Plain sections are buffered so runs of them become a single line. A
                        // coded section flushes the buffer first, so the plain sections before it
                        // are drawn before its styled pieces.
                        if (!hasLocationCode) {
                            // 把这段路径放入缓冲区
                            lineBatch.addSegment(lineItemXs, lineItemYs);
                        } else {
                            // 画出缓冲区的路
                            lineBatch.drawAndClear(lineOverlay);
                            
                            // State i covers points m_startIndex[i] to m_endIndex[i] of the copied
                            // section. The last state always runs to the end of the copy, so it
                            // includes the patch point. Example: 10 points plus a patch gives 11
                            // points. Starts [0,4] and ends [4,9] then give pieces 0..4 and 4..10.
                            int[] state = segLocationStatus.m_State;
                            for (int i = 0; i < state.length; i++) {
                                int tmpState = state[i];
                                int start = segLocationStatus.m_startIndex[i];
                                int stop = i== state.length-1 ? pointTotal-1 :
                                    segLocationStatus.m_endIndex[i];     
                                    
                                // A state with a style gets its looked-up color and texture. Any
                                // other state falls back to color -585594113 and texture 2001.
                                int lineTypeTemp = ActionIconMapper.hasStateStyle(tmpState) ? 
                                        ActionIconMapper.lookup(tmpState) : -585594113;
                                lineWidth = ResUtil.dipToPixel(CC.getApplication(), 4);
                                
                                if (ActionIconMapper.hasStateStyle(tmpState)) {
                                    int [] tempX = sliceCoordinates(lineItemXs, 
                                            start, stop, null, true);
                                    int [] tempY = sliceCoordinates(lineItemYs, 
                                            start, stop, null, false);
                                    // A styled piece whose slices come back null or with unequal
                                    // lengths is skipped. The remaining states are still drawn.
                                    if (tempX == null || tempY == null || tempX.length != tempY.length) {
                                        continue; 
                                    }
                                    lineOverlay.addLine(tempX, tempY, lineWidth, lineTypeTemp,
                                            0, ActionIconMapper.getStateTexture(tmpState));
                                } else {
                                    lineOverlay.addLine(sliceCoordinates(lineItemXs, 
                                            start, stop, null, true), sliceCoordinates(lineItemYs, 
                                                    start, stop, null, false), lineWidth, lineTypeTemp,
                                            0, 2001);
                                }
                                
                            }
                        }
                    }

                    // 添加途经点
                    if (s > 0 && this.carPathResult.hasMidPos()) {
                        // The via marker is added at the section after the one whose assist action
                        // is 35. It is tied to the current line id and adds to the marker count.
                        if (path.mSections[s - 1].mNaviAssiAction == 35) { // 途经点
                            addMidStationPoi(this.stationOverlay, line_id);
                            ++ipoiId;
                        }
                    }

                    // In segment mode, every drawn section also gets a marker with icon id -999 at
                    // its first point.
                    if (hasLjsViewZoomType) {
                        addStationPoi(this.stationOverlay, xs[0], ys[0], -999, line_id);
                        ++ipoiId;
                    }
                }
            }
            if (!hasLjsViewZoomType) {
                // Speed tips are added only when not in segment mode and when the path length is
                // under 200000.
                if (distance < 200000) {
                    if (path.mJamInfo != null && path.mJamInfo.size() > 0) {
                        int nCount = path.mJamInfo.size();
                        int[] dir = new int[nCount];
                        // The bounding box of all jam points is built here. Each point's quadrant
                        // around the box center then sets which way its tip faces.
                        JamInfo curJamInfo = path.mJamInfo.get(0);
                        Rect rect = new Rect();
                        rect.left = curJamInfo.gPoint.x;
                        rect.right = curJamInfo.gPoint.x;
                        rect.top = curJamInfo.gPoint.y;
                        rect.bottom = curJamInfo.gPoint.y;

                        for (int i = 1; i < nCount; ++i) {
                            JamInfo tmpJamInfo = path.mJamInfo.get(i);
                            GeoPoint pt = tmpJamInfo.gPoint;
                            if (rect.left > pt.x) {
                                rect.left = pt.x;
                            }

                            if (rect.right < pt.x) {
                                rect.right = pt.x;
                            }

                            if (rect.top > pt.y) {
                                rect.top = pt.y;
                            }

                            if (rect.bottom < pt.y) {
                                rect.bottom = pt.y;
                            }
                        }

                        // The first tip faces its own quadrant. With exactly two tips, the second
                        // gets the opposite quadrant (0 and 2 swap, 1 and 3 swap), so the two face
                        // away from each other.
                        int tmpDir = getQuadrant(rect, curJamInfo.gPoint);
                        dir[0] = tmpDir;

                        if (nCount == 2) {
                            if (tmpDir == 0) {
                                tmpDir = 2;
                            } else if (tmpDir == 1) {
                                tmpDir = 3;
                            } else if (tmpDir == 2) {
                                tmpDir = 0;
                            } else if (tmpDir == 3) {
                                tmpDir = 1;
                            }
                            dir[1] = tmpDir;
                        } else if (nCount > 2) {
                            // With more than two tips, each one starts from its own quadrant. If
                            // that matches the previous tip's direction, it is turned to a
                            // neighboring quadrant, chosen by whether the step from the previous
                            // point is mostly vertical or mostly horizontal. Example: previous 0,
                            // same quadrant, dx 10, dy 40 is vertical, so it becomes 1.
                            for (int i = 1; i < nCount; ++i) {
                                JamInfo tmpJamInfo = path.mJamInfo.get(i);
                                int tmpD = getQuadrant(rect, tmpJamInfo.gPoint);
                                if (tmpD == tmpDir) {
                                    int x1 = curJamInfo.gPoint.x;
                                    int y1 = curJamInfo.gPoint.y;
                                    int x2 = tmpJamInfo.gPoint.x;
                                    int y2 = tmpJamInfo.gPoint.y;
                                    int dx = x2 - x1;
                                    int dy = y2 - y1;
                                    if (Math.abs(dy) > Math.abs(dx)) {
                                        if (tmpDir == 0) {
                                            tmpD = 1;
                                        } else if (tmpDir == 1) {
                                            tmpD = 0;
                                        } else if (tmpDir == 2) {
                                            tmpD = 3;
                                        } else if (tmpDir == 3) {
                                            tmpD = 2;
                                        }
                                    } else {
                                        if (tmpDir == 0) {
                                            tmpD = 3;
                                        } else if (tmpDir == 1) {
                                            tmpD = 2;
                                        } else if (tmpDir == 2) {
                                            tmpD = 1;
                                        } else if (tmpDir == 3) {
                                            tmpD = 0;
                                        }
                                    }
                                }
                                tmpDir = tmpD;
                                dir[i] = tmpD;
                                curJamInfo = tmpJamInfo;
                            }
                        }

                        // Maps a quadrant to the overlay's direction code. 0 and 1 stay the same,
                        // 2 and 3 swap, and any other value becomes 0. Each tip shows its jam
                        // speed.
                        for (int i = 0; i < nCount; ++i) {
                            JamInfo tmpJamInfo = path.mJamInfo.get(i);
                            GeoPoint pt = tmpJamInfo.gPoint;
                            SpannableString markSpeedColor = getMarkSpeedColorString(tmpJamInfo.speed);
                            int tmpD = dir[i];
                            switch (tmpD) {
                            case 0:
                                tmpD = 0;
                                break;
                            case 1:
                                tmpD = 1;
                                break;
                            case 2:
                                tmpD = 3;
                                break;
                            case 3:
                                tmpD = 2;
                                break;

                            default:
                                tmpD = 0;
                                break;
                            }
                            lineOverlay.addCarRoutePathSpeedTip(pt, i,
                                    markSpeedColor, tmpD);
                        }
                    }
                }
            }
            
            if (!hasLjsViewZoomType) {
                // Outside segment mode, one extra line item covers every point of every section
                // with at least two points. It uses color -15168769, width 12 and texture 3003. It
                // is added after any coded pieces from the loop and before the final buffer flush.
                LineItem lineItem = new LineItem();
                ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();
                for (int s = 0; s < sectionNum; s++) {
                    int xs[] = path.mSections[s].mXs;
                    int ys[] = path.mSections[s].mYs;

                    if (xs.length >= 2) {
                        for (int i = 0; i < xs.length; i++) {
                            GeoPoint point = new GeoPoint();
                            point.x = xs[i];
                            point.y = ys[i];
                            pointList.add(point);
                        }
                    }
                }
                lineItem.color = -15168769;
                lineItem.width = 12;
                lineItem.points = pointList.toArray(new GeoPoint[pointList
                        .size()]);
                lineItem.texturedid = 3003;
                lineOverlay.addLineItem(lineItem);
                
            }
            
            // Flushes the plain sections still buffered. This has to happen here so that the next
            // call starts with an empty batch.
            lineBatch.drawAndClear(lineOverlay);
            

            // 添加终点
            int destIndex = path.mSections.length - 1;
            // The end connector runs from the last section's last point to the to POI. It is drawn
            // only when the two differ, and it uses the section width.
            int[] xs = path.mSections[destIndex].mXs;
            int[] ys = path.mSections[destIndex].mYs;
            int destX = this.carPathResult.getToPOI().getPoint().x;
            int destY = this.carPathResult.getToPOI().getPoint().y;

            if (destX != xs[xs.length - 1] || ys[ys.length - 1] != destY) {
                line_id = addConnectorLine(lineOverlay,
                        xs[xs.length - 1], ys[ys.length - 1], destX, destY, sectionLineWidth);
            }

            // The end marker has icon id 13 and is tied to the latest line id.
            addStationPoi(this.stationOverlay, destX, destY, 13,
                    line_id);

            // Examples: with no via point and no segment mode, this gives 1 + 1 = 2, the start and
            // end markers. In segment mode with three drawn sections and one via point, it gives 1
            // + 3 + 1 + 1 = 6.
            carPathResult.setStationCount(ipoiId + 1); // POI数量
            if (this.stationOverlay != null) {
                // Markers reach the overlay only at commit. Focus is restored unless the result
                // reports -1.
                this.stationOverlay.commitCache();
                int focusIndex = this.carPathResult.getFocusStationIndex();
                if (focusIndex != -1) {
                    stationOverlay.setFocus(focusIndex, false, false);
                }
            }
        }
    }
    

    /**
     * 确定点相对于矩形中心所在的象限
     */
    private static int getQuadrant(Rect rect, GeoPoint point) {
        // The center uses integer division. dy >= 0 falls in quadrant 0 or 1 and dy < 0 in
        // quadrant 2 or 3. A point with dx 0 matches no branch and stays 0. Example: a box from 0
        // to 100 on both axes has center (50,50). The point (80,20) gives dx 30 and dy -30, which
        // is quadrant 3.
        int dir = 0;

        GeoPoint tmpPt = new GeoPoint();
        tmpPt.x = (rect.left + rect.right) / 2;
        tmpPt.y = (rect.top + rect.bottom) / 2;

        int dx = point.x - tmpPt.x;
        int dy = point.y - tmpPt.y;

        if (dx > 0 && dy >= 0) {
            dir = 0;
        } else if (dx < 0 && dy >= 0) {
            dir = 1;
        } else if (dx < 0 && dy < 0) {
            dir = 2;
        } else if (dx > 0 && dy < 0) {
            dir = 3;
        }

        return dir;
    }

    public static SpannableString getMarkSpeedColorString(int speed) {
        // Builds "<speed>km/h" and puts a bold span on each digit or '.' separately. Example: 45
        // gives "45km/h" with bold spans [0,1) and [1,2). A leading '-' stays plain. Any exception
        // is logged, and the text comes back with the spans set so far.
        StringBuffer contentBuf = new StringBuffer();
        contentBuf.append(speed);
        contentBuf.append("km/h");
        String content = contentBuf.toString();

        SpannableString ssb = new SpannableString(content);
        try {

            int start = 0;
            int stop = 0;
            if (!TextUtils.isEmpty(content)) {
                char[] chars = content.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (Character.isDigit(chars[i]) || chars[i] == '.') {
                        start = i;
                        stop = start + 1;
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, stop,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        return ssb;
    }

    public void addPathToOverlayBlue(LinerOverlay lineOverlay,
            StationOverlay poiOverlay, boolean hasLjsViewZoomType) {
        // Draws the focused path into the given overlays. addPathLineItem clears lineOverlay and
        // adds one whole-path item with texture 2001. Each section is then added again as its own
        // line, so markers have line ids. poiOverlay must be non-null, because commitCache is
        // called on it directly.
        ICarRouteResult result = this.carPathResult;
        if (result != null && result.hasData()) {
            NavigationPath path = this.carPathResult
                    .getFocusNavigationPath();
            POI poiFrom = this.carPathResult.getFromPOI();
            POI poiTo = this.carPathResult.getToPOI();
            if (path != null) {
                int line_id = 0;
                int sectionNum = path.mSectionNum;
                int ipoiId = 1;

                int width = ResUtil.dipToPixel(context, 4);
                addPathLineItem(lineOverlay, path, 2001, -585594113, width);

                int fromX = path.mSections[0].mXs[0];
                int fromY = path.mSections[0].mYs[0];

                if (poiFrom.getPoint().x != fromX || poiFrom.getPoint().y != fromY) {
                    line_id = addConnectorLine(lineOverlay, poiFrom.getPoint().x,
                            poiFrom.getPoint().y, fromX,
                            fromY, width);
                }
                addStationPoi(poiOverlay, poiFrom.getPoint().x, poiFrom.getPoint().y, 12, line_id);

                for (int s = 0; s < sectionNum; s++) {
                    int xs[] = path.mSections[s].mXs;
                    int ys[] = path.mSections[s].mYs;

                    // Unlike drawNavigationPath, every section is drawn here whatever its point
                    // count, and no gap handling is done.
                    line_id = lineOverlay.addLine(xs, ys, width, -585594113, 0, -999);

                    if (s > 0 && this.carPathResult.hasMidPos()) {
                        if (path.mSections[s - 1].mNaviAssiAction == 35) { // 途经点
                            addMidStationPoi(poiOverlay, line_id);
                            ++ipoiId;
                        }
                    }

                    if (hasLjsViewZoomType) {
                        addStationPoi(poiOverlay, xs[0], ys[0], -999, line_id);
                        ++ipoiId;
                    }
                }

                int[] xs = path.mSections[path.mSections.length - 1].mXs;
                int[] ys = path.mSections[path.mSections.length - 1].mYs;
                if (poiTo.getPoint().x != xs[xs.length - 1] || ys[ys.length - 1] != poiTo
                        .getPoint().y) {
                    line_id = addConnectorLine(lineOverlay,
                            xs[xs.length - 1], ys[ys.length - 1], poiTo.getPoint().x,
                            poiTo.getPoint().y, width);
                }
                addStationPoi(poiOverlay, poiTo.getPoint().x, poiTo.getPoint().y, 13,
                        line_id);
                
                // Uses the same counting rule as drawNavigationPath: start, via and section
                // markers, plus one for the end.
                carPathResult.setStationCount(ipoiId + 1); // POI数量
                poiOverlay.commitCache();
                int focusIndex = this.carPathResult.getFocusStationIndex();
                if (focusIndex != -1) {
                    poiOverlay.setFocus(focusIndex, false, false);
                }
            }
        }
    }

    /**
     * 添加方向箭头
     * 
     * @param line_id
     */
    public void addArrowToOverlayEx(int line_id) {
        if (carPathResult != null && carPathResult.hasData()) {
            NavigationPath path = carPathResult.getFocusNavigationPath();
            // The engine builds the arrow points from the focused path and the given index.
            // Callers in this class pass the focus station index.
            ArrayList<GeoPoint> pointList = AutoNaviEngine.getInstance()
                    .getNaviArrowData(path, line_id);
            // The arrow overlay is cleared only when new points exist. An empty or null result
            // leaves the previous arrow on screen.
            if (pointList != null && pointList.size() > 0) {
                int side_color = ActionIconMapper.getArrowSideColor();
                int color = ActionIconMapper.getArrowColor();
                arrowLinerOverlay.clear();
                LineItem lineItem = new LineItem();
                int nCount = pointList.size();
                lineItem.points = new GeoPoint[nCount];
                for (int i = 0; i < nCount; ++i) {
                    GeoPoint point = pointList.get(i);
                    lineItem.points[i] = point;
                }
                // Clears the engine's list once its points are in the array.
                pointList.clear();
                lineItem.width = ResUtil.dipToPixel(context, 7);
                lineItem.color = color;
                lineItem.colorside = side_color;
                arrowLinerOverlay.addLineItem(lineItem);
            }
        }

    }
    
    private static void addPathLineItem(LinerOverlay lineOverlay,
            NavigationPath path, int texTureID, int color, int width) {
        // Clears the overlay and sets background 0x319BBC before drawing. With a null or empty
        // path, the overlay is left cleared and empty.
        if (lineOverlay == null) {
            return;
        }

        if (lineOverlay != null) {
            lineOverlay.clear();
            lineOverlay.setDrawBackground(true, 0x319BBC);
        }

        ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();
        if (path != null && path.mSections != null && path.mSections.length > 0) {
            int sectionNum = path.mSections.length;
            for (int sec = 0; sec < sectionNum; ++sec) {
                int[] xs = path.mSections[sec].mXs;
                int[] ys = path.mSections[sec].mYs;
                int totalLen = xs.length;
                int i = 0;
                // Adds every point except the section's last. The last point is added only when
                // the next section starts 50 or more away on some axis, or when this is the final
                // section. Otherwise the next section's first point stands in for it. Example: end
                // (500,500) with next start (520,490) drops the end. Every section needs at least
                // one point.
                for (i = 0; i < totalLen - 1; ++i) {
                    pointList.add(new GeoPoint(xs[i], ys[i]));
                }
                if (sec + 1 < sectionNum) {
                    if (Math.abs(xs[i] - path.mSections[sec + 1].mXs[0]) < 50
                            && Math
                                    .abs(ys[i] - path.mSections[sec + 1].mYs[0]) < 50) {

                    } else {
                        pointList.add(new GeoPoint(xs[i], ys[i]));
                    }
                } else {
                    pointList.add(new GeoPoint(xs[i], ys[i]));
                }
            }
            int nCount = pointList.size();
            LineItem lineItem = new LineItem();
            lineItem.points = new GeoPoint[nCount];
            for (int i = 0; i < nCount; ++i) {
                lineItem.points[i] = pointList.get(i);
            }
            pointList.clear();
            lineItem.width = width;
            lineItem.color = color;
            lineItem.styleId = 0;
            lineItem.texturedid = texTureID;

            lineOverlay.addLineItem(lineItem);
        }
    }

    private static void addStationPoi(StationOverlay poiOverlay, int x, int y, int stationId, int line_id) {
        try {
            // Each marker is a POI with an empty name at the given point and the given icon id. A
            // null overlay skips the add. Exceptions are logged, so one failed marker does not
            // stop the drawing pass.
            POI poi = POIFactory.createPOI("", new GeoPoint(x, y));
            poi.setIconId(stationId);
            if (poiOverlay != null) {
                poiOverlay.addStationPoiToCache(poi, line_id);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
    
    /**
     * Like addStationPoi, a null overlay skips the add.
     */
    private void addMidStationPoi(StationOverlay poiOverlay, int line_id) {
        // Also skipped when the result has no via point. The marker is a clone of getMidPOI with
        // icon id 16.
        if (poiOverlay != null && this.carPathResult.hasMidPos()) {
            POI poi = this.carPathResult.getMidPOI().clone();
            poi.setIconId(16);
            poiOverlay.addStationPoiToCache(poi, line_id);
        }
    }

    /**
     * 从数组中截取出部分数据
     * 
     * @param orgin
     *            源数据
     * @param start
     *            起始位置
     * @param end
     *            结束位置
     * @param patch
     *            需要附加到截取尾部的数据
     * @param isXs
     *            是x数组还是y数组
     * @return 截取的数据
     */
    private static int[] sliceCoordinates(int[] orgin, int start, int end,
            GeoPoint[] patch, boolean isXs) {
        int[] ret = null;
        if (orgin == null || orgin.length == 0) {
            return ret;
        }

        // Copies orgin[start..end] inclusive. The length is cut down when it would run past the
        // array end, and the patch point's x or y is appended. Example: length 10, start 8, end 12
        // gives len 5, cut to 2. Null or empty input, or end equal to start - 1, returns null. A
        // failed patch entry is logged and leaves 0 in its slot.
        int len = end - start + 1;
        if (len != 0) {

            if (orgin.length - start < len) {
                len = orgin.length - start;
            }

            if (patch == null) {
                ret = new int[len];
                System.arraycopy(orgin, start, ret, 0, len);
            } else {
                int patchlen = patch.length;
                ret = new int[len + patchlen];
                System.arraycopy(orgin, start, ret, 0, len);
                for (int i = 0; i < patchlen; i++) {
                    try {
                        if (isXs) {
                            ret[len + i] = patch[i].x;
                        } else {
                            ret[len + i] = patch[i].y;
                        }
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
            }
        }
        return ret;
    }

    private static int addConnectorLine(LinerOverlay lineOverlay, int fromX, int fromY, int toX, int toY, int lineWidth) {
        int[] mXs = new int[2];
        int[] mYs = new int[2];
        mXs[0] = fromX;
        mXs[1] = toX;
        mYs[0] = fromY;
        mYs[1] = toY;
        // A two-point line with color -580491674, style 1 and texture 3010. It returns the
        // overlay's line id, which callers keep for the next marker.
        return lineOverlay.addLine(mXs, mYs, lineWidth, -580491674, 1, 3010);
    }

    /**
     * 微信分享的正文部分
     */
    public String getShareWeixinBody() {
        // Returns null without data or without a focused path. Otherwise it gives the distance,
        // then the duration in parentheses and a newline, and then the taxi fee only when it is
        // positive.
        if (this.carPathResult == null || !carPathResult.hasData()) {
            return null;
        }

        NavigationPath naviPath = this.carPathResult.getFocusNavigationPath();
        if (naviPath == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("全程");
        sb.append(DistanceFormatter.formatDistance(naviPath.mPathlength));
        sb.append("(").append(DurationFormatter.formatDuration(naviPath.mCostTime))
                .append(")\n");

        int bonus = naviPath.mTaxiFee;
        if (bonus > 0) {
            sb.append("打车约" + naviPath.mTaxiFee + "元 ");
        }

        return sb.toString();
    }

    /**
     * 微信分享的标题
     * 
     * @param head
     */
    public String getShareWeixinTitle(String head) {
        if (this.carPathResult == null || !carPathResult.hasData()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(head);

        // Uses the share POIs. The via name is included when getShareMidPOI is non-null, while
        // getShareBody checks hasMidPos instead.
        sb.append("从 " + carPathResult.getShareFromPOI().getName());

        if (this.carPathResult.getShareMidPOI() != null) {
            sb.append(" 途经 " + this.carPathResult.getShareMidPOI().getName());
        }

        sb.append(" 到 " + carPathResult.getShareToPOI().getName());

        return sb.toString();

    }

    /**
     * 分享的body
     * 
     * @param from
     */
    public String getShareBody(String from) {
        if (this.carPathResult == null || !carPathResult.hasData()) {
            return null;
        }
        // Names come first. Distance, time and the taxi fee (only when positive) follow only when
        // a focused path exists, so without one the text ends at the destination name.
        StringBuilder sb = new StringBuilder();

        sb.append(from);
        sb.append("从").append(carPathResult.getShareFromPOI().getName());

        if (this.carPathResult.hasMidPos()) {
            sb.append("途经").append(
                    this.carPathResult.getShareMidPOI().getName());
        }
        sb.append("到").append(carPathResult.getShareToPOI().getName());

        NavigationPath naviPath = this.carPathResult
                .getFocusNavigationPath();
        if (naviPath != null) {
            sb.append("，");
            sb.append("全程")
                    .append(DistanceFormatter.formatDistance(naviPath.mPathlength));
            sb.append("，");
            sb.append("大约需要").append(
                    DurationFormatter.formatDuration(naviPath.mCostTime));

            int bonus = naviPath.mTaxiFee;
            if (bonus > 0) {
                sb.append("，打车约").append(bonus).append("元");
            }
        }

        return sb.toString();
    }

    /**
     * 生成导航站点列表
     * 
     * @param naviIndex
     * @return
     */
    public ArrayList<NaviStation> getNaviStationListEx(int naviIndex) {
        if (this.carPathResult == null || !carPathResult.hasData()) {
            return null;
        }

        NavigationPath naviPath = this.carPathResult
                .getFocusNavigationPath();
        if (naviPath == null) {
            return null;
        }
        // Builds one of two layouts for the focused path. Each call builds a new list.
        ArrayList<NaviStation> stationList = new ArrayList<NaviStation>();
        NaviStation station = new NaviStation();
        List<GroupNavigationSection> groupList = naviPath.mGroupNaviSectionList;

        // 有路段分组列表的情况，说明是多路段模式
        if (groupList != null && groupList.size() > 0) {
            // Grouped layout: a start row of type 2 with index 0, one type 4 row per road group,
            // and an end row of type 3 whose index is mSectionNum.
            NaviStation startStn = new NaviStation();
            startStn.type = 2;
            startStn.name = this.carPathResult.getFromPOI().getName();
            startStn.distance = "";
            startStn.index = 0;
            startStn.iconId = R.drawable.bubble_point_blue_big;
            stationList.add(startStn);

            for (GroupNavigationSection groupNaviSection : groupList) {
                station = new NaviStation();
                station.type = 4;
                // Reads the list size before the row is added. The first group therefore gets 1 +
                // 1 = 2, because only the start row is in the list.
                station.index = stationList.size() + 1;
                station.name = groupNaviSection.m_GroupName;
                station.distance = DistanceFormatter
                        .formatDistance(groupNaviSection.m_nDistance);

                // The summary is the group distance, plus the toll and the traffic-light count
                // when each is positive.
                StringBuilder sb = new StringBuilder();
                sb.append(station.distance);
                if (groupNaviSection.m_nToll > 0) {
                    sb.append(" 收费" + groupNaviSection.m_nToll + "元");
                }
                if (groupNaviSection.m_nTrafficLights > 0) {
                    sb.append(" 红绿灯" + groupNaviSection.m_nTrafficLights + "个");
                }
                station.summary = sb.toString();

                if (groupNaviSection.mSectionList != null
                        && groupNaviSection.mSectionList.size() > 0) {
                    NaviStation.StationSubItem subItem = null;
                    for (NavigationSection section : groupNaviSection.mSectionList) {
                        subItem = new NaviStation.StationSubItem();
                        subItem.index = section.mIndex + 1;
                        subItem.iconId = ActionIconMapper
                                .getActionIcon(section.mNavigtionAction);
                        subItem.assistIconId = Convert
                                .getAssiActionIconEx(section.mNaviAssiAction);
                        subItem.description = ActionIconMapper
                                .getActionText(section.mNavigtionAction);

                        if (section.mTrafficLights > 0) {
                            subItem.distance = DistanceFormatter
                                    .formatDistance(section.mPathlength)

                                    + " 红绿灯" + section.mTrafficLights + "个";
                        } else {
                            subItem.distance = DistanceFormatter
                                    .formatDistance(section.mPathlength);
                        }

                        StringBuffer strInfo = new StringBuffer();
                        strInfo.append("行驶").append(subItem.distance).append(subItem.description);
                        // Each step reads "行驶", then the distance and action text, then either the
                        // next section's street name (a placeholder when empty) or the arrival
                        // text for the last section.
                        if (section.mIndex + 1 < naviPath.mSectionNum) {
                            String streetName = naviPath.mSections[section.mIndex + 1].mStreetName;
                            if (TextUtils.isEmpty(streetName)) {
                                streetName = "无名道路";
                            }
                            strInfo.append("进入");
                            if (!TextUtils.isEmpty(streetName)) {
                                strInfo.append(streetName);
                            }
                        } else {
                            strInfo.append("到达终点");
                        }

                        subItem.description = strInfo.toString();

                        station.subItems.add(subItem);

                        // The group row takes its first step's icon when its own icon is still -1.
                        if (station.iconId == -1) {
                            station.iconId = subItem.iconId;
                        }
                    }
                }

                stationList.add(station);
            }
            NaviStation endStation = new NaviStation();
            endStation.index = naviPath.mSectionNum;
            endStation.type = 3;
            endStation.name = this.carPathResult.getToPOI()
                    .getName();
            endStation.distance = "";
            endStation.iconId = R.drawable.bubble_point_red_big;
            stationList.add(endStation);
        } else {
            // Flat layout: a start row, one row per section, any via rows and an end row, all of
            // type 5 except the via rows.
            NaviStation startStn = new NaviStation();
            startStn.type = 5;
            startStn.name = this.carPathResult.getFromPOI().getName();
            startStn.distance = "";
            startStn.iconId = R.drawable.bubble_point_blue_big;
            stationList.add(startStn);

            for (int i = 0; i < naviPath.mSectionNum; ++i) {
                NavigationSection section = naviPath.mSections[i];
                StringBuffer strInfo = new StringBuffer();
                station = new NaviStation();
                station.type = 5;

                // Here the via row goes before the section whose own assist action is 35, while
                // drawing checks the previous section. Only the icon and name are set.
                if (this.carPathResult.hasMidPos()
                        && section.mNaviAssiAction == 35) { // 途经点
                    NaviStation mid = new NaviStation();
                    mid.iconId = R.drawable.bubble_point_yellow_big;
                    mid.name = this.carPathResult.getMidPOI().getName();
                    stationList.add(mid);
                }

                station.iconId = ActionIconMapper
                        .getActionIcon(section.mNavigtionAction);

                String strDis = DistanceFormatter
                        .formatDistance(section.mPathlength);
                strInfo.append("行驶");
                strInfo.append(strDis);

                // Uses the assist action's icon id when it is non-zero, and the navigation action
                // otherwise. The icon set just above is replaced from this value.
                station.action = Convert
                        .getAssiActionIconEx(section.mNaviAssiAction);
                if (station.action == 0) {
                    station.action = section.mNavigtionAction;
                }
                station.iconId = ActionIconMapper.getActionIcon(station.action);
                strInfo.append(ActionIconMapper
                        .getActionText(section.mNavigtionAction));

                if (i + 1 < naviPath.mSectionNum) {
                    String streetName = naviPath.mSections[i + 1].mStreetName;
                    if (TextUtils.isEmpty(streetName)
                            || streetName.length() <= 0) {
                        streetName = "无名道路";
                    }
                    strInfo.append("进入");
                    strInfo.append(streetName);
                } else {
                    strInfo.append("到达终点");
                }

                station.description = strInfo.toString();
                station.distance = DistanceFormatter
                        .formatDistance(section.mPathlength);

                stationList.add(station);
            }

            NaviStation endStation = new NaviStation();
            endStation.type = 5;
            endStation.name = this.carPathResult.getToPOI()
                    .getName();
            endStation.distance = "";
            endStation.iconId = R.drawable.bubble_point_red_big;
            stationList.add(endStation);
        }

        return stationList;
    }

    public String genMethodStr(int iIndex) {
        // Delegates to the result, so carPathResult must be non-null.
        return carPathResult.genMethodStr(iIndex);
    }

    /**
     * The browser page of the step list's row at position: a flat row is its own page, the start
     * and end carry theirs; a road group (several steps) or a row outside the list gives -1.
     */
    public int index2FocusStationIndex(int naviIndex, int position) {
        // In the grouped layout, the start row gives 0 and the end row gives mSectionNum. In the
        // flat layout, start and end are type 5 rows and give their position.
        ArrayList<NaviStation> stations = getNaviStationListEx(naviIndex);
        if (stations == null || position < 0 || position >= stations.size()) {
            return -1;
        }
        NaviStation station = stations.get(position);
        return station.type == 4 ? -1 : station.type == 5 ? position : station.index;
    }
    
    /**
     * Merges buffered coordinate arrays into one line when flushed. segments holds [xs, ys] pairs
     * in the order added, and pointTotal sums their lengths.
     */
    public static final class LineBatch {
        ArrayList<int[][]> segments = new ArrayList<int[][]>();
        int pointTotal = 0;
        int styleType = 0;
        
        public final void addSegment(int[] xs, int[] ys) {
            // Null or mismatched arrays are ignored. The arrays themselves are stored, so any
            // change to them before the flush shows up in the drawn line.
            if (xs == null || ys == null || xs.length != ys.length ) {
                return;
            }
            final int[][] seg = new int[2][xs.length];
            seg[0] = xs;
            seg[1] = ys;
            pointTotal += xs.length;
            segments.add(seg);
            // Every added segment resets the style to 0.
            styleType = 0;
        }
        
        public final void drawAndClear(LinerOverlay linerOverlay) {
            // An empty batch draws nothing and adds no line.
            if (pointTotal == 0) {
                return;
            }
            
            int width;
            final int[] oxs = new int[pointTotal];
            final int[] oys = new int[pointTotal];
            int offset = 0;
            final int size = segments.size();
            // Joins the segments in the order they were added. Example: segments of 3 and 4 points
            // become one 7-point line, with the last point of the first followed directly by the
            // first point of the second.
            for (int i = 0; i < size; i++) {
                final int[] xs = segments.get(i)[0];
                final int[] ys = segments.get(i)[1];
                final int len = xs.length;
                System.arraycopy(xs, 0, oxs, offset, len);
                System.arraycopy(ys, 0, oys, offset, len);
                offset += len;
            }
            width = ResUtil.dipToPixel(CC.getApplication(), 4);
            
            
            // The batch is reset before addLine, so it is already empty even if drawing throws.
            pointTotal = 0;
            segments.clear();
            // Style 0 uses texture 2001. Any other style uses that state's texture.
            if (styleType == 0) {
                linerOverlay.addLine(oxs, oys, width,
                        ActionIconMapper.lookup(styleType), 0,
                        2001);
            } else {
                linerOverlay.addLine(oxs, oys, width,
                        ActionIconMapper.lookup(styleType), 0,
                        ActionIconMapper.getStateTexture(styleType));
            }
        }
    }
}
