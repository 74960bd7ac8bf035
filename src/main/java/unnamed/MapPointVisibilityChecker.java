/*
 * Decides whether a geographic point, projected to screen pixels through the map view, lies inside
 * the part of the screen left uncovered by a top title bar, the status bar, a bottom bar and a
 * side padding taken from a dimension resource. isPointVisible delegates with zero offsets. The
 * offsets let a caller shrink the allowed area by the size of a marker drawn at the point.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.sydedex.minimap.map.gmap.GLMapView;

public final class MapPointVisibilityChecker implements PointVisibilityChecker {

	private GLMapView mapView =null;
	private Context context = null;
	
	public MapPointVisibilityChecker(GLMapView mapView,Context context){
		this.mapView = mapView;
		this.context = context;
	}

	@Override
	public boolean isPointVisible(final GeoPoint point,final int titleBar, final int bottomBar,NodeFragment fragment) {
		return this
				.isPointInVisibleArea(point, titleBar, bottomBar, 0, 0,fragment);
	}

	public boolean isPointInVisibleArea(GeoPoint point,final int titleBar,final int bottomBar,
			int xOffset, int yOffset,NodeFragment fragment) {
		int screenWidth, screenHeight;
		int screenOrientation = context.getResources().getConfiguration().orientation;

		// In landscape the two helper values are swapped before use, so screenWidth takes
		// getScreenHeight() and screenHeight takes getScreenWidth().
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = ScreenSizeHelper.getInstance(context).getScreenHeight();
			screenHeight =ScreenSizeHelper.getInstance(context).getScreenWidth();
		} else {
			screenWidth = ScreenSizeHelper.getInstance(context).getScreenWidth();
			screenHeight = ScreenSizeHelper.getInstance(context).getScreenHeight();
		}
		Rect rect = new Rect();
		fragment.getActivity()
				.getWindow()
				.getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		// The top of the visible display frame is used as the status bar height. It is added to
		// both the top margin and the bottom margin.
		int topStatusBarHeight = rect.top;
			
		Point pixels = new Point();
		mapView.toPixels(point, pixels);
		int visionPadding = context.getResources().getDimensionPixelOffset(
				R.dimen.search_result_vision_padding);
		// All bounds are strict, and xOffset is split across both sides. With padding 10, width
		// 720 and xOffset 40, x must lie in (30, 690). With titleBar 100, status 50 and yOffset
		// 20, y must exceed 170.
		boolean b = (pixels.x - (xOffset / 2) > visionPadding
				&& pixels.x + (xOffset / 2) < screenWidth - visionPadding
				&& pixels.y - yOffset > titleBar + topStatusBarHeight && pixels.y < screenHeight
				- (bottomBar + topStatusBarHeight));
		return b;
	}
	
}
