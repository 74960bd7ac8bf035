/*
 * Connects the map view to its overlays, the traffic, indoor and save handlers, and any registered
 * event receivers. The constructor builds the OverlayManager first and hands its overlays to the
 * three handlers. Map gestures and overlay hits arrive through the MapListener and
 * MapOverlayListener callbacks. Each is turned into a dispatch on mapCallbacks, sometimes with
 * side effects such as unlocking the GPS button or changing the angle lock. loadMapState and
 * saveMapState restore and persist center, zoom, angle and tilt in shared preferences. Ends of map
 * motion are debounced through MotionTask, and release() quits the handler loopers and clears the
 * locator map rect.
 */
package com.autonavi.map.core;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.autonavi.common.CC;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.indoor.IndoorManager;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;
import com.autonavi.minimap.callbacks.IMapEventReceiver;
import com.autonavi.minimap.callbacks.MapCallbackManager;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.GpsOverlay;
import com.autonavi.minimap.map.LocalReportOverlay;
import com.autonavi.minimap.map.MapFocusPoints;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.TrafficOverlay;
import com.autonavi.minimap.map.listener.MapListener;
import com.autonavi.minimap.map.listener.MapOverlayListener;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;
import com.autonavi.plugin.task.Task;
import com.autonavi.plugin.task.TaskManager;
import com.sydedex.minimap.map.gmap.GLMapView.MapViewMode;
import com.sydedex.minimap.map.gmap.GLMapView.MapViewTime;

import java.util.List;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.TrafficHandler;

@KeepName
@KeepPublicClassMembers
public class MapManager implements MapListener, MapOverlayListener {
    private static final int MIN_MOVE_DIST = 8;
    private MapContainer mMapContainer;
    private OverlayManager overlayManager;
    private TrafficHandler trafficManager;
    private IndoorManager indoorManager;
    private SaveManager saveManager;

    /**
     * Fallbacks used by loadMapState when a key is missing; a center pair of 0,0 makes
     * loadMapState skip recentering entirely.
     */
    private static final int DEFAULT_PIXEL_X = 0;
    private static final int DEFAULT_PIXEL_Y = 0;
    private static final int DEFAULT_ZOOM_LEVEL = 5;
    private static final int DEFAUTL_MAP_ANGLE = 0;
    private static final int DEFAUTL_CAMERA_DEGREE = 0;

    /**
     * Receivers added by pushMapEventListener; each dispatch below names the receiver method as a
     * string plus its parameter types, and the compiler does not check these strings.
     */
    private MapCallbackManager<IMapEventReceiver> mapCallbacks;

    /**
     * Most recently started MotionTask; a newer motion flags it cancelled before replacing it.
     */
    private MotionTask motionThread = null;
	/**
	 * Anchor center for the GPS-unlock test in onUserMapTouchEvent; it moves only when the map has
	 * shifted past the zoom-based threshold.
	 */
	private GeoPoint lastMapCenter = null;

    public MapManager(MapContainer mapContainer) {
    	long beginTime = System.currentTimeMillis();
    	mapCallbacks = new MapCallbackManager<>();
        mMapContainer = mapContainer;
        // Built before the handlers below because each of them is handed one of its overlays.
        overlayManager = new OverlayManager(mapContainer);
        this.trafficManager = TrafficHandler.create(this.mMapContainer.getMapView(), this.overlayManager.getTrafficOverlay(), this.overlayManager.getLocalReportOverlay());
        this.indoorManager = IndoorManager.create(this.mMapContainer.getMapView(), this.overlayManager.getIndoorOverlay());
        this.saveManager = SaveManager.create(this.mMapContainer.getMapView(), this.overlayManager.getSaveOverlay());
        // The overlay manager is registered as a receiver before any outside listener, so it gets
        // every event dispatched here.
        this.mapCallbacks.pushReceiver(this.overlayManager);
        
        // The locator reads the map center lazily through this rect; release() sets it back to
        // null.
        CC.Ext.getLocator().setMapRect(new Locator.MapRect() {
        	public GeoPoint getCenter() {
        		if (mMapContainer != null) {
        			return mMapContainer.getMapView().getMapCenter();
    			}
        		return null;
        	}
        });
        
        long time = System.currentTimeMillis();
        Logs.d("Xmt", "MapManager init cost: " + (time - beginTime) + " ms");
        // Baseline for the first touch comparison; setInitMapCenter can replace it.
        this.lastMapCenter = this.mMapContainer.getMapView().getMapCenter();
    }
    
