/*
 * Draws a planned bus trip on the map for a ride reminder: walking legs, bus lines,
 * congestion-coloured stretches of each ride, station markers, station tips, and a turn arrow
 * around one turn. addBusLineOverlay clears the line and station overlays, then
 * addBusPathToOverLay goes through the sections in order. Along the way it shares one OverlayState
 * whose lineId, stationIndex and tipIndex advance, and it collects RouteCounts places for the
 * reminder's pages. The turn-arrow helpers cut a polyline of about 50 metres on each side of a
 * turn, and the add…ArrowToOverlay methods draw it. The GLNaviOverlay receives the navigation
 * textures, the car position and the navigation state.
 */
package com.autonavi.minimap.route.bus.localbus;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.map.ArrowLinerOverlay;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BusStationNameOverlay;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.bus.model.BusEta;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.Station;
import com.autonavi.minimap.route.foot.model.OnFootNaviSection;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLNaviOverlay;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionIconMapper;
import unnamed.Logger;
import unnamed.NaviRouteSegment;
import unnamed.OverlayState;
import unnamed.RouteCounts;

/**
 * The four overlays are passed in rather than created here, and any of them may be null, so each
 * method checks the overlay it uses before touching it; the GL overlay is a GLNaviOverlay built in
 * iniGLOverlay.
 */
public class BusRideRemindOverlayManage extends BaseMapOverlay<GLNaviOverlay,Object>{
	private static final long serialVersionUID = 3121925608406928000L;
	/**
	 * Holds the start, boarding and walking-point markers; addStationOverlay silently does nothing
	 * while this is null.
	 */
	private StationOverlay mStationOverlay = null;
	/** The names of the stations along the rides. */
	private BusStationNameOverlay mNameOverlay = null;
	/**
	 * Receives every route line and every station tip; when it is null addBusLineOverlay returns
	 * an empty list and nothing is drawn.
	 */
	private LinerOverlay mLineOverlay = null;
	/**
	 * Shows at most one turn arrow, because both arrow-adding methods clear it before adding their
	 * LineItem.
	 */
	private ArrowLinerOverlay mArrowLineOverlay = null;
	
	/**
	 * 4 dp converted to pixels for the screen density; it is used for walking and bus lines and as
	 * the width passed with the empty navi arrow in clearArrowLineOverlay.
	 */
	private final int mLineWidth;
	private final int mArrowLineWidth;
	/**
	 * Read once at construction; addFootArrowToOverlay and clearArrowLineOverlay use these stored
	 * values, while addBusRideRemindArrowToOverlay asks ActionIconMapper again on each call.
	 */
	private final int mArrowColor;
	private final int mSideColor;
	/**
	 * Index of the station tip whose tap callback fired last, or -1 for none; set in
	 * addBusStationTip's callback, used once by removeBusStationTip, and reset whenever the tips
	 * are cleared.
	 */
	private int mLastOverlayItemIndex = -1;

	public BusRideRemindOverlayManage(Context context, GLMapView mapView, BusStationNameOverlay nameOverlay,
			StationOverlay stationOverlay,LinerOverlay lineOverlay,ArrowLinerOverlay arrowLineOverlay) {
		super(context, mapView);
		this.mLineWidth = ResUtil.dipToPixel(context, 4) ;
		this.mArrowLineWidth = ResUtil.dipToPixel(mContext, 7) ;  
		this.mArrowColor = ActionIconMapper.getArrowColor();
		this.mSideColor = ActionIconMapper.getArrowSideColor();
		this.mStationOverlay = stationOverlay;
		this.mLineOverlay = lineOverlay;
		this.mNameOverlay = nameOverlay;
		this.mArrowLineOverlay = arrowLineOverlay;
	}
	
	/**
	 * 获取站点overlay
	 * @return
	 */
	public StationOverlay getStationOverlay(){
		return mStationOverlay;
	}
	
	public ArrowLinerOverlay getArrowLinerOverlay(){
		return mArrowLineOverlay;
	}
	
	/**
	 * Clears the arrow first, so the GL navi arrow is also reset, then lines with their tips, then
	 * names and the marker cache, and finally puts back the same five navi texture ids
	 * resumeMarker sets before emptying the GL overlay.
	 */
	public void clearOverlay() {
		clearArrowLineOverlay();
		clearLineOverlay();
		if (mNameOverlay != null) {
			mNameOverlay.clear();
		}
		OverlayMarker.clearCache();
		((GLNaviOverlay)mGLOverlay).SetNaviTexture(1009, 1010, 1004, 15, 1008);
		// Empties the GL overlay on the map view only after its textures have been set again
		// above.
		mMapView.ClearOverlay(mGLOverlay);
	}

	/**
	 * 清理路线
	 */
	public void clearLineOverlay() {
		// Tips are cleared before the lines, and the tapped index is reset because the tip it
		// names is gone; background drawing is switched back on with the same colour
		// addBusLineOverlay uses.
		if (mLineOverlay != null) {
			mLineOverlay.clearLineTip();
			mLineOverlay.clear();
			mLastOverlayItemIndex = -1;
			mLineOverlay.setDrawBackground(true, 0x2385DC);
		
		}
	}
	
	/**
	 * 清除路线气泡
	 */
	public void clearLineTip(){
		// Removes only the tips and keeps the drawn lines.
		if (mLineOverlay != null) {
			mLineOverlay.clearLineTip();
			mLastOverlayItemIndex = -1;
		}
	}
	/**
	 * 添加起点Overlay
	 * @param geoPoint
	 * @param state
	 */
	private void addStaionStartOverlay(GeoPoint geoPoint, OverlayState state) {
		// A null point adds nothing and leaves stationIndex unchanged; otherwise the
		// post-increment advances the shared station counter.
		if (geoPoint == null) {
			return;
		}
		addStationOverlay(geoPoint.x, geoPoint.y,-999, "", null, state.lineId,state.stationIndex++);
	}
	
