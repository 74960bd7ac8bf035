/*
 * Draws navigation onto a GL map overlay: the car's anchor point and direction, a turn arrow, the
 * end marker and through-point markers, all read from the AutoNaviEngine singleton. draw_v2 is the
 * per-frame path: it pushes the arrow, resolves anchor and direction into the map view, then sets
 * the end and mid-point markers. Route lines go to a caller-supplied LinerOverlay instead.
 * addColorLineEx splits each segment into state-colored pieces and buffers unstyled segments in
 * linePointsCache until the next flush. addNaviLineToOverlay draws the whole route in one color.
 * Both builders clear isDrawNaviArrow while rebuilding and set it back afterwards.
 */
package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.route.RouteCarResultController;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.mapinterface.MapView;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.LocationCodeStatus;
import com.autonavi.tbt.PointList;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLNaviOverlay;

import java.util.ArrayList;

import unnamed.ActionIconMapper;
import unnamed.DistanceFormatter;

public class NaviOverlay extends BaseMapOverlay<GLNaviOverlay,Object> {
	private static final long serialVersionUID = 1729019169875971847L;
	private final Context mContext;
	private final int lineWidth;
	/**
	 * Width for the arrow in addNaviArrowToOverlay and when clearing the arrow; route lines use
	 * the 6dp lineWidth instead.
	 */
	private int naviLineWidth = 0;
	private final int arrowColor = ActionIconMapper.getArrowColor();
	private final int sideColor = ActionIconMapper.getArrowSideColor();
	private boolean isDrawNaviArrow = true;
	/**
	 * Anchor point last passed to SetNaviState. The reference is stored directly, and getCarPos
	 * returns it.
	 */
	private GeoPoint backUpCarPos = new GeoPoint();
	/**
	 * Updated only while the engine reports a matched route, so off-route frames keep the last
	 * matched direction.
	 */
	private int backUpDir = 0;

	public NaviOverlay(Context context, GLMapView glMapView) {
		super(context, glMapView);
		mContext = context;
		naviLineWidth = ResUtil.dipToPixel(mContext, 8);
		lineWidth = ResUtil.dipToPixel(mContext, 6);
	}
	@Override
	protected void iniGLOverlay() {
		// The GL overlay is keyed by this object's hash code.
		mGLOverlay = new GLNaviOverlay(mMapView, hashCode());
	}

	@Override
	public void addItem(Object item) {
		
	}
	@Override
	public void resumeMarker() {
				// Creates the icon markers whose ids are then bound as navigation and end-line
				// textures below. drawEndIcon_v2 and drawMidPointIcon_v4 pass ids 15 and 16 again.
				OverlayMarker.createIconMarker(this.mMapView, 1009);
				OverlayMarker.createIconMarker(this.mMapView, 1004);
				OverlayMarker.createIconMarker(this.mMapView, 15);
				OverlayMarker.createIconMarker(this.mMapView, 1010);
				OverlayMarker.createIconMarker(this.mMapView, 16);
				OverlayMarker.createIconMarker(this.mMapView, 1008);
				OverlayMarker.createIconMarker(mMapView, 3000);
			
			((GLNaviOverlay) mGLOverlay).SetNaviTexture(1009, 
					1010, 
					1004, 
					15, 
					1008);
				((GLNaviOverlay)mGLOverlay).setEndLineTexture(3000,
						-570671559, 3);
	}

	public void setMapView(GLMapView mMapView) {
		this.mMapView = mMapView;
	}

