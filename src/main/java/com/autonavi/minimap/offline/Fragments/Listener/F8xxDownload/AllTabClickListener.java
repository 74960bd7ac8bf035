/*
 * Switches the shared ViewPager held by F840_Listener to page 0 whenever the tab view it is
 * attached to is tapped.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

public final class AllTabClickListener implements View.OnClickListener {
	final F840_Listener listener;
	public AllTabClickListener(F840_Listener l) {
		listener = l;
	}
	
	@Override
	public final void onClick(View v) {
		listener.viewPager.setCurrentItem(0);
	}
}