    /**
     * Replaces the baseline used by onUserMapTouchEvent; passing null makes the next touch unlock
     * the GPS button and take the current center as the new anchor.
     */
    public void setInitMapCenter(GeoPoint center) {
    	this.lastMapCenter = center;
    }

    /**
     * Waits briefly after a map motion and reports the stop unless a newer motion cancelled it.
     */
    final class MotionTask extends Task {
        /**
         * Volatile because onMotionFinished sets it while doBackground reads it after its sleep,
         * possibly on another thread.
         */
        volatile boolean cancelled;

        @Override
        protected final Object doBackground() throws Exception {
            // The 100 ms sleep is the quiet window: if another motion finishes inside it, this
            // task is cancelled and only the newer task reports the stop.
            Thread.sleep(100L);
            if (!cancelled) {
            	// Dispatched from doBackground itself, not from onFinished.
            	MapManager.this.mapCallbacks.dispatchResult("onMapMotionStop", null);
            }
            return null;
        }

        @Override
        protected final void onFinished(Object result) {
        }

        @Override
        protected final void onError(Throwable e, boolean idDownErr) {
        }
    }
    
	public GpsOverlay getGpsOverlay() {
		return this.overlayManager.getGpsOverlay();
	}
    
	public SaveOverlay getSaveOverlay() {
		return this.overlayManager.getSaveOverlay();
	}

	public TrafficOverlay getTrafficOverlay() {
		return this.overlayManager.getTrafficOverlay();
	}

    public LocalReportOverlay getLocalReportOverlay() {
		return this.overlayManager.getLocalReportOverlay();
	}
    
    public BasePointOverlay getMapPointOverlay() {
        return this.overlayManager.getMapPointOverlay();
    }

    public BasePointOverlay getGeoCodeOverlay() {
        return this.overlayManager.getGeoCodeOverlay();
    }
    
    public OverlayManager getOverlayManager() {
    	return this.overlayManager;
    }
    
    public TrafficHandler getTrafficManager() {
    	return this.trafficManager;
    }
    
    public IndoorManager getIndoorManager() {
        return this.indoorManager;
    }

    public com.autonavi.map.core.SaveManager getSaveManager() {
        return this.saveManager;
    }

    /**
     * Quits the traffic and indoor handler loopers, drops the save manager's retry callback and
     * clears the locator rect set in the constructor.
     */
    public void release() {
    	this.trafficManager.getLooper().quit();
    	this.indoorManager.getLooper().quit();
        this.saveManager.destroy();
        CC.Ext.getLocator().setMapRect(null);
    }

    public void popMapEventListener(IMapEventReceiver receiver) {
    	this.mapCallbacks.removeReceiver(receiver);
    }
    
    /**
     * Adds a receiver for the named events dispatched below; popMapEventListener removes it again.
     */
    public void pushMapEventListener(IMapEventReceiver receiver) {
    	this.mapCallbacks.pushReceiver(receiver);
    }