	/**
	 * Picks the anchor point: the engine's map center in navi view, otherwise gpEarth, and a
	 * non-null fixed overrides both. Every path returns true.
	 */
	private boolean drawNaviLine_v2(MapView mapView, GeoPoint gpEarth,
			Point screenPoint, int direction, GeoPoint fixed, boolean bUnlock) {
		// The arrow is pushed before the car state on each frame.
		drawNaviArrow();
		GeoPoint bottonPoint = null;
		if (AutoNaviEngine.getInstance().isNaviView()) {
			bottonPoint = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
		} else {
			if(mMapView != null && mMapView.glMapEngine != null){
				// Outside navi view, pending GL engine messages are dropped before the new state
				// is set.
				mMapView.glMapEngine.clearAllMessages();
			}
			bottonPoint = gpEarth;
		}
		if (fixed != null) {
			bottonPoint = fixed;
		}
		backUpCarPos = bottonPoint;
		if(direction == 0){
			// Zero counts as no direction, so the engine's car direction is used instead.
			direction = AutoNaviEngine.getInstance().getCarDir();
		}
		// A locked call (bUnlock false) also drops pending GL messages.
		if(!bUnlock){
			if(mMapView != null && mMapView.glMapEngine != null){
				mMapView.glMapEngine.clearAllMessages();
			}
		}
		// Example: a matched frame with direction 90 records 90. A later unmatched frame passing
		// 120 still sends 90. The state is pushed only when the GL engine exists.
		if(AutoNaviEngine.getInstance().isMatchRoute()){
			backUpDir = direction;
			if(mMapView != null && mMapView.glMapEngine != null){
				mMapView.SetNaviState((GLNaviOverlay) mGLOverlay,bottonPoint, direction, gpEarth,screenPoint, bUnlock);
			}
		}else{
			if(mMapView != null && mMapView.glMapEngine != null){
				mMapView.SetNaviState((GLNaviOverlay) mGLOverlay,bottonPoint, backUpDir, gpEarth,screenPoint, bUnlock);
			}
		}
		return true;
	}
	private void drawNaviArrow(){
		// draw arrow
		ArrayList<GeoPoint> arrowList = AutoNaviEngine.getInstance().buildNaviArrowLineV2();
		// A null or empty list leaves whatever arrow the overlay already holds.
		if(arrowList!=null && arrowList.size() > 0){
			int nGps = arrowList.size();
			if(nGps == 0){
				((GLNaviOverlay) mGLOverlay).setNaviArrow(null, arrowColor, sideColor, naviLineWidth);
			}else{
				GeoPoint gpsArrow[] = new GeoPoint[nGps];
				for (int i = 0; i < nGps; i++) {
					// If a read throws, the copy stops and the remaining slots stay null.
					try {
						gpsArrow[i] = arrowList.get(i);
					} catch (Exception e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
						break;
					}
				}
				// The arrow is drawn 7dp wide here, against 8dp in addNaviArrowToOverlay.
				int arrowLineWidth = ResUtil.dipToPixel(mContext, 7);
				// The arrow is set only outside navi view and while no line rebuild has cleared
				// isDrawNaviArrow.
				if(!AutoNaviEngine.getInstance().isNaviView() && isDrawNaviArrow){
					((GLNaviOverlay) mGLOverlay).setNaviArrow(gpsArrow, arrowColor, sideColor, arrowLineWidth);
				}
			}
		}
	}
	
	public void setIsDrawNaviArrow(boolean isDrawNaviArrow){
		this.isDrawNaviArrow = isDrawNaviArrow;
	}
	public GeoPoint getCarPos(){
		return backUpCarPos;
	}
	public int getCarDir(){
		return backUpDir;
	}

	/**
	 * A null endPoint leaves the previous end marker in place. Otherwise the single point is
	 * wrapped in an array with marker id 15.
	 */
	public void drawEndIcon_v2(MapView mapView, GeoPoint endPoint) {
		if ( endPoint != null) {
			GeoPoint gpArray[] = new GeoPoint[1];
			gpArray[0] = endPoint;
			((GLNaviOverlay) mGLOverlay ).SetNaviEndPoints(gpArray, 15);
		}
	}

	public void drawMidPointIcon_v4(MapView mapView) {
		ArrayList<GeoPoint> throughPoints = AutoNaviEngine.getInstance().getThroughPosition();
		// With no through points, the mid points are cleared by passing null with -999.
		if (throughPoints == null) {
			((GLNaviOverlay) mGLOverlay).SetNaviMidPoints(null, -999);
			return;
		}
		GeoPoint[] gps = new GeoPoint[throughPoints.size()];
		for (int i = 0; i < gps.length; i++) {
			gps[i] = throughPoints.get(i);
		}
		((GLNaviOverlay) mGLOverlay ).SetNaviMidPoints(gps, 16);
	}