	/**
	 * 添加终点Overlay
	 * @param geoPoint
	 * @param state
	 */
	private void addStaionEndOverlay(GeoPoint geoPoint, OverlayState state) {
		if (geoPoint == null) {
			return;
		}
		// Icon id 15 is one of the ids resumeMarker creates markers for and passes to
		// SetNaviTexture.
		addStationOverlay(geoPoint.x, geoPoint.y, 15, "", null, state.lineId,state.stationIndex++);
	}
	
	/**
	 * 添加初，终点和换乘Overlay
	 * @param x
	 * @param y
	 * @param marId
	 * @param mStartName
	 * @param pkgName
	 * @param lineID
	 * @param id
	 */
	private void addStationOverlay(int x, int y, int marId, String mStartName, String pkgName, int lineID,int id) {
		// Does nothing without a station overlay; otherwise builds a POI with an empty id string
		// at (x, y), gives it the name and icon id, and files it under lineID.
		if(mStationOverlay != null){
			POI p = POIFactory.createPOI("", new GeoPoint(x, y));
			p.setName(mStartName);
			p.setIconId(marId);
			mStationOverlay.addStation(p,lineID);
		}
	}
	
	
	/**
	 * 添加公交路径到地图上
	 * @param gp
	 * @param startPoi
	 * @param endPoi
	 * @return the places the reminder's pages focus: per ride the station to walk to (0, or 12 for a
	 * later ride), the ride's line (14) and the station to get off (6), then the end to walk to (13)
	 * and to arrive at (3)
	 */
	public List<RouteCounts> addBusLineOverlay(BusPath gp, GeoPoint startPoi, GeoPoint endPoi) {
		// Example: a path with two sections that both succeed yields eight items, 0, 14, 6 for
		// section 0, then 12, 14, 6 for section 1, then 13 and 3, which both carry section index 1
		// (mSectionNum - 1). A null overlay or path returns the empty list without clearing
		// anything.
		List<RouteCounts> items = new ArrayList<RouteCounts>();
		if (mStationOverlay != null && mLineOverlay != null && gp != null) {
			clearLineOverlay();
			mLineOverlay.setDrawBackground(true, 0x2385DC);
			mStationOverlay.clear();
			mStationOverlay.clearFocus();
			mStationOverlay.setClickable(false);
			// With no sections the overlays stay cleared and the empty list is returned before any
			// state is built.
			if(gp.mSectionNum==0) {
				return items;
			}
			// One OverlayState carries the counters through every section and on to the end
			// marker, so that marker takes the next station index and the last line id.
			OverlayState state = new OverlayState();
			addBusPathToOverLay(gp, state, items);
			addStaionEndOverlay(endPoi, state); // 添加终点图标
			// The fourth argument is -1 here and in every other item that points at a place; only
			// the ride item (14) carries a real line id.
			items.add(new RouteCounts(13, gp.mSectionNum - 1, 0, -1, endPoi));
			items.add(new RouteCounts(3, gp.mSectionNum - 1, 0, -1, endPoi));
		}
		return items;
	}
	/**
	 * 把公交路径添加到地图上
	 * @param busPath
	 * @param state
	 */
	private void addBusPathToOverLay(BusPath busPath, OverlayState state, List<RouteCounts> items) {
		// The path start is drawn only when the first section has no walk at all; the end is used
		// by the final walk below when no end walk points are given.
		int mStartX = busPath.mstartX; // 起点
		int mStartY = busPath.mstartY; // 起点

		int mEndX = busPath.mendX; // 终点
		int mEndY = busPath.mendY; // 终点
		BusPathSection busPathSection = null;
		// Each section runs inside its own try, so an exception is printed and the loop moves on;
		// busPathSection still refers to the section that failed, and the end-walk step below uses
		// it.
		for (int i = 0; i < busPath.mSectionNum; i++) { //遍历路段
			try {
				busPathSection = busPath.mPathSections[i];
				BusPath.WalkPath walkPath = busPathSection.walk_path;
				// c becomes true only when this section and the one before both have mBusType 2
				// and this one's foot length is not negative; the walk points drawn below then get
				// no markers.
				boolean c = false;
				if (i > 0) {
					if (busPathSection.mBusType == 2 && busPathSection.mFootLength >= 0) {
						BusPathSection busPathSection1 = busPath.mPathSections[i - 1];
						if (busPathSection1 != null
								&& busPathSection1.mBusType == 2) {
							c = true;
						}
					}
				}
				// Three cases follow: no walk at all, where only the first section marks the path
				// start; walk points present, which are drawn; or a positive foot length without
				// walk points, where a connector is only computed.
				if (busPathSection.mFootLength <= 0
						&& (walkPath == null || walkPath.infolist == null || walkPath.infolist.isEmpty())) { // 没有步行路段
					if (i == 0) { //第一个路段
						addStationOverlay(busPath.mstartX, busPath.mstartY, -999, "", null, state.lineId,state.stationIndex++);
					}
				} else if (walkPath != null && walkPath.infolist != null && !walkPath.infolist.isEmpty()) { //添加步行路段
					ArrayList<OnFootNaviSection> infolist = walkPath.infolist;
					ArrayList<Point> pointList = new ArrayList<Point>();
					int total = infolist.size();
					// Each walk piece is drawn as its own line with texture 3010, and state.lineId
					// becomes that piece's id, so its markers attach to it.
					for (int j = 0; j < total; j++) { //遍历路段
						OnFootNaviSection onfootNaviSection = infolist.get(j);
						final int num = onfootNaviSection.mXs.length;
						for (int k = 0; k < num; k++) {
							pointList.add(new Point(onfootNaviSection.mXs[k],onfootNaviSection.mYs[k]));
						}
						
						//添加线
						state.lineId = mLineOverlay.addLine(onfootNaviSection.mXs, 
								onfootNaviSection.mYs, mLineWidth,
								0xDD188AFF, 0, 3010);
						
						// For the first walk piece of the first section this start marker is
						// added, and when c is false the 1019 marker below lands on the same
						// point, giving two markers there.
						if (i == 0 && j == 0) { // 第一段的第一个点
							addStationOverlay(onfootNaviSection.mXs[0],
									onfootNaviSection.mYs[0], -999, "",null, state.lineId,state.stationIndex++);
						}
						int marId = -999; // 步行路段的站点是透明marker
						if (!c) {
							if (j == 0) {
								marId = 1019;
								addStationOverlay(onfootNaviSection.mXs[0], onfootNaviSection.mYs[0], marId, "", null, state.lineId, state.stationIndex++);
							} else {
								addStationOverlay(onfootNaviSection.mXs[0], onfootNaviSection.mYs[0], -999, "", null, state.lineId, state.stationIndex++);
							}
						}
					}
					
					// The points of all walk pieces are joined into one array; if every piece had
					// no points, reading xs[0] below throws and the catch skips the rest of this
					// section.
					final int num = pointList.size();
					int[] xs = new int[num];
					int[] ys = new int[num];
					//找到总共分段的步行路线
					for (int j = 0; j < num; j++) {
						xs[j] = pointList.get(j).x;
						ys[j] = pointList.get(j).y;
					}
					// The bridge from the previous section's last point is drawn only when it
					// starts somewhere else than the walk, so no zero-length line is added.
					if (i > 0) {
						int[] xs2 = new int[] {
								busPath.mPathSections[i-1].mXs[busPath.mPathSections[i-1].mXs.length-1],
								xs[0] }; 
						int[] ys2 = new int[] {
								busPath.mPathSections[i-1].mYs[busPath.mPathSections[i-1].mYs.length-1],
								ys[0] }; 
						if (xs2[0] != xs2[1] || ys2[0] != ys2[1]) { //前一段的最后一个点 和 步行的第一个点不是一个点
							mLineOverlay.addLine(xs2, ys2, mLineWidth, 0xDD188AFF, 0,3010);
						}
					}
					// The walk's last point is always joined to this section's first bus point,
					// even when the two are equal.
					int[] xs2 = new int[] { xs[num - 1], busPathSection.mXs[0] }; //中间步行的最后点 和 当前段的第一个点
					int[] ys2 = new int[] { ys[num - 1], busPathSection.mYs[0] };
					mLineOverlay.addLine(xs2, ys2, mLineWidth, 0xDD188AFF, 0, 3010);
				} else { // 没有步行路线时只计算两点连线的坐标，不绘制
					int[] xs2 = new int[] {
							i > 0 ? busPath.mPathSections[i-1].mXs[busPath.mPathSections[i-1].mXs.length -1] : mStartX,
							busPathSection.mXs[0]
					};
					int[] ys2 = new int[] {
							i > 0 ? busPath.mPathSections[i-1].mYs[busPath.mPathSections[i-1].mYs.length - 1] : mStartY,
							busPathSection.mYs[0]
					};
				}
				int [] xs3 = busPathSection.mXs;
				int [] ys3 = busPathSection.mYs;
			
				// Type 1 selects 1017, types 2 to 4 select 1018 and any other type selects 1004,
				// so the initial -999 is replaced in every case.
				int markerId = -999;
				switch (busPathSection.mBusType) {
				case 1:
					markerId = 1017;
					break;
				case 2:
				case 3:
				case 4:
					markerId = 1018;
					break;
				default:
					markerId = 1004;
					break;
				}

				//绘制公交线路
				 state.lineId = mLineOverlay.addLine(xs3, ys3, mLineWidth, 0xDD188AFF, 0, 2001);
				// state.lineId now holds the bus line just added, which the 14 item records; if
				// mStations is empty, reading index 0 throws and this section adds no items.
				Station on = busPathSection.mStations[0];
				Station off = busPathSection.mStations[busPathSection.mStations.length - 1];
				// The first ride's boarding place is coded 0 and every later one 12; for example,
				// section 2 adds 12, 14 and 6.
				items.add(new RouteCounts(i == 0 ? 0 : 12, i, 0, -1, new GeoPoint(on.mX, on.mY)));
				items.add(new RouteCounts(14, i, 1, state.lineId, null));
				items.add(new RouteCounts(6, i, 0, -1, new GeoPoint(off.mX, off.mY)));
				 // The congestion pieces are drawn over the bus line using the eta's own
				 // coordinates, and state.lineId is left unchanged.
				 addSegLineEx(busPathSection.mEta, mLineOverlay);
				 
				// The boarding marker sits on the section's first shape point and attaches to the
				// bus line's id.
				addStationOverlay(xs3[0], ys3[0], markerId, "", null, state.lineId, state.stationIndex++);
				// Each section that gets this far takes two consecutive tip indices, boarding then
				// leaving, which is why addBusPathIcons starts its own indices at twice the
				// section count.
				mLineOverlay.addBusStationTip(new GeoPoint(busPathSection.mStations[0].mX,busPathSection.mStations[0].mY), state.tipIndex++, busPathSection.mStations[0].mName, null, 2);
				mLineOverlay.addBusStationTip(
						new GeoPoint(busPathSection.mStations[busPathSection.
									mStations.length-1].mX,busPathSection.mStations[busPathSection.
									mStations.length-1].mY), 
										state.tipIndex++, busPathSection.mStations[busPathSection.mStations.length-1].mName, null, 2);
			} catch (Exception e) {
				// The failure is printed and the loop goes on to the next section.
				e.printStackTrace();
			}
		} // end for

		// 添加终点前的步行路段
		if (busPath.mEndWalkLength > 0) {
			// num is the last point index of busPathSection, the last section the loop reached, so
			// the end walk starts from where that ride ends.
			final int num = busPathSection.mXs.length -1 ;
			BusPath.WalkPath walkPath = busPath.endwalk;
			// Without end walk points, a straight connector to the path end is drawn only when
			// both end coordinates are positive, and a 1019 marker is placed at its start.
			if (walkPath == null || walkPath.infolist == null || walkPath.infolist.isEmpty()) { 
				int[] xs2 = new int[] { busPathSection.mXs[num], mEndX };
				int[] ys2 = new int[] { busPathSection.mYs[num], mEndY };
				if(mEndX > 0 && mEndY > 0){
					state.lineId = mLineOverlay.addLine(xs2, ys2, mLineWidth, 0xDD188AFF, 0, 3010);
					addStationOverlay(xs2[0], ys2[0], 1019, "", null, state.lineId,state.stationIndex++);
				}
			} else  { // 有步行路线
				// Pieces with null coordinates are skipped; a single-point piece is drawn as a
				// two-point line to the next piece's first point, because a line needs two points.
				ArrayList<Point> pointList = new ArrayList<Point>();
				for(int i = 0 ; i< walkPath.infolist.size();i++){
					OnFootNaviSection onfootNaviSection = walkPath.infolist.get(i);
					if(onfootNaviSection == null ||onfootNaviSection.mXs == null){
						continue;
					}
					final int num2 = onfootNaviSection.mXs.length;
					int markerId = -999;
					for (int k = 0; k < num2; k++) {
						pointList.add(new Point(onfootNaviSection.mXs[k],onfootNaviSection.mYs[k]));
					}
					
					int [] xsTemp;
					int [] ysTemp;
					if(num2 == 1){
						xsTemp = new int[2];
						ysTemp = new int[2];
						if(i+1 < walkPath.infolist.size()){
							OnFootNaviSection ofns1 = walkPath.infolist.get(i+1);
							xsTemp[0] = onfootNaviSection.mXs[0];
							ysTemp[0] = onfootNaviSection.mYs[0];
							if(ofns1 != null){
								xsTemp[1] = ofns1.mXs[0];
								ysTemp[1] = ofns1.mYs[0];
							}
						}
					} else {
						xsTemp = onfootNaviSection.mXs;
						ysTemp = onfootNaviSection.mYs;
					}
					
					state.lineId = mLineOverlay.addLine(xsTemp, ysTemp, mLineWidth,0xDD188AFF, 0, 3010);
					// Only the first piece of the end walk gets the 1019 marker; later pieces get
					// -999.
					if(i==0){
						markerId = 1019;
						addStationOverlay(onfootNaviSection.mXs[0], onfootNaviSection.mYs[0], markerId, "", null, state.lineId,state.stationIndex++);
					}else{
						markerId = -999;
						addStationOverlay(onfootNaviSection.mXs[0], onfootNaviSection.mYs[0], markerId, "", null, state.lineId,state.stationIndex++);
					}
					
				}
				
				final int num5 = pointList.size();
				int[] xs5 = new int[num5];
				int[] ys5 = new int[num5];
				for (int j = 0; j < num5; j++) {
					xs5[j] = pointList.get(j).x;
					ys5[j] = pointList.get(j).y;
				}
				
				// The last bus point is joined to the first end-walk point only when they differ.
				int[] xs3 = new int[] { busPathSection.mXs[num], xs5[0] };
				int[] ys3 = new int[] { busPathSection.mYs[num], ys5[0] };
				if(xs3[0] != xs3[1] || ys3[0] != ys3[1]){
					mLineOverlay.addLine(xs3, ys3, mLineWidth, 0xDD188AFF, 0, 3010);
				}
			}
				
		}
	}
	
