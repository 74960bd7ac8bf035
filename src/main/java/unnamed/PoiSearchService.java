/*
 * Declares POI searches around a point: a paged nearby search, a keyword search and a filtered
 * keyword search, each answered through a listener, plus cancellation.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

public interface PoiSearchService {
    void cancelRequest();

    void requestNearbyPoi(GeoPoint geoPoint, String keyword, int pageNum, String from, ResultListener2<ChannelResponse> listener);

    void requestPoiByKeyword(GeoPoint geoPoint, String keyword, String from, ResultListener2<ChannelResponse> listener);

    void requestPoiByKeywordFiltered(GeoPoint geoPoint, String keyword, String from, boolean filter, ResultListener2<ChannelResponse> listener);
}