	public void draw_v2(MapView mapView, GeoPoint gp, Point pt, int direction,
			GeoPoint fixed, boolean bApply) {
		// Order: arrow and car state first, then the end icon at the engine's display end point,
		// then the through points.
		boolean drawSuccess = drawNaviLine_v2(mapView, gp, pt, direction, fixed, bApply);
		if(!drawSuccess){
			return;
		}
		drawEndIcon_v2(mapView, AutoNaviEngine.getInstance().getDisplayLastGp());// draw road end icon
		drawMidPointIcon_v4(mapView);
		
	}
	
	public void recyclyNaviArrow(){
		// Clears the whole GL overlay, not only the arrow.
		mMapView.ClearOverlay(mGLOverlay);
	}
	
	public void addNaviArrowToOverlay(int selectIndex){
		// Only a selectIndex of 1 or more is accepted. The index goes to the engine unchanged.
		if(selectIndex - 1 >= 0){
			ArrayList<GeoPoint> arrowList = AutoNaviEngine.getInstance().getNaviArrowLineV2(selectIndex );
			if(arrowList!=null && arrowList.size() > 0){
				int nGps = arrowList.size();
				GeoPoint gpsArrow[] = new GeoPoint[nGps];
				for (int i = 0; i < nGps; i++) {
					gpsArrow[i] = arrowList.get(i);
				}
				((GLNaviOverlay) mGLOverlay).setNaviArrow(gpsArrow, arrowColor, sideColor, naviLineWidth);
			}
		}
	}
	
	public void setNaviMode(MapView mapView, int naviMode) {
		((GLNaviOverlay) mGLOverlay).setNaviMode(naviMode);
		// The mode is also passed to the map's parent, but only when the map view is an Android
		// View inside a NaviContainer.
		if (mapView instanceof View && ((View) mapView).getParent() instanceof NaviContainer) {
			((NaviContainer) ((View) mapView).getParent()).setMapMode(naviMode);
		}
	}
	
