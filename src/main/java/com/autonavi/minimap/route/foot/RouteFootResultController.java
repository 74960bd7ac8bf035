/*
 * Builds share texts for a walking route result and draws that result's first path onto a line
 * overlay and a station overlay. The result is held in `routeResult`, set by either constructor or
 * by `setFootRouteResult`. The overlays come only from the three-argument constructor. The share
 * methods read only element 0 of the result's path array. The SMS and Sina bodies start from the
 * Weixin title and then append the length and a walking time derived from that length.
 * `addLineToOverlay` clears the line overlay, draws every usable section as one polyline, places
 * start, section and end markers, bridges gaps to the requested start and end points, and writes
 * the marker count back to the result.
 */
package com.autonavi.minimap.route.foot;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviSection;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

@KeepName
@KeepPublicClassMembers
public class RouteFootResultController {

	/**
	 * Receives every marker from `addLineToOverlay`; it is null unless the three-argument
	 * constructor was used.
	 */
	private StationOverlay stationOverlay;
	private LinerOverlay lineOverlay;

	/**
	 * Every share and drawing method returns early when this is null, with null, "" or no drawing
	 * depending on the method.
	 */
	IFootRouteResult routeResult = null;

	public RouteFootResultController(IFootRouteResult routeResult) {
		this.routeResult = routeResult;
	}
	
	public RouteFootResultController(IFootRouteResult routeResult, 
			StationOverlay startSO, LinerOverlay lo) {
		this.routeResult = routeResult;
		stationOverlay = startSO;
		lineOverlay = lo;
	}
	
	/**
	 * Clears both overlays, skipping any that were never supplied; `addLineToOverlay` itself
	 * clears only the line overlay.
	 */
	public void clearOverlay() {
		if(stationOverlay != null) {
			stationOverlay.clear();
		}
		if(lineOverlay != null) {
			lineOverlay.clear();
		}
	}

	public StationOverlay getStationOverlay() {
		return stationOverlay;
	}
	
	public LinerOverlay getLineOverLay() {
		return lineOverlay;
	}
	
	public void setFootRouteResult(IFootRouteResult footRouteResult) {
		routeResult = footRouteResult;
	}

