/*
 * Keeps the map's location marker, the GPS button and the camera in step with the device locator.
 * The locator reports its status through callback. A good fix rewrites the GPS overlay item, with
 * a mode chosen by provider, and checks an indoor fix against the floor widget. It then recenters
 * the map while the button is locked, and on the first fix clamps the zoom to 16–17. A failure
 * clears the overlay and switches the button off. doLocation shows a "locating" dialog when no
 * position exists, and the next good fix closes it. animToGPSLocationCenter animates the camera by
 * the button's last state and starts a MotionTask that reports the end of motion later. The
 * button-driven methods do nothing until initGpsButton has supplied a button, while callback still
 * updates the overlay.
 */
package com.autonavi.map.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.basemap.common.inter.IMapEventListener;
import com.autonavi.minimap.basemap.indoor.widget.FloorWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.GPSButton;
import com.autonavi.minimap.map.GpsOverlay;
import com.autonavi.minimap.map.GpsOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.plugin.task.Task;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.location.LocationInstrument;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.glanimation.ADGLMapAnimGroup;

import unnamed.SortedLabel;

/**
 * Registered as a Callback of Locator.Status so that locator results arrive in callback; error has
 * an empty body, so reported errors have no effect here.
 */
public final class GpsController implements Callback<Locator.Status> {
    private GLMapView mapView;
    private MapContainer mapContainer;
    /**
     * Holds the most recent motion task so that a new camera animation can cancel the pending one;
     * only one task is tracked at a time.
     */
    private volatile MotionTask motionThread;

    // gps location button
    private GPSButton gpsButton;
    /**
     * Ensures that requestUserDeviceInfo is asked for only once per controller, on the first
     * ON_LOCATION_OK status.
     */
    private boolean tokenReported = false;
    private ProgressDlg progressDlg;

    /**
     * Background task started through TaskManager after each camera animation: it waits 500 ms and
     * then notifies the map manager that motion has finished.
     */
    final class MotionTask extends Task {

        @Override
        protected Object doBackground() throws Exception {
            return waitAndFinishMotion();
        }

        @Override
        protected void onFinished(Object result) {

        }

        private Void waitAndFinishMotion() throws Exception {
            Thread.sleep(500);
            // The stop check after the sleep means a task cancelled during its wait, because a
            // newer animation replaced it, does not report a finish.
            synchronized (this) {
                if (!isStopped()) {
                    mapContainer.getMapManager().onMotionFinished(0);
                }
            }
            return null;
        }

        @Override
        protected void onError(Throwable e, boolean isResumable) {

        }
    }

    /**
     * Caches the container's map view at construction, so the container must already hold its map
     * view.
     */
    public GpsController(MapContainer container) {
        mapView = container.getMapView();
        this.mapContainer = container;
    }

    protected final void initGpsButton(GPSButton button) {
        gpsButton = button;
    }

    /**
     * Looked up through the map manager on every call rather than cached, so it follows whatever
     * overlay the manager currently holds.
     */
    public final GpsOverlay getGpsOverlay() {
        return mapContainer.getMapManager().getOverlayManager().getGpsOverlay();
    }

    /**
     * True while the "locating" dialog is waiting for a fix. It is set when the dialog is shown
     * and cleared by cancelling the dialog or by the next good fix in callback.
     */
    private boolean doLocation = false;

