/*
 * Turns RouteSegment lists into LineItem polylines and compares routes. The build methods walk the
 * segments in order, buffering points and closing a line when lineState changes. buildLineItems
 * keeps only state-0 runs in a fixed style, while the state builders style each run by its state
 * and join runs on a shared point. findFarthestPoints samples two routes at a quarter, half and
 * three quarters of their length.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.util.DrivePlanUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.map.LineItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 线构建
 */
public final class RouteLineBuilder {

    /**
     * Computed once at class load from the application, which must exist before the class is first
     * used.
     */
    public static final int LINE_WIDTH = ResUtil.dipToPixel(CC.getApplication(), 6);

    public static ArrayList<LineItem> buildLineItems(ArrayList<RouteSegment> segments) {
        // Null or empty input returns null, but input with no qualifying run returns an empty
        // list.
        if (segments == null || segments.size() == 0) return null;
        int size = segments.size();
        ArrayList<LineItem> lineItems = new ArrayList<LineItem>();
        int newType;
        int preType = -3;
        RouteSegment segment;
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        for (int i = 0; i < size; i++) {
            segment = segments.get(i);
            // Positive states fold into 0 and only state-0 runs are kept. For example, states 2,
            // 0, -1, 1 fold to 0, 0, -1, 0: the first two segments form one line, closed at the
            // -1, and the last forms another if it has two or more points.
            newType = segment.lineState > 0 ? 0 : segment.lineState;
            // Leaving a state-0 run closes it; the non-zero segment that ends the run adds no
            // points.
            if (preType == 0 && preType != newType && points.size() > 1) {
                LineItem lineItem = createLineItem(points.toArray(new GeoPoint[points.size()]));
                if (null != lineItem) {
                    lineItems.add(lineItem);
                }
                points.clear();
            } else if (newType == 0) {
                for (int j = 0; j < segment.points.length; j++) {
                    points.add(segment.points[j]);
                }
            }
            preType = newType;
        }
        // Closes a run still open when the list ends.
        if (points.size() > 1 && preType == 0) {
            LineItem lineItem = createLineItem(points.toArray(new GeoPoint[points.size()]));
            if (null != lineItem) {
                lineItems.add(lineItem);
            }
        }
        return lineItems;
    }

    /**
     * Fixed-style line; fewer than two points yields null, which callers skip.
     */
    private static LineItem createLineItem(GeoPoint[] points) {
        LineItem lineItem = null;
        if (points != null && points.length >= 2) {
            lineItem = new LineItem();
            lineItem.points = points;
            lineItem.width = LINE_WIDTH;
            lineItem.color = 0xff188aff;
            lineItem.styleId = 0;
            lineItem.texturedid = 3003;
        }
        return lineItem;
    }

    /**
     * Color and texture come from DrivePlanUtil for the state; a non-main road is restyled as a
     * backup line.
     */
    private static LineItem createStateLineItem(ArrayList<GeoPoint> pointList, int preType, boolean isMainRoad) {
        int bitmapId = DrivePlanUtil.getLineStateBitmapIndex(preType);
        int lineColor = DrivePlanUtil.getLineStateColor(preType);
        GeoPoint[] lineItemPoints = pointList.toArray(new GeoPoint[pointList.size()]);
        LineItem lineItem = new LineItem();
        lineItem.width = LINE_WIDTH;
        lineItem.points = lineItemPoints;
        lineItem.color = lineColor;
        lineItem.styleId = 0;
        lineItem.texturedid = bitmapId;
        if (!isMainRoad) {
            lineItem.convert2BackupLine();
        }
        return lineItem;
    }

    public static ArrayList<LineItem> buildLineItemsByState(ArrayList<RouteSegment> segments) {
        if (segments == null || segments.size() == 0) {
            return null;
        }
        int size = segments.size();
        int curLineState;
        int lastLineState = -3;
        RouteSegment segment;
        ArrayList<LineItem> lineItems = new ArrayList<LineItem>();
        ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();

        for (int i = 0; i < size; i++) {
            segment = segments.get(i);

            // Positive states fold into 0 as in buildLineItems, but each negative state gets its
            // own styled line.
            curLineState = segment.lineState > 0 ? 0 : segment.lineState;

            // A change closes the buffer with the previous state's style and restarts it from its
            // last point, so adjacent lines touch. A one-point buffer is not closed and joins the
            // next state's line. Example: states 0, 0, -1 close a state-0 line at the third
            // segment, whose line starts at that end point.
            if (curLineState != lastLineState && pointList.size() > 1) {

                LineItem lineItem = createStateLineItem(pointList, lastLineState, true);

                lineItems.add(lineItem);

                GeoPoint[] tmps = pointList.toArray(new GeoPoint[pointList.size()]);

                GeoPoint lastPoint = tmps[tmps.length - 1];
                pointList.clear();
                pointList.add(lastPoint);

            }
            pointList.addAll(Arrays.asList(segment.points));
            lastLineState = curLineState;
        }

        // The last run takes the final state; a lone point is dropped.
        if (pointList.size() > 1) {
            LineItem lineItem = createStateLineItem(pointList, lastLineState, true);

            lineItems.add(lineItem);
        }

        return lineItems;
    }