	public void addNaviLineToOverlay(LinerOverlay mLinerOverlay, PointList[] lineCache_v4){
		// A null or empty array is ignored. Otherwise the private PointList[] overload of
		// addLineItemEx draws the route in one color.
		if(lineCache_v4 != null && lineCache_v4.length != 0){
			addLineItemEx(mLinerOverlay, lineCache_v4);
		}
	}
	/**
	 * Rebuilds colored route lines. The overlay is cleared and a connector is drawn from the
	 * engine's last point to its display end point. Each segment is then drawn as state pieces
	 * plus a full-segment line. On long routes, segments past a distance threshold are merged into
	 * one plain polyline instead.
	 */
	public void addColorLineEx(LinerOverlay mLinerOverlay, PointList[] lineCache_v4){
		if(lineCache_v4 != null){
			setIsDrawNaviArrow(false);
			cleanLineAllItemEx(mLinerOverlay);
			int mStackNum = lineCache_v4.length;
			GeoPoint startPoint = AutoNaviEngine.getInstance().getStartPoint();
			int naviDis = AutoNaviEngine.getInstance().getRouteLength();
			GeoPoint rpGp =  AutoNaviEngine.getInstance().getLastGp();
			GeoPoint rpGpBottom = AutoNaviEngine.getInstance().getDisplayLastGp();
			if(rpGp != null && rpGpBottom != null){
				int curX = rpGpBottom.x;
				int curY = rpGpBottom.y;
				// The connector is drawn only when the two points differ.
				if(rpGp.x != curX || rpGp.y != curY){
					addLine(mLinerOverlay, rpGp.x, rpGp.y,curX, curY, lineWidth, -580491674);
				}
			}
			// Stays true until, on a route of 500000 or more, a segment starts at least 100000
			// from the start point. After that it never resets, so every later segment joins
			// lineList.
			boolean str_l=true;
			ArrayList<GeoPoint> lineList = new ArrayList<GeoPoint>();
			for(int i=0;i<mStackNum;i++){
				int resXs[] = lineCache_v4[i].mXs;
				int resYs[] = lineCache_v4[i].mYs;
				int resXsLen = resXs.length;
				// Segments with fewer than two points are skipped.
				if(resXsLen < 2){
					continue;
				}
				if(naviDis >= 500000){
					if(startPoint != null && str_l){
						GeoPoint point = new GeoPoint(resXs[0], resYs[0]);
						float distance = DistanceFormatter.getDistance(startPoint, point);
						if(distance >= 100000.0F){
							str_l = false;
						}
					}
					if(!str_l){
						// The segment's last point is left out when the next segment starts within
						// 50 on both axes. Example: end (1000,2000) and next start (1030,2020)
						// give diffs 30 and 20, so the line runs straight into the next segment's
						// first point.
						for(int j=0;j<resXsLen - 1;j++){
							lineList.add(new GeoPoint(resXs[j], resYs[j]));
						}
						if(i + 1 < mStackNum && (Math.abs(resXs[resXsLen-1] - lineCache_v4[i+1].mXs[0]) < 50) && (Math.abs(resYs[resXsLen-1] - lineCache_v4[i+1].mYs[0]) < 50)){
							continue;
						}
						lineList.add(new GeoPoint(resXs[resXsLen -1], resYs[resXsLen -1]));
						continue;
					}
				}
				GeoPoint tailer[] = null;
				// For every segment but the last, getTailer1Points either snaps the next segment's
				// start onto this end or returns that start as an extra bridging point.
				if(i<mStackNum-1){
					tailer = getTailer1Points(resXs[resXsLen - 1], resYs[resXsLen - 1], lineCache_v4[i+1].mXs, lineCache_v4[i+1].mYs, 0);
				}
				// Layering: background, then the state pieces, then the cached unstyled pieces,
				// then the whole segment again with texture 3003.
				mLinerOverlay.setDrawBackground(true,2328028);
				addSegLineEx(lineCache_v4[i], i, resXs, resYs, tailer, mLinerOverlay);
				linePointsCache.drawAndClear(mLinerOverlay);
				mLinerOverlay.addLine(resXs, resYs, lineWidth, -15168769, 0, 3003);
			}
			int lineListSize = lineList.size();
			if(lineListSize > 0){
				LineItem lineItem = new LineItem();
				lineItem.points = lineList.toArray(new GeoPoint[lineListSize]);
				// Clearing the list does not empty the array already taken from it.
				lineList.clear();
				lineItem.width = lineWidth ;
				lineItem.color = ActionIconMapper.getStateColor(1);
				lineItem.styleId = 0;
				lineItem.texturedid = 2005;
				// The same LineItem object is added twice, with its texture id changed between the
				// adds.
				mLinerOverlay.addLineItem(lineItem);
				lineItem.texturedid = 3003;
				mLinerOverlay.addLineItem(lineItem);
			}
			setIsDrawNaviArrow(true);
		}
	}

	
	/**
	 * Looks up states by the linkId string. With no states, the segment is buffered and the method
	 * returns. Otherwise the cache is flushed, and each state's piece ends where the summed
	 * point-to-point distances use up its m_Length. The last piece runs to the final point, and
	 * pieces share their boundary points.
	 */
	private void addSegLineExOld(PointList resList, int linkId, int rx[], int ry[],
			GeoPoint tailer[], LinerOverlay linerOverlay) {
		
		LocationCodeStatus val = null;
		boolean bOk = false;
		if(resList != null && resList.res_hash != null &&
				resList.res_hash.size() != 0){
			val = resList.res_hash.get(linkId+"");

		}
			
		if(val != null && val.m_State != null && val.m_State.length != 0){
			bOk = true;
		}
		if (rx == null || rx.length == 0 || ry == null || ry.length == 0){
			return;
		}
        // An end index of length-1 copies every point, with any tailer appended.
        int rx_len = rx.length - 1;
        int rx_segment[] = getIntArray(rx, 0, rx_len, tailer, true); 
        int ry_segment[] = getIntArray(ry, 0, rx_len, tailer, false);
		if (!bOk){
			// 缓存线
			linePointsCache.addSegment(rx_segment, ry_segment);
			return;
		}else{
			linePointsCache.drawAndClear(linerOverlay);
		}
        rx_len = rx_segment.length;
		int StartStr = 0;// 边界值
		int EndStr = 0;// 边界值
		int[] m_State = val.m_State;
		int[] m_Length = val.m_Length;
		for (int i = 0; i < m_State.length; i++) {

			int segment_len = m_Length[i];
			int retId = m_State[i];

			if (i != m_State.length - 1) {
				// 从起点开始累减长度，直到本段长度用完
				EndStr = StartStr;
				// Example: m_Length 120 and point gaps of 50: 120→70→20→-30, so the piece ends at
				// index 3. The guard stops at the second-to-last point.
				for (int cnt = StartStr + 1; cnt < rx_len; cnt++) {
					// 最后一个保护
					if (cnt == (rx_len - 1)) {
						EndStr = cnt;
						break;
					}
					segment_len -= DistanceFormatter.getDistanceByCoords(rx_segment[cnt-1], ry_segment[cnt-1], rx_segment[cnt],
							ry_segment[cnt]);
					if (segment_len <= 0) {
						EndStr = cnt;
						break;
					}
				}

			} else {
				// 要特别处理最后一段
				EndStr = rx_len-1;
			}

			// States without a style get a fixed color and texture 2001. Styled states use the
			// mapper's color and texture.
			if(!ActionIconMapper.hasStateStyle(retId)){
				linerOverlay
				.addLine(getIntArray(rx_segment, StartStr, EndStr, null, true),
						getIntArray(ry_segment, StartStr, EndStr, null, false),
						lineWidth, -585594113, 0,
						2001);
			}else{
				linerOverlay
				.addLine(getIntArray(rx_segment, StartStr, EndStr, null, true),
						getIntArray(ry_segment, StartStr, EndStr, null, false),
						lineWidth, ActionIconMapper.getStateColor(retId), 0,
						ActionIconMapper.getStateTexture(retId));
			}
			// 下一段从本段终点开始
			StartStr = EndStr;
		}
	}
	/**
	 * Works like addSegLineExOld, but piece bounds come from the precomputed m_startIndex and
	 * m_endIndex. The last piece always extends to the final point.
	 */
	private void addSegLineEx(PointList resList, int linkId, int rx[], int ry[],
			GeoPoint tailer[], LinerOverlay linerOverlay) {
		
		LocationCodeStatus val = null;
		boolean bOk = false;
		if(resList != null && resList.res_hash != null &&
				resList.res_hash.size() != 0){
			val = resList.res_hash.get(linkId+"");
		}
			
		if(val != null && val.m_State != null && val.m_State.length != 0){
			bOk = true;
		}
		if (rx == null || rx.length == 0 || ry == null || ry.length == 0){
			return;
		}
        int rx_len = rx.length - 1;        
        int rx_segment[] = getIntArray(rx, 0, rx_len, tailer, true); 
        int ry_segment[] = getIntArray(ry, 0, rx_len, tailer, false);
        // The recount includes the tailer points, so the last piece reaches the bridging point.
        rx_len = rx_segment.length;
		if (!bOk){
			// 缓存线
			linePointsCache.addSegment(rx_segment, ry_segment);
		}else{
			linePointsCache.drawAndClear(linerOverlay);
			int[] m_State = val.m_State;
			int tmpEnd;
			for (int i = 0; i < m_State.length; i++) {
				int retId = m_State[i];
				int StartStr = val.m_startIndex[i];
				if (i == m_State.length - 1) {
					tmpEnd = rx_len-1;
				}else{
					tmpEnd = val.m_endIndex[i];
				}
				if(!ActionIconMapper.hasStateStyle(retId)){
					linerOverlay.addLine(
							getIntArray(rx_segment, StartStr, tmpEnd, null, true),
							getIntArray(ry_segment, StartStr, tmpEnd, null, false),lineWidth, -585594113, 0,2001);
				}else{
					linerOverlay.addLine(
							getIntArray(rx_segment, StartStr, tmpEnd, null, true),
							getIntArray(ry_segment, StartStr, tmpEnd, null, false),
							lineWidth, ActionIconMapper.getStateColor(retId), 0,
							ActionIconMapper.getStateTexture(retId));
				}
			}
		}
		
	}	
	/**
	 * Compares this segment's end (pX,pY) with point i of the next segment. If both axis gaps are
	 * under 25, nothing happens. If both are under 50, the next start is overwritten in place,
	 * changing the caller's arrays. Otherwise that start is returned as a one-point tailer.
	 * Example: gap (30,10) snaps, and gap (60,10) returns a tailer.
	 */
	private GeoPoint[] getTailer1Points(int pX, int pY, int resX[], int rY[], int i){
		GeoPoint retGeo[] = null;
			if(resX == null ||rY == null || resX.length-i <= 0 || rY.length-i <= 0){
				return retGeo;
			}
			int x = pX - resX[i];
			int y = pY - rY[i];
			//25像素,以下的不处理
			if(Math.abs(x) < 25 && Math.abs(y) < 25){
				return retGeo;
			}
			// 50像素，中间连接
			if(Math.abs(x) < 50 && Math.abs(y) < 50){
				resX[i] = pX;
				rY[i] = pY;
				return retGeo;
			}
			// 大于50个像素
			retGeo = new GeoPoint[1];
			retGeo[0] = new GeoPoint(resX[i+0], rY[i+0]);
			return retGeo;
	}
	public void cleanLineAllItemEx(LinerOverlay mLinerOverlay) {
		// The line overlay is cleared only if present, but the arrow is cleared every time.
		if(mLinerOverlay != null){
			mLinerOverlay.clear();
		}
		((GLNaviOverlay) mGLOverlay).setNaviArrow(null, arrowColor, sideColor, naviLineWidth);
	}

