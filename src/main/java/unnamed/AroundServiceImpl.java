/*
 * Turns one point into five nearby-recommendation payloads (scene, trip, food, weather, driver),
 * packs them into one pipe-collection request, and sends it through CC.get with the caller's
 * listener. The point's longitude and latitude become strings once, and every wrapper gets that
 * same text. The weather wrapper takes them in its lon and lat fields. The handle that CC.get
 * returns is kept on the newest PipeCollectionDataService, so cancelRequest can stop it. Each new
 * request replaces that service, so only the latest request can be cancelled.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.life.common.net.pipe.PipeCollectionDataService;
import com.autonavi.minimap.life.common.net.pipe.PipeCollectionParam;
import com.autonavi.minimap.life.nearby.net.wrapper.AroundDriverWrapper;
import com.autonavi.minimap.life.nearby.net.wrapper.AroundFoodWrapper;
import com.autonavi.minimap.life.nearby.net.wrapper.AroundSceneWrapper;
import com.autonavi.minimap.life.nearby.net.wrapper.AroundTripWrapper;
import com.autonavi.minimap.life.nearby.net.wrapper.AroundWeatherWrapper;

public final class AroundServiceImpl implements AroundSceneService {
    /**
     * Holds the cancel handle of the latest request; null until the first request is made.
     */
    private PipeCollectionDataService pipeService;

    @Override // unnamed.AroundSceneService
    public final void requestAroundServices(GeoPoint geoPoint, boolean includeScene, String from, ResultListener2<NearbyRecommendData> listener) {
        AroundSceneWrapper aroundSceneWrapper = new AroundSceneWrapper();
        AroundTripWrapper aroundTripWrapper = new AroundTripWrapper();
        AroundFoodWrapper aroundFoodWrapper = new AroundFoodWrapper();
        AroundWeatherWrapper aroundWeatherWrapper = new AroundWeatherWrapper();
        AroundDriverWrapper aroundDriverWrapper = new AroundDriverWrapper();
        // With a null point, no coordinates are set on any wrapper, but the request is still built
        // and sent.
        if (geoPoint != null) {
            // Converted to text once, so all five wrappers carry the same string.
            String longitude = new StringBuilder().append(geoPoint.getLongitude()).toString();
            String latitude = new StringBuilder().append(geoPoint.getLatitude()).toString();
            aroundSceneWrapper.longitude = longitude;
            aroundSceneWrapper.latitude = latitude;
            aroundTripWrapper.longitude = longitude;
            aroundTripWrapper.latitude = latitude;
            aroundFoodWrapper.longitude = longitude;
            aroundFoodWrapper.latitude = latitude;
            aroundWeatherWrapper.lon = longitude;
            aroundWeatherWrapper.lat = latitude;
            aroundDriverWrapper.longitude = longitude;
            aroundDriverWrapper.latitude = latitude;
        }
        // Bundle all nearby requests into one pipe collection request
        RequestParamBuilder.JsonBuilder jsonBuilder = new RequestParamBuilder.JsonBuilder();
        // The scene endpoint is added only when includeScene is true; the other four endpoints are
        // always added.
        if (includeScene) {
            RequestParamBuilder.putEntity(jsonBuilder.builder, "/ws/mapapi/recommend/nearbyscene/", aroundSceneWrapper);
        }
        RequestParamBuilder.putEntity(jsonBuilder.builder, "/ws/mapapi/recommend/nearbytrip/", aroundTripWrapper);
        RequestParamBuilder.putEntity(jsonBuilder.builder, "/ws/mapapi/recommend/nearbyfood/", aroundFoodWrapper);
        RequestParamBuilder.putEntity(jsonBuilder.builder, "/ws/valueadded/weather/mojiweather/", aroundWeatherWrapper);
        RequestParamBuilder.putEntity(jsonBuilder.builder, "/ws/mapapi/recommend/nearbydriver/", aroundDriverWrapper);
        // The caller's from value is written into the pipe parameters before build() is called.
        jsonBuilder.builder.pipeParam.from = from;
        RequestParamBuilder build = jsonBuilder.build();
        // A fresh service is made for each request, which drops the previous one and its cancel
        // handle.
        this.pipeService = new PipeCollectionDataService();
        PipeCollectionDataService pipeCollectionDataService = this.pipeService;
        PipeCollectionParam pipeCollectionParam = build.pipeParam;
        // The listener is wrapped in NetJsonCallback, and the handle from CC.get is stored so that
        // cancelRequest can stop this request.
        pipeCollectionDataService.cancelable = CC.get(new PipeCollectionDataService.NetJsonCallback(listener), pipeCollectionParam);
    }

    @Override // unnamed.AroundSceneService
    public final void cancelRequest() {
        // Does nothing if no request was made or it was already cancelled; clearing cancelable
        // makes a second call a no-op.
        if (this.pipeService != null) {
            PipeCollectionDataService pipeCollectionDataService = this.pipeService;
            if (pipeCollectionDataService.cancelable != null) {
                pipeCollectionDataService.cancelable.cancel();
                pipeCollectionDataService.cancelable = null;
            }
        }
    }
}
