package com.autonavi.indoor2d.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scale bar of the indoor map: a bar with the metres it spans at the map's zoom, which the map
 * view's render thread sets in scale (metres per pixel).
 */
public class IndoorScaleWidget extends View
{
	private static final int[] STEPS = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000};
	public IndoorMapView mapView;
	public volatile float scale = 1f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndoorScaleWidget(Context context)
	{
		super(context);
	}

	public IndoorScaleWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMapView(IndoorMapView mapView)
	{
		this.mapView = mapView;
	}

	/** The largest round length in metres whose bar fits in maxPixels. */
	static int roundMeters(float metersPerPixel, float maxPixels)
	{
		int meters = STEPS[0];
		for (int step : STEPS)
		{
			if (step / metersPerPixel <= maxPixels)
			{
				meters = step;
			}
		}
		return meters;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float s = scale;
		if (s <= 0 || getWidth() == 0)
		{
			return;
		}
		int meters = roundMeters(s, getWidth() - 4);
		float length = meters / s;
		float y = getHeight() - 4;
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(3);
		canvas.drawLine(2, y, 2 + length, y, paint);
		paint.setTextSize(getHeight() * 0.5f);
		canvas.drawText(meters + "m", 2, y - 6, paint);
	}
}
