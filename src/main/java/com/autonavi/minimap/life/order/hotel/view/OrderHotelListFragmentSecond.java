package com.autonavi.minimap.life.order.hotel.view;

import com.autonavi.minimap.life.order.hotel.base.BaseOrderHotelTabFragment;

/** The hotel order history page (from the history icon of the hotel orders page). */
public class OrderHotelListFragmentSecond extends BaseOrderHotelTabFragment {
}
