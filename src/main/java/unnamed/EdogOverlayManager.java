/*
 * Manages electronic-dog camera markers on a route board overlay and the map zoom while cameras
 * are in view. Items carry a position, type, direction and limits; removal clears the overlay
 * entry at each item's position. updateZoomLevel keeps state across calls in savedZoomLevel so
 * that a zoom above 18 is lowered while cameras are listed and restored afterwards. Static helpers
 * match items to camera infos by coordinates, flatten drawables to bitmaps and pick icon
 * resources.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BaseRouteBoardOverlay;
import com.autonavi.tbt.ViewCameraInfo;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EdogOverlayManager {
	/**
	 * GLOverlay对象实例
	 */
	public BaseRouteBoardOverlay overlay = null;
	/**
	 * 包含地图引擎
	 */
	public GLMapView mapView = null;
	/**
	 * 在指定范围展示时 用来暂时记录ZoomLevel
	 */
	private int savedZoomLevel = 0;
	/**
	 * 当前显示的所有电子狗
	 */
	public List<EdogItem> edogItems = new ArrayList<EdogItem>();

	/**
	 * 电子狗基础对象
	 */
	 public final class EdogItem {
		/**
		 * Overlay entries are keyed by this position, both for removal and for camera matching.
		 */
		public GeoPoint position;  // 对象位置坐标
		public int type;		    // 对象编号
		public int direction;		// 方向
		public int speed;			// 超速超出值
		public int limit;			// 限速值
		public int status;			// 摄像头摄像状态
		public EdogItem(int type, int direction, int speed, int limit, GeoPoint position, int status) {
			this.type = type;
			this.direction = direction;
			this.speed = speed;
			this.limit = limit;
			this.position = position;
			this.status = status;
		}
	}

	/**
	 * 删除电子狗对象
	 */
	public final void removeEdogItem(EdogItem edogItem) {
		new StringBuilder(
				"removeEdogItemOverlay item.position.x= ").append(edogItem.position.x)
				.append(" item.position.y= ").append(edogItem.position.y);
		// Requires overlay to be set; the overlay entry is found by the item's coordinates alone.
		overlay.clearEdogItem(edogItem.position);
	}

	/**
	 * 更新地图级别和在指定范围将要展示的对象
	 */
	public final void updateZoomLevel(List<ViewCameraInfo> mViewedCameraInfoList) {
		int size = 0;
		// savedZoomLevel 0 means no zoom is saved. Example: zoom 19 when cameras appear saves 19
		// and sets 18; when the list is empty and the map is still at 18, 19 is restored. If the
		// zoom has changed meanwhile, nothing is restored but the saved value is still cleared.
		final int nowZoom = mapView.getZoomLevel();
		size = mViewedCameraInfoList.size();
		if (size == 0) {
			if (nowZoom == 18 && savedZoomLevel > 18) {
				mapView.setMapLevel(savedZoomLevel);
			}
			savedZoomLevel = 0;
		} else if (nowZoom > 18 && savedZoomLevel == 0) {
			// Only saved once, so later calls while cameras remain listed keep the first zoom.
			savedZoomLevel = nowZoom;
			mapView.setMapLevel(18);
		}
	}

	/**
	 * 删除电子狗对象
	 */
	public final void removeEdogItems(List<EdogItem> items) {
		final Iterator<EdogItem> iter = items.iterator();
		while (iter.hasNext()) {
			final EdogItem edogItem = iter.next();
			removeEdogItem(edogItem);
		}
		// The caller's list is emptied after each overlay entry is removed.
		items.clear();
	}

	/**
	 * 判断item中的地理位置和viewedCameraInfo中的坐标是否相同，相同则证明是一个对象
	 */
	public static boolean matchesCamera(EdogItem item, ViewCameraInfo viewedCameraInfo) {
		boolean equal = false;
		if (item == null || viewedCameraInfo == null) {
			return equal;
		}
		// Longitude maps to x and latitude to y; a match needs exactly equal coordinates.
		final GeoPoint cameraPoint = new GeoPoint(viewedCameraInfo.m_CameraLon, viewedCameraInfo.m_CameraLat);
		if (item.position.x == cameraPoint.x && item.position.y == cameraPoint.y) {
			equal = true;
		}
		return equal;
	}

	/**
	 * Drawable转成Bitmap
	 * @param drawable
	 * @return 不支持的Drawable类型返回null
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
        	// A BitmapDrawable returns the bitmap it holds rather than a new one.
        	bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else if (drawable instanceof LayerDrawable) {
        	LayerDrawable ld = (LayerDrawable) drawable;
    		int num = ld.getNumberOfLayers();
    		// The canvas is sized by the intrinsic width and minimum height, and every bitmap
    		// layer is drawn at the top-left corner.
    		bitmap = Bitmap.createBitmap(ld.getIntrinsicWidth(),ld.getMinimumHeight(),Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(bitmap);
    		Paint paint = new Paint();
    		for (int i = 0; i < num; i++) {
    			Drawable child = ld.getDrawable(i);
    			// Layers that are not BitmapDrawables are left out of the result.
    			if (child instanceof BitmapDrawable) {
    			    Bitmap cbitmap = ((BitmapDrawable) child).getBitmap();
    			    canvas.drawBitmap(cbitmap,0,0, paint);
    			}
            }
        }
		return bitmap;
	}

	/**
	 * 根据方向以及类型，获取电子狗图标资源
	 */
    public static int getEdogIconRes(int direction, int type) {
    	int res = 0;
    	// Direction 1 selects the left-hand icons and any other direction the right-hand ones;
    	// types 1 and 3 share the violation icon, and type 0 or an unlisted type gets the unknown
    	// icon.
    	if (direction == 1) {
        	switch (type) {
	    		case 1:
	    			res = R.drawable.edog_violation_left;
	    			break;
	    		case 2:
	    			res = R.drawable.edog_light_left;
	    			break;
	    		case 3:
	    			res = R.drawable.edog_violation_left;
	    			break;
	    		case 4:
	    			res = R.drawable.edog_bus_lane_left;
	    			break;
	    		case 5:
	    			res = R.drawable.edog_emergency_left;
	    			break;
	    		case 0:
	    		default:
	    			res = R.drawable.edog_unknown_left;
	        		break;
        	}
    	} else {
        	switch (type) {
	    		case 1:
	    			res = R.drawable.edog_violation_right;
	    			break;
	    		case 2:
	    			res = R.drawable.edog_light_right;
	    			break;
	    		case 3:
                    res = R.drawable.edog_violation_right;
	    			break;
	    		case 4:
	    			res = R.drawable.edog_bus_lane_right;
	    			break;
	    		case 5:
	    			res = R.drawable.edog_emergency_right;
	    			break;
	    		case 0:
	    		default:
	    			res = R.drawable.edog_unknown_right;
	        		break;
        	}
    	}
    	return res;
    }

}
