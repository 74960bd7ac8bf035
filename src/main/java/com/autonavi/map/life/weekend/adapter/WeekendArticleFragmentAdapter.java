/*
 * Supplies one pager page for each tag. getItem builds a new WeekendHappyPageFragment for the tag
 * at that position and gives it the shared location, city id and name, plus the single
 * ArticleDataSource that every page from this adapter shares. fragmentListener must be set before
 * pages are created, because each new fragment copies it. FragmentStatePagerAdapter may call
 * getItem again for a page it destroyed, so each call builds a fresh fragment.
 */
package com.autonavi.map.life.weekend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;
import com.autonavi.map.life.weekend.view.WeekendHappyPageFragment;

import java.util.List;

import unnamed.FragmentListener;
import unnamed.ArticleDataSource;

/**
 * 文章fragment的适配器
 */
public class WeekendArticleFragmentAdapter extends FragmentStatePagerAdapter {
	public FragmentListener fragmentListener;
	private List<TagItem> tagItems = null;
	private GeoPoint location = null;
	private String cityId;
	private String cityName;
	private ArticleDataSource pageState = new ArticleDataSource();

	public WeekendArticleFragmentAdapter(FragmentManager fm, GeoPoint location, List<TagItem> tagItems, String cityId, String cityName) {
		super(fm);
		this.location = location;
		this.tagItems = tagItems;
		this.cityId = cityId;
		this.cityName = cityName;
	}

	@Override
	public Fragment getItem(int position) {
		TagItem tagItem = tagItems.get(position);
		String tagId = "";
		// A null tag gives an empty tag id rather than failing.
		if (null != tagItem) {
			tagId = tagItem.getId();
		}
		WeekendHappyPageFragment fragment = new WeekendHappyPageFragment(pageState, location, cityId, tagId, cityName);
		fragment.resultListener = fragmentListener;
		return fragment;
	}
	
	@Override
	public int getCount() {
		// tagItems must not be null, since getItem and getCount read it without a check.
		return tagItems.size();
	}
}
