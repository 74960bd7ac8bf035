/*
 * Declares a request for word-bucket data around a point, answered through a listener.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

public interface AroundInfoService {
    void requestAroundInfo(GeoPoint geoPoint, ResultListener2<WordBucketResponse> listener);
}
