/*
 * Draws the bar as ProgressBar does, then writes the current progress number over it, centred both
 * ways, with one anti-aliased paint set up at construction.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar that writes its progress (the seconds left of a taxi wait) in its middle.
 */
public class TextProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context) {
		super(context);
		init();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		// Multiplying by scaledDensity makes 16 a size in sp, so it follows the user's font
		// setting; at a scaledDensity of 2.0 the text is 32 px.
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 16);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = String.valueOf(getProgress());
		// The x is the middle because the paint is centre-aligned. Ascent is negative, so with
		// ascent -30 and descent 8 the baseline sits 11 px below the centre, which centres the
		// glyphs vertically.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
