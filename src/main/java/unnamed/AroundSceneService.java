/*
 * Declares a request for nearby services around a point, answered through a listener, and a way to
 * cancel it.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

public interface AroundSceneService {
    void cancelRequest();

    void requestAroundServices(GeoPoint geoPoint, boolean includeScene, String from, ResultListener2<NearbyRecommendData> listener);
}
