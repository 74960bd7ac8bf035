/*
 * Display contract that TravelGuidePresenter fills with travel home sections from a TravelBundle,
 * and that BannerFinishListener uses to hide the banner.
 */
package unnamed;

import com.autonavi.minimap.life.common.LifePOI;

import java.util.List;

public interface TravelGuideView extends ViewCallback {
    void hideBanner();

    void showCityList(List<CityItem> list);

    void showCurrentCity(CityLocation cityLocation, List<TravelItem> list);

    void showMoreButton();

    void showNearbyCities(List<TravelItem> list);

    void showScenicList(List<TravelBlock> list);

    void showSpots(List<LifePOI> list);
}
