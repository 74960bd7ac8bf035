package com.autonavi.minimap.map;

import android.os.SystemClock;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.basemap.traffic.TrafficTopic;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * A traffic event on the map: its topic, the tile it came with, and whether it is the user's own report
 * not yet confirmed by the server.
 */
public class TrafficOverlayItem extends BasePointOverlayItem {
    private final TrafficTopic topic;
    private final String tileName;
    private boolean isLocalReport;
    final long createdAt = SystemClock.elapsedRealtime();

    public TrafficOverlayItem(GLMapView mapView, TrafficTopic topic, GeoPoint point, String tileName, boolean isLocalReport) {
        super(point, OverlayMarker.createIconMarker(mapView, 10110, 5));
        this.topic = topic;
        this.tileName = tileName;
        this.isLocalReport = isLocalReport;
    }

    public TrafficTopic getTopic() {
        return topic;
    }

    public String getTileName() {
        return tileName;
    }

    public boolean isLocalReport() {
        return isLocalReport;
    }

    public void setIsLocalReport(boolean isLocalReport) {
        this.isLocalReport = isLocalReport;
    }
}
