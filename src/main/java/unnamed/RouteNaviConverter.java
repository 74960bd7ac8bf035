/*
 * Copies every route held by a TBT navigation engine into a NavigationResult for an
 * ICarRouteResult. For each route ID the engine is switched with selectRoute, and getters that
 * take no route argument then read that route's totals, road groups, jams, sections, links,
 * avoid-jam area and first titled incident. Each section's flat coordinate array becomes
 * GeoPoints, its links' traffic states fill a SegLocationCodeStatus, and one LineBuilder per route
 * cuts the points into LineItems whenever the state changes. Sections are also attached to the
 * group whose range covers them. The route result is then marked native and the route count
 * returned.
 */
package unnamed;

import android.graphics.Point;
import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.util.DrivePlanUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.drive.model.GroupNavigationSection;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.LocationCodeResult;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationResult;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.drive.model.SegLocationCodeStatus;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.map.route.RouteCarResultData;
import com.autonavi.tbt.AvoidJamArea;
import com.autonavi.tbt.GroupSegment;
import com.autonavi.tbt.JamInfo;
import com.autonavi.tbt.LinkStatus;
import com.autonavi.tbt.NaviAction;
import com.autonavi.tbt.RouteIncident;
import com.autonavi.tbt.TBT;

import java.util.ArrayList;

