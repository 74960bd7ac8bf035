/*
 * Switches the navigation map between day and night styles and keeps dependent views in step.
 * refreshMapStyle is the entry point: fixed modes apply one style at once, while the auto mode
 * evaluates sunrise and sunset at the vehicle's position now and then every five minutes through
 * refreshTask on the handler. Every path ends in applyDayMode, which records the flag and pushes
 * it to the view tree under container, the scale line and the fragment's navi overlays. release
 * cancels pending work and drops the map, handler and request references, after which
 * refreshMapStyle does nothing because mapView is null.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.ScaleLineView;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.route.car.navi.gps.NaviGpsController;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * Map Day/Night Mode Controller.
 *
 * Supports automatic and manual day/night toggling for navi map style
 * and the associated views (scale line, guide boards, etc).
 */
public final class DayNightModeController {

    public  GLMapView mapView;
    private boolean   dayMode;     // true while the night style is applied
    public  int       mapMode;     // 16 = auto by sunrise/sunset, 17 = day, 18 = night
    public  ViewGroup container;   // root container for day-mode view updates
    public  ScaleLineView scaleLine;
    public  NaviRequestHandler naviInfo;

    // --- Refresh task (re-evaluates the auto mode periodically) ---
    Handler handler = new Handler();
    /**
     * Reposts itself every 300000 ms while mapMode stays 16. The first run after the mode changes
     * does not repost, so leaving auto mode stops polling within one period, and a null handler,
     * as after release, also ends the chain.
     */
    final Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            if (mapMode == 16) {
                updateDayNightByPosition();
                if (handler != null) {
                    handler.postDelayed(this, 1000 * 60 * 5); // 5-minute refresh
                }
            } else {
                // stop polling once the auto mode is left
                if (handler != null) {
                    // removeCallbacks also drops any copy still queued by refreshMapStyle, so no
                    // second chain survives.
                    handler.removeCallbacks(DayNightModeController.this.refreshTask);
                }
            }
        }
    };

    /**
     * Refresh map style based on current mode (auto, fixed day, fixed night).
     */
    public final void refreshMapStyle() {
        // With no map view nothing changes, neither the style nor the flag nor the views; a
        // mapMode outside 16 to 18 is ignored as well.
        if (mapView != null) {
            if (mapMode == 16) {
                updateDayNightByPosition();
                if (handler != null) {
                    // Removing before posting leaves at most one pending refresh, so repeated
                    // calls in auto mode do not stack timers.
                    handler.removeCallbacks(this.refreshTask);
                    handler.postDelayed(this.refreshTask, 1000 * 60 * 5);
                }
            } else if (mapMode == 17) {
                // Fixed modes keep the current map mode and only swap the time-of-day style; a
                // refresh still queued from auto mode cancels itself on its next run because
                // mapMode is no longer 16.
                mapView.setMapModeAndStyle(
                    mapView.getMapMode(),
                    GLMapView.MapViewTime.DAY,
                    GLMapView.MapViewModeState.NAVI_CAR);
                applyDayMode(false);
            } else if (mapMode == 18) {
                mapView.setMapModeAndStyle(
                    mapView.getMapMode(),
                    GLMapView.MapViewTime.NIGHT,
                    GLMapView.MapViewModeState.NAVI_CAR);
                applyDayMode(true);
            }
        }
    }

    public final void release() {
        if (handler != null) {
            // Passing null removes every callback and message posted to this handler, not only
            // refreshTask.
            handler.removeCallbacksAndMessages(null);
        }
        // With the handler null, the null checks in refreshTask and refreshMapStyle skip any
        // further scheduling.
        handler = null;
        mapView = null;
        naviInfo = null;
    }

    /**
     * Evaluate sunrise/sunset from the latest GPS position, or else from the
     * start point or the engine's position, then apply day or night mode.
     */
    final void updateDayNightByPosition() {
        // Night is the default, so unless the sun calculation reports daytime the night style is
        // applied.
        boolean isNight = true;
        if (naviInfo != null) {
            NaviGpsController gpsController = naviInfo.gpsController;

            // Prefers a live GPS fix; a point with either coordinate zero counts as no fix and
            // falls through to the start point.
            if (gpsController != null &&
                gpsController.getLatestLocation() != null) {
                GeoPoint point = gpsController.getLatestLocationPoint();
                if (point != null && point.x != 0 && point.y != 0) {
                    // Point coordinates are map pixel values, converted to latitude and longitude
                    // at level 20 before the sun calculation.
                    DPoint latLon = VirtualEarthProjection.PixelsToLatLong(
                        point.x, point.y, 20);
                    // The GPS branch passes true with the location object, while the fallback
                    // below passes false and null.
                    if (SunTimeUtil.isDaytime(
                        true, latLon.x, latLon.y,
                        gpsController.getLatestLocation())) {
                        isNight = false;
                    }
                    GLMapView.MapViewTime dayNight =
                        isNight ? GLMapView.MapViewTime.NIGHT : GLMapView.MapViewTime.DAY;
                    mapView.setMapModeAndStyle(
                        mapView.getMapMode(), dayNight,
                        GLMapView.MapViewModeState.NAVI_CAR);
                    applyDayMode(isNight);
                    // Returning here skips the fallback, so the style is applied once per call.
                    return;
                }
            }

            // Fallback order is the request's start point, then the engine's current position when
            // the start point is missing or has a zero coordinate.
            GeoPoint origin = naviInfo.startPoint;
            if (origin == null || origin.x == 0 || origin.y == 0) {
                origin = AutoNaviEngine.getInstance().getCurrentPosition();
            }
            DPoint origin_latLon = VirtualEarthProjection.PixelsToLatLong(
                origin.x, origin.y, 20);
            if (SunTimeUtil.isDaytime(
                false, origin_latLon.x, origin_latLon.y, null)) {
                isNight = false;
            }

            GLMapView.MapViewTime dayNight =
                isNight ? GLMapView.MapViewTime.NIGHT : GLMapView.MapViewTime.DAY;
            mapView.setMapModeAndStyle(
                mapView.getMapMode(), dayNight,
                GLMapView.MapViewModeState.NAVI_CAR);
            applyDayMode(isNight);
        }
    }

    /** Apply day/night mode to all sub-views and update navi overlays. */
    private void applyDayMode(boolean night) {
        dayMode = night;
        applyDayModeToViews(container, night);
        applyScaleLineMode(scaleLine, night);

        // Overlay updates need both the fragment singleton and its overlay manager; without
        // either, only the views and the scale line change.
        AutoNaviFragment f = AutoNaviFragment.getInstance();
        if (f != null && f.naviOverlayManager != null) {
            NaviOverlayManager m = f.naviOverlayManager;
            m.overlayController.OnDayModeChanged(night);

            RouteBoardUpdater b = m.guideBoards;
            // The board is cleared before its icon resources are swapped and rebuilt after, so the
            // redrawn board uses the icons of the new mode.
            b.clearRouteBoard();
            if (night) {
                b.leftIconDayRes  = R.drawable.autonavi_roadname_left_night;
                b.rightIconDayRes = R.drawable.autonavi_roadname_right_night;
            } else {
                b.leftIconDayRes  = R.drawable.autonavi_roadname_left_day;
                b.rightIconDayRes = R.drawable.autonavi_roadname_right_day;
            }
            b.updateRouteBoard();

            if (b.routeBoardOverlay != null) {
                b.routeBoardOverlay.showBypassRouteBoard(night);
            }
            // Cameras are refreshed last, after the overlay controller and the boards already have
            // the new mode.
            m.updateCameras();
        }
    }

    /** Recursively walk the view tree and switch day/night styling. */
    private static void applyDayModeToViews(View v, boolean night) {
        // Only a ViewGroup is walked; the root itself is never checked for DayModeView, only its
        // descendants.
        if (v == null || !(v instanceof ViewGroup)) return;
        int count = ((ViewGroup) v).getChildCount();
        for (int i = 0; i < count; i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (child instanceof DayModeView) {
                ((DayModeView) child).setNightMode(night);
            }
            // A child that is both a DayModeView and a ViewGroup is switched and then descended
            // into as well.
            if (child instanceof ViewGroup) {
                applyDayModeToViews(child, night);
            }
        }
    }

    /** Apply day/night to the scale-line widget. */
    public static void applyScaleLineMode(ScaleLineView s, boolean night) {
        if (s != null) {
            if (night) {
                // Night passes the same colour for both arguments, day passes two different
                // values.
                s.setScaleLineColor(-6380877, -6380877);
            } else {
                s.setScaleLineColor(-16777216, -1);
            }
            // postInvalidate queues a redraw and may be called from outside the UI thread.
            s.postInvalidate();
        }
    }
}
