/*
 * Draws a single selection marker with a text tip on a GLMapView for route-planning results.
 * showOverlay creates the POI overlay once and registers it with the map; hideOverlay and
 * clearSelection both depend on that overlay existing. A Handler redraws the marker: message 1000
 * re-shows the stored selectedPoi, and message 1005 shows a POI built by ReverseGeocodeListener
 * from a successful lookup. Each redraw clears the overlay and builds a fresh tip bitmap through
 * createTipMarker, which sets the shared marker field that the new overlay item then uses.
 */
package com.autonavi.map.route.extbus;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapContainer;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * 规划结果地图层控制器
 */
@SuppressLint("InflateParams")
public final class FromtoResultMapController {
	/*
	 * 定义地图Overlay等
	 */
	GLMapView mapView;
	/**
	 * Null until showOverlay runs, so the handler, hideOverlay and clearSelection must only be
	 * used after it.
	 */
	BasePointOverlay overlay = null;
	AMarker marker = null;
	
	com.autonavi.common.Callback.Cancelable requestCallback;
	protected RouteType routeType;

	int iconHeight;
	int iconWidth;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Redraws the tip for the POI already stored in selectedPoi; without a selection the
			// message does nothing.
			case 1000:
				if (selectedPoi != null) {
					POI poi = selectedPoi;

					// 在地图上显示信息框
					selectedPoi = poi;
					overlay.clear();
					String displayName = poi.getName();
					// Names longer than 15 characters are cut to their first 10 plus an ellipsis;
					// a 20-character name becomes 13 characters, and one of exactly 15 is kept
					// whole.
					if (displayName != null && displayName.length() > 15) {
						displayName = displayName.substring(0, 10) +"...";
					}
					
					// This must run before addItem, because it replaces the marker field that the
					// new overlay item uses.
					createTipMarker(poi.getPoint(), displayName);
		
					
					// The icon size is computed only once, while either value is still zero: an
					// intrinsic height of 50 and width of 40 give 40 and 10.
					if(iconHeight==0 || iconWidth==0){
						Drawable icon = mapView.getContext().getResources().getDrawable(R.drawable.b_poi);
						iconHeight  = 4*icon.getIntrinsicHeight()/5;
						iconWidth  = icon.getIntrinsicWidth()/4;
					}

					// The item is placed at the geo point read back from the POI's screen pixel,
					// not at the POI's own point.
					Point pixel = new Point();
					mapView.toPixels(poi.getPoint(),pixel);
					GeoPoint pt = mapView.fromPixels(pixel.x, pixel.y);
					
					overlay.addItem(new BasePointOverlayItem(pt, marker));
				}
				break;

			// Takes the POI from the message, makes it the new selection, then draws it the same
			// way as case 1000.
			case 1005:

				POI poi = (POI) msg.obj;

				// 在地图上显示信息框
				selectedPoi = poi;
				overlay.clear();
				String displayName = poi.getName();
				if (displayName != null && displayName.length() > 15) {
					displayName = displayName.substring(0, 10) +"...";
				}
				
				createTipMarker(poi.getPoint(), displayName);
	
				
				if(iconHeight==0 || iconWidth==0){
					Drawable icon = mapView.getContext().getResources().getDrawable(R.drawable.b_poi);
					iconHeight  = 4*icon.getIntrinsicHeight()/5;
					iconWidth  = icon.getIntrinsicWidth()/4;
				}

				Point pixel = new Point();
				mapView.toPixels(poi.getPoint(),pixel);
				GeoPoint pt = mapView.fromPixels(pixel.x, pixel.y);
				
				overlay.addItem(new BasePointOverlayItem(pt, marker));
				
