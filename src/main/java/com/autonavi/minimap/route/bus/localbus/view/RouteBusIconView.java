package com.autonavi.minimap.route.bus.localbus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon of a step of a bus plan: its image on a disc in the colour of the line (radius in dp,
 * or size in pixels; by default the disc fills the view).
 */
public class RouteBusIconView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radiusPx = -1;

    public RouteBusIconView(Context context) {
        super(context);
    }

    public RouteBusIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setIconRadius(int radiusDp) {
        this.radiusPx = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setIconSize(int sizePx) {
        this.radiusPx = sizePx / 2f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = radiusPx < 0 ? Math.min(getWidth(), getHeight()) / 2f : radiusPx;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        super.onDraw(canvas);
    }
}
