package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Attached to the deletion loading dialog so it stays up until the worker dismisses it.
 */
final class BlockKeyListener implements DialogInterface.OnKeyListener {
    final F850_Listener listener;

    BlockKeyListener(F850_Listener listener) {
        this.listener = listener;
    }

    // Swallows every key so the loading dialog cannot be dismissed.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return true;
    }
}
