/*
 * Places a single road-name label with a turn arrow on the map for the upcoming navigation
 * segment. updateRouteBoard reads the engine's current navigation info and rejects next-road names
 * that are empty, longer than eight characters, or equal to either placeholder string. It keeps
 * only left and right turns, then walks the next segment's polyline to a point a zoom-dependent
 * distance along it. clearRouteBoard removes the label and resets lastPoint, the only state the
 * two methods share, so the next position found is always drawn. Neither method touches the
 * overlay until routeBoardOverlay is assigned, and updateRouteBoard also needs mapView.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BaseRouteBoardOverlay;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.DGNaviInfo;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * 道路指引更新
 */
public final class RouteBoardUpdater {
    /** 路线道路标牌层 */
    public BaseRouteBoardOverlay routeBoardOverlay = null;
    /** map view */
    public GLMapView mapView = null;
    /** 道路指引箭头图片--白天 */
    public int leftIconDayRes = R.drawable.autonavi_roadname_left_day, rightIconDayRes = R.drawable.autonavi_roadname_right_day;

    /**
     * Position of the label last drawn; 0,0 means none, since positions with a zero coordinate are
     * never drawn.
     */
    private GeoPoint lastPoint = null;

    public RouteBoardUpdater() {
        lastPoint = new GeoPoint();
    }

    /**
     * 更新道路指引
     */
    public final void updateRouteBoard() {
        if (mapView == null || routeBoardOverlay == null) {
            return;
        }
        DGNaviInfo naviInfo = AutoNaviEngine.getInstance().naviInfo;
        // Road names go to the overlay before the checks below, so they update even when the label
        // is then cleared.
        if (naviInfo != null) {
            routeBoardOverlay.setPathNames(naviInfo.m_CurRoadName, naviInfo.m_NextRoadName);
        }

        boolean isValid = false;
        //检查道路信息有效性
        if (naviInfo != null) {
            String roadName = naviInfo.m_NextRoadName;
            if (!TextUtils.isEmpty(roadName) && roadName.length() <= 8) {
                Resources res = CC.getApplication()
                                         .getResources();
                String noName = res.getString(R.string.route_foot_navi_no_name_road);
                String noCarRoad = res.getString(R.string.autonavi_road_name_non_car_road);
                if (!noName.equals(roadName) && !noCarRoad.equals(roadName)) {
                    isValid = true;
                }
            }
        }
        if (!isValid) {
            clearRouteBoard();
            return;
        }

        //转向
        int direction = 0;//0:其他  1:左转 2:右转
        int infoCode = naviInfo.m_Icon;
        if (infoCode == 2 || infoCode == 4 || infoCode == 6 || infoCode == 9) {
            //左转
            direction = 1;
        } else if (infoCode == 3 || infoCode == 5 || infoCode == 7) {
            //右转
            direction = 2;
        }
        if (direction == 0) {
            //非左右转向，不显示
            clearRouteBoard();
            return;
        }

        //寻找指引显示位置
        GeoPoint point = null;
        //下一段的长度
        int segLen = AutoNaviEngine.getInstance().tbt.getSegLength((naviInfo.m_CurSegNum + 1));
        // A result of -1 means the next segment has no length; point then stays null and the label
        // is cleared.
        if (segLen != -1) {
            RouteInfo[] infos = AutoNaviEngine.getInstance().routeInfos;
            // The length must exceed m_CurSegNum + 1 so that the index used for points below stays
            // in range.
            if (null != infos && infos.length != 0 && infos.length > (naviInfo.m_CurSegNum + 1)) {
                int maxLen = -1;//最大距离
                // A zoom level outside 16 to 19 leaves maxLen at -1, and so does a segment under
                // 100 at level 18 or 19; either way no label is drawn.
                int zoomLev = mapView.getZoomLevel();
                if (zoomLev == 19 || zoomLev == 18) {
                    if (segLen >= 100) {
                        //距离不小于100米，50米处显示名称
                        maxLen = 50;
                    }
                } else if (zoomLev == 17) {
                    maxLen = (segLen < 150) ? segLen / 2 : 100;
                } else if (zoomLev == 16) {
                    maxLen = (segLen < 200) ? segLen / 2 : 150;
                }
                if (maxLen > 0) {
                    GeoPoint[] points = infos[naviInfo.m_CurSegNum + 1].points;
                    // An empty array skips the loop below and leaves point null.
                    if (null != points && points.length != 1) {
                        int pointCount = points.length;
                        if (pointCount == 2 && segLen <= 150) {
                            //一条线段，中点处显示名称
                            point = new GeoPoint((points[0].x + points[1].x) / 2, (points[0].y + points[1].y) / 2);
                        } else {
                            // Uses up maxLen leg by leg until a leg is longer than what remains,
                            // then interpolates inside that leg. Example: with maxLen 100 and legs
                            // of 40 and 80, 60 remains after the first leg, so the point lies at
                            // 60/80 = 0.75 of the second. If the whole polyline is shorter than
                            // maxLen, point stays null.
                            for (int i = 0; i < pointCount - 1; i++) {
                                GeoPoint gp1 = points[i];
                                GeoPoint gp2 = points[i + 1];

                                int d = (int) MapUtil.getDistance(gp1, gp2);
                                if (d > maxLen) {
                                    float rate = (maxLen * 1.0f) / d;
                                    int x = gp1.x + (int) ((gp2.x - gp1.x) * rate);
                                    int y = gp1.y + (int) ((gp2.y - gp1.y) * rate);
                                    point = new GeoPoint(x, y);
                                    break;
                                } else {
                                    maxLen -= d;
                                }
                            }
                        }

                    }
                }
            }
        }
        //没找到显示的位置
        if (point == null || point.x == 0 || point.y == 0) {
            clearRouteBoard();
            return;
        }

        //指引位置不改变时，不再更新
        if (point.x == lastPoint.x && point.y == lastPoint.y) {
            // An unchanged position skips the redraw; after clearRouteBoard the zeroed lastPoint
            // never matches, so the label is drawn again.
            return;
        }
        lastPoint.x = point.x;
        lastPoint.y = point.y;

        String roadName = naviInfo.m_NextRoadName;
        GeoPoint geoPoint = lastPoint;
        int resId = R.layout.autonavi_roadname_left_night;
        if (direction == 1) {
            //左转
            resId = leftIconDayRes;
        } else if (direction == 2) {
            resId = rightIconDayRes;
        }
        // Clearing first keeps at most one label on the overlay.
        routeBoardOverlay.clearPathRouteBoardItem();
        routeBoardOverlay.addPathRouteBoardItem(geoPoint, roadName, 15000, resId, direction);

    }

    /**
     * 清除指引
     */
    public final void clearRouteBoard() {
        if (routeBoardOverlay != null) {
            routeBoardOverlay.clearPathRouteBoardItem();
        }
        // Zeroing marks that no label is shown, so the next valid update redraws even at the
        // previous position.
        lastPoint.x = 0;
        lastPoint.y = 0;
    }
}
