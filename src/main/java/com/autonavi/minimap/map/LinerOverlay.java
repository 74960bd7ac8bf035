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

import java.util.ArrayList;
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
    /** The labels along the lines (stations, taxi legs, speeds), by the index they were added with. */
    private final List<LineTip> lineTips = new ArrayList<LineTip>();
    /** Which path of a route result this overlay shows, and the tag shown at its middle. */
    private int pathIndex = -1;
    private String pathTag;

    /**
     * A label at a point beside the line: title and subtitle, an icon, and the side it hangs to
     * (direction 1 left-above, 2 right-below, 3 left-below, else right-above).
     */
    static class LineTip {
        GeoPoint point;
        int index;
        CharSequence title;
        String subTitle;
        int iconRes;
        int direction;
        onBusStationTipCallback callback;
    }

    /** Told the index of a station label that was tapped. */
    public interface onBusStationTipCallback {
        void callback(int index);
    }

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
                    drawLabels(canvas, state, p);
                }
            }

            /** A tapped label that has a callback is told and takes the tap (-2). */
            @Override
            public int hitTest(GLMapState state, int x, int y) {
                synchronized (LinerOverlay.this) {
                    Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                    text.setTextSize(24f);
                    for (int i = lineTips.size() - 1; i >= 0; i--) {
                        LineTip tip = lineTips.get(i);
                        if (tip.callback != null && tipRect(tip, state, text).contains(x, y)) {
                            tip.callback.callback(tip.index);
                            return -2;
                        }
                    }
                }
                return -1;
            }
        };
    }

    private static String tipLabel(LineTip tip) {
        return tip.subTitle == null ? String.valueOf(tip.title) : tip.title + " " + tip.subTitle;
    }

    private static android.graphics.RectF tipRect(LineTip tip, GLMapState state, Paint text) {
        PointF p = new PointF();
        state.p20ToScreenPoint(tip.point.x, tip.point.y, p);
        float w = text.measureText(tipLabel(tip)) + 16f;
        float x = tip.direction == 1 || tip.direction == 3 ? p.x - w : p.x;
        float y = tip.direction == 2 || tip.direction == 3 ? p.y : p.y - 36f;
        return new android.graphics.RectF(x, y, x + w, y + 36f);
    }

    private void drawLabels(Canvas canvas, GLMapState state, PointF p) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(24f);
        for (LineTip tip : lineTips) {
            android.graphics.RectF r = tipRect(tip, state, text);
            text.setColor(0xF0FFFFFF);
            canvas.drawRect(r, text);
            text.setColor(0xFF333333);
            canvas.drawText(tipLabel(tip), r.left + 8f, r.top + 26f, text);
        }
        LineItem middle = mItemList.isEmpty() ? null : mItemList.get(0);
        if (pathTag != null && pathTag.length() > 0 && middle != null && middle.points != null && middle.points.length > 0) {
            GeoPoint at = middle.points[middle.points.length / 2];
            state.p20ToScreenPoint(at.x, at.y, p);
            text.setColor(0xFF1F8FE5);
            canvas.drawText(pathTag, p.x + 8f, p.y - 8f, text);
        }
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

    /** The code the map reports for clicks on these lines. */
    public int getGlLineCode() {
        return mGLOverlay.getCode();
    }

    /** The path of the route result shown here, and its tag (e.g. the method), shown at its middle. */
    public void setPathIndex(int index, String tag) {
        pathIndex = index;
        pathTag = tag;
        mMapView.refreshRender();
    }

    public int getPathIndex() {
        return pathIndex;
    }

    /** A station label: the station (or line) name and what to do there. */
    public void addBusStationTip(GeoPoint point, int index, String title, String subTitle, int direction) {
        addTip(point, index, title, subTitle, 0, direction);
    }

    /** A station label that tells callback its index when tapped. */
    public void addBusStationTip(GeoPoint point, int index, String title, String subTitle, int direction,
            onBusStationTipCallback callback) {
        addTip(point, index, title, subTitle, 0, direction).callback = callback;
    }

    /** A station label with an icon (e.g. the taxi leg at the start). */
    public void addBusStationAdvanceTip(GeoPoint point, int index, String title, String subTitle, int iconRes,
            int direction) {
        addTip(point, index, title, subTitle, iconRes, direction);
    }

    /** A speed or traffic label along a car route. */
    public void addCarRoutePathSpeedTip(GeoPoint point, int index, CharSequence text, int direction) {
        addTip(point, index, text, null, 0, direction);
    }

    private synchronized LineTip addTip(GeoPoint point, int index, CharSequence title, String subTitle, int iconRes,
            int direction) {
        LineTip tip = new LineTip();
        if (point == null) {
            return tip;
        }
        tip.point = point;
        tip.index = index;
        tip.title = title;
        tip.subTitle = subTitle;
        tip.iconRes = iconRes;
        tip.direction = direction;
        lineTips.add(tip);
        mMapView.refreshRender();
        return tip;
    }

    public synchronized void clearLineTip() {
        lineTips.clear();
        mMapView.refreshRender();
    }

    /** Removes the labels added with that index. */
    public synchronized void clearLineTip(int index) {
        for (int i = lineTips.size() - 1; i >= 0; i--) {
            if (lineTips.get(i).index == index) {
                lineTips.remove(i);
            }
        }
        mMapView.refreshRender();
    }

    @Override
    public void resumeMarker() {
        mMapView.refreshRender();
    }
}
