/*
 * Static helpers that take a hotel entry point either to a new page or to a hotel search. The page
 * methods fill a NodeFragmentBundle and ask the source fragment to start the target page. The
 * search methods each create a fresh HotelSearchRequestManager and a HotelListCallBack bound to
 * the fragment, so the results come back to that fragment. Every method does nothing when the
 * fragment is null, and no state is kept between calls.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.hotel.callback.HotelListCallBack;
import com.autonavi.map.life.hotel.fragment.OrderHotelFragment;
import com.autonavi.sdk.log.LogManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Entry points for opening hotel pages and starting hotel searches.
 */
public final class HotelEntryNavigator {

    /**
     * Open the hotel order fragment at the given location.
     *
     * @param fragment    source fragment
     * @param mapCenter   current location passed to the fragment
     */
    public static void openHotelFragment(NodeFragment fragment, GeoPoint mapCenter) {
        // The action log is written before the null check, so it is recorded even when no page
        // opens.
        LogManager.actionLog(13014, 1);
        if (fragment != null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("current_location", mapCenter);
            fragment.startFragment(OrderHotelFragment.class, bundle);
        }
    }

    /**
     * Search hotels with keyword and location.
     */
    public static void searchHotelsNearby(NodeFragment fragment, GeoPoint point, String source) {
        if (fragment != null) {
            HotelSearchRequestManager manager = new HotelSearchRequestManager();
            HotelListCallBack callBack = new HotelListCallBack(fragment);
            // The same point is passed for both location slots. The caller's source string fills
            // the first slot, which searchHourRoom fills with its classify data, and "311" fills
            // the slot where searchHourRoom passes "3130". Filter, scene id and page time stay
            // null.
            manager.searchHotelsFull(callBack, source, point, point, "", null, null,
                    null, null, "RQBXY", null, "311", null);
        }
    }

    /**
     * Search hotels nearby with data classify and keyword.
     */
    public static void searchHotels(NodeFragment fragment, String classify, GeoPoint point,
                                    GeoPoint source, String query, String keyword, String extra) {
        if (fragment != null) {
            HotelSearchRequestManager manager = new HotelSearchRequestManager();
            HotelListCallBack callBack = new HotelListCallBack(fragment);
            // Every argument passes straight through; unlike searchHourRoom, a null point is not
            // replaced here.
            manager.searchNearbyHotels(callBack, classify, point, source, query, keyword, extra);
        }
    }

    /**
     * Search hour-room hotels; a null point falls back to the fragment's center point.
     */
    public static void searchHourRoom(NodeFragment fragment, GeoPoint point) {
        if (fragment != null) {
            GeoPoint center = point;
            // Only a null point triggers the fallback; a caller-supplied point is used as is for
            // both location slots.
            if (point == null) {
                center = AdCityUtil.getCenterPoint(fragment);
            }

            HotelSearchRequestManager manager = new HotelSearchRequestManager();
            HotelListCallBack callBack = new HotelListCallBack(fragment);
            manager.searchSource = "";

            String classifyData = "";
            String filter = "category=10";
            String searchSceneId = "0X1HOURROOM";
            String hotelClassify = "";
            String ename = "RQBXY";
            // HotelResultHandler.handleResult shows its hour-room message when the request's
            // search_sceneid equals "3130", the value passed here as source.
            String source = "3130";
            // Fourteen digits from year down to seconds in local time, built fresh for each
            // search.
            String pageTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

            manager.searchHotelsFull(callBack, classifyData, center, center, "", null, filter,
                    searchSceneId, hotelClassify, ename, null, source, pageTime);
        }
    }

    /**
     * Open POI detail page.
     */
    public static void openPoiDetail(NodeFragment fragment, POI poi) {
        if (fragment != null) {
            // The detail page is named by a class-name string and a package, not by a Class as in
            // openHotelFragment.
            NodeFragmentBundle bundle = new NodeFragmentBundle(
                    "plugin.search.PoiDetailFragment",
                    "com.autonavi.minimap.custom");
            bundle.putString("fromSource", "life_hotel");
            bundle.putSerializable("POI", poi);
            bundle.putInt("from_id", 1);
            // Always false here; openPoiDetailWithFlag differs only in taking this flag from the
            // caller.
            bundle.putBoolean("key_is_hour_room", false);
            fragment.startFragment(bundle);
        }
    }

    /**
     * Open POI detail page with hour-room flag.
     */
    public static void openPoiDetailWithFlag(NodeFragment fragment, POI poi, boolean isHourRoom) {
        if (fragment != null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle(
                    "plugin.search.PoiDetailFragment",
                    "com.autonavi.minimap.custom");
            bundle.putString("fromSource", "life_hotel");
            bundle.putSerializable("POI", poi);
            bundle.putInt("from_id", 1);
            bundle.putBoolean("key_is_hour_room", isHourRoom);
            fragment.startFragment(bundle);
        }
    }
}
