/*
 * Closes the screen on tap by calling finishFragment on the NodeFragment held by the given
 * F850_Listener.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    final F850_Listener outer;

    public BackClickListener(F850_Listener listener) {
        this.outer = listener;
    }

    public final void onClick(View view) {
        this.outer.fragment.finishFragment();
    }
}
