package com.autonavi.map.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over a list of items whose page views are reused: a page view taken off the
 * pager is kept and handed to obtainView for the next page.
 */
public class RecyclablePagerAdapter<T> extends PagerAdapter {

    private List<T> items;
    private final ArrayList<View> recycled = new ArrayList<View>();

    public RecyclablePagerAdapter(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    /** Shows these items (call notifyDataSetChanged after). */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        List<T> list = getItems();
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Width of a page as a share of the pager's width. */
    public float getPageWidth(int position) {
        return 1.0f;
    }

    /** The view of the page at position, built anew or from the reused view (may be null). */
    public Object obtainView(ViewGroup parent, View view, int position) {
        return null;
    }

    /** Fills the page view with the item at position. */
    public void updateView(View view, int position) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View reuse = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        Object page = obtainView(container, reuse, position);
        if (page instanceof View) {
            updateView((View) page, position);
            container.addView((View) page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
            recycled.add((View) object);
        }
    }
}
