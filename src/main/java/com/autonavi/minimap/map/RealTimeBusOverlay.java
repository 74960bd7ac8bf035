package com.autonavi.minimap.map;

import android.content.Context;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.custom.R;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.Map;
import java.util.TreeMap;

/** The buses of a line where they are now, one marker each, keyed by trip index. */
public class RealTimeBusOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;

    public RealTimeBusOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    /** Adds a bus marker for each trip with a position, in trip order. */
    public synchronized void addRealTimeBuses(Map<Integer, GeoPoint> buses) {
        if (buses == null) {
            return;
        }
        AMarker marker = OverlayMarker.createIconMarker(mMapView, R.drawable.ic_realtimebus, 5);
        for (Map.Entry<Integer, GeoPoint> bus : new TreeMap<Integer, GeoPoint>(buses).entrySet()) {
            if (bus.getValue() != null) {
                addItem(new RealTimeBusOverlayItem(bus.getValue(), marker, bus.getKey()));
            }
        }
    }
}
