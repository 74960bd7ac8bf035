/*
 * Fits a GLMapView to a rectangle of map coordinates. zoomToRect derives a zoom level from the
 * view's pixel size minus its margins, shifts the center by the margin imbalance, and posts a
 * delayed animation of center, zoom and angle. Call setPixelSize and setMargins before zoomToRect,
 * because it reads the fields they set. mapView must also be assigned first, since zoomToRect
 * reads its zoom without a null check.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Handler;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.core.GpsController;
import com.autonavi.minimap.map.GpsOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.glanimation.ADGLMapAnimGroup;

public final class MapZoomController {
    /**
     * Clamp bounds for the computed zoom; MAX_ZOOM is also the reference level for turning pixel
     * offsets into map units.
     */
    private static int MIN_ZOOM = 3;
    private static int MAX_ZOOM = 19;
    /**
     * Extra vertical shift, scaled by 2 to the power of MAX_ZOOM minus zoom and subtracted from
     * the center's y; unlike the margins it is neither dip-converted nor multiplied by the map
     * zoom scale.
     */
    public int extraOffset = 0;
    public boolean rotationLocked = false;
    public GLMapView mapView;
    public Handler handler = new Handler();
    public int mode = -1;
    long animationDelay = 0;

    private GpsController gpsController;
    private GpsOverlay gpsOverlay;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private int pixelX;
    private int pixelY;
    /**
     * Total horizontal and vertical margins in pixels, subtracted from the view size when fitting.
     */
    private int offsetX;
    private int offsetY;

    ZoomTarget zoomTarget = null;

    public MapZoomController() {

    }

    public MapZoomController(GpsController gpsController, GpsOverlay gpsOverlay) {
        this.gpsController = gpsController;
        this.gpsOverlay = gpsOverlay;
    }

    public final void setMargins(int top, int left, int bottom, int right) {
        this.marginTop = top;
        this.marginLeft = left;
        this.marginBottom = bottom;
        this.marginRight = right;
        // The sums serve the fit; zoomToRect converts the differences itself to offset the center.
        this.offsetX = ResUtil.dipToPixel(CC.getApplication(), marginLeft + marginRight);
        this.offsetY = ResUtil.dipToPixel(CC.getApplication(), marginTop + marginBottom);
    }

    private static double computeZoomLevel(double pixels, double length) {
        // Each level halves the map units per pixel: 4096 units over 1024 pixels gives log2(4) =
        // 2, so zoom 18.
        return 20 - (Math.log(length / pixels) / Math.log(2));
    }

    public final void zoomToRect(Rect rect) {
        if (rect == null) return;

        int oldZoom = mapView.getZoomLevel();

        final float mapZoom = mapView.getMapZoomScale();
        // The view size must exceed the margins on both axes, or the log ratio has no finite
        // positive value.
        final float pixelY2 = (pixelY - offsetY) * mapZoom;
        final float pixelX2 = (pixelX - offsetX) * mapZoom;

        final float zoom1 = (float) computeZoomLevel(pixelY2, rect.height());
        final float zoom2 = (float) computeZoomLevel(pixelX2, rect.width());

        // The smaller zoom makes the rect fit on both axes, and the result is then clamped to
        // 3..19.
        float zoom = Math.min(zoom1, zoom2);
        zoom = Math.min(MAX_ZOOM, Math.max(MIN_ZOOM, zoom));

        float zoomScale = mapView.getMapZoomScale();
        float scaledMarginY = ResUtil.dipToPixel(CC.getApplication(), marginBottom - marginTop) * zoomScale;
        int marginX = (int) (zoomScale * ResUtil.dipToPixel(CC.getApplication(), marginRight - marginLeft)
                * Math.pow(2, MAX_ZOOM - zoom));
        // Pixel offsets become map units at the target zoom: a 10-pixel imbalance at zoom 17 with
        // scale 1 moves the center 10 × 2^2 = 40 units.
        int marginY = (int) (scaledMarginY * Math.pow(2, MAX_ZOOM - zoom));
        int extraOffsetY = (int) (extraOffset * Math.pow(2, MAX_ZOOM - zoom));

        GeoPoint center = new GeoPoint(rect.centerX() + marginX, rect.centerY() + marginY - extraOffsetY);

        // This is applied after the center is computed, so the half-level zoom-out leaves the
        // offsets unchanged.
        if (rotationLocked) {
            zoom -= 0.5F;
        }

        // oldZoom is an int, so equality holds only for a whole-number zoom; then zoom stays at -1
        // and only the center animates.
        if (oldZoom > zoom) {
            zoomTarget = new ZoomTarget();
            zoomTarget.zoom = zoom;
            zoomTarget.center = center.clone();
        } else if (oldZoom == zoom) {
            zoomTarget = new ZoomTarget();
            zoomTarget.center = center.clone();
        } else if (oldZoom < zoom) {
            zoomTarget = new ZoomTarget();
            zoomTarget.center = center.clone();
            zoomTarget.zoom = zoom;
        }

        try {
            if (zoomTarget != null) {
                // Copied into a final local so that a later call replacing zoomTarget leaves this
                // pending animation alone; mapView is re-checked because the field can be
                // reassigned during the delay.
                final ZoomTarget target = zoomTarget;
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (mapView != null) {
                            ADGLMapAnimGroup group = mapView.newMapAnimation();
                            if (target.center != null) {
                                mapView.addMapDstCenter(group, target.center);
                            }
                            if (target.zoom != -1.0F) {
                                mapView.addMapDstZoomer(group, target.zoom);
                            }
                            // angle defaults to 0, so unless rotation is locked the map also turns
                            // to that angle.
                            if (!rotationLocked) {
                                mapView.addMapDstAngle(group, target.angle);
                            }
                            mapView.addMapAnimation(group);
                        }
                    }
                }, animationDelay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setAnimationDelay(long delay) {
        // Caps the delay at 200 ms; smaller values are used unchanged.
        if (delay >= 200) {
            animationDelay = 200;
        } else {
            animationDelay = delay;
        }
    }

    public final void setPixelSize(int width, int height) {
        pixelX = width;
        pixelY = height;
    }

    public final class ZoomTarget {
        public float zoom = -1.0F;
        public GeoPoint center = null;
        public int angle = 0;
    }

}
