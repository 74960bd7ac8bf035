/*
 * Draws a scale bar whose length is the largest round distance in SCALES that fits in the view's
 * width, labelled above the bar. Each draw reads the map's centre and zoom afresh, so nothing is
 * drawn until a map view is set.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The scale bar: a line of a round ground distance (10 m, 20 m, 50 m, ... 1000 km) that fits in a
 * quarter of the map width at the map's centre, with its length written above it.
 */
public class ScaleLineView extends View {
    private static final int[] SCALES = { 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000,
            200000, 500000, 1000000 };
    /**
     * Ground metres of one level-20 pixel at the equator: the earth's circumference over 256 ×
     * 2^20 pixels, about 0.149 m.
     */
    private static final double METERS_PER_P20_AT_EQUATOR = 40075016.686 / (256L << 20);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor = 0xFF000000;
    private int borderColor = 0xFFFFFFFF;
    private GLMapView mapView;

    public ScaleLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
    }

    public void setMapView(GLMapView mapView) {
        this.mapView = mapView;
        postInvalidate();
    }

    public void setScaleLineColor(int lineColor, int borderColor) {
        this.lineColor = lineColor;
        this.borderColor = borderColor;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (100 * density), widthMeasureSpec), resolveSize((int) (24 * density), heightMeasureSpec));
    }

    /** Ground metres one screen pixel spans at the map centre. */
    private double metersPerPixel() {
        double lat = Math.toRadians(VirtualEarthProjection.PixelsToLatLong(mapView.getCenterX(), mapView.getCenterY(), 20).y);
        // Scales the equator value by the cosine of the centre latitude, as Mercator pixels cover
        // less ground away from the equator, then by the map's zoom scale.
        return METERS_PER_P20_AT_EQUATOR * Math.cos(lat) * mapView.getMapZoomScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mapView == null) {
            return;
        }
        double mpp = metersPerPixel();
        int maxWidth = getWidth() - 4;
        int meters = SCALES[0];
        // SCALES is ascending, so the last fitting entry wins: at 2 m per pixel and a 300 px view,
        // 500 m (250 px) fits and 1000 m (500 px) does not; if none fits, 10 m is drawn anyway.
        for (int s : SCALES) {
            if (s / mpp <= maxWidth) {
                meters = s;
            }
        }
        float len = (float) (meters / mpp);
        String text = meters >= 1000 ? (meters / 1000) + "公里" : meters + "米";
        float y = getHeight() - 4;
        paint.setStrokeWidth(4);
        // The wider border stroke goes first so the thinner line on top leaves it showing as an
        // outline.
        paint.setColor(borderColor);
        canvas.drawLine(2, y, 2 + len, y, paint);
        paint.setStrokeWidth(2);
        paint.setColor(lineColor);
        canvas.drawLine(2, y, 2 + len, y, paint);
        canvas.drawText(text, 2, y - 6, paint);
    }
}