public final class RouteNaviConverter {
    /**
     * Returns 0 for a null routeResult, otherwise the number of routes copied; tbt and both POIs
     * must be non-null, and the engine is left selected on the last route.
     */
    public static int buildNavigationResult(ICarRouteResult routeResult, TBT tbt) {
        if (routeResult == null) {
            return 0;
        }

        NavigationResult navigationResult = new NavigationResult();
        // Hands the new NavigationResult to the route result before its fields are filled in
        // below.
        routeResult.setNaviResultData(routeResult.getFromPOI(), routeResult.getToPOI(), navigationResult,
                routeResult.getMethod());
        navigationResult.mstartX = routeResult.getFromPOI().getPoint().x;
        navigationResult.mstartY = routeResult.getFromPOI().getPoint().y;
        navigationResult.mendX = routeResult.getToPOI().getPoint().x;
        navigationResult.mendY = routeResult.getToPOI().getPoint().y;

        // The ID count fixes both mPathNum and the size of mPaths; each slot is filled at the end
        // of its loop pass.
        int[] routeIDs = tbt.getAllRouteID();
        int routeCount = routeIDs.length;
        navigationResult.mPathNum = routeCount;
        navigationResult.mPaths = new NavigationPath[routeCount];

        for (int routeIndex = 0; routeIndex < routeCount; routeIndex++) {
            // The getters below take no route ID, so they report on the route selected here.
            tbt.selectRoute(routeIDs[routeIndex]);
            NavigationPath navigationPath = new NavigationPath();
            navigationPath.mDataLength = 0;
            navigationPath.mPathlength = tbt.getRouteLength();
            navigationPath.mCostTime = tbt.getRouteTime();
            navigationPath.mPathStrategy = tbt.getRouteStrategy();
            int sectionCount = tbt.getSegNum();
            navigationPath.mSectionNum = sectionCount;
            navigationPath.mSections = new NavigationSection[sectionCount];
            navigationPath.mLimitRoadFlag = tbt.getBypassLimitedRoad();
            navigationPath.mTmcTime = tbt.getDiffToTMCRoute();

            // Null group entries are skipped but index keeps the engine's array position, so for
            // [g0, null, g2] the indexes are 0 and 2.
            GroupSegment[] groupSegments = tbt.getGroupSegmentList();
            if (groupSegments != null) {
                for (int groupIndex = 0, groupCount = groupSegments.length; groupIndex < groupCount; groupIndex++) {
                    GroupSegment groupSegment = groupSegments[groupIndex];
                    if (groupSegment == null) {
                        continue;
                    }
                    GroupNavigationSection groupNavigationSection = new GroupNavigationSection();
                    groupNavigationSection.index = groupIndex;

                    // An empty group name is replaced by a fixed label meaning unnamed road; other
                    // names go through RouteCarResultData.toDBC.
                    if (TextUtils.isEmpty(groupSegment.m_GroupName)) {
                        groupNavigationSection.m_GroupName = "无名道路";
                    } else {
                        groupNavigationSection.m_GroupName = RouteCarResultData.toDBC(groupSegment.m_GroupName);
                    }

                    groupNavigationSection.m_nSegCount = groupSegment.m_nSegCount;
                    groupNavigationSection.m_nStartSegId = groupSegment.m_nStartSegId;
                    groupNavigationSection.m_nDistance = groupSegment.m_nDistance;
                    groupNavigationSection.m_nToll = groupSegment.m_nToll;
                    groupNavigationSection.m_nStatus = groupSegment.m_nStatus;
                    groupNavigationSection.m_nSpeed = groupSegment.m_nSpeed;
                    groupNavigationSection.m_bIsSrucial = groupSegment.m_bIsSrucial;

                    navigationPath.mGroupNaviSectionList.add(groupNavigationSection);
                }
            }

            // Jam latitude and longitude are projected to pixel coordinates at level 20 and stored
            // as the GeoPoint's x and y.
            JamInfo[] jams = tbt.getJamInfoList();
            if (jams != null) {
                for (int jamIndex = 0, jamCount = jams.length; jamIndex < jamCount; jamIndex++) {
                    if (jams[jamIndex] != null) {
                        com.autonavi.minimap.drive.model.JamInfo jamInfo = new com.autonavi.minimap.drive.model.JamInfo();
                        Point pixelsPoint = VirtualEarthProjection.LatLongToPixels(jams[jamIndex].lat,
                                jams[jamIndex].lon, 20);
                        jamInfo.gPoint = new GeoPoint(pixelsPoint.x, pixelsPoint.y);
                        jamInfo.speed = jams[jamIndex].speed;
                        navigationPath.mJamInfo.add(jamInfo);
                    }
                }
            }

            // Filled with one entry per section that has links, keyed by the section index as a
            // string.
            LocationCodeResult locationCodeResult = new LocationCodeResult();
            navigationPath.location_code_result = locationCodeResult;
            RouteCarResultData.LineBuilder lineBuilder = new RouteCarResultData.LineBuilder();

            for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
                NavigationSection navigationSection = new NavigationSection();
                navigationSection.mLineList = new ArrayList<>();
                navigationSection.mIndex = sectionIndex;
                navigationSection.mDataLength = 0;
                // The name of the section's first link stands for the whole section.
                navigationSection.mStreetName = RouteCarResultData.toDBC(tbt.getLinkRoadName(sectionIndex, 0));
                navigationSection.mPathlength = tbt.getSegLength(sectionIndex);

                // A failure while reading tolls or lights is logged and the section is still
                // built, possibly with the toll counted but the lights not.
                try {
                    navigationSection.mTollCost = tbt.getSegTollCost(sectionIndex);
                    navigationSection.mTollPathName = RouteCarResultData.toDBC(tbt.getSegTollPathName(sectionIndex));
                    navigationPath.mTollCost += navigationSection.mTollCost;

                    int linkNum = tbt.getSegLinkNum(sectionIndex);
                    if (linkNum > 0) {
                        for (int linkIndex = 0; linkIndex < linkNum; linkIndex++) {
                            // Only positive counts are added; zero or negative results are
                            // ignored.
                            int trafficLight = tbt.haveTrafficLights(sectionIndex, linkIndex);
                            if (trafficLight > 0) {
                                navigationSection.mTrafficLights += trafficLight;
                            }
                        }
                        navigationPath.mTrafficNum += navigationSection.mTrafficLights;
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }

                NaviAction naviAction = tbt.getSegNaviAction(sectionIndex);
                if (naviAction != null) {
                    navigationSection.mNavigtionAction = (byte) naviAction.m_MainAction;
                    // The assist action is kept only for routes with a midpoint.
                    if (routeResult.hasMidPos()) {
                        navigationSection.mNaviAssiAction = (byte) naviAction.m_AssitAction;
                    }
                }

                // Coordinates come as longitude, latitude pairs, so six values give three points;
                // null gives none and an odd trailing value is dropped.
                double[] segCoor = tbt.getSegCoor(sectionIndex);
                int pointCount = segCoor == null ? 0 : segCoor.length / 2;
                navigationSection.mPointNum = pointCount;
                navigationSection.mGeoPoints = new GeoPoint[pointCount];

                for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                    int baseIndex = pointIndex * 2;
                    double lat = segCoor[baseIndex + 1];
                    double lon = segCoor[baseIndex];
                    GeoPoint gp = new GeoPoint(lon, lat);
                    navigationSection.mGeoPoints[pointIndex] = gp;
                    // mStackGeoPoint gathers the points of all sections in order.
                    navigationPath.mStackGeoPoint.add(gp);
                }

                GeoPoint tailerPoint = null;
                // From the second section on, a point computed by getTailer1Points from the
                // previous section's last point and this section's points is put into the builder
                // before this section's links.
                if (sectionIndex > 0) {
                    NavigationSection previousSection = navigationPath.mSections[sectionIndex - 1];
                    if (previousSection != null && previousSection.mGeoPoints != null && previousSection.mGeoPoints.length > 0) {
                        tailerPoint = RouteCarResultData.getTailer1Points(
                                previousSection.mGeoPoints[previousSection.mGeoPoints.length - 1],
                                navigationSection.mGeoPoints, 0);
                    }
                }
                if (tailerPoint != null) {
                    lineBuilder.addPoint(tailerPoint);
                }

                // SegLocationCodeStatus is sized to the link count; links skipped below leave
                // their slots at default values.
                int linkNum = tbt.getSegLinkNum(sectionIndex);
                if (linkNum > 0) {
                    SegLocationCodeStatus segLocationCodeStatus = new SegLocationCodeStatus(linkNum);
                    int startIndex = 0;

                    for (int linkIndex = 0; linkIndex < linkNum; linkIndex++) {
                        LinkStatus linkState = tbt.getLinkTrafficStatus(sectionIndex, linkIndex);
                        double[] linkCoor = tbt.getLinkCoor(sectionIndex, linkIndex);
                        int linkOwnerType = tbt.getLinkOwnershipEx(sectionIndex, linkIndex, -1);
                        int linkRoadClass = tbt.getLinkRoadClassEx(sectionIndex, linkIndex, -1);
                        int linkType = tbt.getLinkType(sectionIndex, linkIndex);
                        // 0 means the link's live traffic status is used
                        int trafficState = 0;

                        // Road class 10 gives -1, owner type 1 or link type 1 gives -2, and
                        // anything else keeps 0 so the live status is used; class 10 wins, so
                        // owner 1 with class 10 still gives -1.
                        if (linkRoadClass == 10) {
                            trafficState = -1;
                        } else if ((linkOwnerType == 1 && linkRoadClass != 10) || linkType == 1) {
                            trafficState = -2;
                        }

                        // A skipped link does not move startIndex, so the next link's points are
                        // indexed from the same place.
                        if (linkState == null || linkCoor == null) {
                            continue;
                        }

                        int trafficStatus;
                        if (trafficState == 0) {
                            trafficStatus = linkState.m_Status;
                        } else {
                            trafficStatus = trafficState;
                        }

                        segLocationCodeStatus.m_Length[linkIndex] = linkState.m_LinkLen;
                        segLocationCodeStatus.m_Time[linkIndex] = linkState.m_PassTime;
                        segLocationCodeStatus.m_State[linkIndex] = trafficStatus;
                        // A link of n points spans start to start + n - 1, and the next link
                        // starts on that end point, so neighbours share a boundary point; 6 values
                        // give 0..2, then 4 values give 2..3.
                        int endIndex = startIndex + (linkCoor.length >> 1) - 1;
                        segLocationCodeStatus.m_startIndex[linkIndex] = startIndex;
                        segLocationCodeStatus.m_endIndex[linkIndex] = endIndex;

                        GeoPoint[] subPoints = RouteCarResultData.getPointArray(
                                navigationSection.mGeoPoints, startIndex, endIndex, null);

                        // A change of state closes the current run as a line; if build() returns
                        // null the builder is not reset and its points carry on.
                        if (lineBuilder.lastStatus != trafficStatus) {
                            LineItem tempLine = lineBuilder.build();
                            if (tempLine != null) {
                                navigationSection.mLineList.add(tempLine);
                                lineBuilder.reset();
                            }
                        }

                        lineBuilder.addPoints(subPoints, trafficStatus);
                        startIndex = endIndex;
                    }
                    // The traffic states of the section's links, under the section index.
                    locationCodeResult.res_hash.put(String.valueOf(sectionIndex), segLocationCodeStatus);
                } else {
                    // A section without links is treated as one run with state 0, closing any run
                    // whose last state differs first.
                    if (lineBuilder.lastStatus != 0) {
                        LineItem tempLine = lineBuilder.build();
                        if (tempLine != null) {
                            navigationSection.mLineList.add(tempLine);
                            lineBuilder.reset();
                        }
                    }
                    lineBuilder.addPoints(navigationSection.mGeoPoints, 0);
                }

                // Flushes what is left so this section's lines are in its own mLineList before
                // they are copied to the path's list.
                LineItem remainingLine = lineBuilder.build();
                if (remainingLine != null) {
                    navigationSection.mLineList.add(remainingLine);
                    lineBuilder.reset();
                }

                navigationPath.mLineList.addAll(navigationSection.mLineList);
                navigationPath.mSections[sectionIndex] = navigationSection;

                // The section goes to the first group in list order whose start plus count exceeds
                // its index; with groups (0,3) and (3,2), section 4 joins the second group and
                // adds its lights there.
                if (navigationPath.mGroupNaviSectionList != null && !navigationPath.mGroupNaviSectionList.isEmpty()) {
                    for (GroupNavigationSection groupSection : navigationPath.mGroupNaviSectionList) {
                        if (sectionIndex < groupSection.m_nStartSegId + groupSection.m_nSegCount) {
                            groupSection.mSectionList.add(navigationSection);
                            groupSection.m_nTrafficLights += navigationSection.mTrafficLights;
                            break;
                        }
                    }
                }
            }

            AvoidJamArea avoidJamArea = tbt.getAvoidJamArea();
            if (avoidJamArea != null) {
                navigationPath.mAvoidJamAreaStr = DrivePlanUtil.getAvoidJamDesc(avoidJamArea);
            }

            // Only the first non-null incident with a non-empty title is described; the rest are
            // ignored.
            RouteIncident[] incidents = tbt.getRouteIncident();
            if (incidents != null && incidents.length > 0) {
                for (RouteIncident incident : incidents) {
                    if (incident == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(incident.title)) {
                        navigationPath.mIncidentStr = DrivePlanUtil.getIncidentDesc(incident);
                        break;
                    }
                }
            }

            // Adds any points still in the builder after the last section as one more path line.
            LineItem lastLine = lineBuilder.build();
            if (lastLine != null) {
                navigationPath.mLineList.add(lastLine);
                lineBuilder.reset();
            }

            navigationResult.mPaths[routeIndex] = navigationPath;
        }

        routeResult.setM_bNative(true);
        return routeCount;
    }
}
