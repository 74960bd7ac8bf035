/*
 * Caches one record per item in position order, appended by measureNext, so positions 0 to
 * items.size()-1 are always measured and placed. layoutChildren measures only until every span
 * reaches the end of the visible window, then attaches each cached item that overlaps offset to
 * offset plus the main space. Scrolling changes offset and lays out again; offset stays at 0 or
 * more and, once every item is measured, at most the content end minus the window size. Subclasses
 * give the orientation, span count and staggered flag, and may use the onLayoutStart and
 * onChildPlaced hooks.
 */
package com.autonavi.map.common.widget.view.recyclerview;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shared placing of the layout managers: items stand in spans across the scroll axis (one span for
 * a plain list), each at a start offset along it; a scroll offset picks the part that shows. In a
 * grid each row starts after the longest item of the row before; staggered items go to the span
 * that ends first. Item sizes are measured once and kept until the data or the width changes.
 */
abstract class SpanLayout extends RecyclerView.LayoutManager {
    /** Per position: span, start, size, full span (1) or not (0). */
    final ArrayList<int[]> items = new ArrayList<int[]>();
    /**
     * Per span, the main-axis end of the last item measured into it, counted from the content
     * start.
     */
    int[] ends = new int[1];
    /**
     * Content pixels scrolled past the start; never negative.
     */
    int offset;
    /**
     * The cross size the cached items were measured with; a different size drops the cache.
     */
    int lastCross = -1;
    /**
     * Scroll target applied by the next layoutChildren; -1 means none. pendingOffset is how far
     * below the window start the target's start should land.
     */
    int pendingPosition = -1;
    int pendingOffset;

    /** 0 horizontal, 1 vertical. */
    abstract int orientation();

    abstract int spanCount();

    abstract boolean staggered();

    /** Called for each attached child in position order. */
    void onChildPlaced(View child, int span, boolean fullSpan) {
    }

    /**
     * Called after the children are scrapped and before any item is placed.
     */
    void onLayoutStart() {
    }

    @Override
    void onItemsChanged() {
        items.clear();
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation() == 0;
    }

    @Override
    public boolean canScrollVertical() {
        return orientation() == 1;
    }

