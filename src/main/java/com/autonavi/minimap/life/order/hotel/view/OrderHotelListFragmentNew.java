package com.autonavi.minimap.life.order.hotel.view;

import com.autonavi.minimap.life.order.hotel.base.BaseOrderHotelTabFragment;

/** The hotel orders page of the order center: day-room and hour-room tabs. */
public class OrderHotelListFragmentNew extends BaseOrderHotelTabFragment {
}
