package unnamed;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.life.hotel.model.HotelRequestParam;

/**
 * Hotel business service interface.
 * Defines the contract for hotel-related server operations.
 */
public interface HotelService {

    /**
     * Request hotels.
     *
     * @param callback  response callback
     * @param param     request parameters
     * @return Cancelable for cancelling the request
     */
    Callback.Cancelable requestHotels(Callback<HotelSearchResponse> callback, HotelRequestParam param);

    /**
     * Request a POI list for a geo point.
     *
     * @param point     geo point
     * @param callback  response callback
     */
    void requestPoiList(GeoPoint point, Callback<HotelPoiListResponse> callback);

    /**
     * Request hotels.
     *
     * @param callback  response callback
     * @param param     request parameters
     * @return Cancelable for cancelling the request
     */
    Callback.Cancelable requestCachedHotels(Callback<HotelSearchResponse> callback, HotelRequestParam param);

    /**
     * Takes no handle. The request methods above return their own Cancelable for single requests.
     */
    void cancel();
}
