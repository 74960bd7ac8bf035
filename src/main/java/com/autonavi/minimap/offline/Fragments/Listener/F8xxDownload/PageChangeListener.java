/*
 * Refreshes the adapter that matches the newly selected page: position 0 redraws the city list, 1
 * the update list, and other positions nothing. Scroll callbacks are ignored.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.support.v4.view.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final F840_Listener listener;
	public PageChangeListener(F840_Listener l) {
		listener = l;
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public final void onPageSelected(int position) {
		if (position == 0) {
			listener.refreshAdapter(true);
		} else if (position == 1) {
			listener.refreshAdapter(false);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int loaderId) {
	}
}
