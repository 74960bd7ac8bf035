/*
 * Draws a background drawable over the ImageView's own content, rotated about its centre by the
 * rotation angle in degrees. Both constructors load that drawable once from a "background"
 * attribute read without a namespace, falling back to a default compass image. Measuring sizes the
 * view to the drawable's minimum size. Drawing reuses those cached sizes for the pivot and bounds,
 * so a draw before any measure pass gives a zero-sized drawable.
 */
package com.autonavi.minimap.traffic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.autonavi.minimap.custom.R;

public class CompassWidget extends ImageView {

	private Drawable backgroundDrawable;
	private int backgroundResId;
	
	float rotation; //旋转角度
	private int drawableWidth; 
	private int drawableHeight;

	public CompassWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		backgroundResId = attrs.getAttributeResourceValue(null,
				"background", R.drawable.compass_background);
		backgroundDrawable = getResources().getDrawable(backgroundResId);
	}

	public CompassWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundResId = attrs.getAttributeResourceValue(null, "background",
				R.drawable.compass_background);
		backgroundDrawable = getResources().getDrawable(backgroundResId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		drawableHeight = backgroundDrawable.getMinimumHeight();
		drawableWidth = backgroundDrawable.getMinimumWidth();
		setMeasuredDimension(drawableWidth, drawableHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer halving sets the pivot: a 101-pixel-wide drawable pivots at x 50.
		canvas.rotate(rotation, drawableWidth / 2, drawableHeight / 2);
		backgroundDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
		backgroundDrawable.draw(canvas);
	}
}
