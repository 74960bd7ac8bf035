package com.autonavi.minimap.map;

import android.content.Context;
import android.os.SystemClock;

import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The user's own traffic reports, shown until the server's copy replaces them or they run out.
 */
public class LocalReportOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;
    /** How long a report of the user's own stays on the map without the server's copy. */
    private static final long REPORT_LIFETIME_MS = 30 * 60 * 1000L;

    public LocalReportOverlay(Context context, GLMapView mapView, AMarker marker) {
        super(context, mapView, marker);
    }

    public synchronized void removeItem(BasePointOverlayItem item) {
        int index = mItemList.indexOf(item);
        if (index >= 0) {
            removeItem(index);
        }
    }

    /** Drops the reports older than their lifetime. */
    public synchronized void checkOverTime() {
        long now = SystemClock.elapsedRealtime();
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            BasePointOverlayItem item = mItemList.get(i);
            if (item instanceof TrafficOverlayItem && now - ((TrafficOverlayItem) item).createdAt > REPORT_LIFETIME_MS) {
                removeItem(i);
            }
        }
    }
}
