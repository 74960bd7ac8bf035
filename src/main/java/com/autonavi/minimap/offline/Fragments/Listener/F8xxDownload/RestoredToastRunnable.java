/*
 * Posted to the UI thread after a deleted in-use voice is replaced by a fallback: it redraws the
 * lists and toasts that the fallback's name was restored.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.widget.Toast;

import unnamed.OfflineDataItem;

final class RestoredToastRunnable implements Runnable {
    final F850_Listener listener;
    final OfflineDataItem item;

    RestoredToastRunnable(F850_Listener listener, OfflineDataItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void run() {
        listener.refreshAll();
        Toast.makeText(listener.activity, "已恢复" + item.getString(72), Toast.LENGTH_SHORT).show();
    }
}
