/*
 * Declares the callbacks of a nearby page's view: a show method and a visibility setter for each
 * section, plus loading, pull-to-refresh and address display. Callers push data in and toggle
 * sections through these methods. The interface itself keeps no state.
 */
package unnamed;

import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;

import java.util.List;

/**
 * View contract for the nearby page. The caller drives each section's
 * visibility (an int View visibility value), its content, paging and the refresh state through it.
 */
public interface NearbyQuickSearchMoreView extends ViewCallback {
    void hideLoading();

    void setListVisibility(int visibility);

    void setPaddingVisibility(int visibility);

    void setSceneTitleVisibility(int visibility);

    void setWeatherVisibility(int visibility);

    void setFoodVisibility(int visibility);

    void setIconsVisibility(int visibility);

    /**
     * Sets which pull directions the refresh list accepts, using the pull-to-refresh library's
     * Mode.
     */
    void setRefreshMode(PullToRefreshBase.Mode mode);

    void setQuickSearchVisibility(int visibility);

    void setBannerVisibility(int visibility);

    void setTripVisibility(int visibility);

    void setSceneVisibility(int visibility);

    void setDriverVisibility(int visibility);

    void showWeather(WeatherResponse2 weatherResponse2);

    void showTrip(CityTabsResponse cityTabsResponse);

    void setSceneSummaries(List<NearbyContentSummary> list);

    void completeRefresh();

    void showDriver(NearbyFeed nearbyFeed);

    void showLoading();

    void showAddress(String address);

    /**
     * The boolean tells the view whether to show the quick-search items in their expanded state.
     */
    void showQuickSearchItems(List<ClassifyItem> list, boolean expanded);

    void showFeeds(List<BaseFeedItem> list);

    void showFood(ZoneResponse zoneResponse, List<NearbyContent> list);

    void showIcons(List<AroundIconItem> list);
}
