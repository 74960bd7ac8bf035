/*
 * Serves an existing list of views as ViewPager pages, using each view as its own page key.
 * instantiateItem attaches a view to the pager and destroyItem detaches it. Every item reports
 * POSITION_NONE, so notifyDataSetChanged rebuilds all pages.
 */
package com.autonavi.minimap.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager from a list of views.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than failing.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        // A view can have only one parent, and addView on an attached view throws
        // IllegalStateException, so the view is detached from its old parent first.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // This makes the pager drop and re-create every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
