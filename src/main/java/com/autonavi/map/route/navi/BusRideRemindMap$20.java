/*
 * Page-change listener that reports only page selection to the map, passing the selected index to
 * BusRideRemindMap.access$5400, and ignores scroll events.
 */
package com.autonavi.map.route.navi;

import android.support.v4.view.ViewPager;

final class BusRideRemindMap$20 implements ViewPager.OnPageChangeListener {
	final BusRideRemindMap map;

	BusRideRemindMap$20(BusRideRemindMap map) {
		this.map = map;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageSelected(int arg0) {
		BusRideRemindMap.access$5400(this.map, arg0);
	}
}
