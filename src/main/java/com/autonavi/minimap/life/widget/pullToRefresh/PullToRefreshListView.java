/*
 * Wraps a ListView for the pull-to-refresh base. The base's header label moves into the list as a
 * non-selectable first row, and the footer label moves into a frame kept in this layout. The two
 * readiness checks tell the base whether the list rests at its top or bottom edge. A scroll
 * listener reports when the end comes into view, and the other methods pass straight to the list.
 */
package com.autonavi.minimap.life.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.autonavi.minimap.life.widget.pullToRefresh.internal.LoadingLayout;

/**
 * A pull-to-refresh ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    /** The header and footer, and the frame the footer sits in. */
    public final LoadingLayout mHeaderLoadingView = headerLayout;
    public final LoadingLayout mFooterLoadingView = footerLayout;
    public final FrameLayout mLvFooterLoadingFrame;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the header sits in the list as its first row, so the first item is at position 1
        FrameLayout headerFrame = new FrameLayout(context);
        // A view that has a parent can't be added to another, so each label is detached from this
        // layout before it is wrapped.
        removeView(headerLayout);
        headerFrame.addView(headerLayout);
        getRefreshableView().addHeaderView(headerFrame, null, false);
        mLvFooterLoadingFrame = new FrameLayout(context);
        removeView(footerLayout);
        mLvFooterLoadingFrame.addView(footerLayout);
        addView(mLvFooterLoadingFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ListView getListView() {
        return getRefreshableView();
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // This runs on every scroll callback while the end shows, so the listener can be
                // told more than once. For example, first 5, visible 5 and total 10 give 10 >= 10.
                // A total of 1 never fires.
                if (lastItemVisibleListener != null && total > 1 && first + visible >= total) {
                    lastItemVisibleListener.onLastItemVisible();
                }
            }
        });
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // With no rows laid out there is nothing to scroll, so a pull may start.
        if (list.getChildCount() == 0) {
            return true;
        }
        // Position 0 is the header frame. The list is ready only when that row shows and its top
        // hasn't scrolled above the top padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        if (list.getChildCount() == 0 || count == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // getCount includes the header row. For example, a count of 10 needs position 9 visible,
        // with its bottom no lower than the inner bottom edge.
        return list.getLastVisiblePosition() >= count - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setEmptyView(View view) {
        getRefreshableView().setEmptyView(view);
    }
}
