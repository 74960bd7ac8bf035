package com.autonavi.common.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Runs the action on a click unless the last one ran less than interval ms ago.
 */
public class IntervalOnclickListener implements View.OnClickListener {
    private final Runnable action;
    private final long interval;
    private long last;

    public IntervalOnclickListener(Runnable action, long interval) {
        this.action = action;
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (last != 0 && now - last < interval) {
            return;
        }
        last = now;
        action.run();
    }
}
