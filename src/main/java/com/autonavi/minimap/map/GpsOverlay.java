package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;

import com.autonavi.common.model.GeoPoint;
import com.sydedex.minimap.map.gmap.GLMapState;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLPointOverlay;

/**
 * The my-location overlay: one GpsOverlayItem with the accuracy circle around it, turned to the heading
 * (the moving bearing, else the compass) and, in show mode 1, with the map turned along.
 */
public class GpsOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;
    /** Earth circumference in metres over the level-20 world width in pixels. */
    private static final double METERS_PER_P20_AT_EQUATOR = 40075016.686 / (256L << 20);

    private int showMode;
    private boolean centerLocked;
    private boolean floorMatched = true;
    private float bearing;
    private boolean hasBearing;
    private float speed;
    private float sensorDegree;

    public GpsOverlay(Context context, GLMapView mapView, AMarker marker) {
        super(context, mapView, marker);
        setClickable(true);
    }

    @Override
    protected void iniGLOverlay() {
        mGLOverlay = new GLPointOverlay(mMapView, hashCode()) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public synchronized void draw(Canvas canvas, GLMapState state) {
                GpsOverlayItem item = GpsOverlay.this.getItem();
                if (item != null && item.getRadius() > 0 && item.getPoint() != null) {
                    PointF p = new PointF();
                    state.p20ToScreenPoint(item.getPoint().x, item.getPoint().y, p);
                    double lat = Math.toRadians(latLongOf(item.getPoint()).y);
                    float r = (float) (item.getRadius() / (METERS_PER_P20_AT_EQUATOR * Math.cos(lat)) * state.getScale());
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(floorMatched ? Color.argb(0x30, 0x20, 0x70, 0xE0) : Color.argb(0x30, 0x90, 0x90, 0x90));
                    canvas.drawCircle(p.x, p.y, r, paint);
                }
                super.draw(canvas, state);
            }
        };
    }

    private static DPoint latLongOf(GeoPoint point) {
        return VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
    }

    @Override
    public GpsOverlayItem getItem() {
        return (GpsOverlayItem) super.getItem();
    }

    /** Puts the location at the P20 point with its accuracy radius (metres), altitude and mode. */
    public void setItem(int x, int y, int radius, int altitude, int mode, AMarker marker, Bundle extras) {
        GpsOverlayItem item = new GpsOverlayItem(new GeoPoint(x, y), marker);
        item.setRadius(radius);
        item.setAltitude(altitude);
        item.setMode(mode);
        item.setExtras(extras);
        setItem(item);
        if (centerLocked) {
            mMapView.setMapCenter(x, y);
        }
        if (showMode == 1) {
            mMapView.setMapAngle(getGpsAngle());
        }
    }

    public void setShowMode(int mode) {
        showMode = mode;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setCenterLocked(boolean locked) {
        centerLocked = locked;
    }

    public void setFloorMatched(boolean matched) {
        floorMatched = matched;
        mMapView.refreshRender();
    }

    /** The moving bearing when there is one, else the compass heading. */
    public void setBearings(float bearing, boolean hasBearing, float speed) {
        this.bearing = bearing;
        this.hasBearing = hasBearing;
        this.speed = speed;
    }

    public void setSensorDegree(float degree) {
        sensorDegree = degree;
        if (showMode == 1 && !(hasBearing && speed > 1f)) {
            mMapView.setMapAngle(degree);
        }
    }

    public int getGpsAngle() {
        return Math.round(hasBearing && speed > 1f ? bearing : sensorDegree);
    }

    /** A tap on the location focuses it (the tab listener shows what the page offers for it). */
    public boolean onTap() {
        return onTap(0);
    }
}
