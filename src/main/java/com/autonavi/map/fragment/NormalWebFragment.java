package com.autonavi.map.fragment;

/**
 * A plain web page (url, show_loading_anim, show_right_btn_for_other, show_bottom_bar): the web
 * page of the new JS bridge with those options.
 */
public class NormalWebFragment extends ExtendWebViewFragment {
}
