package com.autonavi.map.search.fragment;

/**
 * The result map of a brand search (carIconFlag 1): the markers and pager of SearchResultMapFragment.
 */
public class SearchResultBrandIconMapFragment extends SearchResultMapFragment {
}
