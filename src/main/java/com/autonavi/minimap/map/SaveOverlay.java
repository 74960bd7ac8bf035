package com.autonavi.minimap.map;

import android.content.Context;

import com.autonavi.map.core.SaveManager;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The layer of the user's saved places.
 */
public class SaveOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;

    public SaveOverlay(Context context, GLMapView mapView, AMarker marker) {
        super(context, mapView, marker);
    }

    /** Loads the saved places again from the favourites. */
    public void loadSaves() {
        SaveManager.create(mMapView, this).fetch();
    }
}
