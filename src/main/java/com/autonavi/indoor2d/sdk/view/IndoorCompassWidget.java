/*
 * Draws a white disc with a two-triangle needle, turned by rotationAngle degrees about the view's
 * centre. The rotation sits between save and restore, so it does not carry over to later drawing
 * on the canvas.
 */
package com.autonavi.indoor2d.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass of the indoor map: a needle turned with the map's rotation (north red, south grey).
 * The map view's render thread sets rotationAngle; a click resets the rotation.
 */
public class IndoorCompassWidget extends View
{
	public IndoorMapView mapView;
	public float rotationAngle;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path needle = new Path();

	public IndoorCompassWidget(Context context)
	{
		super(context);
	}

	public IndoorCompassWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMapView(IndoorMapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cx = getWidth() * 0.5f;
		float cy = getHeight() * 0.5f;
		// The radius is 90% of the smaller half-side: a 100×60 view gives cx 50, cy 30 and r 27.
		// An empty view stops here.
		float r = Math.min(cx, cy) * 0.9f;
		if (r <= 0)
		{
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r, paint);
		canvas.save();
		// Positive angles turn clockwise about the centre.
		canvas.rotate(rotationAngle, cx, cy);
		float w = r * 0.3f;
		needle.reset();
		// The tip is 0.8 r from the centre and the base half-width is 0.3 r: with r 27, the tip is
		// 21.6 px out and the base is ±8.1 px wide.
		needle.moveTo(cx, cy - r * 0.8f);
		needle.lineTo(cx + w, cy);
		needle.lineTo(cx - w, cy);
		needle.close();
		paint.setColor(Color.RED);
		canvas.drawPath(needle, paint);
		needle.reset();
		needle.moveTo(cx, cy + r * 0.8f);
		needle.lineTo(cx + w, cy);
		needle.lineTo(cx - w, cy);
		needle.close();
		paint.setColor(Color.GRAY);
		canvas.drawPath(needle, paint);
		canvas.restore();
	}
}
