/*
 * Keeps BusRideRemindMap in step with its ViewPager: each page selection notifies the owner, moves
 * the index indicator to that page and redraws it. Scroll events are ignored.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import android.support.v4.view.ViewPager;

import com.autonavi.minimap.route.bus.localbus.view.BusIndexView;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BusRideRemindMap owner;

    PageChangeListener(BusRideRemindMap busRideRemindMap) {
        this.owner = busRideRemindMap;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int i) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageSelected(int position) {
        BusRideRemindMap.access$8100(this.owner, position);
        BusIndexView indexView = this.owner.indexView;
        indexView.currentIndex = position;
        indexView.invalidate();
        // The first selection while needRefresh is false only sets the flag; later selections call
        // access$5400 with "B019".
        if (!this.owner.needRefresh) {
            this.owner.needRefresh = true;
        } else {
            BusRideRemindMap.access$5400("B019");
        }
    }
}
