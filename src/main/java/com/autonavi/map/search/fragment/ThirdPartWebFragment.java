package com.autonavi.map.search.fragment;

/**
 * A third-party service's web page (title, url, thirdpartName, use_web_title, show_bottom_bar):
 * the H5 page of ExtendWebViewFragment, which reads these arguments.
 */
public class ThirdPartWebFragment extends ExtendWebViewFragment {
}
