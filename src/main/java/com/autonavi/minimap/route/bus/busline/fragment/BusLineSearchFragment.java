package com.autonavi.minimap.route.bus.busline.fragment;

/**
 * The bus line search page opened from the station list with the keyword ("keyword"): the bus
 * line search page of the route page.
 */
public class BusLineSearchFragment extends com.autonavi.map.busline.BusLineSearchFragment {
}
