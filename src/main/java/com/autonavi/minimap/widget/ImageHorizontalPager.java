/*
 * Lays children out in a row, each the pager's full size, and scrolls the pager itself to show one
 * at a time. Interception starts a drag only after a one-finger move passes the touch slop and the
 * listener allows a turn that way; the drag then follows the finger. On release a move of more
 * than a quarter of the width picks the neighbouring page. currentScreen is read by layout and
 * release, and setCurrentScreen clamps it and starts the Scroller, which computeScroll advances.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one screen wide each. A sideways swipe turns to the next or previous page,
 * but only while the listener says the shown image's edge is inside the screen on that side (a
 * zoomed image is panned first). Each settled swipe is reported with the page shown.
 */
public class ImageHorizontalPager extends ViewGroup {

    public interface OnScreenSwitchListener {
        /** Whether the image's left edge lies inside the screen (so a swipe right turns back). */
        boolean isImageLeftIn();

        /** Whether the image's right edge lies inside the screen (so a swipe left turns on). */
        boolean isImageRightIn();

        void onScreenSwitched(int index);
    }

    /**
     * Drives animated slides; its position is applied in computeScroll on each redraw.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private OnScreenSwitchListener listener;
    private int currentScreen;
    private float downX;
    private float lastX;
    private boolean dragging;

    public ImageHorizontalPager(Context context) {
        this(context, null);
    }

    public ImageHorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
        this.listener = listener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /** Shows the page, sliding to it when animate is set. */
    public void setCurrentScreen(int index, boolean animate) {
        // Clamped to the child range: -1 becomes 0, and with no children the index is also 0.
        currentScreen = Math.max(0, Math.min(index, getChildCount() - 1));
        int target = currentScreen * getWidth();
        if (animate) {
            // A 300 ms slide from the current offset to the page's left edge.
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 300);
            invalidate();
        } else {
            scroller.forceFinished(true);
            scrollTo(target, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i spans i*width to (i+1)*width: with width 720 the third page covers 1440 to
            // 2160.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // After a size change the offset snaps to the current page so no page is left half shown;
        // a slide in progress is not interrupted.
        if (changed && scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Keeps redrawing until the scroller reports it has finished.
            postInvalidate();
        }
    }

    private boolean mayTurn(float dx) {
        if (listener == null) {
            return true;
        }
        // A positive dx is a swipe right toward the previous page, allowed only while the image's
        // left edge is in view; without a listener every swipe may turn.
        return dx > 0 ? listener.isImageLeftIn() : listener.isImageRightIn();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Moves with more than one finger are never intercepted; once dragging is true the
                // gesture is taken from the child.
                if (event.getPointerCount() == 1 && Math.abs(dx) > touchSlop && mayTurn(dx)) {
                    dragging = true;
                    lastX = event.getX();
                }
                break;
            default:
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Checks again for touches that reach this view without passing through
                // interception.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop && mayTurn(event.getX() - downX)) {
                    dragging = true;
                }
                if (dragging) {
                    int max = Math.max(0, (getChildCount() - 1) * getWidth());
                    // Scrolls by the finger's movement since the last event, kept between the
                    // first and last page: the finger moving 30 pixels left scrolls 30 right.
                    int x = (int) (getScrollX() + lastX - event.getX());
                    scrollTo(Math.max(0, Math.min(max, x)), 0);
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = currentScreen;
                if (dragging && getWidth() > 0) {
                    float moved = event.getX() - downX;
                    // On a 720-pixel page a move beyond 180 pixels turns the page; smaller moves
                    // spring back, and setCurrentScreen clamps turns past either end.
                    if (moved < -getWidth() / 4f) {
                        target++;
                    } else if (moved > getWidth() / 4f) {
                        target--;
                    }
                }
                dragging = false;
                setCurrentScreen(target, true);
                if (listener != null) {
                    // Reported on every release, even when the page stays the same.
                    listener.onScreenSwitched(currentScreen);
                }
                return true;
            default:
                return true;
        }
    }
}
