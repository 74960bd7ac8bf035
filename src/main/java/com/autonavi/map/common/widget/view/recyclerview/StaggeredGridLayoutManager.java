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
    public int mSpanCount;
    /** The spans, with the children each one holds. */
    public Span[] mSpans;
    private final int orientation;
    private boolean reverseLayout;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation.");
        }
        this.orientation = orientation;
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        if (mSpans == null || spanCount != mSpanCount) {
            mSpanCount = spanCount;
            mSpans = new Span[spanCount];
            for (int n = 0; n < spanCount; n++) {
                mSpans[n] = new Span();
            }
            items.clear();
            requestLayout();
        }
    }

    /** Whether the layout runs from the end (never set here). */
    public static boolean isReverseLayout(StaggeredGridLayoutManager manager) {
        return manager.reverseLayout;
    }

    /** findLastVisibleItemPositions: the last showing position of each span, -1 where none. */
    public int[] findLastVisibleItemPositions(int[] into) {
        if (into == null) {
            into = new int[mSpanCount];
        } else if (into.length < mSpanCount) {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
                    + mSpanCount + ", array size:" + into.length);
        }
        for (int n = 0; n < mSpanCount; n++) {
            into[n] = reverseLayout ? mSpans[n].findOneVisibleChild(0, mSpans[n].mViews.size(), false) : mSpans[n].findOneVisibleChild(mSpans[n].mViews.size() - 1, -1, false);
        }
        return into;
    }

    @Override
    int orientation() {
        return orientation;
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }

    @Override
    boolean staggered() {
        return true;
    }

    @Override
    void onLayoutStart() {
        for (Span span : mSpans) {
            span.mViews.clear();
        }
    }

    @Override
    void onChildPlaced(View child, int span, boolean fullSpan) {
        if (fullSpan) {
            for (Span each : mSpans) {
                each.mViews.add(child);
            }
        } else {
            mSpans[span].mViews.add(child);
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
        public boolean mFullSpan;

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

    /** One span: mViews holds its attached children in position order. */
    public final class Span {
        public final ArrayList<View> mViews = new ArrayList<View>();

        /**
         * The position of the first child from index from towards index to (exclusive) that shows
         * in the list, completely or in part; -1 if none.
         */
        public int findOneVisibleChild(int from, int to, boolean completelyVisible) {
            int step = to > from ? 1 : -1;
            for (int n = from; n != to; n += step) {
                View child = mViews.get(n);
                if (shows(child, completelyVisible)) {
                    return RecyclerView.LayoutManager.getPosition(child);
                }
            }
            return -1;
        }
    }
}
