package com.autonavi.map.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of filter choices inside the filter panel's scroll view: it does not scroll itself but
 * takes the height of all its rows.
 */
public class SearchFilterGridView extends GridView {
    public SearchFilterGridView(Context context) {
        super(context);
    }

    public SearchFilterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
