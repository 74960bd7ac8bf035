/*
 * Click handler for the second tab: switches the pager to page 1 and logs action code 2.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

public final class TabUpdateClickListener implements View.OnClickListener {
    final F850_Listener outer;

    public TabUpdateClickListener(F850_Listener listener) {
        this.outer = listener;
    }

    public final void onClick(View view) {
        this.outer.viewPager.setCurrentItem(1);
        F850_Listener.logAction(2, null);
    }
}
