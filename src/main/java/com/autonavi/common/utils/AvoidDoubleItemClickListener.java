package com.autonavi.common.utils;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * An item click listener that ignores a second click within 500 ms of the last one.
 */
public abstract class AvoidDoubleItemClickListener implements AdapterView.OnItemClickListener {
    private long lastClick;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < AvoidDoubleClickListener.MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        onViewItemClick(parent, view, position, id);
    }

    public abstract void onViewItemClick(AdapterView<?> parent, View view, int position, long id);
}
