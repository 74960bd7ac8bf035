package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;
import com.sydedex.minimap.map.gmap.GLMapState;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLOverlay;
import com.sydedex.minimap.map.gmap.gloverlay.GLOverlayItem;

import java.util.List;

/**
 * An overlay of lines (routes, bus lines, boundaries), drawn as polylines of their colour and width,
 * with an optional background line under them.
 */
public class LinerOverlay extends BaseMapOverlay<GLOverlay<GLOverlayItem>, LineItem> {
    private static final long serialVersionUID = 1L;

    private boolean drawBackground;
    private int backgroundColor;
    private boolean nightStyle;
    /** Lines stand out from the map with a white edge. */
    private boolean lineExtracted;

    public LinerOverlay(Context context, GLMapView mapView) {
        super(context, mapView);
    }

    @Override
    protected void iniGLOverlay() {
        mGLOverlay = new GLOverlay<GLOverlayItem>(mMapView, hashCode()) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas, GLMapState state) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                PointF p = new PointF();
                synchronized (LinerOverlay.this) {
                    for (LineItem item : LinerOverlay.this.mItemList) {
                        if (item.points == null || item.points.length < 2) {
                            continue;
                        }
                        Path path = new Path();
                        for (int i = 0; i < item.points.length; i++) {
                            state.p20ToScreenPoint(item.points[i].x, item.points[i].y, p);
                            if (i == 0) {
                                path.moveTo(p.x, p.y);
                            } else {
                                path.lineTo(p.x, p.y);
                            }
                        }
                        if (lineExtracted) {
                            paint.setColor(0xFFFFFFFF);
                            paint.setStrokeWidth(item.width + 6);
                            canvas.drawPath(path, paint);
                        }
                        if (drawBackground) {
                            paint.setColor(0xFF000000 | backgroundColor);
                            paint.setStrokeWidth(item.width + 4);
                            canvas.drawPath(path, paint);
                        }
                        paint.setColor(item.color);
                        paint.setStrokeWidth(Math.max(1, item.width));
                        canvas.drawPath(path, paint);
                    }
                }
            }
        };
    }

    @Override
    public synchronized void addItem(LineItem item) {
        if (item != null) {
            mItemList.add(item);
            mMapView.refreshRender();
        }
    }

    public void setLineExtracted(boolean extracted) {
        lineExtracted = extracted;
        mMapView.refreshRender();
    }

    public void addLineItem(LineItem item) {
        addItem(item);
    }

    public synchronized LineItem getLineItem(int index) {
        return getItem(index);
    }

    @Override
    public synchronized void removeItem(int index) {
        if (index >= 0 && index < mItemList.size()) {
            mItemList.remove(index);
            mMapView.refreshRender();
        }
    }

    @Override
    public synchronized void clear() {
        mItemList.clear();
        mMapView.refreshRender();
    }

    /** Adds the line through the level-20 points; returns its index. */
    public synchronized int addLine(int[] xs, int[] ys, int width, int color, int styleId, int textureId) {
        int n = Math.min(xs.length, ys.length);
        GeoPoint[] points = new GeoPoint[n];
        for (int i = 0; i < n; i++) {
            points[i] = new GeoPoint(xs[i], ys[i]);
        }
        return addLine(points, width, color, styleId, textureId);
    }

    public int addLine(int[] xs, int[] ys, int width, int color, int styleId) {
        return addLine(xs, ys, width, color, styleId, -1);
    }

    public synchronized int addLine(List<GeoPoint> points, int width, int color, int styleId, int textureId) {
        return addLine(points.toArray(new GeoPoint[points.size()]), width, color, styleId, textureId);
    }

    private int addLine(GeoPoint[] points, int width, int color, int styleId, int textureId) {
        LineItem item = new LineItem();
        item.points = points;
        item.width = width;
        item.color = color;
        item.styleId = styleId;
        item.texturedid = textureId;
        addItem(item);
        return mItemList.size() - 1;
    }

    /** The level-20 rectangle that holds every line, or null when there is none. */
    public synchronized Rect getBound() {
        Rect bound = null;
        for (LineItem item : mItemList) {
            Rect r = item.getBound();
            if (r == null) {
                continue;
            }
            if (bound == null) {
                bound = new Rect(r);
            } else {
                bound.union(r);
            }
        }
        return bound;
    }

    /** A background line of the colour under each line. */
    public void setDrawBackground(boolean draw, int color) {
        drawBackground = draw;
        backgroundColor = color;
        mMapView.refreshRender();
    }

    public void useNightStyle(boolean night) {
        nightStyle = night;
        mMapView.refreshRender();
    }

    /** Draws the lines added so far. */
    public void commitCache() {
        mMapView.refreshRender();
    }

    @Override
    public void resumeMarker() {
        mMapView.refreshRender();
    }
}
