package com.autonavi.minimap.map;

import android.content.Context;

import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

/**
 * The traffic events layer: items come and go by the map tile they were fetched with.
 */
public class TrafficOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;

    public TrafficOverlay(Context context, GLMapView mapView, AMarker marker) {
        super(context, mapView, marker);
    }

    /** Whether items of the tile are on the layer. */
    public synchronized boolean contains(String tileName) {
        for (BasePointOverlayItem item : mItemList) {
            if (item instanceof TrafficOverlayItem && tileName.equals(((TrafficOverlayItem) item).getTileName())) {
                return true;
            }
        }
        return false;
    }

    /** Removes the items of the tile, except the focused one. */
    public synchronized void removeSpecificItem(String tileName) {
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            BasePointOverlayItem item = mItemList.get(i);
            if (item != mFocusItem && item instanceof TrafficOverlayItem
                    && tileName.equals(((TrafficOverlayItem) item).getTileName())) {
                removeItem(i);
            }
        }
    }

    public synchronized void removeSpecificItems(List<String> tileNames) {
        for (String tileName : tileNames) {
            removeSpecificItem(tileName);
        }
    }

    /** Removes every item but the focused one. */
    public synchronized void clearWithoutFocus() {
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            if (mItemList.get(i) != mFocusItem) {
                removeItem(i);
            }
        }
    }
}
