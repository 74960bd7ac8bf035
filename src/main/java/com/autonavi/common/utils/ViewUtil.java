package com.autonavi.common.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * View helpers of the pages.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Lets the view take touches that far (pixels) outside its bounds: its parent hands them on
     * through a TouchDelegate once the view is laid out.
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left,
            final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