				break;
			default:
				break;
			}
		}

	};

	POI selectedPoi;

	public FromtoResultMapController(GLMapView mapView, RouteType routeType) {
		this.routeType = routeType;
		this.mapView = mapView;
	}

	/**
	 * 显示地图overlay
	 */
	public void showOverlay() { 
		// A new marker is made on every call, but it is used only when the overlay is created for
		// the first time.
		AMarker currentLocMarker = OverlayMarker.createIconMarker(this.mapView, 400);
		if(overlay == null){
			overlay = new POIOverlay(this.mapView.getContext(), this.mapView, currentLocMarker);
		}
		
		
		// 先移除，再添加该图层
		this.mapView.getOverlayBundle().removeOverlay(overlay);
		// Removing before adding keeps repeated calls from registering the overlay twice.
		this.mapView.getOverlayBundle().addOverlay(overlay);
	}
	
	/**
	 * 隐藏地图overlay
	 */
	public void hideOverlay() {
		// Clears the items before detaching, so nothing is left over if the same overlay is shown
		// again.
		this.overlay.clear();
		this.mapView.getOverlayBundle().removeOverlay(this.overlay);
	}
	
	/**
	 * 创建信息框提示的覆盖物
	 * @param geoPoint
	 * @param text
	 * @return
	 */
	final AMarker createTipMarker(GeoPoint geoPoint, String text){
		BaseMapContainer.LayoutParams lp = new BaseMapContainer.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, geoPoint, Gravity.BOTTOM | Gravity.CENTER);
		lp.mode = 0;
		View view = LayoutInflater.from(mapView.getContext()).inflate(R.layout.tip_fromto_result_map, null);
		
		View frameBack = view.findViewById(R.id.tips_layout);
		switch (routeType) {
		case CAR:
			frameBack.setBackgroundResource(R.drawable.tip_fromto_result_map_mid);
			break;
		
		default:
			frameBack.setBackgroundResource(R.drawable.tip_fromto_result_map);
			break;
		}
		TextView tvDis = (TextView)view.findViewById(R.id.txt_distance);
		tvDis.setText(text);
		
		// The tip view is attached to the map only long enough to render it into a bitmap, then
		// removed; the marker keeps only that bitmap.
		mapView.addView(view, lp);
		Bitmap bit = OverlayMarker.convertViewToBitmap(view);
		marker = OverlayMarker.createViewMarker(mapView, 10001, 5, 2,bit);
		mapView.removeView(view);
		return marker;
	}
	
	/**
	 * 清除地图选中图标
	 */
	public void clearSelection()
	{
		// Clearing selectedPoi also makes a later message 1000 do nothing until a new selection is
		// made.
		selectedPoi = null;
		overlay.clear();
	}

	/**
	 * 反地址解析监听类
	 */
	class ReverseGeocodeListener implements com.autonavi.common.Callback<ReverseGeocodeResponser> {

		private int mX;
		private int mY;

		public ReverseGeocodeListener(int x, int y) {
			this.mX = x;
			this.mY = y;
		}

		@Override
		public void callback(ReverseGeocodeResponser result) {
			int errorCode = result.errorCode;
			// Only an error code of 1 counts as success here.
			boolean success = (errorCode != -1 && errorCode == 1) ? true : false;
			doReverseGeocode(success, result);
		}

		private void doReverseGeocode(boolean success, ReverseGeocodeResponser result) {
			String desc = null;
			if (success) {
				desc = result.getDesc();
				Message msg = handler.obtainMessage(1005);
				// A null or empty address is replaced by a fixed placeholder label, so the tip
				// never shows blank text.
				if (desc == null || desc.length() <= 0) {
					desc = "地图指定位置";
				}
				msg.arg1 = 1;
				msg.obj = POIFactory.createPOI(desc, new GeoPoint(this.mX, this.mY));
				handler.sendMessage(msg);
			} else {
				// A failed lookup posts message 1006, which the handler's switch sends to its
				// default branch.
				Message msg = handler.obtainMessage(1006);
				msg.obj = null;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void error(Throwable ex, boolean isCallbackError) {
		}

	}
}