    /**
     * @param isMainRoad true为主路线，false时转换为备选路线样式。
     */
    public static ArrayList<LineItem> buildLineItemsWithBackup(ArrayList<RouteSegment> segments, boolean isMainRoad) {
        if (segments == null || segments.size() == 0) {
            return null;
        }


        ArrayList<LineItem> lineItems = new ArrayList<LineItem>();
        ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();

        int lastState = -3;
        int currentState;
        RouteSegment segment;
        for (int index = 0; index < segments.size(); index++) {
            segment = segments.get(index);
            // Raw states are compared here, so each positive state gets its own line and style.
            currentState = segment.lineState;

            if (currentState != lastState && pointList.size() > 1) {
                LineItem lineItem = createStateLineItem(pointList, lastState, isMainRoad);
                lineItems.add(lineItem);
                GeoPoint lastPoint = pointList.get(pointList.size() - 1);
                pointList.clear();

                pointList.add(lastPoint);
            }

            pointList.addAll(Arrays.asList(segment.points));
            lastState = currentState;
        }

        if (pointList.size() > 1) {
            LineItem lineItem = createStateLineItem(pointList, lastState, isMainRoad);
            lineItems.add(lineItem);
        }

        return lineItems;
    }

    /**
     * Compares the two routes' samples index by index and returns the pair farthest apart. Ties
     * keep the earlier sample, and all-zero distances return the quarter points. A sample can be
     * null when a route has no usable sections.
     */
    public static GeoPoint[] findFarthestPoints(ArrayList<RouteSegment> routeSegments1,
            ArrayList<RouteSegment> routeSegments2) {
        GeoPoint[] points1 = sampleLengthPoints(routeSegments1);
        GeoPoint[] points2 = sampleLengthPoints(routeSegments2);
        int point = 0;
        float maxLength = 0;
        for (int i = 0; i < 3; i ++) {
            float length = MapUtil.getDistance(points1[i], points2[i]);
            if (length > maxLength) {
                maxLength = length;
                point = i;
            }
        }
        return new GeoPoint[] {points1[point], points2[point]};
    }

    private static GeoPoint[] sampleLengthPoints(ArrayList<RouteSegment> routeSegments) {
        float length = 0f;
        // Only sections inside each segment count; the gap from one segment's last point to the
        // next one's first is skipped, as in pointAtDistance.
        for (int i = 0, count = routeSegments.size(); i < count; i++) {
            RouteSegment routeSegment = routeSegments.get(i);
            GeoPoint[] points = routeSegment.points;
            if (points == null || points.length < 2) {
                continue;
            }
            for (int j = 0, jCount = routeSegment.points.length; j < jCount - 1; j++) {
                GeoPoint p1 = points[j];
                GeoPoint p2 = points[j + 1];
                length += MapUtil.getDistance(p1, p2);
            }
        }
        return new GeoPoint[] {
                pointAtDistance(routeSegments, length / 4),
                pointAtDistance(routeSegments, length / 2),
                pointAtDistance(routeSegments, length / 4 * 3)};
    }

    private @Nullable
    static GeoPoint pointAtDistance(ArrayList<RouteSegment> routeSegments, float distance) {
        float dis = 0;
        for (int i = 0, count = routeSegments.size(); i < count; i++) {
            RouteSegment routeSegment = routeSegments.get(i);
            GeoPoint[] points = routeSegment.points;
            if (points == null || points.length < 2) {
                continue;
            }
            for (int j = 0, jCount = routeSegment.points.length; j < jCount - 1; j++) {
                GeoPoint p1 = routeSegment.points[j];
                GeoPoint p2 = routeSegment.points[j + 1];
                float sectionDis = MapUtil.getDistance(p1, p2);
                // The test is strictly greater, so a distance on a section's end falls to the next
                // section, and a distance equal to the whole length returns null.
                if (dis + sectionDis > distance) {
                    // Avoids dividing by zero for repeated points.
                    if (sectionDis == 0) {
                        return p1;
                    }
                    // Linear interpolation: with p1 at (0,0), p2 at (100,0), sectionDis 50, dis 10
                    // and distance 35, the fraction is 25/50, so x is 50.
                    int x = (int) ((p2.x - p1.x) * (distance - dis) / sectionDis) + p1.x;
                    int y = (int) ((p2.y - p1.y) * (distance - dis) / sectionDis) + p1.y;
                    return new GeoPoint(x, y);
                }
                dis += sectionDis;
            }
        }
        return null;
    }
}
