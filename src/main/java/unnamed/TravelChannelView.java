/*
 * Calls the travel channel presenter makes on its page: progress, banner, content, error and each
 * section filled from TravelChannelData.
 */
package unnamed;

import com.autonavi.minimap.life.common.LifePOI;

import java.util.List;

/** The travel channel home page as its presenter drives it. */
public interface TravelChannelView {
    /**
     * Takes a View visibility constant; the presenter passes View.GONE once data arrives.
     */
    void setProgressVisibility(int visibility);

    void setBannerAvailable(boolean available);

    void showContent();

    void showHotRecommend(List<LifePOI> srcData);

    void showHotRecommendMore();

    void showQuickSearch(List<TravelChannelData.QuickSearchItem> srcData);

    void showChannelEntries(List<TravelChannelData.ChannelEntry> list);

    void showHotCities(List<TravelChannelData.HotCityItem> srcData);

    void showError();
}
