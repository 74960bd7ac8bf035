/*
 * Turns a finished hotel search response into either a result to show or feedback for the user.
 * handleResult reads the request's classify data and scene id, then picks by error code and
 * page-one POI list: a toast, the HotelWaitSaleFragment page, or returning the result data. On a
 * failed request it first rolls the search page back, so the next request asks for the same page
 * again. isSupperHotel detects the "hotelissupper=true" marker, and buildLocationString turns a
 * point or the map center into a postcode via AdCityUtil. Both handlers read the current page
 * through CC.getLastFragment.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.hotel.fragment.HotelWaitSaleFragment;
import com.autonavi.minimap.life.hotel.model.IHotelSearchToMapResult;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.plugin.PluginManager;

/**
 * Hotel result handler.
 * Handles post-request result processing: POI validation, error display, and hotel detection.
 */
public final class HotelResultHandler {

    /**
     * Build a location string from map center or given point.
     *
     * @param point  optional center point (null → use map center)
     * @return location string
     */
    public static String buildLocationString(GeoPoint point) {
        NodeFragment fragment = CC.getLastFragment();
        int px = 0;
        int py = 0;
        // A given point wins over the map center; with no point and no fragment, the postcode is
        // looked up for (0, 0).
        if (point != null) {
            px = point.x;
            py = point.y;
        } else if (fragment != null) {
            px = fragment.getMapView().getCenterX();
            py = fragment.getMapView().getCenterY();
        }
        return AdCityUtil.getPostcode(new GeoPoint(px, py));
    }

    /**
     * Check if a classify data string indicates a hotel supper POI.
     */
    public static boolean isSupperHotel(String classifyData) {
        // A plain substring test, so the marker matches anywhere in the classify data.
        return !TextUtils.isEmpty(classifyData) && classifyData.contains("hotelissupper=true");
    }

    /**
     * Handle the result of a hotel search request.
     *
     * @param response HotelSearchResponse containing result data
     * @return the result data itself for successful search, or null
     */
    public static IHotelSearchToMapResult handleResult(HotelSearchResponse response) {
        // The fragment may be null; it is only needed to open the wait-sale page, which is then
        // skipped.
        NodeFragment fragment = CC.getLastFragment();
        if (response != null) {
            IHotelSearchToMapResult result = response.getResultData();
            if (result != null) {
                String classifyData = result.getRequest().classify_data;
                String searchSceneId = result.getRequest().search_sceneid;
                boolean hotelvpOpen = result.isHotelvpOpen();

                // The no-result code is checked first, shows the server's own message, and leaves
                // the search page untouched.
                if (response.errorCode == OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getnCode()) {
                    ToastHelper.showLongToast(response.errorMessage);
                } else if (response.errorCode != 1) {
                    // HotelPreloadResponse extends HotelSearchResponse, so this test separates
                    // preloads, which always roll back by one page and never read reloadPage.
                    if (response instanceof HotelPreloadResponse) {
                        int page = result.getSearchPage();
                        // Page 3 becomes 2, but page 1 stays 1, so the page never drops below 1.
                        if (page > 1) {
                            result.setSearchPage(page - 1);
                        }
                    } else {
                        int page = result.getSearchPage();
                        // reloadPage restores the last searched page instead of stepping back by
                        // one.
                        if (response.reloadPage) {
                            result.setSearchPage(result.getLastSearchPage());
                        } else if (page > 1) {
                            result.setSearchPage(page - 1);
                        }
                    }

                    // Code -1 shows the no-data message whatever the classify data says.
                    if (response.errorCode == -1) {
                        ToastHelper.showLongToast(OfflineMsgCode.CODE_NATIVE_POI_NODATA.getStrCodeMsg());
                    } else if (isSupperHotel(classifyData) && !hotelvpOpen) {
                        if (fragment != null) {
                            fragment.startFragment(HotelWaitSaleFragment.class);
                        }
                    } else if (isSupperHotel(classifyData)) {
                        ToastHelper.showLongToast(
                                PluginManager.getApplication().getApplicationContext().getString(R.string.life_hotel_expansioning));
                    } else if ("3130".equals(searchSceneId)) {
                        ToastHelper.showLongToast(
                                PluginManager.getApplication().getApplicationContext().getString(R.string.life_hotel_hour_room));
                    } else {
                        ToastHelper.showLongToast(
                                PluginManager.getApplication().getApplicationContext().getResources().getString(R.string.ic_net_error_noresult));
                    }
                } else if (response.getResultData().getPoiList(1) == null
                        || response.getResultData().getPoiList(1).size() == 0) {
                    if (isSupperHotel(classifyData) && !hotelvpOpen) {
                        if (fragment != null) {
                            fragment.startFragment(HotelWaitSaleFragment.class);
                        }
                    } else if (isSupperHotel(classifyData)) {
                        ToastHelper.showLongToast(
                                PluginManager.getApplication().getApplicationContext().getString(R.string.life_hotel_expansioning));
                    } else {
                        ToastHelper.showLongToast(
                                PluginManager.getApplication().getApplicationContext().getResources().getString(R.string.ic_net_error_noresult));
                    }
                } else {
                    // Success with results
                    if (!isSupperHotel(classifyData)) {
                        return response.getResultData();
                    }
                    if (hotelvpOpen) {
                        return response.getResultData();
                    }
                    if (fragment != null) {
                        fragment.startFragment(HotelWaitSaleFragment.class);
                    }
                }
            }
        } else {
            // A null response gets a short toast, while each of the other messages here is a long
            // toast.
            ToastHelper.showToast(
                    PluginManager.getApplication().getString(R.string.hotel_no_result_error));
        }
        // Every path except the two returns above ends here with null, including those that showed
        // a toast or opened a page.
        return null;
    }
}
