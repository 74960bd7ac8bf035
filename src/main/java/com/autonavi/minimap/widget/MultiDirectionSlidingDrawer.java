/*
 * Treats child 0 as a handle that stays visible and switches all later children between visible
 * and gone. animateOpen and animateClose change visibility at once, with no animation, then call
 * the matching listener if one is set. The drawer starts marked open whatever its children's
 * visibility.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A drawer whose first child is the handle and whose other children are the content: opening
 * shows the content, closing hides it, and the listeners are told.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    /**
     * Starts true without touching the children, so it follows the last open or close call rather
     * than the layout.
     */
    private boolean opened = true;
    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;

    public MultiDirectionSlidingDrawer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }

    public void animateOpen() {
        showContent(true);
        // The listener is told even when the drawer was already open.
        if (openListener != null) {
            openListener.onDrawerOpened();
        }
    }

    public void animateClose() {
        showContent(false);
        if (closeListener != null) {
            closeListener.onDrawerClosed();
        }
    }

    private void showContent(boolean show) {
        opened = show;
        // From index 1, so the handle at index 0 is never hidden; a drawer holding only the handle
        // just flips the flag.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
