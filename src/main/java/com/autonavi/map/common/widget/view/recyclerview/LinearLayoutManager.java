package com.autonavi.map.common.widget.view.recyclerview;

/**
 * Lays the items out in one line, vertical (orientation 1, the default) or horizontal (0).
 */
public class LinearLayoutManager extends SpanLayout {
    /** The orientation: 0 horizontal, 1 vertical. */
    public int i = 1;

    public LinearLayoutManager() {
    }

    public LinearLayoutManager(int orientation) {
        a(orientation);
    }

    /** setOrientation */
    public void a(int orientation) {
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != i) {
            i = orientation;
            items.clear();
            offset = 0;
            requestLayout();
        }
    }

    @Override
    int orientation() {
        return i;
    }

    @Override
    int spanCount() {
        return 1;
    }

    @Override
    boolean staggered() {
        return false;
    }

    /** scrollToPositionWithOffset: the item's start stands the given pixels after the list's start. */
    public void e(int position, int pixels) {
        scrollTo(position, pixels);
    }

    public void scrollToPositionWithOffset(int position, int pixels) {
        e(position, pixels);
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false);
    }
}