	public String getShareWeixinBody() {
		// Returns a total-length line ending in a newline, plus a taxi estimate only when
		// `mTaxiFee` is positive; with a fee of 0 the text is just the length line. It returns
		// null when the result, the path array or its first path is missing.
		if (routeResult == null) {
			return null;
		}

		OnFootNaviResult nativeResult = routeResult
				.getOnFootPlanResult();
		if (nativeResult == null) {
			return null;
		}

		OnFootNaviPath[] mOnFootNaviPath = nativeResult.mOnFootNaviPath;
		if (mOnFootNaviPath == null || mOnFootNaviPath.length == 0) {
			return null;
		}
		OnFootNaviPath result = mOnFootNaviPath[0];
		if (result == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();

		sb.append(
				ResUtil.getString(RouteFootResultController.class,R.string.route_all_length))
				.append(MapUtil.getLengDesc(result.mPathlength))
				.append("\n");
		if (result.mTaxiFee > 0) {
			sb.append(
					ResUtil.getString(RouteFootResultController.class,R.string.route_taxi)
							+ ResUtil
							.getString(RouteFootResultController.class,R.string.route_about))
					.append(result.mTaxiFee)
					.append(ResUtil.getString(RouteFootResultController.class,R.string.route_yuan));
		}
		return sb.toString();
	}

	public String getShareWeixinTitle(String targetDes) {
		// Builds `targetDes` + from-text + start POI name + to-text + end POI name. Only
		// `routeResult` is null-checked, not the two share POIs.
		if (routeResult == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(targetDes);
		sb.append(
				ResUtil.getString(RouteFootResultController.class,R.string.route_from)).append(
						routeResult.getShareFromPOI().getName());
		sb.append(ResUtil.getString(RouteFootResultController.class,R.string.route_to)).append(
				routeResult.getShareToPOI().getName());
		return sb.toString();
	}

	/**
	 * 微博分享
	 */
	public String getShareSinaBody(String targetDes) {
		// Any missing path data makes this return the title alone, so a partial result still
		// yields usable text.
		if (routeResult == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append(getShareWeixinTitle(targetDes));
		OnFootNaviResult nativeResult = routeResult
				.getOnFootPlanResult();
		if (nativeResult == null) {
			return sb.toString();
		}

		OnFootNaviPath[] mOnFootNaviPath = nativeResult.mOnFootNaviPath;
		if (mOnFootNaviPath == null || mOnFootNaviPath.length == 0) {
			return sb.toString();
		}
		OnFootNaviPath result = mOnFootNaviPath[0];
		if (result == null) {
			return sb.toString();
		}
		sb.append("，"
				+ ResUtil.getString(RouteFootResultController.class,R.string.route_all_length))
				.append(MapUtil.getLengDesc(result.mPathlength));
		sb.append("，" + ResUtil.getString(RouteFootResultController.class,R.string.route_need))
				.append(formatWalkDuration(result.mPathlength));
		return sb.toString();
	}

	/**
	 * 短信分享
	 */
	public String getShareSMSBody(String targetDes) {
		// Produces the same text as the Sina body.
		if (routeResult == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append(getShareWeixinTitle(targetDes));
		OnFootNaviResult nativeResult = routeResult
				.getOnFootPlanResult();
		if (nativeResult == null) {
			return sb.toString();
		}

		OnFootNaviPath[] mOnFootNaviPath = nativeResult.mOnFootNaviPath;
		if (mOnFootNaviPath == null || mOnFootNaviPath.length == 0) {
			return sb.toString();
		}
		OnFootNaviPath result = mOnFootNaviPath[0];
		if (result == null) {
			return sb.toString();
		}
		sb.append("，"
				+ ResUtil.getString(RouteFootResultController.class,R.string.route_all_length))
				.append(MapUtil.getLengDesc(result.mPathlength));
		sb.append("，" + ResUtil.getString(RouteFootResultController.class,R.string.route_need))
				.append(formatWalkDuration(result.mPathlength));
		return sb.toString();
	}

	/**
	 * 邮件分享
	 */
	public String getShareEmailBody(String targetDes) {
		// The email body is exactly the SMS body.
		return getShareSMSBody(targetDes);
	}

	/**
	 * 构造线路覆盖物
	 */
	public void addLineToOverlay(boolean needFalsification, boolean needHighResult,
			int startIconId, int endIconId) {
		// Requires both overlays to have been supplied. Each guard below returns before anything
		// is drawn or cleared, so an empty result leaves the overlays as they were.
		if (routeResult == null) {
			return;
		}
		OnFootNaviResult nativeResult = routeResult
				.getOnFootPlanResult();
		if (nativeResult == null) {
			return;
		}
		OnFootNaviPath[] pathArray = nativeResult.mOnFootNaviPath;
		if (pathArray == null || pathArray.length <= 0) {
			return;
		}
		OnFootNaviPath path = pathArray[0];
		if (path == null) {
			return;
		}
		lineOverlay.clear();
		lineOverlay.setDrawBackground(true, 0xFF2385DC);

		// Incremented on every `addStationMarker` call and stored with `setStationsCount` at the
		// end.
		int marksCount = 0;
		int whiteWidth = ResUtil
				.dipToPixel(CC.getApplication(), 4);
		if (path.mOnFootNaviSection == null || path.mOnFootNaviSection.size() <= 0) {
			return;
		}

		int sectionCount = path.mOnFootNaviSection.size();
		int[] drivePartXs = null;
		int[] drivePartYs = null;
		int startFromX = 0;
		int startFromY = 0;
		OnFootNaviSection driveSection = path.mOnFootNaviSection.get(0);
		// The start marker uses the result's `mstartX`/`mstartY` rather than the first section's
		// point. When section 0 is null, `startFromX`/`startFromY` stay 0, which the gap check
		// later compares against.
		if (driveSection != null) {
			drivePartXs = driveSection.mXs;
			drivePartYs = driveSection.mYs;
			startFromX = nativeResult.mstartX;
			startFromY = nativeResult.mstartY;
			addStationMarker(stationOverlay, startFromX, startFromY, startIconId,
					ResUtil
					.getString(RouteFootResultController.class,R.string.route_start), 0);
			marksCount++;
		}
		boolean isStepPath = false;
		List<GeoPoint> whitePoints = new ArrayList<GeoPoint>();
		for (int i = 0; i < sectionCount; i++) {
			OnFootNaviSection section = path.mOnFootNaviSection.get(i);
			// Sections with `m_Split` 1 are left out of the polyline. `isStepPath` is set before
			// the coordinate check, so an action-37 section with unusable points still marks the
			// path.
			if (section == null || section.m_Split == 1) {
				continue;
			}
			if (section.mNavigtionAction == 37) {
				isStepPath = true;
			}
			if (section.mXs == null || section.mYs == null
					|| section.mXs.length == 0 || section.mYs.length == 0
					|| section.mYs.length != section.mXs.length) {
				continue;
			}
			for (int j = 0; j < section.mYs.length; j++) {
				whitePoints.add(new GeoPoint(section.mXs[j], section.mYs[j]));
			}
		}

		// This one array backs all three line items below, drawn in order: a 4dp item with color
		// -1, a 3dp item in 0xFF34BAF9, and a 4dp item in 0xFF188AFF with texture 3003.
		GeoPoint[] mBgGeoPoints = whitePoints.toArray(new GeoPoint[whitePoints
				.size()]);
        
		LineItem lineItem = new LineItem();
		lineItem.points = mBgGeoPoints;
		lineItem.width = whiteWidth;
		lineItem.color = -1;
		lineItem.styleId = 0;
		lineItem.texturedid = 3000;
		lineOverlay.addLineItem(lineItem);

		LineItem lineItem2 = new LineItem();
		lineItem2.points = mBgGeoPoints;
		lineItem2.width = ResUtil
				.dipToPixel(CC.getApplication(), 3);
		lineItem2.color = 0xFF34BAF9;
		lineItem2.styleId = 0;
		lineItem2.texturedid = 3000;
		lineOverlay.addLineItem(lineItem2);

		GeoPoint[] mGeoPoints = mBgGeoPoints;
		LinerOverlay mMapView = lineOverlay;
		if (mGeoPoints != null && mMapView != null) {
			lineItem = new LineItem();
			lineItem.width = ResUtil.dipToPixel(
					CC.getApplication(), 4);
			lineItem.color = 0xFF188AFF;
			lineItem.texturedid = 3003;
			lineItem.points = mGeoPoints;
			mMapView.addLineItem(lineItem);
			// The cache is committed only after the third item, so the first two are added before
			// any commit.
			mMapView.commitCache();
		}

		// 添加各段的标记
		int lastMarkIconId = 0;
		// After this loop, drivePartXs and drivePartYs hold the last kept section's points, which
		// are used for the terminator marker.
		for (int i = 0; i < sectionCount; i++) {
			// Unlike the polyline loop, this loop does not skip split sections, so they still get
			// markers.
			OnFootNaviSection section = path.mOnFootNaviSection.get(i);
			if (section == null || section.mXs == null || section.mYs == null
					|| section.mXs.length == 0 || section.mYs.length == 0) {
				continue;
			}
			drivePartXs = section.mXs;
			drivePartYs = section.mYs;
			int iconId = section.getOverlayMarker();
			// Later sections get a marker named after the section at their first point. Section 0
			// gets an unnamed one, plus a -999 marker with index 1 at its last point when
			// `needFalsification` is false.
			if (i > 0) {
				lastMarkIconId = iconId;
				addStationMarker(stationOverlay, drivePartXs[0], drivePartYs[0], lastMarkIconId,
						section.getSectionName(), 0);
				marksCount++;
			} else if (i == 0) {
				lastMarkIconId = iconId;
				addStationMarker(stationOverlay, drivePartXs[0], drivePartYs[0], lastMarkIconId, "", 0);
				marksCount++;
				if (!needFalsification) {
					addStationMarker(stationOverlay, drivePartXs[drivePartXs.length - 1],
							drivePartYs[drivePartXs.length - 1], -999, "", 1);
					marksCount++;
				}

			}
			// Actions 36 and 37 add an extra 11023 marker, at the section's last point and first
			// point respectively.
			if (section.mNavigtionAction == 36) {
				addStationMarker(stationOverlay, drivePartXs[drivePartXs.length - 1],
						drivePartYs[drivePartXs.length - 1], 11023, "", 0);
				marksCount++;
			}
			if (section.mNavigtionAction == 37) {
				addStationMarker(stationOverlay, drivePartXs[0], drivePartYs[0], 11023, "", 0);
				marksCount++;
			}
		}

		if (drivePartXs != null && drivePartYs != null
				&& drivePartXs.length > 0 && drivePartYs.length > 0) {
			addStationMarker(stationOverlay, drivePartXs[drivePartXs.length - 1],
					drivePartYs[drivePartXs.length - 1], -999, "", 0);// terminator
			marksCount++;
		}
		
		// 起点、终点与路线首尾不重合时补画连接线
		int size;
		int csr = 0;
		int cer = 0;
		// Example: route starts at (1000,1000) and the requested start is (1005,1003). Both
		// differences are under 10, so `addLineSegment` returns -1 and draws nothing. The start
		// gap is skipped entirely for step paths.
		if ((size = mBgGeoPoints.length) > 0) {
			GeoPoint fgP = mBgGeoPoints[0];
			GeoPoint egp = mBgGeoPoints[size - 1];
			if ((startFromX != fgP.x || startFromY != fgP.y) && (!isStepPath)) {
				csr = addLineSegment(lineOverlay, startFromX, startFromY, fgP.x,
						fgP.y);
			}
			int endX = nativeResult.mendX;
			int endY = nativeResult.mendY;
			// `cer` defaults to the start connector's id (or 0 or -1), so the end marker's index
			// reflects the start gap whenever no end line is drawn.
			cer = csr;
			if ((endX != egp.x || endY != egp.y)) {
				cer = addLineSegment(lineOverlay, endX, endY, egp.x, egp.y);
			}
			// The end marker is added and counted whenever the polyline has any point, even
			// without a connector.
			marksCount++;
			addStationMarker(
					stationOverlay,
					endX,
					endY,
					endIconId,
					ResUtil
					.getString(RouteFootResultController.class,
							R.string.route_arrived_end), cer);
		}

		routeResult.setStationsCount(marksCount);
	}
	
	/**
	 * 添加段
	 * 
	 * @return 两点过近时为 -1，否则为新线段的 id
	 */
	private static int addLineSegment(LinerOverlay overlay, int x0, int y0,
			int x1, int y1) {
		// Draws a two-point line, 3dp wide, in 0xFF6C7774 with texture 3030, and returns the
		// overlay's id for it. A segment is skipped only if both axes differ by under 10: dx 9
		// with dy 50 is still drawn.
		int retId = -1;
		// 两点过近时不画线
		if (Math.abs(x0 - x1) < 10 && Math.abs(y0 - y1) < 10) {
			return retId;
		}
		int mLinkColorTexture = 3030;
		int width = ResUtil.dipToPixel(CC
				.getApplication(), 3);
		int[] xs = new int[2];
		int[] ys = new int[2];
		xs[0] = x0;
		xs[1] = x1;
		ys[0] = y0;
		ys[1] = y1;
		int color = 0xFF6C7774;
		int styleId = 0;
		retId = overlay.addLine(xs, ys, width, color, styleId,
					mLinkColorTexture);
		return retId;
	}

	/**
	 * 新增station 赋值overlay item
	 */
	private static void addStationMarker(StationOverlay overlay, int x, int y,
			int markerId, String text, int index) {
		// Wraps the point as a POI named `text` with icon `markerId`, then adds it with the given
		// index and the constant 5.
		POI mShareToPOI = POIFactory.createPOI(text, new GeoPoint(x, y));
		mShareToPOI.setIconId(markerId);
		overlay.addStation(mShareToPOI, index, 5);
	}

	/**
	 * Path-length units per second: dividing a length by this value gives seconds.
	 */
	final static double WALK_SPEEDS = 1.25;

	/**
	 * 通过路程距离,平均步速计算出所需时间
	 */
	private static String formatWalkDuration(int mPathlength) {
		String duration = null;
		// Returns null for zero or negative lengths instead of a time text.
		if (mPathlength <= 0) {
			return null;
		}

		// Example: 3000 gives 2400 s, so 40 minutes. 6000 gives 4800 s, 80 minutes, shown as 1
		// hour 20 minutes. 50 gives 40 s, so `mins` is 0 and the text reads 1 minute.
		int estimatedTime = (int) (mPathlength / WALK_SPEEDS);
		int mins = estimatedTime / 60;
		if (mins < 60) {
			duration = 
					mins == 0 ? "1" + ResUtil.getString(RouteFootResultController.class,R.string.route_minutes)
							: mins + ResUtil.getString(RouteFootResultController.class,R.string.route_minutes);
		} else {
			int hour = mins / 60;
			int mintues = mins % 60;

			duration = hour + ResUtil.getString(RouteFootResultController.class,R.string.route_hour);
			// Whole hours omit the minutes: 4500 gives 3600 s, which shows as 1 hour only.
			if (mintues > 0) {
				duration += mintues + ResUtil.getString(RouteFootResultController.class,R.string.route_minutes);
			}
		}
		return duration;
	}

}
