/*
 * Draws total dots in one centred row at mid-height, with the dot at currentIndex dark and the
 * rest light. Both are public fields, and nothing here redraws the view when they change.
 */
package com.autonavi.minimap.route.bus.localbus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The page dots under the ride reminder's steps: total dots, the current one dark. */
public class BusIndexView extends View {
    public int total;
    public int currentIndex;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BusIndexView(Context context) {
        super(context);
    }

    public BusIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float step = 12 * density;
        // Centres the row, whose dot centres span step × (total − 1). For example, with total 3, a
        // step of 24 px and a width of 200, the first centre is at (200 − 48) / 2 = 76.
        float x = (getWidth() - step * (total - 1)) / 2f;
        for (int i = 0; i < total; i++) {
            paint.setColor(i == currentIndex ? 0xff333333 : 0xffbbbbbb);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
