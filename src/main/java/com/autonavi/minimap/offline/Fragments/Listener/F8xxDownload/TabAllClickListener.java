/*
 * Click handler for the first tab: switches the pager to page 0 and logs action code 1.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

public final class TabAllClickListener implements View.OnClickListener {
    final F850_Listener outer;

    public TabAllClickListener(F850_Listener listener) {
        this.outer = listener;
    }

    public final void onClick(View view) {
        this.outer.viewPager.setCurrentItem(0);
        F850_Listener.logAction(1, null);
    }
}
