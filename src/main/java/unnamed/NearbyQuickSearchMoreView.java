package unnamed;

import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;

import java.util.List;

/**
 * View contract for the nearby quick-search more screen. The caller drives paging, sorting,
 * radius, tabs, ads, and loading, empty and error states through it. Each int parameter means
 * whatever its implementation defines.
 */
public interface NearbyQuickSearchMoreView extends ViewCallback {
    void hideLoading();

    void hideTab(int i);

    void setColumnCount(int i);

    void setCurrentPage(int i);

    void setEmptyVisibility(int i);

    void setErrorCode(int i);

    void setPageSize(int i);

    void setRefreshMode(PullToRefreshBase.Mode mode);

    void setScrollPosition(int i);

    void setSearchRadius(int i);

    void setSelectedIndex(int i);

    void setSortType(int i);

    void setTitleRes(int i);

    void showAd(WeatherResponse2 weatherResponse2);

    void showBanner(CityTabsResponse cityTabsResponse);

    void showCategories(List<NearbyContentSummary> list);

    void showEmpty();

    void showHeader(NearbyFeed nearbyFeed);

    void showLoading();

    void showMessage2(String str);

    void showPoiList(List<ClassifyItem> list, boolean z);

    void showRecommendations(List<BaseFeedItem> list);

    void showSuggestions(ZoneResponse zoneResponse, List<NearbyContent> list);

    void showTagGroups(List<AroundIconItem> list);
}
