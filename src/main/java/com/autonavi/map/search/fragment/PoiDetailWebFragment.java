package com.autonavi.map.search.fragment;

/**
 * The POI detail web page (IOpenSearchFragment action 16): the page of PoiDetailFragment.
 */
public class PoiDetailWebFragment extends PoiDetailFragment {
}