	/**
	 * 添加站点气泡，并监听其点击
	 * @param g
	 * @param index
	 * @param display1
	 * @param display2
	 */
	public void addBusStationTip(GeoPoint g,int index, String display1, String display2 ){
		// Unlike the tips added while drawing the path, these record the tapped index through the
		// callback; nothing is added when the overlay or the point is null.
		if (mLineOverlay != null && g != null) {
		mLineOverlay.addBusStationTip(g, index,
				display1, display2, 2,new LinerOverlay.onBusStationTipCallback() {
					@Override
					public final void callback(int index) {
						mLastOverlayItemIndex = index;
						Logger.e("BusRideRemindMap","alexw --addBusStationTip mLastOverlayItemIndex = "+ mLastOverlayItemIndex);
					}
				});
		}
	}
	
	/**
	 * 删除站点气泡
	 */
	public void removeBusStationTip(){
		// Clears only the last tapped tip and then resets the index, so a second call clears
		// nothing.
		if(mLineOverlay!=null){
			Logger.e("BusRideRemindOverlayManager","alexw --removeBusStationTip mLastOverlayItemIndex = "+mLastOverlayItemIndex);
			if(mLastOverlayItemIndex!=-1){
				mLineOverlay.clearLineTip(mLastOverlayItemIndex);
				mLastOverlayItemIndex = -1;
			}
		}
	}
	
	
	/**
	 * From level 15 on, the names of the stations between boarding and leaving; further out they
	 * would cover each other.
	 */
	public void addStationNameTips(BusPath busPath, int zoomLevel) {
		// Names are cleared first, so a call below level 15 or with no path leaves no names on the
		// map.
		if (mNameOverlay == null) {
			return;
		}
		mNameOverlay.clear();
		if (busPath == null || busPath.mPathSections == null || zoomLevel < 15) {
			return;
		}
		for (BusPathSection section : busPath.mPathSections) {
			// Starts at 1 and stops before the last station, because those two already get tips
			// from addBusPathToOverLay; for example, 5 stations give names for indices 1 to 3, and
			// null sections are passed over.
			for (int i = 1; section != null && section.mStations != null && i < section.mStations.length - 1; i++) {
				Station station = section.mStations[i];
				mNameOverlay.addStation(POIFactory.createPOI(station.mName, new GeoPoint(station.mX, station.mY)));
			}
		}
	}