	/**
	 * Draws the list as one LineItem after clearing the overlay. The caller's list is emptied
	 * afterwards. A null or empty list is ignored.
	 */
	public void addLineItemEx(LinerOverlay mLinerOverlay, ArrayList<GeoPoint> geoPoints) {
		if(geoPoints == null || geoPoints.size() <= 0 ){
			return;
		}
		cleanLineAllItemEx(mLinerOverlay);
		LineItem lineItem = new LineItem();
		int nCount = geoPoints.size();
		lineItem.points = new GeoPoint[nCount]; 
		for(int i = 0; i < nCount; i++ ){
			lineItem.points[i] = geoPoints.get(i);
		}
		geoPoints.clear();
		lineItem.width = lineWidth;
		lineItem.color = -585594113;
		lineItem.styleId = 0;
		lineItem.texturedid = 3001;
		mLinerOverlay.addLineItem(lineItem);
	}
	/**
	 * Flattens every non-null stackPoint array in order, draws the end connector, then splits the
	 * points into LineItems of at most 10000. Example: 25000 points give chunks of 10000, 10000
	 * and 5000. Neighboring chunks share no point.
	 */
	private void addLineItemEx(LinerOverlay mLinerOverLay, PointList[] resList) {
		setIsDrawNaviArrow(false);
		cleanLineAllItemEx(mLinerOverLay);
		int mStackNum = resList.length;
		mLinerOverLay.setDrawBackground(false,-1);
		ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
		for(int i=0; i<mStackNum; i++){
			// 整条路线是同一个颜色
			int pointsNum= (resList[i] != null && resList[i].stackPoint != null) ? resList[i].stackPoint.length : 0;
			for(int j=0;j<pointsNum;j++){
				geoPoints.add(resList[i].stackPoint[j]);
			}
		}
		GeoPoint rpGp =  AutoNaviEngine.getInstance().getLastGp();
		GeoPoint rpGpBottom = AutoNaviEngine.getInstance().getDisplayLastGp();
		if(rpGp != null && rpGpBottom != null){
			int curX = rpGpBottom.x;
			int curY = rpGpBottom.y;
			if(rpGp.x != curX || rpGp.y != curY){
				addLine(mLinerOverLay,rpGp.x, rpGp.y,curX, curY, lineWidth, -580491674);
			}
		}
		int nLenth = geoPoints.size();
		// 存放路线点的集合;
		GeoPoint[] arroundGps = geoPoints.toArray(new GeoPoint[geoPoints.size()]);
		geoPoints.clear();
		int num = 0;
		while(num < nLenth){
			int nSize = 0;
			if(nLenth - num >= 10000){
				nSize = 10000;
			}else{
				nSize = nLenth - num;
			}
			LineItem lineItem = new LineItem();
			lineItem.points = new GeoPoint[nSize];
			System.arraycopy(arroundGps, num,lineItem.points, 0, nSize);
			num += nSize;
			lineItem.width = lineWidth;
			lineItem.color = -585594113;
			lineItem.styleId = 0;
			lineItem.texturedid = 3001;
			// A separate texture id is set for the night style.
			lineItem.night_texure_id = 3002;
			mLinerOverLay.addLineItem(lineItem);
		}
		setIsDrawNaviArrow(true);
	}
	
