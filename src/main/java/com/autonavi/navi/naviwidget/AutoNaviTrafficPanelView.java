package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** The traffic panel of the navigation screen: the picture of the road ahead that the engine draws. */
public class AutoNaviTrafficPanelView extends View {
    public Bitmap panelBitmap;
    private final Rect dst = new Rect();

    public AutoNaviTrafficPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (panelBitmap != null && !panelBitmap.isRecycled()) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(panelBitmap, null, dst, null);
        }
    }
}
