/*
 * Serves a caller-built list of pages to a view pager. The page at each position is the list
 * element at that index, and the page count is the list size.
 */
package com.autonavi.minimap.life.order.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.autonavi.map.fragmentcontainer.NodeFragment;

import java.util.ArrayList;

/** Pages of an order tab page: one list page per tab, from the caller's list. */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<NodeFragment> fragments;

    public ViewPagerAdapter(FragmentManager fragmentManager, ArrayList<NodeFragment> fragments) {
        super(fragmentManager);
        // Keeps the caller's list itself rather than a copy, so changes the caller makes to it
        // show in getItem and getCount.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