    public void loadMapState() {
        MapSharePreference sharePreference = new MapSharePreference(SharePreferenceName.SharedPreferences);
        int cameraDegree;
        int mapAngle;
        
        // Adding 360 before the modulo folds a stored negative angle into range: -90 gives 270,
        // and 400 gives 40.
        mapAngle = (sharePreference.getIntValue(SharePreferenceKeyEnum.D, DEFAUTL_MAP_ANGLE) + 360) % 360;
        
        cameraDegree = sharePreference.getIntValue(SharePreferenceKeyEnum.C, DEFAUTL_CAMERA_DEGREE);

        // Tilt is clamped to 0..45, so a stored 60 loads as 45 and -5 loads as 0.
        if (cameraDegree < 0) {
        	cameraDegree = 0;
        }
        if (45 < cameraDegree) {
        	cameraDegree = 45;
        }
        
        int x = sharePreference.getIntValue(SharePreferenceKeyEnum.X, DEFAULT_PIXEL_X);
        int y = sharePreference.getIntValue(SharePreferenceKeyEnum.Y, DEFAULT_PIXEL_Y);
        int z = sharePreference.getIntValue(SharePreferenceKeyEnum.Z, DEFAULT_ZOOM_LEVEL);
        
        mMapContainer.getMapView().setMapAngle(mapAngle);
        mMapContainer.getMapView().setCameraDegree(cameraDegree);
        
        boolean isLockMapAngle = sharePreference.getBooleanValue(SharePreferenceKeyEnum.lockMapAngle , true);
        sharePreference.getBooleanValue(SharePreferenceKeyEnum.lockMapHover, false);
        
        // The angle lock is applied only on a flat camera; with the preference off, or any tilt
        // such as 30, the angle is unlocked instead.
        if (isLockMapAngle && 0 == cameraDegree) {
        	mMapContainer.getMapView().lockMapAngleWithoutReset();
        }else{
        	mMapContainer.getMapView().unlockMapAngle();
        }
        mMapContainer.getMapView().setMapLevel(z);
    
        boolean traffic = sharePreference.getBooleanValue(SharePreferenceKeyEnum.traffic, false);
        mMapContainer.getMapView().setTrafficState(traffic);
        
        // Zoom and traffic buttons are refreshed only once the container reports its suspend
        // button views initialized.
        if (mMapContainer.isSuspendBtnViewinited() ) {
        	this.updateSuspendBtnView();
        }
        
        boolean defaultEnable = sharePreference.getBooleanValue(SharePreferenceKeyEnum.MapMode_Default, false);
        boolean satellite = sharePreference.getBooleanValue(SharePreferenceKeyEnum.satellite, false);
        boolean bus = sharePreference.getBooleanValue(SharePreferenceKeyEnum.MapMode_Bus, false);
        // The first true flag wins in the order default, satellite, bus, always with day style;
        // with all three false the current mode and style stay as they are.
        if (defaultEnable) {
            mMapContainer.getMapView().setMapModeAndStyle(MapViewMode.NORAML, MapViewTime.DAY);
        } else if (satellite) {
        	mMapContainer.getMapView().setMapModeAndStyle(MapViewMode.SATELLITE, MapViewTime.DAY);
        } else if (bus) {
        	mMapContainer.getMapView().setMapModeAndStyle(MapViewMode.BUS, MapViewTime.DAY);
        }
        
        // The default 0,0 pair skips this, so with nothing saved the view keeps its center; a
        // nonzero pair sets the center and pushes zoom, angle and tilt read above in one
        // updateMapParam call.
        if (x != 0 || y != 0) {
        	mMapContainer.getMapView().setMapCenter(x, y);
        	mMapContainer.getMapView().updateMapParam(x, y, z, mapAngle, cameraDegree);
        }
    }

    public void saveMapState() {
    	MapSharePreference sharePreference = new MapSharePreference(SharePreferenceName.SharedPreferences);
    	Editor editor = sharePreference.edit();

        // Center, zoom, angle and tilt are written under the same keys loadMapState reads, so the
        // two methods must stay in step.
        editor.putInt(SharePreferenceKeyEnum.X.toString(), mMapContainer.getMapView().getMapCenter().x);
        editor.putInt(SharePreferenceKeyEnum.Y.toString(), mMapContainer.getMapView().getMapCenter().y);

        // The own position is written only when both lookups return a point; otherwise the
        // previously stored values stay.
        if (CC.getLatestPosition(5) != null) {
            GeoPoint currentPoint = CC.getLatestPosition();
            if (currentPoint != null) {
                editor.putInt(SharePreferenceKeyEnum.myX.toString(), currentPoint.x);
                editor.putInt(SharePreferenceKeyEnum.myY.toString(), currentPoint.y);
            }
        }

        editor.putInt(SharePreferenceKeyEnum.Z.toString(), mMapContainer.getMapView().getZoomLevel());
        editor.putInt(SharePreferenceKeyEnum.D.toString(), mMapContainer.getMapView().getMapAngle());
        editor.putInt(SharePreferenceKeyEnum.C.toString(), mMapContainer.getMapView().getCameraDegree());

        sharePreference.commit();
    }
    
    public void updateSuspendBtnView() {
        this.mMapContainer.updateZoomButtonState();
        this.mMapContainer.updateTrafficView();
    }

	@Override
	public void onMapTipInfo(final String strTip) {
		// Null or empty tips show no toast.
		if (!TextUtils.isEmpty(strTip)) {
			ToastHelper.showToast(strTip);
		}
	}

	@Override
	public void onMapTipClear() {
	}
	
