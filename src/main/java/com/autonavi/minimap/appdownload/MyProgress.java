/*
 * Draws a horizontal progress bar and writes its whole-number percentage centred on top of it.
 */
package com.autonavi.minimap.appdownload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal download progress bar that writes its percentage in the middle.
 */
public class MyProgress extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public MyProgress(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute gives the bar its horizontal look without a style
        // in the layout.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(0xFF222222);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer percentage: progress 37 of max 200 gives 3700 / 200 = 18%; a max of 0 shows 0%.
        String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The text bounds centre the string horizontally and put its baseline so the text sits in
        // the middle vertically.
        canvas.drawText(text, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, paint);
    }
}
