package com.autonavi.minimap.route.bus.realtimebus.fragment;

import com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment;

/**
 * The line detail opened from the real-time bus search: the bus line detail page, which shows the
 * line's real-time buses.
 */
public class RealTimeBusLineDetailFragment extends BusLineDetailFragment {
}
