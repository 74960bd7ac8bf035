package com.autonavi.map.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A view pager for footer cards (POI details, child stations): the neighbouring pages may show at
 * the sides, and the listeners hear of the selected and the scrolled page.
 */
public class RecyclableViewPager extends ViewPager {

    public interface PageListener {
        void onPageSelected(int position);

        void onPageScrolled(int position);
    }

    public interface OnPageSelectListener {
        void onPageSelected(int position);

        void onPageScrollEnd(int currentPage);
    }

    /** showPage/selectPage past either end wrap around instead of stopping at the end. */
    public boolean loopEnabled = true;
    /** Page views are reused by the adapter. */
    public boolean recycleEnabled = true;
    public PageListener pageListener;
    public OnPageSelectListener pageSelectListener;
    public RecyclablePagerAdapter<?> pagerAdapter;
    public int currentPage;

    public RecyclableViewPager(Context context) {
        this(context, null);
    }

    public RecyclableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
                if (pageSelectListener != null) {
                    pageSelectListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && pageSelectListener != null) {
                    pageSelectListener.onPageScrollEnd(currentPage);
                }
            }
        });
    }

    public void bindAdapter(RecyclablePagerAdapter<?> adapter) {
        pagerAdapter = adapter;
        currentPage = 0;
        setAdapter(adapter);
    }

    public void showPage(int page) {
        showPage(page, false);
    }

    /** smooth: scrolls to the page instead of jumping. */
    public void showPage(int page, boolean smooth) {
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        if (count == 0) {
            return;
        }
        if (loopEnabled) {
            page = (page % count + count) % count;
        } else {
            page = Math.max(0, Math.min(page, count - 1));
        }
        currentPage = page;
        setCurrentItem(page, smooth);
    }

    public void selectPage(int page) {
        showPage(page);
    }

    /** Lets this many pixels of the neighbouring pages show at each side. */
    public void setSideWidth(int width) {
        setPadding(width, getPaddingTop(), width, getPaddingBottom());
        setClipToPadding(false);
    }

    public void setPageSpacing(int spacing) {
        setPageMargin(spacing);
    }
}
