/*
 * Flows its children left to right and starts a new row when the next child would pass the
 * available width. onMeasure and onLayout walk the children with the same wrap rule, so the rows
 * placed by onLayout fill the height that was measured.
 */
package com.autonavi.minimap.route.bus.localbus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children (the alternative lines of a ride) out in rows, wrapping when a row is full. */
public class AutoFillTextView extends ViewGroup {
    public AutoFillTextView(Context context) {
        super(context);
    }

    public AutoFillTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A child's size is its own (wrap content). */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The AT_MOST width caps each child at the full width, so no child is measured wider
            // than a row; the child's height is unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // The x > 0 test keeps an oversized first child on the current row instead of leaving
            // an empty row before it. For example, with width 100 and children 60 and 50, the
            // second child wraps to a y equal to the first row's height.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Width always takes the spec's size. Height is the last row's top plus its height,
        // resolved against the parent's limits.
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
