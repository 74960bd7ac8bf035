package com.autonavi.map.indoor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A category grid that shows all its rows inside the scrolling search page. */
public class IndoorGridView extends GridView {

    public IndoorGridView(Context context) {
        super(context);
    }

    public IndoorGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