	/**
	 * Draws a two-point line from (i,j) to (k,l). linemode is passed in the width position, and
	 * the texture is the 3000 id bound in resumeMarker.
	 */
	private int addLine(LinerOverlay linearOverlay, int i, int j, int k, int l,
			int linemode, int color) {
		int tx[] = new int[2];
		int ty[] = new int[2];
		tx[0] = i;
		tx[1] = k;
		ty[0] = j;
		ty[1] = l;
		return linearOverlay.addLine(tx, ty, linemode, color, 0,
				3000);
	}

	/**
	 * Returns the next segment's start whenever it differs at all from the end point.
	 */
	private GeoPoint[] getTailer1PointsOld(int pX, int pY, int resX[], int rY[], int i){
		GeoPoint retGeo[] = null;
		if(resX != null && rY != null && resX.length-i > 0 && rY.length-i > 0){
			if(pX != resX[i] || pY != rY[i]){
				retGeo = new GeoPoint[1];
				retGeo[0] = new GeoPoint(resX[i+0], rY[i+0]);
			}
		}
		return retGeo;
	}
	
	/**
	 * Needs two points from index i. If the next start equals the end point, only the following
	 * point is returned. Otherwise both points are returned.
	 */
	private GeoPoint[] getTailer2Points(int pX, int pY, int resX[], int rY[], int i){
		GeoPoint retGeo[] = null;
		if(resX != null && rY != null && resX.length-i >= 2 && rY.length-i >= 2){
			if(pX == resX[i] && pY == rY[i]){
				retGeo = new GeoPoint[1];
				retGeo[0] = new GeoPoint(resX[i+1], rY[i+1]);
			}else{
				retGeo = new GeoPoint[2];
				retGeo[0] = new GeoPoint(resX[i+0], rY[i+0]);
				retGeo[1] = new GeoPoint(resX[i+1], rY[i+1]);	
			}
		}
		return retGeo;
	}
	
