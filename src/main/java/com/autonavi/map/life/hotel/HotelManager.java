/*
 * Gathers the hotel searches behind one lazily created shared instance. The list, nearby,
 * hour-room and detail calls hand their parameters to HotelSearchRequestManager or
 * HotelEntryNavigator and return at once. The filter flow takes two calls: the one-argument
 * showOrderHotelFilterFragment requests the filter groups and passes the parsed response to
 * OrderHotelFilterCallBack. The three-argument overload then shows the groups' conditions as a
 * list dialog and posts the chosen one back to the page under REQUEST_FILTER.
 */
package com.autonavi.map.life.hotel;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.hotel.callback.HotelListCallBack;
import com.autonavi.minimap.life.hotel.model.IOrderHotelFilterResult;
import com.autonavi.minimap.life.hotel.model.OrderHotelSubFilter;
import com.autonavi.minimap.net.manager.listener.life.OrderHotelFilterCallBack;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.util.ArrayList;

import unnamed.HotelEntryNavigator;
import unnamed.HotelFilterCondition;
import unnamed.HotelFilterResponse;
import unnamed.HotelSearchRequestManager;

/**
 * Hotel searches of the hotel booking page and the older JS bridge: keyword or nearby hotel
 * lists, hour rooms, and a hotel's detail. The answers open the hotel list page.
 */
public class HotelManager {
    private static HotelManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HotelManager getInstance() {
        if (instance == null) {
            instance = new HotelManager();
        }
        return instance;
    }

    /** Hotels for a keyword (or around searchPoint) with stay dates and a filter. */
    public void showHotelListFragment(NodeFragment fragment, String keyword, GeoPoint searchPoint, GeoPoint userPoint, String classifyFilter,
                                      String checkIn, String checkOut, String filter, String cityCode, String queryType) {
        // A null page starts no request; the answer reaches the page through a HotelListCallBack
        // built on it.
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
            // The POI's point is passed as both the search and the user position, with empty
            // strings for the other text arguments.
            HotelEntryNavigator.searchHotels(fragment, "", poi.getPoint(), poi.getPoint(), "", classifyFilter, "");
        }
    }

    public void showNearBayHotelListFragment(NodeFragment fragment, GeoPoint point) {
        // The page and point are passed on as given, without a null check.
        HotelEntryNavigator.searchHotelsNearby(fragment, point, "");
    }

    public void showHourRoomHotelFragment(NodeFragment fragment, GeoPoint point) {
        HotelEntryNavigator.searchHourRoom(fragment, point);
    }

    public void showPOIDetailWebFragment(NodeFragment fragment, POI poi) {
        HotelEntryNavigator.openPoiDetail(fragment, poi);
    }

    /** Request code under which the filter choice comes back to the hotel booking page. */
    public static final int REQUEST_FILTER = 1004;

    /**
     * The annotation alone defines the request: an AOS URL on the aos_url host with the filter
     * path and an empty sign list. The class carries no fields.
     */
    @URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {}, url = "ws/mapapi/poi/hotel/filter/?")
    public static final class HotelFilterParam implements ParamEntity {
    }

    /** Fetches the hotel filter groups; OrderHotelFilterCallBack then offers them. */
    public Callback.Cancelable showOrderHotelFilterFragment(final NodeFragment fragment) {
        final OrderHotelFilterCallBack callBack = new OrderHotelFilterCallBack(fragment);
        // CC.get's Cancelable is returned so the caller can stop the request.
        return CC.get(new Callback.PrepareCallback<byte[], HotelFilterResponse>() {
            @Override
            public HotelFilterResponse prepare(byte[] data) {
                HotelFilterResponse response = new HotelFilterResponse("hotel");
                try {
                    // A parse failure is not rethrown; errorCode -1 marks the response, so the
                    // callback still receives one and has to check the code.
                    response.parser(data);
                } catch (Exception e) {
                    response.errorCode = -1;
                }
                return response;
            }

            // Results and errors both go straight to OrderHotelFilterCallBack.
            @Override
            public void callback(HotelFilterResponse response) {
                callBack.callback(response);
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                callBack.error(ex, isCallbackError);
            }
        }, new HotelFilterParam());
    }

    /** Offers every condition of the filter groups; the one chosen goes back to the page as "subFilter". */
    public void showOrderHotelFilterFragment(final NodeFragment fragment, String key, IOrderHotelFilterResult result) {
        // choices and names grow together, so the dialog's row index which maps straight back into
        // choices.
        final ArrayList<OrderHotelSubFilter> choices = new ArrayList<OrderHotelSubFilter>();
        ArrayList<String> names = new ArrayList<String>();
        for (HotelFilterCondition condition : result.getConditions()) {
            for (OrderHotelSubFilter sub : condition.subFilters) {
                choices.add(sub);
                // Each row reads the group name, a space and the condition's text. With groups A
                // (two conditions) and B (one), the rows are A's two and then B's, and which 2
                // picks B's.
                names.add(condition.name + " " + sub.displayText);
            }
        }
        new AlertDialog.Builder(fragment.getActivity()).setItems(names.toArray(new String[names.size()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NodeFragmentBundle data = new NodeFragmentBundle();
                        data.putObject("subFilter", choices.get(which));
                        // The result is reported on the page itself, under its own class, with
                        // REQUEST_FILTER and OK.
                        fragment.onFragmentResult(fragment.getClass(), REQUEST_FILTER, NodeFragment.ResultType.OK, data);
                    }
                }).show();
    }
}
