/*
 * Builds hotel search and recommendation request parameters and sends them through CC.get or
 * HotelRequestSender. The newest request handle is kept in currentCall so cancel can abort it;
 * each new request overwrites that handle without cancelling the previous one. searchNearbyHotels
 * feeds searchHotelsFull, which feeds searchHotelsDetailed, and each layer fills in more defaults.
 * searchSource is written by searchNearbyHotels and later prefixed to classify data in
 * searchHotelsDetailed, so a value from one search carries into later ones. Map points arrive as
 * level-20 pixel coordinates and are converted to longitude/latitude before they are sent.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.life.hotel.model.HotelRequestParam;
import com.autonavi.minimap.life.hotel.model.OrderHotelRecommendParam;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.plugin.PluginManager;

public final class HotelSearchRequestManager implements HotelService {
    public String lastSearchKey;
    /**
     * Handle of the most recently sent request. Every send method replaces it, and cancel clears
     * it.
     */
    private Callback.Cancelable currentCall;
    /**
     * Set only by searchNearbyHotels; searchHotelsDetailed prepends it to the classify filter.
     */
    public String searchSource;
    private boolean loading;

    public HotelSearchRequestManager() {
        loading = false;
        searchSource = "";
        lastSearchKey = "";
    }

    @Override
    public final void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    @Override
    public final void requestPoiList(GeoPoint geoPoint, Callback<HotelPoiListResponse> callback) {
        OrderHotelRecommendParam orderHotelRecommendParam = new OrderHotelRecommendParam();
        if (geoPoint != null) {
            // geoPoint holds pixel coordinates at zoom level 20; the converted x is used as
            // longitude and y as latitude.
            DPoint pixelsToLatLong = VirtualEarthProjection.PixelsToLatLong(geoPoint.x, geoPoint.y, 20);
            orderHotelRecommendParam.user_loc = pixelsToLatLong.x + "," + pixelsToLatLong.y;
        } else {
            orderHotelRecommendParam.user_loc = null;
        }
        String stringMD5 = MD5Util.getStringMD5(orderHotelRecommendParam.toString());
        HotelPoiListResponse hotelPoiListResponse = new HotelPoiListResponse();
        currentCall = CC.get(new LifeRequestCallback(hotelPoiListResponse, callback, stringMD5), orderHotelRecommendParam);
    }

    /**
     * Runs a nearby search with query type "RQBXY" and no check-in or check-out dates. The scene
     * id is "311" plus the optional suffix, so a suffix of "0" gives "3110". That id always starts
     * with "311", so it never picks the hour-room hint keyed on "3130".
     */
    public final void searchNearbyHotels(Callback<HotelSearchResponse> callback, String keywords, GeoPoint centerPoint, GeoPoint userPoint, String classifyFilter, String source, String sceneSuffix) {
        searchSource = source;
        String city = "";
        String aosbusiness = "nearbyhotel";
        // With no keywords, the city comes from centerPoint, which must then be non-null, and
        // aosbusiness is dropped. With keywords, the city stays empty and searchHotelsDetailed
        // derives it from the current map center.
        if (TextUtils.isEmpty(keywords)) {
            city = centerPoint.getCity();
            aosbusiness = null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("311");
        if (!TextUtils.isEmpty(sceneSuffix)) {
            sb.append(sceneSuffix);
        }
        searchHotelsFull(callback, keywords, centerPoint, userPoint, classifyFilter, null, null, null, city, "RQBXY", aosbusiness, sb.toString(), null);
    }

    public final void searchHotelsFull(Callback<HotelSearchResponse> callback, String keywords, GeoPoint centerPoint, GeoPoint userPoint, String classifyFilter, String hotelcheckin, String hotelcheckout, String hotelcondition, String city, String queryType, String aosbusiness, String searchSceneId, String date) {
        // Passes a null loading message so searchHotelsDetailed derives the hint from the scene
        // id.
        searchHotelsDetailed(callback, keywords, centerPoint, userPoint, classifyFilter, hotelcheckin, hotelcheckout, hotelcondition, city, queryType, aosbusiness, searchSceneId, date, null);
    }

    @Override
    public final Callback.Cancelable requestHotels(Callback<HotelSearchResponse> callback, HotelRequestParam hotelRequestParam) {
        Callback.Cancelable sendHotelRequest = HotelRequestSender.sendHotelRequest(callback, new HotelSearchResponse(), hotelRequestParam);
        currentCall = sendHotelRequest;
        return sendHotelRequest;
    }

    @Override
    public final Callback.Cancelable requestCachedHotels(Callback<HotelSearchResponse> callback, HotelRequestParam hotelRequestParam) {
        Callback.Cancelable sendHotelRequest = HotelRequestSender.sendHotelRequest(callback, new HotelPreloadResponse(), hotelRequestParam);
        currentCall = sendHotelRequest;
        return sendHotelRequest;
    }

    /**
     * Re-requests page 1 of a filtered list by changing the caller's hotelRequestParam in place.
     * It clears hotelcondition and takes superid from the current SuperId state without resetting
     * it.
     */
    public final Callback.Cancelable requestHotelList(String resultType, String classifyData, HotelRequestParam hotelRequestParam, Callback<HotelSearchResponse> callback, String hotelcheckin, String hotelcheckout) {
        HotelSearchResponse hotelSearchResponse = new HotelSearchResponse(resultType);
        hotelSearchResponse.reloadPage = true;
        // The hint is read before the super-hotel marker is stripped below, because isSupperHotel
        // inspects the unmodified classifyData.
        String searchingHint = getSearchingHint("", classifyData);
        hotelRequestParam.transfer_selectfilter = 1;
        if (!TextUtils.isEmpty(classifyData) && classifyData.contains("hotelissupper=true")) {
            classifyData = classifyData.replace("hotelissupper=true", "");
            hotelRequestParam.hotelissupper = true;
        }
        // Keywords are appended only when both values are non-empty. For example, "star=5" with
        // keywords "inn" becomes "star=5+keywords=inn".
        if (!(TextUtils.isEmpty(hotelRequestParam.keywords) || TextUtils.isEmpty(classifyData))) {
            classifyData = classifyData + "+keywords=" + hotelRequestParam.keywords;
        }
        hotelRequestParam.hotelcondition = null;
        hotelRequestParam.classify_data = classifyData;
        hotelRequestParam.pagenum = 1;
        hotelRequestParam.hotelcheckin = hotelcheckin;
        hotelRequestParam.hotelcheckout = hotelcheckout;
        hotelRequestParam.superid = SuperId.getInstance().getScenceId();
        hotelSearchResponse.applyRequest(hotelRequestParam);
        // The digest is taken after every field is set, so it reflects the final request.
        String stringMD5 = MD5Util.getStringMD5(hotelRequestParam.toString());
        LifeRequestCallback lifeRequestCallback = new LifeRequestCallback(hotelSearchResponse, callback, stringMD5);
        lifeRequestCallback.setLoadingMessage(searchingHint);
        currentCall = CC.get(lifeRequestCallback, hotelRequestParam);
        return currentCall;
    }

    public final void searchHotelsDetailed(Callback<HotelSearchResponse> callback, String keywords, GeoPoint centerPoint, GeoPoint userPoint, String classifyFilter, String hotelcheckin, String hotelcheckout, String hotelcondition, String city, String queryType, String aosbusiness, String searchSceneId, String date, String loadingMessage) {
        String classifyData;
        // Combines searchSource and the filter. For example, "nearby" and "price=1" give
        // "nearby+price=1". An empty filter gives the source alone, and an empty source gives the
        // filter alone.
        if (TextUtils.isEmpty(classifyFilter)) {
            classifyData = searchSource;
        } else if (!TextUtils.isEmpty(searchSource)) {
            StringBuilder sb = new StringBuilder();
            sb.append(searchSource);
            sb.append("+");
            sb.append(classifyFilter);
            classifyData = sb.toString();
        } else {
            classifyData = classifyFilter;
        }
        // Keyword searches get the keyword result type, but any non-empty hotelcondition forces
        // the default type. Two marker conditions are then cleared to null:
        // "order_hotel_init_enter", and "0X1HOURROOM", which also selects the hour-room result
        // type.
        String resultType = (keywords == null || keywords.length() == 0) ? "HOTEL_DEFAULT_SEARCH_RESULT" : "HOTEL_KEYWORD_SEARCH_RESULT";
        if (!TextUtils.isEmpty(hotelcondition)) {
            resultType = "HOTEL_DEFAULT_SEARCH_RESULT";
            if ("order_hotel_init_enter".equals(hotelcondition)) {
                hotelcondition = null;
            }
            if ("0X1HOURROOM".equals(hotelcondition)) {
                hotelcondition = null;
                resultType = "HOTEL_HOURROOM_SEARCH_RESULT";
            }
        }
        // An empty city falls back to a location string built from the center point of the last
        // fragment.
        String searchCity = TextUtils.isEmpty(city) ? HotelResultHandler.buildLocationString(AdCityUtil.getCenterPoint(CC.getLastFragment())) : city;
        if (TextUtils.isEmpty(loadingMessage)) {
            loadingMessage = getSearchingHint(searchSceneId, "");
        }
        try {
            HotelSearchResponse hotelSearchResponse = new HotelSearchResponse(resultType);
            // The scene id read further down reflects this reset and these three bits, so these
            // calls must come before it.
            SuperId.getInstance().reset();
            SuperId.getInstance().setBit1("l");
            SuperId.getInstance().setBit2("26");
            SuperId.getInstance().setBit3("28");
            HotelRequestParam hotelRequestParam = new HotelRequestParam();
            hotelRequestParam.query_type = queryType;
            hotelRequestParam.city = searchCity;
            hotelRequestParam.keywords = keywords;
            hotelRequestParam.date = date;
            hotelRequestParam.superid = SuperId.getInstance().getScenceId();
            // Without a center point, longitude and latitude keep whatever HotelRequestParam
            // defaults to.
            if (centerPoint != null) {
                DPoint pixelsToLatLong = VirtualEarthProjection.PixelsToLatLong(centerPoint.x, centerPoint.y, 20);
                hotelRequestParam.longitude = pixelsToLatLong.x + "";
                hotelRequestParam.latitude = pixelsToLatLong.y + "";
            }
            hotelRequestParam.pagenum = 1;
            hotelRequestParam.is_classify = true;
            hotelRequestParam.hotelcheckin = hotelcheckin;
            hotelRequestParam.hotelcheckout = hotelcheckout;
            hotelRequestParam.hotelcondition = hotelcondition;
            hotelRequestParam.aosbusiness = aosbusiness;
            hotelRequestParam.search_sceneid = searchSceneId;
            // This runs after the two marker conditions were nulled, so those markers leave
            // category untouched.
            if (!TextUtils.isEmpty(hotelcondition)) {
                hotelRequestParam.category = null;
            }
            hotelSearchResponse.applyRequest(hotelRequestParam);
            // Only "RQBXY" and "TQUERY" set a search operation; any other query type leaves it
            // unset.
            if ("RQBXY".equals(hotelRequestParam.query_type)) {
                hotelRequestParam.search_operate = "2";
            } else if ("TQUERY".equals(hotelRequestParam.query_type)) {
                hotelRequestParam.search_operate = "1";
            }
            if (userPoint != null) {
                DPoint userLatLong = VirtualEarthProjection.PixelsToLatLong(userPoint.x, userPoint.y, 20);
                hotelRequestParam.user_loc = userLatLong.x + "," + userLatLong.y;
            } else {
                hotelRequestParam.user_loc = null;
            }
            // The "hotelissupper=true" marker is taken out of the filter text and sent as a
            // boolean flag instead.
            if (!TextUtils.isEmpty(classifyData) && classifyData.contains("hotelissupper=true")) {
                classifyData = classifyData.replace("hotelissupper=true", "");
                hotelRequestParam.hotelissupper = true;
            }
            if (!(TextUtils.isEmpty(keywords) || TextUtils.isEmpty(classifyData))) {
                classifyData = classifyData + "+keywords=" + keywords;
            }
            hotelRequestParam.with_deepinfo = 1;
            // An empty classify string leaves classify_data at its default instead of sending an
            // empty value.
            if (!TextUtils.isEmpty(classifyData)) {
                hotelRequestParam.classify_data = classifyData;
            }
            // Unlike the other send methods, no digest is passed to the callback here.
            LifeRequestCallback lifeRequestCallback = new LifeRequestCallback(hotelSearchResponse, callback);
            lifeRequestCallback.setLoadingMessage(loadingMessage);
            currentCall = CC.get(lifeRequestCallback, hotelRequestParam);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Checks in priority order: super-hotel classify data first, then scene id "3130" for hour
     * rooms, and otherwise the generic searching text.
     */
    public static String getSearchingHint(String sceneId, String classifyData) {
        if (HotelResultHandler.isSupperHotel(classifyData)) {
            return PluginManager.getApplication().getString(R.string.hotel_searching_hotel_special);
        }
        if ("3130".equals(sceneId)) {
            return PluginManager.getApplication().getString(R.string.hotel_searching_hotel_hour);
        }
        return PluginManager.getApplication().getString(R.string.hotel_searching_hotel);
    }
}
