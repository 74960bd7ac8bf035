/*
 * GridView that always measures tall enough to hold all its rows instead of scrolling itself.
 */
package com.autonavi.minimap.basemap.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TrafficGridView extends GridView {

	public TrafficGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TrafficGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrafficGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
		// that fits, and AT_MOST lets the grid take its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

}
