/*
 * Page-change listener that refreshes the detail view when a page is selected, but only while that
 * view is visible, and ignores scrolling events.
 */
package com.autonavi.map.route.navi;

import android.support.v4.view.ViewPager;
import android.view.View;

final class OnFootNaviMap$15 implements ViewPager.OnPageChangeListener {
	final OnFootNaviMap map;

	OnFootNaviMap$15(OnFootNaviMap map) {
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
		// A hidden detail view is not refreshed when the page changes.
		if (this.map.detailView.getVisibility() == View.VISIBLE)
			this.map.updateDetailView();
	}
}