	public void connectStartEndLine(GeoPoint endPoint, LinerOverlay mLinerOverlay)
	{
		if(mLinerOverlay == null || endPoint == null){
			return;
		}
		mLinerOverlay.clear();
		GeoPoint rp =  AutoNaviEngine.getInstance().getDisplayLastGp();	// 导航界面
		if(rp != null){
			int curX = rp.x;
			int curY = rp.y;
			// The connector is drawn only when both coordinates differ.
			if(rp.x != endPoint.x && rp.y != endPoint.y){
				addLine(mLinerOverlay,endPoint.x, endPoint.y,
						curX, curY, 2, -570671559);
			}
		}
	}
	
/**
 * Copies src[start..end] inclusive, then appends each tailer point's x (bLong) or y. Example:
 * start 2, end 4, one tailer gives 4 ints. Null or empty input, zero length, or any exception
 * returns null.
 */
private int[] getIntArray(int srcIntArray[], int start, int end, GeoPoint[] tailer, boolean bLong) {
		
		int[] intArray = null;
		try{
			if(srcIntArray == null || srcIntArray.length == 0){
				return intArray;
			}
			int intArrayLen = end-start+1;
			if(0 == intArrayLen){
				return intArray;
			}
			if(tailer == null){
				intArray = new int[intArrayLen];
				System.arraycopy(srcIntArray, start, intArray, 0, intArrayLen);
				return intArray;
			}
			int tailerLen = tailer.length;
			int segLen = intArrayLen + tailerLen;
			intArray = new int[segLen];
			// 从源数组中取出一段
			System.arraycopy(srcIntArray, start, intArray, 0, intArrayLen);
			
			for (int i = 0; i < tailerLen; i++) {
				if(bLong){
					intArray[intArrayLen + i] = tailer[i].x;
				}else{
					intArray[intArrayLen + i] = tailer[i].y;
				}
			}
		}catch(Exception e){
			intArray = null;
		}
		return intArray;
	}
/**
 * Holds unstyled segments between addSegLineEx calls until drawAndClear draws them onto a
 * LinerOverlay.
 */
RouteCarResultController.LineBatch linePointsCache = new RouteCarResultController.LineBatch();
}