	/**
	 * The line's name at the middle of each ride; its tips follow the two station tips of each
	 * section and replace those of an earlier call.
	 */
	public void addBusPathIcons(BusPath busPath, int zoomLevel) {
		// Example: with 3 sections the tips go to indices 6, 7 and 8; a section without points
		// takes no index, so the later ones move down by one.
		if (mLineOverlay == null || busPath == null || busPath.mPathSections == null) {
			return;
		}
		int index = busPath.mPathSections.length * 2;
		for (BusPathSection section : busPath.mPathSections) {
			if (section != null && section.mXs != null && section.mXs.length > 0) {
				// The tip goes at the middle shape point, for example index 2 for both 5 and 4
				// points; clearing the index first lets a repeat call replace the earlier tip.
				int middle = section.mXs.length / 2;
				mLineOverlay.clearLineTip(index);
				mLineOverlay.addBusStationTip(new GeoPoint(section.mXs[middle], section.mYs[middle]), index++,
						section.mSectionName, null, 2);
			}
		}
	}

	/**
	 * 添加当前路段的拥挤程度线段
	 * @param eta
	 * @param lineOverlay
	 */
	private void addSegLineEx(BusEta eta, LinerOverlay lineOverlay){
		// Each eta link draws the slice startindex to endindex, both inclusive, of the eta's
		// coordinates; a null eta draws nothing.
		if(eta != null){
			for(int j = 0; j< eta.etalinks.length;j++){
				final int etastate = eta.etalinks[j].etastate;
				final int startIndex = eta.etalinks[j].startindex;
				final int endIndex = eta.etalinks[j].endindex;
				final int lineWidth = ResUtil
				.dipToPixel(CC.getApplication(), 4);
				
				// When ActionIconMapper.isValidEtaState accepts the link's etastate, that state picks color and
				// style. Otherwise the whole line's linestatus does.
				if (ActionIconMapper.isValidEtaState(etastate)) {
					lineOverlay.addLine(
							getIntArray(eta.mXs,startIndex,
									endIndex,null,true), 
							getIntArray(eta.mYs,startIndex,
									endIndex,null,false), 
									lineWidth, ActionIconMapper
									.getEtaColor(etastate), 0, ActionIconMapper.getEtaTexture(etastate));
				} else {
					lineOverlay.addLine(
							getIntArray(eta.mXs,startIndex,
									endIndex,null,true), 
							getIntArray(eta.mYs,startIndex,
									endIndex,null,false), 
									lineWidth, ActionIconMapper
									.getEtaColor(eta.linestatus), 0,
									 ActionIconMapper.getEtaTexture(eta.linestatus));
				}
				
			}
		}
	}
	
