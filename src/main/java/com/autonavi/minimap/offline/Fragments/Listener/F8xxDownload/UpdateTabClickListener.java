/*
 * Switches the shared ViewPager held by F840_Listener to page 1, the page that PageChangeListener
 * refreshes as the update list.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.view.View;

public final class UpdateTabClickListener implements View.OnClickListener {
	final F840_Listener listener;
	public UpdateTabClickListener(F840_Listener l) {
		listener = l;
	}
	
	@Override
	public final void onClick(View v) {
		listener.viewPager.setCurrentItem(1);
	}
}
