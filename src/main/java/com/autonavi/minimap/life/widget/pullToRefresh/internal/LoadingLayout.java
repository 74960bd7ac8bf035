/*
 * A padded, centered line of text that switches among three stored labels as the pull moves
 * through its stages; setLabels fills the labels and shows the pull text.
 */
package com.autonavi.minimap.life.widget.pullToRefresh.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The header or footer of a pull-to-refresh list: one line of text that follows the pull (pull,
 * release, refreshing).
 */
public class LoadingLayout extends FrameLayout {
    private final TextView label;
    private String pullLabel = "";
    private String releaseLabel = "";
    private String refreshingLabel = "";

    public LoadingLayout(Context context) {
        super(context);
        label = new TextView(context);
        // Converts 12 density-independent pixels to screen pixels, truncated; at density 2 this is
        // 24.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Texts shown while pulling, once far enough to release, and while refreshing. */
    public void setLabels(String pull, String release, String refreshing) {
        pullLabel = pull == null ? "" : pull;
        // Null labels fall back down the chain, so setLabels("Pull", null, null) stores "Pull" in
        // all three.
        releaseLabel = release == null ? pullLabel : release;
        refreshingLabel = refreshing == null ? releaseLabel : refreshing;
        pullToRefresh();
    }

    public void setRefreshingLabel(String refreshing) {
        // Unlike in setLabels, null becomes empty text here. The shown text changes only on the
        // next refreshing call.
        refreshingLabel = refreshing == null ? "" : refreshing;
    }

    public void pullToRefresh() {
        label.setText(pullLabel);
    }

    public void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    public void refreshing() {
        label.setText(refreshingLabel);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public CharSequence getText() {
        return label.getText();
    }
}