    @Override
    int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    /**
     * Returns the change that actually happened: offset 30 with delta -50 ends at 0 and returns
     * -30. offset is read after layoutChildren, so clamping at the content end is also reflected.
     */
    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int old = offset;
        offset = Math.max(0, offset + delta);
        layoutChildren(recycler, state);
        return offset - old;
    }

    final int mainSpace() {
        return orientation() == 1 ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    final int crossSpace() {
        return orientation() == 1 ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxEnd() {
        int max = 0;
        for (int end : ends) {
            max = Math.max(max, end);
        }
        return max;
    }

    /**
     * With all spans empty this is 0.
     */
    private int minEnd() {
        int min = Integer.MAX_VALUE;
        for (int end : ends) {
            min = Math.min(min, end);
        }
        return min;
    }

    /** Measures the next position and works out where it stands. */
    private void measureNext(RecyclerView.Recycler recycler) {
        int position = items.size();
        int spans = Math.max(1, spanCount());
        if (position == 0 || ends.length != spans) {
            ends = new int[spans];
        }
        View view = recycler.getViewForPosition(position);
        // Full span needs more than one span, the staggered flag and the full-span flag of
        // StaggeredGridLayoutManager.LayoutParams.
        boolean full = spans > 1 && staggered() && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).mFullSpan;
        measureItem(view, full);
        int size = mainSize(view);
        int span;
        int start;
        if (full) {
            span = 0;
            start = maxEnd();
            for (int n = 0; n < spans; n++) {
                ends[n] = start + size;
            }
        } else if (staggered()) {
            span = 0;
            for (int n = 1; n < spans; n++) {
                if (ends[n] < ends[span]) {
                    span = n;
                }
            }
            start = ends[span];
            ends[span] = start + size;
        } else {
            span = position % spans;
            start = span == 0 ? maxEnd() : items.get(position - 1)[1];
            ends[span] = start + size;
        }
        items.add(new int[]{span, start, size, full ? 1 : 0});
        recycler.keep(view);
    }

    private int mainSize(View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return orientation() == 1 ? getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
                : getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    /**
     * Refreshes the decoration insets, then measures with the span's share of the cross space (all
     * of it for a full-span item).
     */
    private void measureItem(View view, boolean full) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        Rect insets = rv.decorInsets(view);
        int spans = Math.max(1, spanCount());
        int cross = full ? crossSpace() : crossSpace() / spans;
        int usedH = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
        int usedV = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
        int widthSpec;
        int heightSpec;
        if (orientation() == 1) {
            widthSpec = crossSpec(cross, usedH, lp.width, spans);
            heightSpec = mainSpec(lp.height);
        } else {
            widthSpec = mainSpec(lp.width);
            heightSpec = crossSpec(cross, usedV, lp.height, spans);
        }
        view.measure(widthSpec, heightSpec);
    }

    /**
     * With one span the child's own cross dimension is honored through the standard child spec;
     * with more, the child is forced to its share minus insets and margins: a cross space of 300
     * over 3 spans with 10 used gives exactly 90.
     */
    private static int crossSpec(int cross, int used, int dimension, int spans) {
        if (spans == 1) {
            return ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(Math.max(0, cross), View.MeasureSpec.EXACTLY),
                    used, dimension);
        }
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, cross - used), View.MeasureSpec.EXACTLY);
    }

    /**
     * MATCH_PARENT and WRAP_CONTENT along the scroll axis both measure unbounded, so items take
     * their content size.
     */
    private static int mainSpec(int dimension) {
        return dimension >= 0 ? View.MeasureSpec.makeMeasureSpec(dimension, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        recycler.scrapAll();
        onLayoutStart();
        int count = getItemCount();
        int cross = crossSpace();
        // Cached records are dropped when the cross size changes or there are fewer items than
        // cached.
        if (cross != lastCross || items.size() > count) {
            items.clear();
            lastCross = cross;
        }
        if (count == 0) {
            offset = 0;
            recycler.clearScrap();
            return;
        }
        int space = mainSpace();
        // The target is clamped to the last position; a start of 500 with pendingOffset 40 gives
        // offset 460.
        if (pendingPosition >= 0) {
            int target = Math.min(pendingPosition, count - 1);
            while (items.size() <= target) {
                measureNext(recycler);
            }
            offset = Math.max(0, items.get(target)[1] - pendingOffset);
            pendingPosition = -1;
        }
        // Measuring stops once the shortest span reaches the window end, or every item is
        // measured.
        while (items.size() < count && (items.isEmpty() || minEnd() < offset + space)) {
            measureNext(recycler);
        }
        // Only with every item measured is the end known: content 1000 in a space of 400 allows at
        // most 600, and content shorter than the space gives 0.
        if (items.size() == count) {
            offset = Math.min(offset, Math.max(0, maxEnd() - space));
        }
        int spans = Math.max(1, spanCount());
        int spanSize = cross / spans;
        boolean vertical = orientation() == 1;
        for (int position = 0; position < items.size(); position++) {
            int[] item = items.get(position);
            // Math.max keeps a window of at least one pixel, so a zero-size list still attaches
            // the item at offset.
            if (item[1] + item[2] <= offset || item[1] >= offset + Math.max(space, 1)) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            rv.attach(view, lp);
            // Remeasures only a view that asks for layout or was never measured; otherwise just
            // refreshes its insets.
            if (view.isLayoutRequested() || view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                measureItem(view, item[3] == 1);
            } else {
                rv.decorInsets(view);
            }
            Rect insets = lp.mDecorInsets;
            int main = (vertical ? getPaddingTop() : getPaddingLeft()) + item[1] - offset;
            int across = (vertical ? getPaddingLeft() : getPaddingTop()) + item[0] * spanSize;
            int left = vertical ? across : main;
            int top = vertical ? main : across;
            left += insets.left + lp.leftMargin;
            top += insets.top + lp.topMargin;
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            onChildPlaced(view, item[0], item[3] == 1);
        }
        // Views not placed in this pass go to the pool.
        recycler.clearScrap();
    }

    /** The position of the first (or last) child that shows in the list, or -1. */
    final int findVisible(boolean first) {
        int found = -1;
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (shows(child, false)) {
                int position = getPosition(child);
                if (found == -1 || (first ? position < found : position > found)) {
                    found = position;
                }
            }
        }
        return found;
    }

    /**
     * Compares the decorated bounds with the area inside the padding: overlap for a partial view,
     * containment for a complete one.
     */
    final boolean shows(View child, boolean completely) {
        boolean vertical = orientation() == 1;
        int start = vertical ? child.getTop() - getTopDecorationHeight(child) : child.getLeft() - getLeftDecorationWidth(child);
        int end = vertical ? child.getBottom() + getBottomDecorationHeight(child) : child.getRight() + getRightDecorationWidth(child);
        int parentStart = vertical ? getPaddingTop() : getPaddingLeft();
        int parentEnd = vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        return completely ? start >= parentStart && end <= parentEnd : start < parentEnd && end > parentStart;
    }

    final void scrollTo(int position, int pixels) {
        pendingPosition = position;
        pendingOffset = pixels;
        requestLayout();
    }

    @Override
    public void scrollToPosition(int position) {
        scrollTo(position, 0);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle saved = new Bundle();
        int first = findVisible(true);
        saved.putInt("position", first);
        saved.putInt("offset", first >= 0 && first < items.size() ? items.get(first)[1] - offset : 0);
        return saved;
    }

    @Override
    public void onRestoreInstanceState(Parcelable saved) {
        // A saved position of -1, meaning nothing showed, is ignored.
        if (saved instanceof Bundle && ((Bundle) saved).getInt("position", -1) >= 0) {
            scrollTo(((Bundle) saved).getInt("position"), ((Bundle) saved).getInt("offset"));
        }
    }
}
