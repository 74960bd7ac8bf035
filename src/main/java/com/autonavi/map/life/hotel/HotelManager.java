package com.autonavi.map.life.hotel;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.life.hotel.callback.HotelListCallBack;

import unnamed.HotelEntryNavigator;
import unnamed.HotelSearchRequestManager;

/**
 * Hotel searches of the hotel booking page and the older JS bridge: keyword or nearby hotel
 * lists, hour rooms, and a hotel's detail. The answers open the hotel list page.
 */
public class HotelManager {
    private static HotelManager instance;

    public static synchronized HotelManager getInstance() {
        if (instance == null) {
            instance = new HotelManager();
        }
        return instance;
    }

    /** Hotels for a keyword (or around searchPoint) with stay dates and a filter. */
    public void showHotelListFragment(NodeFragment fragment, String keyword, GeoPoint searchPoint, GeoPoint userPoint, String classifyFilter,
                                      String checkIn, String checkOut, String filter, String cityCode, String queryType) {
        if (fragment == null) {
            return;
        }
        HotelSearchRequestManager manager = new HotelSearchRequestManager();
        manager.searchHotelsFull(new HotelListCallBack(fragment), keyword, searchPoint, userPoint, classifyFilter, checkIn, checkOut,
                filter, cityCode, queryType, null, "311", null);
    }

    /** Hotels around a POI with the page's search conditions (older JS bridge). */
    public void showHotelListFragment(NodeFragment fragment, POI poi, String classifyFilter) {
        if (fragment != null && poi != null) {
            HotelEntryNavigator.searchHotels(fragment, "", poi.getPoint(), poi.getPoint(), "", classifyFilter, "");
        }
    }

    public void showNearBayHotelListFragment(NodeFragment fragment, GeoPoint point) {
        HotelEntryNavigator.searchHotelsNearby(fragment, point, "");
    }

    public void showHourRoomHotelFragment(NodeFragment fragment, GeoPoint point) {
        HotelEntryNavigator.searchHourRoom(fragment, point);
    }

    public void showPOIDetailWebFragment(NodeFragment fragment, POI poi) {
        HotelEntryNavigator.openPoiDetail(fragment, poi);
    }
}
