/*
 * Keeps filled polygons as lists of level-20 points, each with its own colour, and draws them in
 * its own GL overlay, projecting every point to the screen on each frame. Adding, clearing and
 * drawing all lock the overlay, so the point lists and colours change together.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.autonavi.common.model.GeoPoint;
import com.sydedex.minimap.map.gmap.GLMapState;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLOverlay;
import com.sydedex.minimap.map.gmap.gloverlay.GLOverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of filled areas (building and region outlines).
 */
public class PolygonOverlay extends BaseMapOverlay<GLOverlay<GLOverlayItem>, List<GeoPoint>> {
    private static final long serialVersionUID = 1L;
    /**
     * Colour of the polygon at the same index of mItemList; every add appends to both lists and
     * clear empties both, so index k of one always matches index k of the other.
     */
    private final List<Integer> colors = new ArrayList<Integer>();

    public PolygonOverlay(Context context, GLMapView mapView) {
        super(context, mapView);
    }

    @Override
    protected void iniGLOverlay() {
        mGLOverlay = new GLOverlay<GLOverlayItem>(mMapView, hashCode()) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas, GLMapState state) {
                PointF p = new PointF();
                // Locks on the outer overlay, the same lock the synchronized add and clear methods
                // take, so a frame never sees a polygon without its colour.
                synchronized (PolygonOverlay.this) {
                    for (int k = 0; k < PolygonOverlay.this.mItemList.size(); k++) {
                        List<GeoPoint> points = PolygonOverlay.this.mItemList.get(k);
                        Path path = new Path();
                        for (int i = 0; i < points.size(); i++) {
                            state.p20ToScreenPoint(points.get(i).x, points.get(i).y, p);
                            if (i == 0) {
                                path.moveTo(p.x, p.y);
                            } else {
                                path.lineTo(p.x, p.y);
                            }
                        }
                        // Closing joins the last point back to the first; the paint keeps its
                        // default fill style, so the area is filled.
                        path.close();
                        paint.setColor(colors.get(k));
                        canvas.drawPath(path, paint);
                    }
                }
            }
        };
    }

    @Override
    public void addItem(List<GeoPoint> points) {
        addPolygon(points, 0x40000000);
    }

    public synchronized void addPolygon(List<GeoPoint> points, int color) {
        // Two or fewer points make no area and are dropped without a redraw.
        if (points != null && points.size() > 2) {
            mItemList.add(points);
            colors.add(color);
            mMapView.refreshRender();
        }
    }

    /** The polygon of the P20 points (xs[i], ys[i]). */
    public void addPolygon(int[] xs, int[] ys, int color) {
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        // Extra entries of the longer array are ignored: 4 xs and 3 ys give a triangle.
        for (int i = 0; i < Math.min(xs.length, ys.length); i++) {
            points.add(new GeoPoint(xs[i], ys[i]));
        }
        addPolygon(points, color);
    }

    @Override
    public synchronized void clear() {
        mItemList.clear();
        colors.clear();
        mMapView.refreshRender();
    }

    @Override
    public void resumeMarker() {
        mMapView.refreshRender();
    }
}
