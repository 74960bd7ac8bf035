/*
 * Fills a point overlay with one marker per favorite record read from the favorites service. fetch
 * calls init on the data transfer once, then, if it is initialized or ready and the preference
 * allows, runs doFetch through TaskManager. Otherwise it registers a callback that re-enters fetch
 * when the transfer reports back. fetchSync runs doFetch on the calling thread, and update
 * rebuilds the overlay from a record list.
 */
package com.autonavi.map.core;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.plugin.task.TaskManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

import unnamed.FavoriteRecord;
import unnamed.SaveDataTransfer;

public class SaveManager {
	
	private GLMapView mapView;
	private BasePointOverlay saveOverlay;
    private SaveDataTransfer mSaveDataTransfer;
    /**
     * Guards the one-time init call in fetch; it is cleared only when init is actually invoked.
     */
    private boolean firstFetch = true;
	
	private SaveManager(final GLMapView mapView, final BasePointOverlay saveOverlay) {
		this.mapView = mapView;
		this.saveOverlay = saveOverlay;
		IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
		if (favoriteFactory != null) {
			this.mSaveDataTransfer = favoriteFactory.getSaveDataTransfer();
		}
	}
	
	public static SaveManager create(final GLMapView mapView, final BasePointOverlay saveOverlay) {
		return new SaveManager(mapView, saveOverlay);
	}
	
	/**
	 * Drops any retry callback registered by fetch, so a later report no longer re-enters fetch.
	 */
	public void destroy() {
		if (this.mSaveDataTransfer != null) {
			this.mSaveDataTransfer.setCallback(null);
		}
	}

    public boolean isEnable() {
        MapSharePreference sharePreference = new MapSharePreference(SharePreferenceName.SharedPreferences);
        // The preference defaults to true, so the overlay is filled unless it has been turned off.
        return sharePreference.getBooleanValue(SharePreferenceKeyEnum.isSaveOverLay, true);
    }
	
	public void fetch() {
        if (this.mSaveDataTransfer == null) {
            return;
        }
        // Init runs at most once per manager, and only if the transfer is not initialized yet.
        if (this.firstFetch && !this.mSaveDataTransfer.isInitialized()) {
            this.mSaveDataTransfer.init(CC.getApplication());
            this.firstFetch = false;
        }
		// A not-ready transfer gets a callback that calls fetch again; that pass skips init
		// because firstFetch is already false.
		if (this.mSaveDataTransfer.isInitialized() || this.mSaveDataTransfer.isReady()) {
			if (isEnable()) {
                TaskManager.run(new Runnable() {
                    public final void run() {
                        doFetch();
                    }
                });
			}
		} else {
			// retry once the data transfer reports back
			this.mSaveDataTransfer.setCallback(new Callback<Boolean>() {

				@Override
				public void callback(Boolean v) {
					fetch();
				}

				@Override
				public void error(Throwable ex,
						boolean isCallbackError) {
					
				}
			});
		}
	}
	
	public void fetchSync() {
        doFetch();
	}

	private void doFetch() {
        IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
        if (favoriteFactory != null) {
            // Records come from the store chosen by the current store key.
            List<FavoriteRecord> favoriteRecords = favoriteFactory.getFavoriteStore(favoriteFactory.getStoreKeyProvider().getStoreKey()).getRecords();
            update(favoriteRecords);
        }
	}
	
	public void update(List<FavoriteRecord> favoriteRecords) {
        if (favoriteRecords != null) {
            // A null list leaves the overlay untouched, an empty list clears it, and records
            // without a POI are skipped.
            this.saveOverlay.clear();
            favoriteRecords.size();
            if (favoriteRecords.size() > 0) {
                for (FavoriteRecord savePoi : favoriteRecords) {
                    if (savePoi != null && savePoi.getPoi() != null) {
                        BasePointOverlayItem saveOverlayItem = new BasePointOverlayItem(savePoi.getPoi(), OverlayMarker.createIconMarker(this.mapView, 11006, 4));
                        this.saveOverlay.addItem(saveOverlayItem);
                    }
                }
            }
        }
	}

}
