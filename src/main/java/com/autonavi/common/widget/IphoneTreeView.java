/*
 * An ExpandableListView that draws a separate header view over its rows. After each layout and
 * draw pass, it finds the group and child of the first visible row and asks the adapter whether to
 * show the header; this works only if the adapter implements IphoneTreeHeaderAdapter. The adapter
 * then fills the header and the list positions it, and dispatchDraw paints it on top of the rows.
 * A touch-down also tells the adapter that a scroll may be starting.
 */
package com.autonavi.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose current group label stays pinned at the top as a header while its
 * children scroll, pushed up by the next group.
 */
public class IphoneTreeView extends ExpandableListView {

    /** What the adapter tells the list about the pinned header. */
    public interface IphoneTreeHeaderAdapter {
        /** 0 hides the header, 1 shows it, 2 shows it pushed up by the next group. */
        int getTreeHeaderState(int groupPosition, int childPosition);

        void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

        int getHeadViewClickStatus(int groupPosition);

        void onHeadViewClick(int groupPosition, int status);

        /** Called when the user starts scrolling, e.g. to put the keyboard away. */
        void doRelatedActions();
    }

    private View headerView;
    private IphoneTreeHeaderAdapter headerAdapter;
    private boolean headerVisible;

    public IphoneTreeView(Context context) {
        super(context);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View view) {
        headerView = view;
        if (view != null) {
            // The header is never added as a child, so it needs layout params of its own for
            // measureChild.
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter turns the pinned header off.
        headerAdapter = adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && headerAdapter != null) {
            headerAdapter.doRelatedActions();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured here because the header is not a child, so the list's own pass does not
            // measure it.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateHeader();
    }

    private void updateHeader() {
        if (headerView == null || headerAdapter == null) {
            headerVisible = false;
            return;
        }
        // The packed position holds both indices; child is -1 when the first visible row is itself
        // a group row.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        int state = headerAdapter.getTreeHeaderState(group, child);
        headerVisible = state != 0;
        if (!headerVisible) {
            return;
        }
        int height = headerView.getMeasuredHeight();
        int top = 0;
        View first = getChildAt(0);
        // State 2 pushes the header up once the first row's bottom is above the header's height. A
        // header 60 high with a row bottom of 40 gives top -20, so the header ends where the row
        // does.
        if (state == 2 && first != null && first.getBottom() < height) {
            top = first.getBottom() - height;
        }
        headerAdapter.configureTreeHeader(headerView, group, child, 255);
        headerView.layout(0, top, headerView.getMeasuredWidth(), top + height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            // Recomputed on each draw as well as each layout, so its position keeps up with the
            // rows between layouts.
            updateHeader();
            if (headerVisible) {
                drawChild(canvas, headerView, getDrawingTime());
            }
        }
    }
}
