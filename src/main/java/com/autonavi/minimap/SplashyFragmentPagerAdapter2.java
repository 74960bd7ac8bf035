/*
 * Turns a list of splash pictures into SplashyFragment pages for a ViewPager. buildPages fills the
 * pages list from resource ids or file paths and marks only the final entry as the closing page.
 * setPages and loadDefaultPages both feed it, each with different button and color settings.
 * getItem copies each PageInfo into the argument Bundle of a new fragment.
 */
package com.autonavi.minimap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

public class SplashyFragmentPagerAdapter2 extends FragmentPagerAdapter {
    /**
     * Holds the fragment most recently built by getItem, which need not be the one on screen,
     * since FragmentPagerAdapter calls getItem only for positions that have no fragment yet.
     */
    public Fragment currentFragment;
    List<PageInfo> pages;

    /**
     * Settings for one page; any field buildPages leaves unset keeps its default here, e.g.
     * photoId stays 0 when the picture is a String.
     */
    public final class PageInfo {
        public int layoutResId = 0;
        public int photoId = 0;
        public String photoPath = "";
        public String bgColor = "";
        public int startBtnBg = 0;
        public boolean hideExperience = false;
        public SplashyFragment.PAGE_TYPE pageType = SplashyFragment.PAGE_TYPE.DEFAULT;
        public boolean cacheDisplayed = false;
    }

    public SplashyFragmentPagerAdapter2(FragmentManager fm) {
        super(fm);
        this.pages = new ArrayList();
    }

    /** Forces the pager to recreate every page on data change. */
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE.
        return -2;
    }

    @Override
    public Fragment getItem(int position) {
        this.currentFragment = new SplashyFragment();
        Bundle args = new Bundle();
        // position must lie in 0..getCount()-1, otherwise List.get throws.
        PageInfo item = this.pages.get(position);
        args.putInt("resId", item.layoutResId);
        args.putInt("pageType", item.pageType.value());
        args.putInt("photoId", item.photoId);
        args.putString("photoPath", item.photoPath);
        args.putString("bgColor", item.bgColor);
        args.putInt("start_btn_bg", item.startBtnBg);
        args.putBoolean("hide_experience", item.hideExperience);
        args.putBoolean("flagCacheDisplayed", item.cacheDisplayed);
        this.currentFragment.setArguments(args);
        return this.currentFragment;
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Passes 0 when the pager has zero or one page and 4 when it has more.
        if (fragment instanceof SplashyFragment) {
            ((SplashyFragment) fragment).applyVisibility(getCount() <= 1 ? 0 : 4);
        }
        return fragment;
    }

    public final void setPages(List<Object> pictures, String bgColor) {
        // One copy of bgColor per picture, so every page gets the same background color.
        ArrayList<String> bgColors = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            bgColors.add(bgColor);
        }
        // Every page gets the spring button selector and hideExperience set to true.
        buildPages(pictures, bgColors, R.drawable.splash_btn_spring_selector, true);
    }

    private void buildPages(List<Object> pictures, List<String> bgColors, int startBtnBg, boolean hideExperience) {
        // Replaces rather than appends, so earlier pages are dropped; an empty pictures list
        // leaves zero pages.
        this.pages.clear();
        for (int i = 0; i < pictures.size(); i++) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.cacheDisplayed = true;
            Object picture = pictures.get(i);
            // Integers are taken as resource ids and Strings as file paths; any other type leaves
            // photoId 0 and photoPath empty.
            if (picture instanceof Integer) {
                pageInfo.photoId = ((Integer) picture).intValue();
            } else if (picture instanceof String) {
                pageInfo.photoPath = (String) picture;
            }
            // Only the final page uses the closing layout.
            if (i < pictures.size() - 1) {
                pageInfo.layoutResId = R.layout.splashy_view_1;
                pageInfo.pageType = SplashyFragment.PAGE_TYPE.DEFAULT;
            } else {
                pageInfo.layoutResId = R.layout.splashy_view_2;
                pageInfo.pageType = SplashyFragment.PAGE_TYPE.LAST;
            }
            // A shorter bgColors list gives null colors for the remaining pages instead of
            // throwing.
            pageInfo.bgColor = i < bgColors.size() ? bgColors.get(i) : null;
            pageInfo.startBtnBg = startBtnBg;
            pageInfo.hideExperience = hideExperience;
            this.pages.add(pageInfo);
        }
    }

    public final void loadDefaultPages() {
        ArrayList<Object> pictures = new ArrayList<>();
        pictures.add(Integer.valueOf(R.drawable.splash_page1_body));
        pictures.add(Integer.valueOf(R.drawable.splash_page2_body));
        pictures.add(Integer.valueOf(R.drawable.splash_page3_body));
        pictures.add(Integer.valueOf(R.drawable.splash_page4_body));
        ArrayList<String> bgColors = new ArrayList<>();
        // The four colors match the four pictures by index; trim strips surrounding whitespace
        // from each string resource.
        bgColors.add(ResUtil.getString(this, R.string.splash_page1_bg).trim());
        bgColors.add(ResUtil.getString(this, R.string.splash_page2_bg).trim());
        bgColors.add(ResUtil.getString(this, R.string.splash_page3_bg).trim());
        bgColors.add(ResUtil.getString(this, R.string.splash_page4_bg).trim());
        // Unlike setPages, this uses 0 for startBtnBg and false for hideExperience.
        buildPages(pictures, bgColors, 0, false);
    }
}
