/*
 * Click handler that schedules a delayed default-voice reset through refreshHandler, then sets
 * settings flag 147 to false, redraws, and logs code 5 or 6 depending on the pager page.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

import unnamed.TtsManager;

public final class RefreshClickListener implements View.OnClickListener {
    final F850_Listener outer;

    public RefreshClickListener(F850_Listener listener) {
        this.outer = listener;
    }

    public final void onClick(View view) {
        // Dropping any pending message first means rapid clicks leave a single reset, 500 ms after
        // the last click.
        if (this.outer.refreshHandler.hasMessages(0)) {
            this.outer.refreshHandler.removeMessages(0);
        }
        this.outer.refreshHandler.sendEmptyMessageDelayed(0, 500L);
        TtsManager manager = TtsManager.getInstance();
        if (manager != null) {
            manager.getSettings().setBoolean(147, false);
            this.outer.refreshAll();
            if (this.outer.viewPager == null || this.outer.viewPager.getCurrentItem() != 0) {
                F850_Listener.logAction(6, null);
                return;
            }
            F850_Listener.logAction(5, null);
        }
    }
}