    /**
     * Returns at once if a wait is already pending. Otherwise, after a 1000 ms delay, it either
     * shows the waiting dialog or, if a position already exists, centers the map on it.
     */
    public final void doLocation() {
        if (doLocation) {
            return;
        }

        mapContainer.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (CC.getLatestPosition(5) == null) {
                    // The dialog is built only once and reused. A dialog that is already showing
                    // is dismissed first, so show is always called on a closed dialog.
                    if (progressDlg == null) {
                        String message = CC.getApplication().getString(
                                R.string.locating);
                        progressDlg = new ProgressDlg(
                                (Activity) mapContainer.getContext(), message);
                        progressDlg
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        doLocation = false;
                                    }
                                });
                    } else {
                        if (progressDlg.isShowing()) {
                            progressDlg.dismiss();
                        }
                    }

                    progressDlg.show();
                    doLocation = true;
                } else {
                    // A position is available, so the map is centered at once and the dialog is
                    // discarded; the next wait then builds a fresh one.
                    mapView.animateTo(CC.getLatestPosition());
                    if (progressDlg != null) {
                        progressDlg.dismiss();
                        progressDlg = null;
                    }
                }
            }
        }, 1000);
    }

    /**
     * Chooses the camera move from the button's last state (4, 7 or 5) and does nothing when no
     * button is set.
     */
    public final void animToGPSLocationCenter() {
        if (gpsButton != null) {
            GpsOverlayItem overlayItem = getGpsOverlay().getItem();
            int lastState = gpsButton.getLastState();
            if (lastState == 4) {
                // Moves only when an overlay item exists. The zoom goes to 16 only on the default
                // fragment at zoom 11 or lower: zoom 10 becomes 16, while zoom 12 is kept. The
                // point also becomes the initial map center, and a traffic refresh is scheduled.
                if (overlayItem != null) {
                    ADGLMapAnimGroup animGrop = mapView.newMapAnimation();
                    mapView.addMapDstCenter(animGrop, overlayItem.getPoint());
                    int zoom = mapView.getZoomLevel();
                    if (CC.isDefaultFragment()&& zoom <= 11) {
                        mapView.addMapDstZoomer(animGrop, 16);
                    }
                    mapView.addMapAnimation(animGrop, true);
                    mapContainer.getMapManager().setInitMapCenter(
                            overlayItem.getPoint());
                    mapContainer.getMapManager().getTrafficManager().scheduleRefresh();
                }
            } else if (lastState == 7) {
                ADGLMapAnimGroup animGrop = mapView.newMapAnimation();
               // 地图上方向
                mapView.addMapDstAngle(animGrop, 0);
                // 移除3D倾角
                mapView.addMapDstFlyoverAngle(animGrop, 0);
                // 层级为16
                mapView.addMapDstZoomer(animGrop, 16);
                mapView.addMapAnimation(animGrop, true);
                // After the animation is queued, the overlay switches to show mode 0 and the map
                // angle lock follows the lockMapAngle preference, which counts as true when it is
                // unset.
                getGpsOverlay().setShowMode(0);
                MapSharePreference preference = new MapSharePreference(
                        MapSharePreference.SharePreferenceName.SharedPreferences);
                boolean use_angle = preference
                        .getBooleanValue(
                                MapSharePreference.SharePreferenceKeyEnum.lockMapAngle,
                                true);
                if(use_angle){
                    mapView.lockMapAngle();
                }else{
                    mapView.unlockMapAngle();
                }
            } else if (lastState == 5) {
                // The camera locks are released before the animation is built, so the rotation to
                // the GPS bearing and the 45-degree tilt are not held back; the overlay then uses
                // show mode 1.
                ADGLMapAnimGroup animGrop = mapView.newMapAnimation();
                mapView.unloclMapCameraDegree();
                mapView.unlockMapAngle();
                // 地图上方向
                mapView.addMapDstAngle(animGrop, getGpsOverlay()
                        .getGpsAngle());
                // 增加3D倾角
                mapView.addMapDstFlyoverAngle(animGrop, 45);
                // 层级为18
                mapView.addMapDstZoomer(animGrop, 18);
                mapView.addMapAnimation(animGrop, true);
                getGpsOverlay().setShowMode(1);
            }
            // Runs for every state, including ones not matched above: any pending motion task is
            // cancelled and a fresh one started, so only the last animation reports its finish.
            if (motionThread != null) {
                motionThread.cancel();
            }
            motionThread = new MotionTask();
            TaskManager.start(motionThread);
        }
    }

    /**
     * Brings the button and the overlay in line with the current fix: it switches the button on
     * and redraws the item when a position exists, and resets both otherwise.
     */
    public final void checkGpsButtonStatus() {
        if (gpsButton != null) {
            GeoPoint locationOnGrid = CC.getLatestPosition(5);
            if (locationOnGrid != null) {
                if (!gpsButton.isGpsON()) {
                    gpsButton.setGpsOn(true);
                }
                Location location = CC.Ext.getLocator().getLatestLocation();
                VirtualEarthProjection.LatLongToPixels(
                        location.getLatitude(), location.getLongitude(), 20);
                // With the GPS provider enabled, the item carries the altitude and mode 0.
                // Otherwise the altitude is 0 and the mode is 1, the same modes that callback uses
                // for GPS and for other providers.
                if (CC.Ext.getLocator().isProviderEnabled(
                        Locator.Provider.PROVIDER_GPS)) {
                    getGpsOverlay().setItem(locationOnGrid.x, locationOnGrid.y,
                            (int) location.getAccuracy(),
                            (int) location.getAltitude(), 0,
                            OverlayMarker.createIconMarker(mapView, 11012, 4),
                            null);
                } else {
                    getGpsOverlay().setItem(locationOnGrid.x, locationOnGrid.y,
                            (int) location.getAccuracy(), 0, 1,
                            OverlayMarker.createIconMarker(mapView, 11012, 4),
                            null);
                }
                gpsButton.setLastFixState();
            } else {
                gpsButton.setGpsState(0);
                gpsButton.setGpsOn(false);
                getGpsOverlay().removeAll();
                getGpsOverlay().clearFocus();
            }
        }
    }

    /**
     * Sets button state 1 only when a position exists, but always returns the overlay to show mode
     * 0 and unlocks its centering.
     */
    public final void unLockGpsButton() {
        if (gpsButton != null) {
            GeoPoint locationOnGrid = CC.getLatestPosition(5);
            if (locationOnGrid != null) {
                gpsButton.setGpsState(1);
            }
            getGpsOverlay().setShowMode(0);
            getGpsOverlay().setCenterLocked(false);
        }
    }

    public final void setGpsState(int state) {
        if (gpsButton != null) {
            gpsButton.setGpsState(state);
        }
    }
    /**
     * Starts true, so the first good fix performs the one-time zoom below; setAnimateToGpsLocation
     * can arm it again.
     */
    private boolean splashyLocate=true;

    @Override
    public final void callback(Locator.Status status) {
        if (status == Locator.Status.ON_LOCATION_OK) {
            Location loc = CC.Ext.getLocator().getLatestLocation();
            GeoPoint locationOnGrid = LocationInstrument
                    .getOffsetedPoint(loc);
            // Both the raw location and its offset point are required to touch the overlay.
            // Without them the token report and the pending doLocation handling below still run.
            if (loc != null && locationOnGrid != null) {
                if (gpsButton != null && !gpsButton.isGpsON()) {
                    gpsButton.setGpsOn(true);
                }
                // The provider picks the item mode. GPS uses mode 0 with bearing and speed.
                // "indoor" uses mode 2 with the location extras and bearing, plus a floor check.
                // Any other provider uses mode 1 with altitude 0 and no bearing.
                if (loc.getProvider().equals(
                        LocationManager.GPS_PROVIDER)) {
                    getGpsOverlay().setItem(
                            locationOnGrid.x,
                            locationOnGrid.y,
                            (int) loc.getAccuracy(),
                            (int) loc.getAltitude(),
                            0,
                            OverlayMarker.createIconMarker(
                                    mapView, 11012, 4),
                            null);
                    getGpsOverlay().setBearings(
                            loc.getBearing(),
                            loc.hasBearing(),
                            loc.getSpeed());
                    getGpsOverlay().setFloorMatched(true);
                } else if (loc.getProvider()
                        .equals("indoor")) {
                    getGpsOverlay().setItem(
                            locationOnGrid.x,
                            locationOnGrid.y,
                            (int) loc.getAccuracy(),
                            (int) loc.getAltitude(),
                            2,
                            OverlayMarker
                                    .createIconMarker(
                                            mapView,
                                            11012, 4),
                            loc.getExtras());
                    getGpsOverlay().setBearings(
                            loc.getBearing(),
                            loc.hasBearing(),
                            loc.getSpeed());

                    FloorWidgetView floorWidgetView = mapContainer
                            .getFloorWidgetView();
                    // the location only mismatches when it is in the shown building but on another floor
                    boolean isMatch = true;
                    if (floorWidgetView != null) {
                        Bundle locationExtras = loc
                                .getExtras();
                        if (locationExtras != null) {
                            String poiId = locationExtras
                                    .getString("poiid");
                            String floorName = locationExtras
                                    .getString("floor");
                            // The location's floor string is compared with the current label's
                            // sortOrder as text: floor "2" against sortOrder 2 matches. A missing
                            // poiid or floor, or a different building id, leaves isMatch true.
                            SortedLabel curLabel = ((SortedLabel) floorWidgetView.adapter
                                    .getItem(floorWidgetView.currentFloorIndex));
                            if (!TextUtils
                                    .isEmpty(poiId)
                                    && !TextUtils
                                            .isEmpty(floorName)) {
                                if (poiId.equals(floorWidgetView.poiId)) {
                                    if (!floorName.equals(String
                                            .valueOf(curLabel.sortOrder))) {
                                        isMatch = false;
                                    }
                                }
                            }
                        }
                    }
                    getGpsOverlay()
                            .setFloorMatched(isMatch);
                } else {
                    getGpsOverlay().setItem(
                            locationOnGrid.x,
                            locationOnGrid.y,
                            (int) loc.getAccuracy(),
                            0,
                            1,
                            OverlayMarker.createIconMarker(
                                    mapView, 11012, 4),
                            null);
                    CC.getService(IMapEventListener.class);
                    getGpsOverlay().setFloorMatched(true);
                }
              // While the button is centered, in its 2D or 3D lock, the map follows each fix and
              // records it as the initial center. Otherwise the button falls back to its last fix
              // state and the overlay is unlocked.
              if (gpsButton != null) {
                if (gpsButton.isGpsCenterLocked()) {
                    mapView.animateTo(getGpsOverlay()
                            .getItem().getPoint());
                    mapContainer.getMapManager()
                            .setInitMapCenter(
                                    getGpsOverlay()
                                            .getItem()
                                            .getPoint());
                    getGpsOverlay().setCenterLocked(true);
                } else if (gpsButton
                        .isGpsCenter3DLocked()) {
                    mapView.animateTo(getGpsOverlay()
                            .getItem().getPoint());
                    mapContainer.getMapManager()
                            .setInitMapCenter(
                                    getGpsOverlay()
                                            .getItem()
                                            .getPoint());
                    getGpsOverlay().setCenterLocked(true);
                } else {
                        gpsButton.setLastFixState();
                    getGpsOverlay().setCenterLocked(
                            false);
                }
            }

				// One-time zoom clamp on the first fix: zoom 12 becomes 16, zoom 19 becomes 17,
				// and zooms 16 and 17 are kept. The resulting level is passed to updateMapParam,
				// and the button moves to state 2.
				if (splashyLocate) {
					int zoomLung = mapView.getZoomLevel();
					mapView.animateTo(getGpsOverlay().getItem().getPoint());
					if (mapView.getZoomLevel() < 16) {
						mapView.animateZoomTo(16);
						mapContainer.updateZoomButtonState();
						zoomLung = 16;
					} else if (mapView.getZoomLevel() > 17) {
						mapView.animateZoomTo(17);
						mapContainer.updateZoomButtonState();
						zoomLung = 17;
					}
					mapView.updateMapParam(-1, -1, zoomLung, -1, -1);
					if (gpsButton != null) {
						gpsButton
								.setGpsState(2);
					}
					splashyLocate = false;
				}
			}
            // Runs on any ON_LOCATION_OK, even when the offset point was missing, and the service
            // is requested only if it is registered.
            if( !tokenReported) {
                tokenReported = true;
                IMapEventListener imel = CC
                        .getService(IMapEventListener.class);
                if (imel != null) {
                    imel.requestUserDeviceInfo();
                }
            }
			// A doLocation wait is pending: the dialog is dismissed but kept for reuse, and the
			// map is centered on the latest position.
			if (doLocation) {
				doLocation = false;

				if (progressDlg != null && progressDlg.isShowing()) {
					progressDlg.dismiss();
				}
				mapView.animateTo(CC.getLatestPosition());
			}
        } else if (status == Locator.Status.ON_LOCATION_FAIL) {
            // A failed fix removes the marker and its focus even when no button is set; the
            // button, if present, is switched off, set to state 0 and redrawn.
            getGpsOverlay().removeAll();
            getGpsOverlay().clearFocus();
            if (gpsButton != null) {
                gpsButton.setGpsOn(false);
                gpsButton.setGpsState(0);
                gpsButton.invalidate();
            }
        }
    }

    @Override
    public final void error(Throwable ex, boolean isCallbackError) {

    }

    /**
     * Setting this to true makes the next good fix clamp the zoom again and set button state 2.
     */
    public void setAnimateToGpsLocation(boolean hasP) {
        splashyLocate = hasP;
    }

    public boolean getAnimateToGpsLocation() {
        return splashyLocate;
    }
}
