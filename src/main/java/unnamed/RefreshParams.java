package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.navi.AutoNaviFragment;

/**
 * Fits the navigation map to the whole route: the screen padding around the route, the zoom that
 * the route's bounds need, and the move that is posted to the map.
 */
public class RefreshParams {
    public static final float MAX_ZOOM = 17.0f;
    public static final float MIN_ZOOM = 3.0f;

    public AutoNaviFragment fragment;
    public int verticalPadding;
    public int horizontalPadding;
    public RefreshTask task;
    public long delay;
    public Handler handler = new Handler(Looper.getMainLooper());

    public void setPadding(int left, int top, int right, int bottom) {
        horizontalPadding = left + right;
        verticalPadding = top + bottom;
    }

    public void reset() {
        task = null;
        fragment = null;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        reset();
    }

    /**
     * The zoom level at which a span of the given number of map units (level 20) fits into the
     * given number of screen pixels: each level up halves the units a pixel covers.
     */
    public static double computeZoom(float pixels, int span) {
        if (span <= 0 || pixels <= 0) {
            return MAX_ZOOM;
        }
        return 20.0 - Math.log(span / (double) pixels) / Math.log(2.0);
    }

    /** A move of the map: the centre, and the zoom when it changes (0 keeps it). */
    public class RefreshTask {
        public float zoomLevel;
        public GeoPoint center;

        public void run() {
            AutoNaviFragment target = AutoNaviFragment.getInstance();
            if (target == null || target.mapView == null || center == null) {
                return;
            }
            target.mapView.setMapCenter(center.x, center.y);
            if (zoomLevel > 0) {
                target.mapView.setMapLevel(zoomLevel);
            }
        }
    }
}