	@Override
	public void onUserMapTouchEvent(MotionEvent event) {
		// Touches are ignored entirely, dispatch included, until the suspend button views exist.
		if (!this.mMapContainer.isSuspendBtnViewinited()) {
			return;
		}
		
		GeoPoint currentCenter = this.mMapContainer.getMapView().getMapCenter();
		if (this.lastMapCenter != null && currentCenter != null) {
			int xInterval = Math.abs(this.lastMapCenter.x - currentCenter.x);
			int yInterval = Math.abs(this.lastMapCenter.y - currentCenter.y);
			// The threshold doubles for each zoom step below 20: zoom 17 gives 8 << 3 = 64 and
			// zoom 12 gives 8 << 8 = 2048. Because the anchor moves only when this is exceeded,
			// small drags add up until one axis passes it.
			int minDistance = 8 << (20 - this.mMapContainer.getMapView().getZoomLevel());
			if (xInterval > minDistance || yInterval > minDistance) {
				this.lastMapCenter = currentCenter;
				this.mMapContainer.getGpsController().unLockGpsButton();
			}
		} else {
			// With no anchor yet, or no current center, the touch unlocks the GPS button and
			// stores whatever center was read.
			this.lastMapCenter = currentCenter;
			this.mMapContainer.getGpsController().unLockGpsButton();
		}
		
		this.mapCallbacks.dispatchResult("onMapTouchEvent", new Class[] { MotionEvent.class }, event);
	}
	
	@Override
	public void onShowPress(MotionEvent event) {
		GeoPoint geo = this.mMapContainer.getMapView().fromPixels((int) event.getX(), (int) event.getY());
		this.mapCallbacks.dispatchResult("onMapShowPress", new Class[] { MotionEvent.class, GeoPoint.class }, event, geo);
	}

	@Override
	public void onLongPress(MotionEvent event) {
		GeoPoint geo = this.mMapContainer.getMapView().fromPixels((int) event.getX(), (int) event.getY());
		this.mapCallbacks.dispatchResult("onMapLongPress", new Class[] { MotionEvent.class, GeoPoint.class }, event, geo);
	}
	
	/**
	 * 双击
	 */	
	@Override
	public void onDoubleTap(MotionEvent event) {
		GeoPoint geo = this.mMapContainer.getMapView().fromPixels((int) event.getX(), (int) event.getY());
		this.mapCallbacks.dispatchResult("onMapDoubleClick", new Class[] { MotionEvent.class, GeoPoint.class }, event, geo);
	}

	/**
	 * 单击
	 */	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		boolean isHandle = false;
        if (getMapPointOverlay().isVisible() && getMapPointOverlay().isClickable()) {
	        // Labels are hit-tested at the tap point only while the map point overlay is visible
	        // and clickable; 25 is passed as the third argument.
	        List retlist = this.mMapContainer.getMapView().getLabelItem((int)event.getX(), (int)event.getY(), 25);
	        if (retlist != null && retlist.size() > 0) {
	        	isHandle = true;
	        	
	        }
	        if (isHandle) {
				this.mapCallbacks.dispatchResult("onLabelClick", new Class[] { List.class }, retlist);
			}
        }
		
		GeoPoint geo = this.mMapContainer.getMapView().fromPixels((int) event.getX(), (int) event.getY());
		// The single click is dispatched even when labels were hit, so receivers may get both
		// onLabelClick and onMapSingleClick; the return value says only whether labels were found.
		this.mapCallbacks.dispatchResult("onMapSingleClick", new Class[] { MotionEvent.class, GeoPoint.class }, event, geo);
		
