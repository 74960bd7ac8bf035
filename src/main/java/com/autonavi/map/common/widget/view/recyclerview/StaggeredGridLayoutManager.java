package com.autonavi.map.common.widget.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays the items out in a spans (columns when vertical, rows when horizontal); each item goes to
 * the span that ends first, a full-span item starts after all of them.
 */
public class StaggeredGridLayoutManager extends SpanLayout {
    /** The span count. */
    public int a;
    /** The spans, with the children each one holds. */
    public b_2[] b;
    private final int orientation;
    private boolean reverseLayout;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation.");
        }
        this.orientation = orientation;
        a(spanCount);
    }

    /** setSpanCount */
    public void a(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        if (b == null || spanCount != a) {
            a = spanCount;
            b = new b_2[spanCount];
            for (int n = 0; n < spanCount; n++) {
                b[n] = new b_2();
            }
            items.clear();
            requestLayout();
        }
    }

    /** Whether the layout runs from the end (never set here). */
    public static boolean b(StaggeredGridLayoutManager manager) {
        return manager.reverseLayout;
    }

    /** findLastVisibleItemPositions: the last showing position of each span, -1 where none. */
    public int[] a(int[] into) {
        if (into == null) {
            into = new int[a];
        } else if (into.length < a) {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
                    + a + ", array size:" + into.length);
        }
        for (int n = 0; n < a; n++) {
            into[n] = reverseLayout ? b[n].a(0, b[n].a.size(), false) : b[n].a(b[n].a.size() - 1, -1, false);
        }
        return into;
    }

    @Override
    int orientation() {
        return orientation;
    }

    @Override
    int spanCount() {
        return a;
    }

    @Override
    boolean staggered() {
        return true;
    }

    @Override
    void onLayoutStart() {
        for (b_2 span : b) {
            span.a.clear();
        }
    }

    @Override
    void onChildPlaced(View child, int span, boolean fullSpan) {
        if (fullSpan) {
            for (b_2 each : b) {
                each.a.add(child);
            }
        } else {
            b[span].a.add(child);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(-2, -2);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /** Whether the item takes the whole width (or height) across all spans. */
        public boolean b;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** One span: a holds its attached children in position order. */
    public final class b_2 {
        public final ArrayList<View> a = new ArrayList<View>();

        /**
         * The position of the first child from index from towards index to (exclusive) that shows
         * in the list, completely or in part; -1 if none.
         */
        public int a(int from, int to, boolean completelyVisible) {
            int step = to > from ? 1 : -1;
            for (int n = from; n != to; n += step) {
                View child = a.get(n);
                if (shows(child, completelyVisible)) {
                    return RecyclerView.LayoutManager.getPosition(child);
                }
            }
            return -1;
        }
    }
}
