package com.autonavi.map.life.hotel.fragment;

import com.autonavi.map.fragment.ExtendWebViewFragment;

/**
 * The hotel web page's "more" page: the local page named by the "localFile" argument, which
 * ExtendWebViewFragment loads.
 */
public class HotelReserveMoreFragment extends ExtendWebViewFragment {
}
