package com.autonavi.map.search.fragment;

/**
 * The category list around a centre POI ("POI") that the POI detail page's JS opens: the category
 * page of SearchCategoryFromTipFragment.
 */
public class SearchCategoryListFragment extends SearchCategoryFromTipFragment {
}