	/**
	 * Returns null for a null or empty array and when endIndex is startIndex - 1. Example: start
	 * 3, end 7 copies 5 values from index 3. Callers must keep 0 <= startIndex and endIndex <
	 * array.length, or the allocation or System.arraycopy throws. A non-null pointList appends its
	 * x or y values after the slice.
	 */
	private int[] getIntArray(int[] array, int startIndex, int endIndex, GeoPoint[] pointList, boolean isXArray) {
		int[] array2 = null;
		if(array == null || array.length == 0){
			return null;
		}
		int length = endIndex - startIndex +1;
		if(length==0){
			return array2;
		}
		
		if(pointList == null){
			array2 = new int[length];
			System.arraycopy(array, startIndex, array2, 0, length);
		}else{
			int pointListLength = pointList.length;
			array2 = new int[length + pointListLength];
			System.arraycopy(array, startIndex, array2, 0, length);
			for(int i = 0; i < pointListLength; i++){
				if(isXArray){
					try {
						array2[length + i] = pointList[i].x;
					} catch (Exception e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
				}else{
					try {
						array2[length + i] = pointList[i].y;
					} catch (Exception e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}		
				}
			}
		}
		
		return array2;
	}
	
	/**
	 *  获取转向信息
	 * @param naviSegmentList
	 * @param i
	 * @return
	 */
	public ArrayList<GeoPoint> getFootTurnArrowData(ArrayList<NaviRouteSegment> naviSegmentList, int i) {
		// Builds the arrow line around the end of segment i. It walks back from that segment's
		// last point until about 50 m is covered, inserting at the front, then walks forward into
		// segment i+1 for another 50 m. It returns null for an index out of range, a null segment
		// or any exception.
		try {
		int count = naviSegmentList.size();
		
		if(count <= 0 || i < 0 || i+1 > count){
			return null;
		}
		
		
		//转向点前后各取约50米的线段
		ArrayList<GeoPoint> geoList = new ArrayList<GeoPoint>();//需画线的元素集合
		NaviRouteSegment seg = naviSegmentList.get(i);
		if(seg == null){
			return null;
		}
		geoList.clear();
		// 计算50米对应的像素长度
		float m2 = computeMeterPerPixel(seg.xs[0], seg.ys[0]);
		// Example: if 1000 pixels at level 20 span 120 m, m2 is 0.12 and m_pixels is (int)(50 /
		// 0.12) = 416.
		int m_pixels = (int)(50.0f / m2);
		
		int index = 0;
		int index2 = 0;
		int x1 = 0;
		int y1 = 0;
		
		//逆向获取该segment元素
		for(int j = seg.xs.length - 1; j>0; --j){
			int spaceX = seg.xs[j];
			int spaceY = seg.ys[j];
			int x = seg.xs[j-1];
			int y = seg.ys[j-1];
			if(j==seg.xs.length-1){
				geoList.add(0,new GeoPoint(spaceX, spaceY));
				y1 = spaceY;
				// The segment's last point is kept in x1, y1, so the next segment's first point is
				// not added twice.
				x1 = spaceX;
			}
			int length = (int)Math.sqrt((x-spaceX)*(x-spaceX) + (y-spaceY)*(y-spaceY));	
			if(index + length >= m_pixels){//添加分点
				//存在线形分割，分割点需要进行计算
				GeoPoint point = getDistancePoint(spaceX, spaceY, x,y, index + length - m_pixels);
				geoList.add(0,point);
				break;
			}else{
				geoList.add(0,new GeoPoint(x, y));
				index = index + length;
			}
		}
		
		//如果不是最后一个navigation，需要添加下一条navigation的相关点
		if(i<count-1){
			NaviRouteSegment nextSeg = naviSegmentList.get(i + 1);
			int sum = nextSeg.xs.length;
			for(int j = 0; j < sum-1; j++){
				int spaceX = nextSeg.xs[j];
				int spaceY = nextSeg.ys[j];	
				int x = nextSeg.xs[j + 1];
				int y = nextSeg.ys[j + 1];	
				if(j==0){
					if(x1 != spaceX || y1 != spaceY){ //如果当前段最后位置不等于后面段的第一位置，既加入到坐标中
						geoList.add(new GeoPoint(spaceX, spaceY));
					}
				}
				int length = (int)Math.sqrt((x-spaceX)*(x-spaceX) + (y-spaceY)*(y-spaceY));
				if(index2 + length >= m_pixels){//添加分点
					//存在线形分割，分割点需要进行计算
					GeoPoint point = getDistancePoint(spaceX, spaceY, x,y, length - (m_pixels - index2));
					geoList.add(point);
					break;
				}else{
					geoList.add(new GeoPoint(x, y));
					index2 = index2 + length;
				}
			}
		}
	
		return geoList;
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
			return null;
		}
	}
	
	/**
	 * 添加步行转向箭头
	 * @param geoList
	 */
	public void addFootArrowToOverlay(ArrayList<GeoPoint> geoList){
		if(mArrowLineOverlay != null && geoList != null && geoList.size() > 0){	
			mArrowLineOverlay.clear();
			//通过start、end、color合成GeoPoint数组
			LineItem line = new LineItem();
			final int size = geoList.size();
			line.points = new GeoPoint[size];
			for(int i = 0; i < size; i++){
				line.points[i] = geoList.get(i);
			}		
			geoList.clear();
			line.width = ResUtil.dipToPixel(MapApplication.getContext(), 7);
			line.color = mArrowColor;
			line.colorside = mSideColor;
			
			//添加LineItem到ArrowLinerOverlay中
			mArrowLineOverlay.addLineItem(line);
		}
	}
	
	
	/**
	 *  获取转向信息
	 * @param busNaviSectionList
	 * @param i
	 */
		private ArrayList<GeoPoint> getBusNaviTurnArrowData(ArrayList<OnFootNaviSection> busNaviSectionList, int i) {
			// Same steps as getFootTurnArrowData, applied to walking sections and their mXs and
			// mYs arrays.
			try {
			int count = busNaviSectionList.size();
			if(count <= 0 || i < 0 || i+1 > count){
				return null;
			}
			
			//转向点前后各取约50米的线段
			ArrayList<GeoPoint> geoList = new ArrayList<GeoPoint>();//需画线的元素集合
			OnFootNaviSection ofns = busNaviSectionList.get(i);
			if(ofns == null){
				return null;
			}
			geoList.clear();
			// 计算50米对应的像素长度
			float m2 = computeMeterPerPixel(ofns.mXs[0], ofns.mYs[0]);
			int m_pixels = (int)(50.0f / m2);
			
			int index = 0;
			int index2 = 0;
			int x1 = 0;
			int y1 = 0;
			
			//逆向获取该segment元素
			for(int j = ofns.mXs.length - 1; j>0; --j){
				int spaceX = ofns.mXs[j];
				int spaceY = ofns.mYs[j];
				int x = ofns.mXs[j-1];
				int y = ofns.mYs[j-1];
				if(j==ofns.mXs.length-1){
					geoList.add(0,new GeoPoint(spaceX, spaceY));
					y1 = spaceY;
					x1 = spaceX;
				}
				int length = (int)Math.sqrt((x-spaceX)*(x-spaceX) + (y-spaceY)*(y-spaceY));	
				if(index + length >= m_pixels){//添加分点
					//存在线形分割，分割点需要进行计算
					GeoPoint point = getDistancePoint(spaceX, spaceY, x,y, index + length - m_pixels);
					geoList.add(0,point);
					break;
				}else{
					geoList.add(0,new GeoPoint(x, y));
					index = index + length;
				}
			}
			
			//如果不是最后一个navigation，需要添加下一条navigation的相关点
			if(i<count-1){
				OnFootNaviSection nextOfns = busNaviSectionList.get(i + 1);
				int sum = nextOfns.mXs.length;
				for(int j = 0; j < sum-1; j++){
					int spaceX = nextOfns.mXs[j];
					int spaceY = nextOfns.mYs[j];	
					int x = nextOfns.mXs[j + 1];
					int y = nextOfns.mYs[j + 1];	
					if(j==0){
						if(x1 != spaceX || y1 != spaceY){ //如果当前段最后位置不等于后面段的第一位置，既加入到坐标中
							geoList.add(new GeoPoint(spaceX, spaceY));
						}
					}
					int length = (int)Math.sqrt((x-spaceX)*(x-spaceX) + (y-spaceY)*(y-spaceY));
					if(index2 + length >= m_pixels){//添加分点
						//存在线形分割，分割点需要进行计算
						GeoPoint point = getDistancePoint(spaceX, spaceY, x,y, length - (m_pixels - index2));
						geoList.add(point);
						break;
					}else{
						geoList.add(new GeoPoint(x, y));
						index2 = index2 + length;
					}
				}
			}
		
			return geoList;
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
				return null;
			}
		}

		/**
		 * Same steps as getFootTurnArrowData on the same segment type, including returning null
		 * for a bad index or any exception.
		 */
		public ArrayList<GeoPoint> getTurnArrowData(ArrayList<NaviRouteSegment> naviSegmentList, int i) {
			try {
			int count = naviSegmentList.size();
			if(count <= 0 || i < 0 || i+1 > count){
				return null;
			}
			
			//转向点前后各取约50米的线段
			ArrayList<GeoPoint> geoList = new ArrayList<GeoPoint>();//需画线的元素集合
			NaviRouteSegment seg = naviSegmentList.get(i);
			if(seg == null){
				return null;
			}
			geoList.clear();
			// 计算50米对应的像素长度
			float m2 = computeMeterPerPixel(seg.xs[0], seg.ys[0]);
			int m_pixels = (int)(50.0f / m2);
			
			int index = 0;
			int index2 = 0;
			int x1 = 0;
			int y1 = 0;
			
			//逆向获取该segment元素
			for(int j = seg.xs.length - 1; j>0; --j){
				int spaceX = seg.xs[j];
				int spaceY = seg.ys[j];
				int x = seg.xs[j-1];
				int y = seg.ys[j-1];
				if(j==seg.xs.length-1){
					geoList.add(0,new GeoPoint(spaceX, spaceY));
					y1 = spaceY;
					x1 = spaceX;
				}
				int length = (int)Math.sqrt((x-spaceX)*(x-spaceX) + (y-spaceY)*(y-spaceY));	
				if(index + length >= m_pixels){//添加分点
					//存在线形分割，分割点需要进行计算
					GeoPoint point = getDistancePoint(spaceX, spaceY, x,y, index + length - m_pixels);
					geoList.add(0,point);
					break;
				}else{
					geoList.add(0,new GeoPoint(x, y));
					index = index + length;
				}
			}
			
			//如果不是最后一个navigation，需要添加下一条navigation的相关点
			if(i<count-1){
				NaviRouteSegment nextSeg = naviSegmentList.get(i + 1);
				int sum = nextSeg.xs.length;
				for(int j = 0; j < sum-1; j++){
					int spaceX = nextSeg.xs[j];
					int spaceY = nextSeg.ys[j];	
					int x = nextSeg.xs[j + 1];
					int y = nextSeg.ys[j + 1];	
					if(j==0){
						if(x1 != spaceX || y1 != spaceY){ //如果当前段最后位置不等于后面段的第一位置，既加入到坐标中
							geoList.add(new GeoPoint(spaceX, spaceY));
						}
					}
					int length = (int)Math.sqrt((x-spaceX)*(x-spaceX) + (y-spaceY)*(y-spaceY));
					if(index2 + length >= m_pixels){//添加分点
						//存在线形分割，分割点需要进行计算
						GeoPoint point = getDistancePoint(spaceX, spaceY, x,y, length - (m_pixels - index2));
						geoList.add(point);
						break;
					}else{
						geoList.add(new GeoPoint(x, y));
						index2 = index2 + length;
					}
				}
			}
		
			return geoList;
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
				return null;
			}
		}
	
		/**
		 * 添加乘车提醒转向箭头
		 * @param geoList
		 */
		public void addBusRideRemindArrowToOverlay(ArrayList<GeoPoint> geoList){
			// Both colours are read from ActionIconMapper on each call; the caller's list is
			// emptied after its points are copied into the LineItem.
			if(mArrowLineOverlay != null && geoList != null && geoList.size() > 0){	
				final int arrowColor = ActionIconMapper.getArrowColor();
				final int sideColor = ActionIconMapper.getArrowSideColor();
				mArrowLineOverlay.clear();
				//通过start、end、color合成GeoPoint数组
				LineItem line = new LineItem();
				final int size = geoList.size();
				line.points = new GeoPoint[size];
				for(int i = 0; i < size; i++){
					line.points[i] = geoList.get(i);
				}		
				geoList.clear();
				line.width = ResUtil.dipToPixel(MapApplication.getContext(), 7);
				line.color = arrowColor;
				line.colorside = sideColor;
				
				//添加LineItem到ArrowLinerOverlay中
				mArrowLineOverlay.addLineItem(line);
			}
		}
		
		
		/**
		 * 添加步行导航线
		 * @param geoList
		 */
		public void addFootNaviLineOverlay(ArrayList<GeoPoint> geoList){
			// Adds to the line overlay without clearing it and, unlike the arrow methods, leaves
			// the caller's list intact; day texture 3001 and night texture 3002 are set
			// separately.
			if(mLineOverlay != null && geoList != null && geoList.size() > 0){	
				final int walkWidth = ResUtil.dipToPixel(CC.getApplication(), 4);
				//通过start、end、color合成GeoPoint数组
				LineItem line = new LineItem();
				line.points = new GeoPoint[geoList.size()];
				for(int i = 0; i < geoList.size(); i++){
					line.points[i] = geoList.get(i);
				}		
				line.width = walkWidth;
				line.color = 0xDD188AFF;
				line.styleId = 0;
				line.texturedid = 3001;
				line.night_texure_id = 3002;
				
				//添加LineItem到lineOverlay中
				mLineOverlay.addLineItem(line);
			}
		}
		
		/**
		 * Same as addFootNaviLineOverlay, but it uses texture 3010 for day and night, the texture
		 * the walking lines in addBusPathToOverLay use.
		 */
		public void addDotLine(ArrayList<GeoPoint> geoList){
			if(mLineOverlay != null && geoList != null && geoList.size() > 0){	
				final int walkWidth = ResUtil.dipToPixel(CC.getApplication(), 4);
				//通过start、end、color合成GeoPoint数组
				LineItem line = new LineItem();
				line.points = new GeoPoint[geoList.size()];
				for(int i = 0; i < geoList.size(); i++){
					line.points[i] = geoList.get(i);
				}		
				line.width = walkWidth;
				line.color = 0xDD188AFF;
				line.styleId = 0;
				line.texturedid = 3010;
				line.night_texure_id = 3010;
				
				//添加LineItem到lineOverlay中
				mLineOverlay.addLineItem(line);
			}
		}
	
		
		
		/**
		 * 隐藏虚拟箭头overlay
		 */
		public void clearArrowLineOverlay(){
			// Besides clearing the arrow overlay, it hands the GL overlay a null arrow, so the
			// navi arrow drawn there disappears as well.
			if(mArrowLineOverlay != null){	
				mArrowLineOverlay.clear();
				((GLNaviOverlay) mGLOverlay).setNaviArrow(null, mArrowColor, mSideColor, mLineWidth);
			}
		}
	
		/**
	     * 计算从(x2,y2)沿指向(x1,y1)的方向移动距离m后的点
	     */
		private GeoPoint getDistancePoint(int x1, int y1, int x2, int y2,int m)
		 {
		    // a is the squared distance; coincident points return null because there is no
		    // direction to move in.
		    double a = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		    if (a == 0)
		        return null;

		    double Rx = (x2 - x1) * m / Math.sqrt(a);
		    double Ry = (y2 - y1) * m / Math.sqrt(a);

		    // Moves from (x2, y2) back by m along the line toward (x1, y1); for example, from
		    // (0,0) to (10,0) with m = 4 it gives (6,0).
		    return new GeoPoint((int) (x2 - Rx), (int) (y2 - Ry));
		}
	    
	    /**
	     * 获取路线的坐标边界
	     * @return
	     */
	    public Rect getLineOverlayBound() {
	    	// Returns null when there is no line overlay.
	    	if(mLineOverlay == null) {
	    		return null;
	    	} else {
	    		return mLineOverlay.getBound();
	    	}
	    }
	    
	    public LinerOverlay getLineOverlay() {
	    	return this.mLineOverlay;
	    }
	    
		private float computeMeterPerPixel(int x, int y)
				 {
					// Converts the point and the point 1000 pixels to its right at level 20 to
					// latitude and longitude. Location.distanceBetween takes latitude first, hence
					// the y values are passed first. Dividing by 1000 averages over those pixels;
					// a result of 0 would make the callers' float division infinite, and casting
					// that to int gives Integer.MAX_VALUE.
					DPoint p1 = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
					DPoint p2 = VirtualEarthProjection.PixelsToLatLong(x + 1000, y, 20);
					float meter = 0;
					float[] distance = new float[1];
					Location.distanceBetween(p1.y, p1.x, p2.y, p2.x, distance);
					meter = distance[0] / 1000;
					return meter;
		}
		
		/**
		 * 绘制导航色块
		 * 
		 * @param point1
		 *            小车当前点
		 * @param point2
		 *            匹配点
		 * @param flag
		 *            导航状态
		 * @param gpsPoint
		 *            GPS点
		 * @param naviColor
		 *            导航色块颜色，非0时代替flag
		 * @param g
		 *            目标点
		 * @param bRemesh
		 * @param bZoomUp
		 * @param autoSelectRoute
		 * @return
		 */
		public boolean drawNaviLine_v2(GeoPoint point1, GeoPoint point2,
				int flag, Point gpsPoint, int naviColor, GeoPoint g, boolean bRemesh, boolean bZoomUp,
				boolean autoSelectRoute) {

			// A given g is always the centre; otherwise point1 is used when zooming up and point2
			// when not. Example: naviColor 0 and flag 2 send state 2. The method always returns
			// true.
			GeoPoint center = g == null ? (!bZoomUp ? point2 : point1) : g;
			int state = naviColor != 0 ? naviColor : flag;
			mMapView.SetNaviState(((GLNaviOverlay) mGLOverlay), center,
					state, point2, gpsPoint, bZoomUp);
			return true;

		}
	@Override
	protected void iniGLOverlay() {
		// The GL overlay is keyed by this object's hashCode.
		mGLOverlay = new GLNaviOverlay(mMapView, hashCode());
	}

	/**
	 * Does nothing; route items come in through addBusLineOverlay instead.
	 */
	@Override
	public void addItem(Object item) {

	}

	@Override
	public void resumeMarker() {
		// Icon markers are created first, then SetNaviTexture names five of those ids, the same
		// five clearOverlay puts back.
		OverlayMarker.createIconMarker(mMapView, 1009);
		OverlayMarker.createIconMarker(mMapView, 1004);
		OverlayMarker.createIconMarker(mMapView, 15);
		OverlayMarker.createIconMarker(mMapView, 1010);
		OverlayMarker.createIconMarker(mMapView, 16);
		OverlayMarker.createIconMarker(mMapView, 1008);
		((GLNaviOverlay) mGLOverlay).SetNaviTexture(1009, 1010, 1004, 15, 1008);
	
	}
	
	/**
	 * 控制导航方向图标
	 * @param iIconResId, icon的id
	 */	
	public void ShowOrHideNaviDirection(int iIconResId) {   	
		((GLNaviOverlay) mGLOverlay).SetNaviTexture(1009, 1010, 1004, 15, iIconResId);
    }
	
	/**
	 * Skipped while the GL overlay has not been created.
	 */
	public void updateCarPosition(int x, int y, int heading){
		if(mGLOverlay != null){	
			((GLNaviOverlay) mGLOverlay).setCarPosition(x, y, heading);
		}
	}
}
