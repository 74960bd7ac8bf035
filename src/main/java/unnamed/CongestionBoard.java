/*
 * Tracks the congestion event ahead of the car during navigation and measures distances between
 * the car, a marker position and the congested stretch of route. Route geometry comes from the
 * AutoNaviEngine TBT instance: collectRoutePoints flattens the event's segments and links into one
 * ordered point list, and getCarRoutePoints locates the car between two route points. Both the car
 * and the marker are held as RouteSegmentPoints (position plus the route points before and after
 * it), and the distance methods find those neighbours in the point list by exact coordinate match.
 * routePoints holds the current marker; clearCongestion zeroes it, and zero coordinates mean no
 * valid marker.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BaseRouteBoardOverlay;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.CongestionInfo;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.TBT;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;

public final class CongestionBoard {
	/**
	 * 拥堵标记在小车前方的距离（米）
	 */
	private static final int BOARD_VISIBLE_DISTANCE = 250;
	/**
	 * 拥堵公告牌覆盖物
	 */
	public BaseRouteBoardOverlay overlay = null;
	/**
	 * 包含地图引擎
	 */
	public GLMapView mapView = null;

    /**
     * 当前位置靠前的拥堵信息
     */
    private RouteSegmentPoints routePoints = null;

    public CongestionBoard() {
        routePoints = new RouteSegmentPoints(); // 最近拥堵
    }
	/**
	 * 存储当前被导航拥堵事件
	 */
	public CongestionInfo congestionInfo = null;
	/**
	 * 当前前方拥堵mark是否显示
	 */
	public boolean isMarkDisplayed = true;
	/**
	 * 当前前方拥堵板是否显示
	 */
	public boolean isBoardDisplayed = true;
	/**
	 * 计算转换分钟数,如果超过30秒就加1.
	 */
    public static int convertSecondsToMinutes(int time) {
        // Rounds seconds to the nearest minute, with 30 seconds rounding up: 89 s is 1 min 29 s,
        // giving 1; 90 s is 1 min 30 s, giving 2.
        int min = time / 60;
        int sec = time % 60;
        if (sec >= 30) {
            min++;
        }
        return min;
    }

    /**
     * 当前位置靠前的拥堵点
     */
    public final RouteSegmentPoints getRoutePoints() {
        // Recreates the holder if it was nulled, so callers can always write into the returned
        // object.
        if (routePoints == null) {
            routePoints = new RouteSegmentPoints();
        }
        return routePoints;
    }
	/**
	 * 计算拥堵点距离当前位置
	 */
    public final int getDistanceToCongestion(CongestionInfo congestionInfo) {
        final TBT tbt = AutoNaviEngine.getInstance().tbt;
        final GeoPoint point1 = getNaviPosition();
        GeoPoint point2 = null;
        // A zero x or y is the state clearCongestion leaves, so the start of the event's first
        // link is used instead of the stored marker.
        if (getRoutePoints().getPosition().x == 0
                || getRoutePoints().getPosition().y == 0) { // 靠前拥堵无效
            point2 = getLinkStartPoint(congestionInfo, tbt);
        } else {
            point2 = new GeoPoint(getRoutePoints().getPosition().x,
                    getRoutePoints().getPosition().y);
        }
        if (point2 == null) {
            return -1;
        } else {
            // Straight-line distance from the navi position, not a distance along the route; -1
            // when no target point could be found.
            return (int) MapUtil.getDistance(point1, point2);
        }
	    }
	 /**
     * 计算car点与mark点的距离。
     *
     * @return 无法计算时返回-1
     */
    public final int getCarMarkDistance(CongestionInfo mCongestionInfo) {
        int totalDis = -1;
        int i;
        final TBT tbt = AutoNaviEngine.getInstance().tbt;
        // The event's route points in driving order; the car and marker neighbours are looked up
        // in this list by index.
        final ArrayList<GeoPoint> list = collectRoutePoints(mCongestionInfo, tbt);
        final RouteSegmentPoints carPoints = getCarRoutePoints();
        final RouteSegmentPoints markPoints = getRoutePoints();

        if (carPoints != null) {
            final int carBIndex = indexOfPoint(list, carPoints.getPrevPoint());
            final int carNIndex = indexOfPoint(list, carPoints.getNextPoint());
            final int carPrevPosToNext = (int) MapUtil.getDistance(carPoints.getPosition(), carPoints.getNextPoint());
            final int markBIndex = indexOfPoint(list, markPoints.getPrevPoint());
            final int markNIndex = indexOfPoint(list, markPoints.getNextPoint());
            final int markPrevToPos = (int) MapUtil.getDistance(markPoints.getPrevPoint(), markPoints.getPosition());
            // The branches compare list indices: the car's next point before the marker's previous
            // point sums the route between them; an equal index needs only the two partial pieces;
            // a shared previous point means both lie on the same stretch, measured directly.
            if (carNIndex != -1 && carBIndex != -1) {
                if (carNIndex < markBIndex) {
                    // 小车与mark在一条link上或者隔了一个或多个link区域
                    totalDis = 0;
                    for (i = carNIndex; i < markBIndex; i++) {
                        totalDis += (int) MapUtil.getDistance(list.get(i), list.get(i + 1));
                    }
                    // Example: carNIndex 3 and markBIndex 5 give d(p3,p4) + d(p4,p5), plus
                    // car-to-p3 and p5-to-marker.
                    totalDis += carPrevPosToNext + markPrevToPos;
                    new StringBuilder("carPosAndMarkDis carNIndex = ").append(carNIndex).append(" markBIndex = ")
                            .append(markBIndex).append(" totalDis = ").append(totalDis);
                } else if (carNIndex == markBIndex) {
                    // 小车的后一个点即mark的前一个点
                    totalDis = carPrevPosToNext + markPrevToPos;
                    new StringBuilder("carPosAndMarkDis carNIndex = ").append(carNIndex).append(" markBIndex = ")
                            .append(markBIndex).append(" totalDis = ").append(totalDis);
                } else if (carBIndex == markBIndex) {
                    // 小车与mark在同一个link内
                    totalDis = (int) MapUtil.getDistance(carPoints.position, markPoints.position);
                    new StringBuilder("carPosAndMarkDis carBIndex = ").append(carBIndex).append(" markBIndex = ")
                            .append(markBIndex).append(" totalDis = ").append(totalDis);
                } else if (carBIndex >= markNIndex) {
                    // 小车已经过mark
                    new StringBuilder("carPosAndMarkDis carBIndex = ").append(carBIndex).append(" markNIndex = ")
                            .append(markNIndex).append(" totalDis = 0");
                }
            }
        }
        // -1 when the car is off the point list or no branch matched.
        return totalDis;
    }

    /**
     * 计算car点到拥堵路段终点的距离。
     *
     * @return 无法计算时返回0
     */
    public final int getRemainingDistance(CongestionInfo congestionInfo) {
        int totalDis = 0, index, i;
        final TBT tbt = AutoNaviEngine.getInstance().tbt;
        final ArrayList<GeoPoint> list = collectRoutePoints(congestionInfo, tbt);
        final RouteSegmentPoints carRotatePoints = getCarRoutePoints();
        if (carRotatePoints == null) {
            return 0;
        }
        // 求车的下一个点在拥堵路段点列中的索引
        index = indexOfPoint(list, carRotatePoints.getNextPoint());
        // Partial distance from the car to its next route point, added to the walked sum below.
        final int prevPosToNextNode = (int) MapUtil.getDistance(
                carRotatePoints.getPosition(), carRotatePoints.getNextPoint());
        // A car whose next point is not in the congested stretch returns 0, as does a null car
        // state.
        if (index == -1) {
            return 0;
        }
        // count is the index of the stretch's last point, so the loop below sums pairs up to the
        // end.
        final int count = list.size() - 1;
        final GeoPoint desPoint = list.get(count);
        // 车的下一个点在拥堵路段终点之前
        if (index < count) {
            totalDis = 0;
            // Example with four points and the car's next point at index 1: d(p1,p2) + d(p2,p3)
            // plus the car-to-p1 piece.
            for (i = index; i < count; i++) {
                // 累加相邻两点之间的距离
                totalDis += (int) MapUtil.getDistance(list.get(i),
                        list.get(i + 1));
            }
            totalDis += prevPosToNextNode;
        }
        // 车的下一个点即拥堵路段终点
        else if (index == count) {
            // When the next point is already the end, the distance is the straight line from the
            // car to it.
            totalDis = (int) MapUtil.getDistance(
                    carRotatePoints.position, desPoint);
        } else if (index > count) {
            totalDis = 0;
        }
        return totalDis;
    }

	/** 从引擎中获取道路上实际点数据
	 */
    private static ArrayList<GeoPoint> collectRoutePoints(
            CongestionInfo mCongestionInfo, TBT tbt) {
        final ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();
        int i = 0;
        int j = 0;
        // Points are gathered in driving order: within one segment, links beginLinkId to endLinkID
        // inclusive; across segments, the first segment from beginLinkId to its last link, middle
        // segments whole, and the last segment from link 0 to endLinkID. A beginSegID greater than
        // endSegID yields an empty list.
        if (mCongestionInfo.beginSegID == mCongestionInfo.endSegID) {
            // 同一segment
            if (mCongestionInfo.beginLinkId == mCongestionInfo.endLinkID) {
                addLinkPoints(pointList, mCongestionInfo.beginSegID, mCongestionInfo.beginLinkId, tbt);
            } else {
                for (j = mCongestionInfo.beginLinkId; j <= mCongestionInfo.endLinkID; j++) {
                    addLinkPoints(pointList, mCongestionInfo.beginSegID, j, tbt);
                }
            }
        } else {
            // 跨区域段
            for (i = mCongestionInfo.beginSegID; i <= mCongestionInfo.endSegID; i++) {
                // 获得路线第i段包含的路段数
                final int linkNum = tbt.getSegLinkNum(i);
                // The first and last segments are handled by separate ifs, and the third if takes
                // only the segments strictly between them.
                if (i == mCongestionInfo.beginSegID) {
                    for (j = mCongestionInfo.beginLinkId; j < linkNum; j++) {
                        addLinkPoints(pointList, i, j, tbt);
                    }
                }
                if (i == mCongestionInfo.endSegID) {
                    for (j = 0; j <= mCongestionInfo.endLinkID; j++) {
                        addLinkPoints(pointList, i, j, tbt);
                    }
                }
                if (i != mCongestionInfo.beginSegID
                        && i != mCongestionInfo.endSegID) {
                    for (j = 0; j < linkNum; j++) {
                        addLinkPoints(pointList, i, j, tbt);
                    }
                }
            }
        }
        return pointList;
    }

    private static void addLinkPoints(ArrayList<GeoPoint> list, int segId,
            int linkId, TBT tbt) {
        // Coordinates arrive as interleaved x,y pairs; a null array adds nothing and an odd
        // trailing value is ignored because len is length / 2.
        final double[] array = tbt.getLinkCoor(segId, linkId);
        int len = 0;
        if (array != null) {
            len = array.length / 2;
        }
        for (int j = 0; j < len; j++) {
            final double x = array[j * 2];
            final double y = array[j * 2 + 1];
            list.add(new GeoPoint(x, y));
        }
    }

	/**
	 * 获取变速拥堵标尺需要的数据：前点，后点，变速拥堵的经纬度
	 *
	 * @param mCongestionInfo
	 * @param carPoints
	 * @return 无法确定位置时返回null
	 */
	public final RouteSegmentPoints getNextMarkPosition(
			CongestionInfo mCongestionInfo, RouteSegmentPoints carPoints) {
		RouteSegmentPoints markPoints = null;
		if (carPoints == null) {
			return null;
		}
		final TBT tbt = AutoNaviEngine.getInstance().tbt;
		final ArrayList<GeoPoint> list = collectRoutePoints(mCongestionInfo, tbt);
		// Distance from the car to its next route point, spent first out of the 250 m budget.
		final int prevPosToNextNode = (int) MapUtil
				.getDistance(carPoints.getPosition(), carPoints.getNextPoint());
		final int carNextIndex = indexOfPoint(list, carPoints.getNextPoint());
		if (carNextIndex == -1) {
			return null;
		}
		final int count = list.size();
		// Example: car 100 m from its next point leaves 150 m; stretches of 80 m and 120 m then
		// leave 70 m after the first, and the second is longer, so the marker lands 70/120 of the
		// way along it.
		int remainDis = BOARD_VISIBLE_DISTANCE - prevPosToNextNode;

		if (remainDis > 0) {
			int dis = 0;
			for (int i = carNextIndex; i < count - 1; i++) {
				// 取两个实际的点
				final GeoPoint p0 = list.get(i);
				final GeoPoint p1 = list.get(i + 1);

				dis = (int) MapUtil.getDistance(p0, p1);
				new StringBuilder("getNextMarkPosition nP01Dis = ").append(dis)
						.append(" p0.x = ").append(p0.x).append(" p1.x = ")
						.append(p1.x).append(" p0.y = ").append(p0.y)
						.append(" p1.y = ").append(p1.y)
						.append(" nDisRemain = ").append(remainDis)
						.append(" count = ").append(count);
				// dis is greater than remainDis here, and remainDis is positive, so the
				// interpolation ratio never divides by zero.
				if (dis > remainDis) {
					final GeoPoint markPos = interpolatePoint(p0, p1, dis, remainDis); // 得到插值
					markPoints = new RouteSegmentPoints();
					markPoints.getPosition().x = markPos.x;
					markPoints.getPosition().y = markPos.y;
					markPoints.getPrevPoint().x = p0.x;
					markPoints.getPrevPoint().y = p0.y;
					markPoints.getNextPoint().x = p1.x;
					markPoints.getNextPoint().y = p1.y;
					// Reaching the last pair without using up the budget leaves markPoints null:
					// the stretch ends before the marker distance.
					break;
				} else if (dis <= remainDis && i + 1 == count - 1) {
					// 到终点仍未超过剩余距离，返回null
					break;
				} else {
					remainDis -= dis;
				}
			}
		} else {
			// When the car's own stretch is at least 250 m long, the marker lies on it: ratio 250
			// / prevPosToNextNode, keeping the car's neighbours.
			final GeoPoint markPos = interpolatePoint(carPoints.getPosition(), carPoints.getNextPoint(),
							prevPosToNextNode, BOARD_VISIBLE_DISTANCE);
			markPoints = new RouteSegmentPoints();
			markPoints.getPosition().x = markPos.x;
			markPoints.getPosition().y = markPos.y;
			markPoints.getPrevPoint().x = carPoints.getPrevPoint().x;
			markPoints.getPrevPoint().y = carPoints.getPrevPoint().y;
			markPoints.getNextPoint().x = carPoints.getNextPoint().x;
			markPoints.getNextPoint().y = carPoints.getNextPoint().y;
		}
		return markPoints;
	}

	/**
	 * 根据中间点的横纵坐标在srcPoint和desPoint中做插值
	 *
	 * @param srcPoint
	 * @param desPoint
	 * @param dis      srcPoint和desPoint连线的距离
	 * @param remainDis 中间点距srcPoint的距离
	 * @return 经过插值运算之后的所要研究的中间点
	 */
	private static GeoPoint interpolatePoint(GeoPoint srcPoint,
			GeoPoint desPoint, int dis, int remainDis) {
		// Linear interpolation on raw coordinates: with ratio 0.25 the result is a quarter of the
		// way from srcPoint to desPoint; each offset is truncated to int before being added.
		final float ratio = remainDis * 1.0f / dis;
		// 开始对该点做插值运算
		return new GeoPoint(srcPoint.x
				+ (int) ((desPoint.x - srcPoint.x) * ratio), srcPoint.y
				+ (int) (((desPoint.y - srcPoint.y) * ratio)));
	}

	/**
	 * 返回Point对应List中的位置
	 *
	 * @param list
	 * @param point
	 * @return point在list中的索引，不存在时返回-1
	 */
	private static int indexOfPoint(ArrayList<GeoPoint> list, GeoPoint point) {
		// Linear scan for an exact x and y match; -1 when no point matches.
		int i = -1;
		for (final GeoPoint p : list) {
			if ((p.x == point.x) && (p.y == point.y)) {
				i = list.indexOf(p);
				break;
			}
		}
		return i;
	}

	/**
	 * 获取当前位置
	 */
	private static GeoPoint getNaviPosition() {
		// Longitude becomes x and latitude y, the same order used for TBT coordinate pairs.
		final DGNaviInfo naviInfo = AutoNaviEngine.getInstance().naviInfo;
		return new GeoPoint(naviInfo.m_Longitude, naviInfo.m_Latitude);
	}

	/**
	 * 根据小车运动信息来获取车当前位置，上一个点和下一个点组成的小车运动要素结构体
	 */
	public final RouteSegmentPoints getCarRoutePoints() {
		final TBT tbt = AutoNaviEngine.getInstance().tbt;
		final DGNaviInfo naviInfo = AutoNaviEngine.getInstance().naviInfo;
		RouteSegmentPoints carPoints = new RouteSegmentPoints();
		// 当前位置，车的实际位置，用于计算
		final GeoPoint curpoint = getNaviPosition();
		carPoints.getPosition().x = curpoint.x;
		carPoints.getPosition().y = curpoint.y;
		// 求当前前一个，后一个经纬度点
		// 根据当前路段编号求路段中的所有点的坐标，结构体{x,y}数组
		final GeoPoint[] linkpoints = getSegmentPoints(naviInfo.m_CurSegNum);
		// A segment with no coordinates gives null, which callers treat as an unknown car
		// position.
		if (linkpoints.length == 0) {
			carPoints = null;
			return carPoints;
		}
		// 前一个点设为路段上车经过的前一个点的坐标
		final GeoPoint prePoint = linkpoints[naviInfo.m_CurPointNum];
		// m_CurPointNum indexes the last route point the car has passed in the current segment.
		carPoints.getPrevPoint().x = prePoint.x;
		carPoints.getPrevPoint().y = prePoint.y;
		// 求当前路线路段中的所有引导点的数目,若为最后一个点，下一个点在下一路段上
		final int pointCount = linkpoints.length;
		// At the segment's last point the next point lies in the following segment; on the final
		// segment, position and both neighbours all collapse onto that last point.
		if (naviInfo.m_CurPointNum == pointCount - 1) {
			final int segmentCount = tbt.getSegNum();
			// 只剩最后一段，下个点设为此段最后点
			if (naviInfo.m_CurSegNum == segmentCount - 1) {
				carPoints.getPosition().x = prePoint.x;
				carPoints.getPosition().y = prePoint.y;
				carPoints.getPrevPoint().x = prePoint.x;
				carPoints.getPrevPoint().y = prePoint.y;
				carPoints.getNextPoint().x = prePoint.x;
				carPoints.getNextPoint().y = prePoint.y;
			}
			// 下个点设为下一段开始的第一个点
			else {
				// 求出下一段路的坐标
				final GeoPoint[] nlinkpoints = getSegmentPoints(naviInfo.m_CurSegNum + 1);
				// First point of the next segment serves as the car's next point.
				final GeoPoint nextPoint = nlinkpoints[0];
				carPoints.getNextPoint().x = nextPoint.x;
				carPoints.getNextPoint().y = nextPoint.y;
			}
		}
		// 下个点设为当前段的下一个点
		else {
			// 下一个点设为此段中车经过的后一个点的坐标
			final GeoPoint nextPoint = linkpoints[naviInfo.m_CurPointNum + 1];
			carPoints.getNextPoint().x = nextPoint.x;
			carPoints.getNextPoint().y = nextPoint.y;
		}
		return 	carPoints;
	}

	/**
	 * 获取分段中的所有点,numSeg分段编号
	 *
	 */
	private static GeoPoint[] getSegmentPoints(int numSeg) {
		final TBT tbt = AutoNaviEngine.getInstance().tbt;
		// Same interleaved x,y decoding as addLinkPoints; a null array gives an empty array.
		final double[] array = tbt.getSegCoor(numSeg);
		int len = 0;
		if (array != null) {
			len = array.length / 2;
		}
		final GeoPoint[] point = new GeoPoint[len];

		for (int i = 0; i < len; i++) {
			final double x = array[i * 2];
			final double y = array[i * 2 + 1];
			point[i] = new GeoPoint(x, y);
		}
		return point;
	}

	/**
	 * 获取link起始点
	 *
	 * @return 无法获取时返回null
	 */
    public static GeoPoint getLinkStartPoint(CongestionInfo congestionInfo,
            TBT tbt) {
        GeoPoint startPoint = null;
        if (tbt == null || congestionInfo == null) {
            return startPoint;
        }
        double[] points = tbt.getLinkCoor(congestionInfo.beginSegID, congestionInfo.beginLinkId);
        if (points != null) {
            // The first coordinate pair of the event's first link.
            startPoint = new GeoPoint(points[0], points[1]);
        }
        return startPoint;
    }

	/**
	 * 比较新旧拥堵信息是否发生变化
	 *
	 * @param newInfo
	 * @param oldInfo
	 */
	public static boolean isCongestionChanged(CongestionInfo newInfo,
			CongestionInfo oldInfo) {
		// Time is compared after rounding to minutes: 95 s and 110 s both round to 2, so only
		// eventID or status can report a change; 80 s (1) versus 95 s (2) does.
		final int newCongTimeMin = convertSecondsToMinutes(newInfo.timeOfSeconds);
		final int oldCongTimeMin = convertSecondsToMinutes(oldInfo.timeOfSeconds);
		if (newCongTimeMin != oldCongTimeMin) {
			return true;
		}
		if (newInfo.eventID != oldInfo.eventID) {
			return true;
		}
		if (newInfo.status != oldInfo.status) {
			return true;
		}
		return false;
	}

	/**
	 * 拷贝RouteSegmentPoints类型对象
	 *
	 * @param destPoints
	 * @param srcPoints
	 */
	public static void copyRoutePoints(RouteSegmentPoints destPoints,
			RouteSegmentPoints srcPoints) {
		// Copies coordinates into the destination's existing points rather than sharing GeoPoint
		// objects.
		destPoints.getPosition().x = srcPoints.getPosition().x;
		destPoints.getPosition().y = srcPoints.getPosition().y;
		destPoints.getPrevPoint().x = srcPoints.getPrevPoint().x;
		destPoints.getPrevPoint().y = srcPoints.getPrevPoint().y;
		destPoints.getNextPoint().x = srcPoints.getNextPoint().x;
		destPoints.getNextPoint().y = srcPoints.getNextPoint().y;
	}

	public final void clearCongestion() {
		if (overlay != null) {
			overlay.clearCongestionItem();
		}
		// 清空当前显示的拥堵事件值
		final RouteSegmentPoints routePoints = getRoutePoints();
		// Zeroed coordinates mark "no marker", which getDistanceToCongestion checks before
		// trusting routePoints.
		routePoints.getPosition().x = 0;
		routePoints.getPosition().y = 0;
		routePoints.getPrevPoint().x = 0;
		routePoints.getPrevPoint().y = 0;
		routePoints.getNextPoint().x = 0;
		routePoints.getNextPoint().y = 0;
		congestionInfo = null;
	}

	/**
	 * 获取拥堵事件icon
	 *
	 * @param event 拥堵事件类型
	 * @return 图标资源，无对应图标时返回-1
	 */
    public static int getCongestionIcon(int event) {
        // -1 signals no icon, which BoardMarkerRunnable uses to hide the icon view.
        int icon = -1;
	        switch (event) {
            case 11100:
                icon = R.drawable.traffic_ponding;
	                break;
            case 11040:
                icon = R.drawable.traffic_construction;
	                break;
            case 11011:
                icon = R.drawable.traffic_accident_accident;
	                break;
	            default:
	                break;
	        }
	        return icon;
	    }

	/**
	 * 车或拥堵标记的位置，以及其所在线段的前一个点和后一个点
	 */
	public final class RouteSegmentPoints {
		/**
		 * Each getter recreates its point if it was nulled, so writes through getPosition,
		 * getPrevPoint and getNextPoint always reach a live object held by this instance.
		 */
		public GeoPoint position = new GeoPoint();

		public RouteSegmentPoints() {

		}

		public GeoPoint getPosition() {
			if (position == null) {
				position = new GeoPoint();
			}
			return position;
		}

		public GeoPoint getPrevPoint() {
			if (prevPoint == null) {
				prevPoint = new GeoPoint();
			}
			return prevPoint;
		}

		public GeoPoint getNextPoint() {
			if (nextPoint == null) {
				nextPoint = new GeoPoint();
			}
			return nextPoint;
		}

		private GeoPoint prevPoint = new GeoPoint();
		private GeoPoint nextPoint = new GeoPoint();
	}

}
