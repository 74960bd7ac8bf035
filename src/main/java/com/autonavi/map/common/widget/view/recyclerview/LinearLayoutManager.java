package com.autonavi.map.common.widget.view.recyclerview;

/**
 * Lays the items out in one line, vertical (orientation 1, the default) or horizontal (0).
 */
public class LinearLayoutManager extends SpanLayout {
    /** The orientation: 0 horizontal, 1 vertical. */
    public int mOrientation = 1;

    public LinearLayoutManager() {
    }

    public LinearLayoutManager(int orientation) {
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            items.clear();
            offset = 0;
            requestLayout();
        }
    }

    @Override
    int orientation() {
        return mOrientation;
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
    public void scrollToPositionWithOffset(int position, int pixels) {
        scrollTo(position, pixels);
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false);
    }
}
