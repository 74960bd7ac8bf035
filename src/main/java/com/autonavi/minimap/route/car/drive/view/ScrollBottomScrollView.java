/*
 * Detects when a ScrollView reaches the end of its content. On each scroll change it compares the
 * lower edge of the visible window with the measured height of the first child and, when a
 * listener is set, calls it.
 */
package com.autonavi.minimap.route.car.drive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener when the user has scrolled to the end of its content.
 */
public class ScrollBottomScrollView extends ScrollView {

    public interface OnScrollBottomListener {
        void onScrollBottom();
    }

    /**
     * Assigned directly by the owner. While it is null, scrolls are not reported.
     */
    public OnScrollBottomListener onScrollBottomListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        // Fires on every scroll change that ends at or past the bottom, not once per arrival. For
        // example, an 800 px view over 2000 px of content fires from t = 1200.
        if (content != null && onScrollBottomListener != null && t + getHeight() >= content.getMeasuredHeight()) {
            onScrollBottomListener.onScrollBottom();
        }
    }
}
