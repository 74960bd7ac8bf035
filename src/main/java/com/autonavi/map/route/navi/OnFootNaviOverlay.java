/*
 * Runs the walking-navigation map layer. The constructor takes station, route-line, arrow and
 * helper-line overlays from the caller and empties each one. The class then fills them with the
 * route polylines, an end-point station, a turn arrow around each manoeuvre, and straight lines
 * from the current position. Camera and car state go to the GL overlay through drawNaviLine_v2/v3
 * and updateCarPosition. A heading dial bitmap is built lazily on the first updateWheelInfo and
 * redrawn on every call after that. clearOverlay tears everything down and zeroes the dial size,
 * so the next updateWheelInfo builds the dial again.
 */
package com.autonavi.map.route.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.ArrowLinerOverlay;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLNaviOverlay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.ActionIconMapper;
import unnamed.NaviRouteSegment;

/**
 * The GL overlay is a GLNaviOverlay, which the code casts back from mGLOverlay whenever it needs
 * navi-specific calls.
 */
public class OnFootNaviOverlay extends
		BaseMapOverlay<GLNaviOverlay, Object> {
	private static final long serialVersionUID = 6409397157384975889L;
	private static final String TAG = "OnFootNaviOverlayManager";
	private StationOverlay mStationOverlay = null;
	private LinerOverlay mLineOverlay = null;
	private LinerOverlay mLineOverlayEx = null;
	private ArrowLinerOverlay mArrowLineOverlay = null;
	/** 箭头线的颜色 */
	private final int mArrowColor = ActionIconMapper.getArrowColor();
	/** 箭头线的侧面颜色 */
	private final int mSideColor = ActionIconMapper.getSideColor();
	/** 导航线的宽度 * */
	private int mNaviLineWidth = 0;

	/** 导航方向角的纹理id * */
	private int mNaviDirectionIndex = -1;

	/**
	 * Colour of the straight current-to-end line drawn by updateCurrentToEndLine.
	 */
	private int mCollectToEndLineColor = 0xFFd0021b;
	/**
	 * Arc colour used when the car and wheel headings differ by more than offAngle;
	 * mInValidAngleColor is used inside that band (see updateWheelInfo).
	 */
	private int mValidAngleColor = 0xffff573e;
	private int mInValidAngleColor = 0xff35bc00;

	/** 方向辅助线图层 */
	private LinerOverlay mDirectionLineOverlay = null;

	/**
	 * 当前点到终点的直线overlay
	 */
	private LinerOverlay mConnectToEndOverlay = null;

	/**
	 * Holds only the items added by addFootNaviLineOverlay, in insertion order, so
	 * getFocuxLineItem can return them by index; emptied by clearLineOverlay.
	 */
	private ArrayList<LineItem> aLineItem = new ArrayList<LineItem>();

	// -------------------------------------------------------------------------------------------------

	/** 方向盘方向与车头方向的夹角在此范围之外时，使用有效颜色 */
	private int offAngle = 30;

	/** 夹角小于该值时，直接使用车头方向 */
	private int forceToZeroAngle = 10;

	/**
	 * Pixel size of the dial bitmap; zero means the dial has not been built, which makes
	 * updateWheelInfo call initHeightAndWidth.
	 */
	private int actualWidth = 0;
	private int actualHeight = 0;

	private Drawable naviGPS = null;
	private Drawable naviPosition = null;
	private Bitmap naviBmp = null;
	private Bitmap posBmp = null;

	/**
	 * Offscreen dial bitmap and its canvas, reused for every redraw and released in
	 * clearAllMarker.
	 */
	private Bitmap headerBmp = null;
	private Canvas headerCanvas = null;
	private Paint arcPaint = null;
	private Paint linePaint = null;
	private Paint navigpsPaint = null;

	/** 默认的戒指标点 * */
	private AMarker defaultMarker = null;
	private Paint clearPaint = null;

	/**
	 * Inset of the arc rectangle from the bitmap edges and the top end of the heading line;
	 * initHeightAndWidth resets it to 4dp.
	 */
	private int arcBoundMargin = 12;

	// -------------------------------------------------------------------------------------------------

	public OnFootNaviOverlay(Context context, GLMapView mapView,
			StationOverlay stationOverlay, LinerOverlay lineOverlay,
			LinerOverlay lineOverlayEx, LinerOverlay connectToEndOverlay,
			LinerOverlay directionLineOverlay,
							 ArrowLinerOverlay arrowLineOverlay

	) {
		// Every overlay argument is dereferenced by clear() below, so none may be null; clearing
		// them makes each overlay start empty.
		super(context, mapView);

		// Line width of the turn arrow, and the width passed when the GL navi arrow is reset.
		mNaviLineWidth= ResUtil.dipToPixel(mContext, 7);

		mStationOverlay = stationOverlay;
		mStationOverlay.clear();
		mLineOverlay = lineOverlay;
		mLineOverlay.clear();

        mConnectToEndOverlay = connectToEndOverlay;
        mConnectToEndOverlay.clear();
        
        mDirectionLineOverlay = directionLineOverlay;
        mDirectionLineOverlay.clear();

		mArrowLineOverlay = arrowLineOverlay;
		mArrowLineOverlay.clear();

		mLineOverlayEx = lineOverlayEx;
		mLineOverlayEx.clear();
	}

	/**
	 * Tips, arrow and lines are cleared first, then this overlay's own items, the marker cache and
	 * the dial resources; last, the GL overlay is removed from the map view.
	 */
	public void clearOverlay() {
		clearTipOverlay();
		clearArrowLineOverlay();
		clearLineOverlay();
		this.clear();
		OverlayMarker.clearCache();
		this.clearAllMarker();
		mMapView.ClearOverlay(mGLOverlay);
	}

	/**
	 * 获取路线范围
	 */
	public Rect getLineOverlayBound() {
		// Returns null when there is no line overlay.
		return mLineOverlay == null ? null : mLineOverlay.getBound();
	}

	/**
	 * 获取交通线图层
	 */
	public LinerOverlay getLineOverlay() {
		return mLineOverlay;
	}

	/** 清除TIP图层 */
	public void clearTipOverlay() {
		// Tips on the extended overlay are cleared only when the main line overlay exists.
		if (mLineOverlay != null) {
			mLineOverlay.clearLineTip();
			if (mLineOverlayEx != null) {
				mLineOverlayEx.clearLineTip();
			}
		}
	}

	/**
	 * 添加单个站点图层
	 * 
	 * @param latitude
	 *            x坐标
	 * @param longitude
	 *            y坐标
	 * @param iconId
	 *            图标id
	 * @param name
	 *            名称
	 * @param description
	 *            描述，未使用
	 * @param zIndex
	 *            传给addStation的参数
	 * @param tag
	 *            未使用
	 */
	private void addStationOverlay(int latitude, int longitude, int iconId,
			String name, String description, int zIndex, int tag) {
		// description and tag are ignored; the POI carries only position, name and icon.
		if (mStationOverlay != null) {
			POI poi = POIFactory.createPOI("", new GeoPoint(latitude, longitude));
			poi.setName(name);
			poi.setIconId(iconId);
			mStationOverlay.addStation(poi, zIndex);
		}
	}

	/** 清空线图层 */
	public void clearLineOverlay() {
		// Only mLineOverlay is null-checked, so the other three overlays are assumed non-null
		// here. After clearing, background drawing is turned back on for both route-line overlays.
		if (mLineOverlay != null) {
			if (aLineItem != null){
				aLineItem.clear();
			}
			mLineOverlay.clear();
            mConnectToEndOverlay.clear();
            mDirectionLineOverlay.clear();
			mLineOverlayEx.clear();
			mLineOverlay.setDrawBackground(true, 2328028);		
			mLineOverlayEx.setDrawBackground(true, 2328028);
		}
	}

	/** 添加导航点 */
	public void addFootNaviPointOverlay(GeoPoint sPoint, GeoPoint ePoint) {
		// Only the end point becomes a station (icon 15, zIndex -100); sPoint is not used.
		if (ePoint != null)
			this.addStationOverlay(ePoint.x, ePoint.y, 15, "", null, -100, -1);
	}

	/**
	 * 画步行路线
	 * 
	 * @param slon
	 *            路线的点
	 */
	public void addFootNaviLineOverlay(ArrayList<GeoPoint> slon) {
		// Width 0 here, unlike the 4dp of the Ex and dot variants. The item is also recorded in
		// aLineItem.
		if (mLineOverlay != null && slon != null && slon.size() > 0) {
			LineItem lineItem = new LineItem();
			lineItem.points = new GeoPoint[slon.size()];
			for (int i = 0; i < slon.size(); i++) {
				lineItem.points[i] = slon.get(i);
			}
			lineItem.width = 0;
			lineItem.color = 0xdd188aff;
			lineItem.styleId = 0;
			lineItem.texturedid = 3001;
			lineItem.night_texure_id = 3002;
			mLineOverlay.addLineItem(lineItem);
			aLineItem.add(lineItem);
		}

	}

	/**
	 * 在扩展线图层上画路线
	 * 
	 * @param slon
	 *            路线的点
	 */
	public void addFootNaviLineOverlayEx(ArrayList<GeoPoint> slon) {
		if (mLineOverlayEx != null && slon != null && slon.size() > 0) {
			// Same style as addFootNaviLineOverlay but 4dp wide and not recorded in aLineItem.
			int width = ResUtil.dipToPixel(CC.getApplication(), 4);
			LineItem lineItem = new LineItem();
			lineItem.points = new GeoPoint[slon.size()];
			for (int i = 0; i < slon.size(); i++) {
				lineItem.points[i] = slon.get(i);
			}
			lineItem.width = width;
			lineItem.color = 0xdd188aff;
			lineItem.styleId = 0;
			lineItem.texturedid = 3001;
			lineItem.night_texure_id = 3002;
			mLineOverlayEx.addLineItem(lineItem);
		}
	}

	public LineItem getFocuxLineItem(int index) {
		// index must be non-negative; values at or past the end return null.
		if (index >= aLineItem.size()) {
			return null;
		} else {
			return aLineItem.get(index);
		}
	}

	/**
	 * 获取转弯动作箭头的坐标点
	 * 
	 * @param na
	 *            路段列表
	 * @param index
	 *            转弯后路段的序号（从1开始）
	 * @return 箭头的点，失败时为null
	 */
	public ArrayList<GeoPoint> getTurnArrowData(
			ArrayList<NaviRouteSegment> na, int index) {
		ArrayList<GeoPoint> points = null;
		try {
			// The caller's index is 1-based, so 1 selects segment 0; valid values run from 1 to
			// na.size(). A null list throws inside the try and yields null.
			index--;
			int na_length = na.size();
			if (na_length <= 0) {
				return null;
			}
			if (index < 0 || index + 1 > na_length) {
				return null;
			}
			points = new ArrayList<GeoPoint>();
			NaviRouteSegment naviRouteSegment = na.get(index);
			if (naviRouteSegment == null) {
				return null;
			}
			points.clear();
			// 箭头每侧长50米，换算为20级像素
			int distance = (int) (50.0f / computeMeterPerPixel(
					naviRouteSegment.xs[0], naviRouteSegment.ys[0]));
			int pixelX = 0;
			int pixelY = 0;
			int length = naviRouteSegment.xs.length;
			int distance_t = 0;
			// 从当前路段末尾向前取点
			for (int i = length - 1; i > 0; i--) {
				int x1 = naviRouteSegment.xs[i];
				int y1 = naviRouteSegment.ys[i];
				int x2 = naviRouteSegment.xs[i - 1];
				int y2 = naviRouteSegment.ys[i - 1];
				// The turn point is remembered so it is not added twice when the next segment
				// starts at the same coordinate.
				if (i == length - 1) {
					points.add(0, new GeoPoint(x1, y1));
					pixelX = x1;
					pixelY = y1;
				}
				int distance_2 = (int) Math.sqrt((x2 - x1) * (x2 - x1)
						+ (y2 - y1) * (y2 - y1));
				// Once the accumulated length reaches the arm length, the overshoot dis is cut
				// back from (x2,y2) toward (x1,y1). E.g. distance 333, distance_t 300, distance_2
				// 50 gives dis 17, so the point lies 33 units before (x1,y1).
				if (distance_t + distance_2 >= distance) {
					int dis = distance_2 + distance_t - distance;
					points.add(0, getDistancePoint(x1, y1, x2, y2, dis));
					break;
				}
				points.add(0, new GeoPoint(x2, y2));
				distance_t += distance_2;
			}

			// 从下一路段开头向后取点
			if (index < na_length - 1) {
				NaviRouteSegment nextSegment = na.get(index + 1);
				int nextLength = nextSegment.xs.length;
				int distance_n = 0;
				for (int j = 0; j < nextLength - 1; j++) {
					int x1 = nextSegment.xs[j];
					int y1 = nextSegment.ys[j];
					int x2 = nextSegment.xs[j + 1];
					int y2 = nextSegment.ys[j + 1];
					if (j == 0 && (pixelX != x1 || pixelY != y1)) {
						points.add(new GeoPoint(x1, y1));
					}
					int distance_2 = (int) Math.sqrt((x2 - x1) * (x2 - x1)
							+ (y2 - y1) * (y2 - y1));
					if (distance_n + distance_2 >= distance) {
						// Overshoot past the remaining arm: e.g. distance 333, distance_n 300,
						// distance_2 50 gives dis 17, so the point lies 33 units beyond (x1,y1).
						int dis = distance_2 - (distance - distance_n);
						points.add(getDistancePoint(x1, y1, x2, y2, dis));
						// Returns as soon as the forward arm is complete; if the next segment is
						// shorter than the arm, the whole segment is used.
						return points;
					}
					points.add(new GeoPoint(x2, y2));
					distance_n += distance_2;
				}
			}
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
			return null;
		}
		return points;
	}

	/** 绘制转向箭头 */
	public void addFootNaviArrowToOverlay(ArrayList<GeoPoint> direc) {
		// The previous arrow is cleared first, so at most one arrow is shown. The caller's list is
		// emptied after its points are copied.
		if (mArrowLineOverlay != null) {
			mArrowLineOverlay.clear();
			if (direc != null && direc.size() > 0) {
				LineItem lineItem = new LineItem();
				int size = direc.size();
				lineItem.points = new GeoPoint[size];
				for (int i = 0; i < size; i++) {
					lineItem.points[i] = direc.get(i);
				}
				direc.clear();
				lineItem.width = mNaviLineWidth;
				lineItem.color = mArrowColor;
				lineItem.colorside = mSideColor;
				mArrowLineOverlay.addLineItem(lineItem);
			}
		}
	}

	/** 清除箭头线图层 */
	public void clearArrowLineOverlay() {
		// Also resets the GL overlay's navi arrow to null, using the same colours and width.
		if (mArrowLineOverlay != null) {
			mArrowLineOverlay.clear();
			((GLNaviOverlay) mGLOverlay).setNaviArrow(null, mArrowColor, mSideColor, mNaviLineWidth);
		}
	}

	/**
	 * 获取从 xEnd,yEnd 向 xStart,yStart 方向移动一定距离的点
	 * 
	 * @param xStart
	 *            起点x
	 * @param yStart
	 *            起点y
	 * @param xEnd
	 *            终点x
	 * @param yEnd
	 *            终点y
	 * @param length
	 *            距离
	 * @return 固定距离的点，两点重合时为null
	 */
	private GeoPoint getDistancePoint(int xStart, int yStart, int xEnd,
			int yEnd, int length) {
		// Moves from the end point toward the start point by length, along the unit vector. E.g.
		// start (0,0), end (30,40), length 10: square 2500, root 50, offsets 6 and 8, result
		// (24,32).
		double squre = (xEnd - xStart) * (xEnd - xStart) + (yEnd - yStart)
				* (yEnd - yStart);
		if (squre == 0) {
			return null;
		} else {
			double dis = (double) ((xEnd - xStart) * length / Math.sqrt(squre));
			double dis1 = (double) ((yEnd - yStart) * length / Math.sqrt(squre));
			return new GeoPoint((int) (xEnd - dis), (int) (yEnd - dis1));
		}
	}

	/**
	 * 计算20级地图下每个pixel的米数
	 * 
	 * @param x
	 *            像素x坐标
	 * @param y
	 *            像素y坐标
	 * @return 每像素米数
	 */
	private float computeMeterPerPixel(int x, int y) {
		// Projects the point and a point 1000 pixels east of it at level 20 to lat/long. It
		// measures the distance between them with Location.distanceBetween (latitude from y,
		// longitude from x) and divides by 1000 to get metres per pixel.
		DPoint dPoint1 = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
		DPoint dPoint2 = VirtualEarthProjection.PixelsToLatLong(x + 1000, y, 20);
		float[] results = new float[1];
		Location.distanceBetween(dPoint1.y, dPoint1.x, dPoint2.y, dPoint2.x,
				results);
		return results[0] / 1000;
	}

	/**
	 * Centre choice: naviPoint wins if given; otherwise sPoint in navigation mode and ePoint
	 * outside it. A non-zero showNavi replaces zoom. Outside navigation mode, pending engine
	 * messages are cleared before SetNaviState.
	 */
	public boolean drawNaviLine_v2(GeoPoint sPoint, GeoPoint ePoint, int zoom,
			Point mapCenter, int showNavi, GeoPoint naviPoint,
			boolean showGpsRect, boolean isNavi, boolean drawArrow) {
		GeoPoint center;
		if (!isNavi) {
			center = ePoint;
		} else {
			center = sPoint;
		}

		if (naviPoint != null) {
			center = naviPoint;
		}
		if (showNavi != 0) {
			zoom = showNavi;
		}
		if (!isNavi) {
			mMapView.glMapEngine.clearAllMessages();
		}
		mMapView.SetNaviState((GLNaviOverlay) mGLOverlay, center, zoom,
				ePoint, mapCenter, isNavi);

		return true;
	}

	/**
	 * Same centre choice as drawNaviLine_v2, but zoom is passed unchanged and carHeading is
	 * forwarded to SetNaviState.
	 */
	public boolean drawNaviLine_v3(GeoPoint sPoint, GeoPoint ePoint, int zoom,
			Point mapCenter, int carHeading, GeoPoint naviPoint,
			boolean showGpsRect, boolean isNavi, boolean drawArrow) {
		GeoPoint center;
		if (!isNavi) {
			center = ePoint;
		} else {
			center = sPoint;
		}

		if (naviPoint != null) {
			center = naviPoint;
		}
		if (!isNavi) {
			mMapView.glMapEngine.clearAllMessages();
		}
		mMapView.SetNaviState((GLNaviOverlay) mGLOverlay, center, zoom, carHeading,
				ePoint, mapCenter, isNavi);

		return true;
	}

	@Override
	protected void iniGLOverlay() {
		// The GL overlay is keyed by this object's hash code.
		mGLOverlay = new GLNaviOverlay(mMapView, hashCode());
	}
	
	@Override
	public void addItem(Object obj) {
	}

	@Override
	public void resumeMarker() {
		// Icon markers are created for the five texture ids and for 16 before the five ids are
		// handed to SetNaviTexture.
		int[] textureids = {1009, 1010, 1004, 15, 1008};
		OverlayMarker.createIconMarker(mMapView, textureids[0]);
		OverlayMarker.createIconMarker(mMapView, textureids[2]);
		OverlayMarker.createIconMarker(mMapView, textureids[3]);
		OverlayMarker.createIconMarker(mMapView, textureids[1]);
		OverlayMarker.createIconMarker(mMapView, 16);	
		OverlayMarker.createIconMarker(mMapView, textureids[4]);	
		((GLNaviOverlay) mGLOverlay).SetNaviTexture(textureids[0],textureids[1],textureids[2],textureids[3],textureids[4]);
    }

	/**
	 * Stores the direction id, rebuilds the texture set, and clears the wheel-angle texture with
	 * -1.
	 */
	public void ShowOrHideNaviDirection(int id) {
		mNaviDirectionIndex = id;
		updateNaviDirectionTexture();
		((GLNaviOverlay) mGLOverlay).setWheelAngleTexture(-1);
	}
	
    private void updateNaviDirectionTexture(){
    	// When a direction index is set, the first two textures become -1, and the index itself is
    	// passed as the fifth texture.
    	int []textures = {1009, 1010, 1004, 15};
    	if (mNaviDirectionIndex != -1)
    		textures[0] = textures[1] = -1;
    	textures[2] = 1004;
    	((GLNaviOverlay) mGLOverlay).SetNaviTexture(textures[0],textures[1],textures[2],textures[3], mNaviDirectionIndex);
    }

	public void addDotLine(ArrayList<GeoPoint> points) {
		if (mLineOverlay != null && points != null && points.size() > 0) {
			int width = ResUtil.dipToPixel(CC.getApplication(), 4);
			LineItem lineItem = new LineItem();
			lineItem.points = new GeoPoint[points.size()];
			for (int i = 0; i < points.size(); i++) {
				lineItem.points[i] = points.get(i);
			}
			lineItem.width = width;
			lineItem.color = 0xdd188aff;
			lineItem.styleId = 0;
			lineItem.texturedid = 3010;
			lineItem.night_texure_id = 3010;
			mLineOverlay.addLineItem(lineItem);
		}
	}
	
    /**
     * The line is always cleared and redrawn only when both points are given, so passing a null
     * point just hides it.
     */
    public void updateCurrentToEndLine(GeoPoint curPoint, GeoPoint endPoint) {
		if (mConnectToEndOverlay != null) {
			mConnectToEndOverlay.clear();
			if (curPoint != null && endPoint != null) {
				int[] xPoints = new int[2];
				int[] yPoints = new int[2];
				xPoints[0] = curPoint.x;
				xPoints[1] = endPoint.x;
				yPoints[0] = curPoint.y;
				yPoints[1] = endPoint.y;

				mConnectToEndOverlay.addLine(xPoints, yPoints, 1, mCollectToEndLineColor, 1);
			}
		}
    }

    /**
     * Same clear-then-redraw pattern, as a two-point line item styled like addDotLine.
     */
    public void updateOffLineWarningLine(GeoPoint curPoint, GeoPoint endPoint) {
		if (mDirectionLineOverlay != null) {
			mDirectionLineOverlay.clear();
			if (curPoint != null && endPoint != null) {
				LineItem item = new LineItem();
				item.points = new GeoPoint[2];
				item.points[0] = curPoint;
				item.points[1] = endPoint;
				item.width = ResUtil.dipToPixel(CC.getApplication(), 4);
				item.color = 0xdd188aff;
				item.styleId = 0;
				item.texturedid = 3010;
				item.night_texure_id = 3010;
				mDirectionLineOverlay.addLineItem(item);
			}
		}
    }
    
    public void updateCarPosition(int latitude, int longitude,int heading) {
		if (mGLOverlay != null)
			((GLNaviOverlay) mGLOverlay).setCarPosition(latitude, longitude,heading);
    }
    
    /**
     * Resets all navi textures, then points the dial marker back at the marker_arc drawable. It
     * releases the dial bitmap and drawable callbacks and zeroes the size so the dial is rebuilt
     * on next use.
     */
    private void clearAllMarker(){
    	if(mGLOverlay != null){
    		((GLNaviOverlay) mGLOverlay).SetNaviTexture(-1,-1,-1,-1,-1);
    		((GLNaviOverlay) mGLOverlay).setWheelAngleTexture(-1);   		
    		if(defaultMarker != null){
    			Bitmap icon = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.marker_arc)).getBitmap();
    			OverlayMarker.createViewMarker(mMapView, defaultMarker.getMarkerID(), 4, icon);
    		}
    		defaultMarker = null;
    		if(headerBmp != null){
    			headerBmp.recycle();
    			headerBmp = null;
    		}
    		headerCanvas = null;
    		if(naviGPS != null){
    			naviGPS.setCallback(null);
    			naviGPS = null;
    		}

    		if(naviPosition != null){
    			naviPosition.setCallback(null);
    			naviPosition = null;
    		}

    		actualHeight = 0;
    		actualWidth = 0;

    	}
    }
	
    /**
     * Builds the dial if needed and returns early if that failed. If drawing succeeds, the fresh
     * bitmap is registered as the image of defaultMarker and set as the wheel-angle texture.
     */
    public void updateWheelInfo(int carHeadingAngle, int wheelHeadingAngle) {

		if (mGLOverlay != null) {
			if (actualWidth == 0 || actualHeight == 0) {
				initHeightAndWidth();
			}
			if (headerBmp == null || headerCanvas == null || defaultMarker == null) {
				return;
			}
			// Absolute difference modulo 360, in 0..359. E.g. car 90 and wheel 95 gives 5; car 350
			// and wheel 10 gives 340, and both fall inside the 30-degree band.
			int relValue = Math.abs((carHeadingAngle - wheelHeadingAngle)
					% 360);
			int arcColor;
			if (relValue <= offAngle || relValue >= (360 - offAngle)) {
				arcColor = mInValidAngleColor;
			} else {
				arcColor = mValidAngleColor;
			}

			// Near-equal headings snap to the car heading: a difference of 5 draws at 90 in the
			// example above, while 340 keeps the wheel heading.
			int angle = (relValue < forceToZeroAngle || relValue > (360 - forceToZeroAngle)) ? carHeadingAngle
					: wheelHeadingAngle;

			try {
				boolean res = getWidthArcBitmap(carHeadingAngle, angle,
						arcColor);
				if (res && headerBmp != null) {
					OverlayMarker.createViewMarker(mMapView, defaultMarker.getMarkerID(),
							4, headerBmp);
					((GLNaviOverlay) mGLOverlay).setWheelAngleTexture(defaultMarker.getMarkerID());
				}
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
    }
    
	/**
	 * Decodes only the bounds of the raw navi_direction_position resource, which gives its
	 * unscaled width. It divides the density-scaled drawable width by that width; e.g. 60 over 40
	 * gives 1.5. naviPosition must already be loaded.
	 */
	private float getScaleValueFromSmallImage(){
		InputStream inSmallStream = null;

		BitmapFactory.Options optsSmall = new BitmapFactory.Options();
		optsSmall.inJustDecodeBounds = true;
		inSmallStream = mContext.getResources().openRawResource(R.drawable.navi_direction_position);
		BitmapFactory.decodeStream(inSmallStream, null, optsSmall);
		int smallWidth = optsSmall.outWidth;
		
		try {
			inSmallStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		float smallWidthScale = (naviPosition.getIntrinsicWidth()*1.0f/smallWidth);

		return smallWidthScale;
	}
	
	/**
	 * Takes the raw size of navi_direction. At 160 dpi that size is used as is; otherwise it is
	 * scaled by the ratio above, e.g. 200x200 becomes 300x300 at 1.5.
	 */
	private void getHeightAndWidth(){
		InputStream in;
		BitmapFactory.Options opts= new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		in = mContext.getResources().openRawResource(R.drawable.navi_direction);
		BitmapFactory.decodeStream(in, null, opts);
	  	try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	  	actualWidth = opts.outWidth;
	  	actualHeight = opts.outHeight;
		int dpi = mContext.getResources().getDisplayMetrics().densityDpi;
		if(dpi != 160){
			float smallWidthScale = getScaleValueFromSmallImage();
			// 非160dpi时按资源缩放比缩放
			actualWidth = (int)(opts.outWidth*smallWidthScale);
			actualHeight = (int)(opts.outHeight*smallWidthScale);
		}
	}
	
	/**
	 * naviPosition must be loaded before getHeightAndWidth because the scale ratio reads it. Any
	 * exception leaves the bitmap null and the size zero, so updateWheelInfo returns early.
	 */
	private void initHeightAndWidth(){
		try {
			defaultMarker = OverlayMarker.createIconMarker(mMapView, 1015);
			naviGPS = mContext.getResources().getDrawable(R.drawable.navi_car_locked);
			naviBmp = ((BitmapDrawable) naviGPS).getBitmap();
			naviPosition = mContext.getResources().getDrawable(R.drawable.navi_direction_position);
			posBmp = ((BitmapDrawable) naviPosition).getBitmap();
			getHeightAndWidth();
			headerBmp = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
		    if(headerBmp == null){
		    	actualHeight = 0;
		    	actualWidth = 0;
		    	return;
		    }		    
		    headerCanvas = new Canvas(headerBmp);
		    if(headerCanvas == null){
		    	actualHeight = 0;
		    	actualWidth = 0;
		    	if(!headerBmp.isRecycled()){
		    		headerBmp.recycle();
		    	}
		    	return;
		    }
			arcPaint = new Paint();
			arcPaint.setAntiAlias(true);
			arcPaint.setStyle(Paint.Style.STROKE);
			arcPaint.setStrokeWidth(ResUtil.dipToPixel(mContext,4));
			// The margin equals the 4dp arc stroke, so the half of the stroke that lies outside
			// the arc rectangle stays within the bitmap.
			arcBoundMargin = ResUtil.dipToPixel(mContext,4);
			linePaint = new Paint();
			linePaint.setColor(0xFF9a9a9a);
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Paint.Style.STROKE);
			// The heading-line stroke is 0.375 of the margin, e.g. 3px for an 8px margin.
			linePaint.setStrokeWidth(arcBoundMargin/4f*1.5f);
			navigpsPaint = new Paint();
			clearPaint = new Paint();
	    	// Drawing with CLEAR mode wipes the bitmap to transparent before each redraw.
	    	clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} catch (Exception e) {
			if(headerBmp != null && !headerBmp.isRecycled()){
				headerBmp.recycle();
			}
			headerBmp = null;
			headerCanvas = null;
			actualHeight = 0;
			actualWidth = 0;
		}
	}
	
    /**
     * angle is the car heading and widthAngle the heading to draw. It draws the shorter arc
     * between them, the heading line and car bitmap rotated to widthAngle, and the position icon
     * rotated to the car heading.
     */
    private boolean getWidthArcBitmap(int angle, int widthAngle, int color){  
    	boolean bRet = true;
    	try{
	    	if(headerBmp == null || headerCanvas == null){
	    		bRet = false;
	    	}else{
	    		headerCanvas.drawPaint(clearPaint);
	    		arcPaint.setColor(color);
	    		RectF rectf = new RectF(arcBoundMargin, arcBoundMargin, actualWidth-arcBoundMargin, actualHeight-arcBoundMargin);
	    		// Clockwise sweep from the car heading to widthAngle, kept non-negative by adding
	    		// 720. A sweep over 180 is replaced by the shorter arc starting at widthAngle;
	    		// e.g. 10 and 300 give 290, so the arc starts at 300 with a sweep of 70.
	    		int endAngle = (widthAngle-angle+720)%360;
	    		int startAngle = angle;
	    		if(endAngle > 180){
	    			endAngle = 360 - endAngle;
	    			startAngle = widthAngle;
	    		}
	    		// Canvas angle 0 points right while headings start from up, so 90 is subtracted,
	    		// wrapping below zero by adding 270; e.g. 300 becomes 210 and 30 becomes 300.
	    		startAngle = (startAngle-90<0)?(startAngle+270):(startAngle-90);
	    		headerCanvas.drawArc(rectf, startAngle, endAngle, false, arcPaint);
	    	    int width = actualWidth;
				int height = actualHeight;
	    	    // Each rotation about the centre is undone right after its drawing, so the canvas
	    	    // matrix is back at identity for the next call.
	    	    headerCanvas.rotate(widthAngle, width/2, height/2);
	    	    headerCanvas.drawLine(width/2, arcBoundMargin, width/2-1, width/2, linePaint);
	    	    int left_naviGPS = (actualWidth - naviGPS.getIntrinsicWidth())/2;
	    	    int top_naviGPS = (actualHeight - naviGPS.getIntrinsicHeight())/2;
	    	    headerCanvas.drawBitmap(naviBmp, left_naviGPS, top_naviGPS, navigpsPaint);
	    	    headerCanvas.rotate(-widthAngle, width/2, height/2);
	    	    headerCanvas.rotate(angle, width/2, height/2);
	    	    int left_naviPosition = (actualWidth - naviPosition.getIntrinsicWidth())/2;
	    	    headerCanvas.drawBitmap(posBmp, left_naviPosition, -4.0f, navigpsPaint);
	    	    headerCanvas.rotate(-angle, width/2, height/2);
	    	}
    	}catch (Exception e) {
    		CatchExceptionUtil.normalPrintStackTrace(e);
    		bRet = false;
    	}
		return bRet;  
    }

}
