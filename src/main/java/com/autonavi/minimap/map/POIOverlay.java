package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Rect;

import com.autonavi.common.model.POI;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

/**
 * The overlay of search and life POIs, numbered by their index, loaded by map tile.
 */
public class POIOverlay extends BasePoiOverlay {
    private static final long serialVersionUID = 1L;

    public POIOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    @Override
    protected POIOverlayItem createPoiOverlayItem(POI poi, int index) {
        return createPoiOverlayItem(poi, index, false, false);
    }

    @Override
    protected POIOverlayItem createPoiOverlayItem(POI poi, int index, boolean withoutIcon, boolean focus) {
        if (poi == null || poi.getPoint() == null) {
            return null;
        }
        // An overlay made without a marker (a page's point tool) shows its POIs with the plain pin.
        POIOverlayItem item = new POIOverlayItem(poi, mDefaultMarker != null ? mDefaultMarker
                : OverlayMarker.createIconMarker(mMapView, 10110, 5), false);
        item.setHideIcon(withoutIcon);
        return item;
    }

    /** Adds the items of a map tile. */
    public synchronized void addPois(List<POIOverlayItem> items, String tileId) {
        for (POIOverlayItem item : items) {
            item.tileId = tileId;
            addItem(item);
        }
    }

    /** Removes the items of the tile except the focused one; false when the focused one stays. */
    public synchronized boolean removeTilesPoiFromOverlayWithoutFocus(String tileId) {
        boolean all = true;
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            BasePointOverlayItem item = mItemList.get(i);
            if (item instanceof POIOverlayItem && tileId.equals(((POIOverlayItem) item).tileId)) {
                if (item == mFocusItem) {
                    all = false;
                } else {
                    removeItem(i);
                }
            }
        }
        return all;
    }

    /** Removes every item but the focused one. */
    public synchronized void clearWithoutFocus() {
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            if (mItemList.get(i) != mFocusItem) {
                removeItem(i);
            }
        }
    }

    public void setFocus(BasePointOverlayItem item) {
        setFocus(mItemList.indexOf(item));
    }

    /** The level-20 rectangle that holds the items, or null when empty. */
    public synchronized Rect getBound() {
        Rect bound = null;
        for (BasePointOverlayItem item : mItemList) {
            if (item.getPoint() == null) {
                continue;
            }
            if (bound == null) {
                bound = new Rect(item.getPoint().x, item.getPoint().y, item.getPoint().x, item.getPoint().y);
            } else {
                bound.union(item.getPoint().x, item.getPoint().y);
            }
        }
        return bound;
    }
}
