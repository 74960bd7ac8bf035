package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.bus.busline.model.BusLineSearchIdUrlWrapper;
import com.autonavi.server.request.NetRequestCallback;

/**
 * Looks up one bus line by its id (an alternative line of a ride) in the city of the place given.
 */
public final class BusLineRequester {

    private BusLineRequester() {
    }

    /** startId and endId (the ride's stations) are not part of the search by id. */
    public static Callback.Cancelable requestBusLine(String busId, String startId, String endId, POI poi,
            Callback<BusLineResponse> callback) {
        String city = poi == null || poi.getCityCode() == null ? "" : poi.getCityCode();
        BusLineSearchIdUrlWrapper req = new BusLineSearchIdUrlWrapper(busId, city,
                SuperId.getInstance().getScenceId(), 10);
        return CC.get(new NetRequestCallback<BusLineResponse>(new BusLineResponse(), callback), req);
    }
}
