/*
 * Pager adapter over a list of ready-made views, where each page's key object is the view itself.
 * instantiateItem attaches the view at that position, and destroyItem detaches it from whatever
 * parent it has. The adapter is also the page-change listener and forwards only page selection to
 * an optional PageSelectListener.
 */
package com.autonavi.minimap.route.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Entries of this adapter.
     */
    private ArrayList<View> pageViews;

    private PageSelectListener pageListener;
    public ViewPagerAdapter(ArrayList<View> itemsList , PageSelectListener listener) {
        super();
        // The caller's list is kept by reference, so its current size is the page count.
        pageViews = itemsList;
        pageListener = listener;
    }
    /**
     * @see PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return pageViews.size();
    }
    /**
     * @see PagerAdapter#instantiateItem(View, int)
     */
    @Override
    public Object instantiateItem(View container, final int position) {
        if (container == null) {
            return null;
        }
        ((ViewGroup) container).addView(pageViews.get(position) , 0);
        return pageViews.get(position);
    }
    /**
     * @see PagerAdapter#isViewFromObject(View, Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    /**
     * @see PagerAdapter#destroyItem(View, int, Object)
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        try {
            // The view is found by its position in the list, not from object. Any exception, such
            // as a position outside the list, is only printed.
            View view = pageViews.get(position);
            ViewParent vp =  view.getParent();
            if(vp != null) {
                ViewGroup group = (ViewGroup) vp;
                group.removeView(view);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        // With no listener, page selection does nothing.
        if(pageListener != null) {
            pageListener.onPageSelect(position);
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface PageSelectListener {
        /**
         * 页面选中监听器回调
         * @param position 当前选中页面
         */
        void onPageSelect(int position) ;
    }
}