		return isHandle;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (this.mMapContainer.getGpsController() != null) {
			this.mMapContainer.getGpsController().unLockGpsButton();
		}
		// Always reports the fling as handled.
		return true;
	}

	@Override
	public void onMapSizeChange() {
		this.mapCallbacks.dispatchResult("onMapSizeChange", null);
	}
	
	@Override
	public void onMapLevelChange(final boolean hasEnlarged) {
		this.mapCallbacks.dispatchResult("onMapLevelChange", new Class[] { boolean.class }, hasEnlarged);
		// Receivers are notified at once, while the zoom-button refresh is deferred through the
		// container's post.
		this.mMapContainer.post(new Runnable() {
			@Override
			public void run() {
				mMapContainer.updateZoomButtonState();
			}
		});
	}
	
	public void onGpsBtnClick() {
		this.mapCallbacks.dispatchResult("onGpsBtnClick", null);
	}
	
	@Override
	public void onMotionFinished(int level) {
		
        // A tilted camera drops the angle lock; back at tilt 0 the lock returns only if it is off
        // and the lockMapAngle preference, default true, allows it.
        if (this.mMapContainer.getMapView().getCameraDegree() != 0)
        	this.mMapContainer.getMapView().unlockMapAngle();

        if (this.mMapContainer.getMapView().getCameraDegree() == 0
        	&& !this.mMapContainer.getMapView().isLockMapAngle()
        	&& new MapSharePreference(SharePreferenceName.SharedPreferences).getBooleanValue(SharePreferenceKeyEnum.lockMapAngle, true)) {
        	this.mMapContainer.getMapView().lockMapAngleWithoutReset();
        }

        // Debounce: the previous task is flagged cancelled, so a burst of motions within 100 ms
        // yields one onMapMotionStop from the last task, while onMapMotionFinish below fires for
        // every motion.
        if (motionThread != null) {
            motionThread.cancelled = true;
            motionThread = null;
        }
        motionThread = new MotionTask();
        TaskManager.start(motionThread);
        this.indoorManager.scheduleRefresh();
        
        this.mapCallbacks.dispatchResult("onMapMotionFinish", null);
	}
	
	/**
	 * 点覆盖物
	 */
	@Override
	public void onPointOverlayClick(int overlayCode, int itemIndex, MapFocusPoints[] locFPoi) {
		// Unknown overlay codes or a missing item end here with no GPS unlock and no dispatch.
		BaseMapOverlay overlay = judgeOverlayBycode(overlayCode);
		if (overlay == null) {
			return;  
		}

        if (overlay.getItem(itemIndex) == null) {
            return;
        }

		this.mMapContainer.getGpsController().unLockGpsButton();

		// GpsOverlay is tested first and tapped without an index; other point overlays are tapped
		// at itemIndex. The tap runs only if the overlay is visible and clickable, but
		// onPointOverlayClick is dispatched either way.
		if(overlay instanceof GpsOverlay){
			if (getGpsOverlay().isVisible() && getGpsOverlay().isClickable()) {
				getGpsOverlay().onTap();
			}
		}else if(overlay instanceof BasePointOverlay){
			BasePointOverlay pointOverlay = (BasePointOverlay)overlay;
			if (pointOverlay != null && pointOverlay.isVisible() && pointOverlay.isClickable()) {
				pointOverlay.onTap(itemIndex);
			}
		}

        this.mapCallbacks.dispatchResult("onPointOverlayClick", new Class[] { int.class, int.class, MapFocusPoints[].class  }, overlayCode, itemIndex, locFPoi);
	}

	/**
	 * 线覆盖物
	 */
	@Override
	public void onLineOverlayClick(int x, int y) {
		this.mMapContainer.getGpsController().unLockGpsButton();
		
		this.mapCallbacks.dispatchResult("onLineOverlayClick", new Class[] { int.class }, x);
	}
	
	/**
	 * 非feature点击
	 */
	@Override
	public void onNoFeatureClick() {
		this.mapCallbacks.dispatchResult("onNonFeatureClick", null);
	}
	
	/**
	 * 空白区域
	 */
	@Override
	public boolean onBlankClick() {
		this.mapCallbacks.dispatchResult("onBlankClick", null);
    	// Always returns false after notifying receivers.
    	return false;
	}
	
	/**
	 * 非空白区域
	 */
	@Override
	public boolean onNoBlankClick(){
		this.mapCallbacks.dispatchResult("onNoBlankClick", null);
	    // Always returns false after notifying receivers.
	    return false;
	}
	
	@Override
	public void onHorizontalMove(float coefficient) {
		this.mapCallbacks.dispatchResult("onHorizontalMove", new Class[] { float.class }, coefficient);
	}
	
	@Override
	public void onHorizontalMoveEnd() {
    	this.mapCallbacks.dispatchResult("onHorizontalMoveEnd", null);
	}
	
	@Override
	public void onOfflineMap(final String cityName, int mapLoadType) {
		// The toast depends on connectivity, one message when an active network is connected and
		// another otherwise; no toast is shown if the service is unavailable.
		ConnectivityManager manager = (ConnectivityManager) this.mMapContainer.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				ToastHelper.showToast("该城市离线文件损坏，正在加载在线地图");
			} else {
				ToastHelper.showToast("该城市离线文件损坏，请重新下载");
			}
		}

		// The offline manager is told about the bad city data on a new thread, whether or not a
		// toast was shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				IOfflineManager offLine = CC.getService(IOfflineManager.class);
				if (offLine != null)	{
					offLine.notifyCityDataError(cityName);
				}
			}
		}).start();

    }

	/**
	 * Linear scan of the view's overlay bundle comparing each overlay's hashCode with the code;
	 * the first match wins and null means none matched.
	 */
	private BaseMapOverlay judgeOverlayBycode(final int codeOfoverlay) {
		int num = this.mMapContainer.getMapView().getOverlayBundle().getOverlayCount();

		BaseMapOverlay overlay = null;
		for (int i = 0; i < num; i++) {
			overlay = this.mMapContainer.getMapView().getOverlayBundle().getOverlay(i);
			if (overlay != null && overlay.hashCode() == codeOfoverlay) {
				return overlay;
			}
		}
		return null;
	}
}
