/*
 * Page-change listener for the guide pager of an OnFootNaviMap; only page selection is handled.
 */
package com.autonavi.minimap.route.foot.fragment;

import android.support.v4.view.ViewPager;

final class OnFootNaviMap$6 implements ViewPager.OnPageChangeListener {
    final OnFootNaviMap naviMap;

    OnFootNaviMap$6(OnFootNaviMap naviMap) {
        this.naviMap = naviMap;
    }

    @Override
    public final void onPageSelected(int i) {
        // Selections count only while guidePager is VISIBLE (0); the new page index then goes to a
        // map helper, and another static helper is called with "B017" and null.
        if (this.naviMap.guidePager.getVisibility() == 0) {
            OnFootNaviMap.access$7100(this.naviMap, i);
            OnFootNaviMap.access$7600("B017", null);
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
