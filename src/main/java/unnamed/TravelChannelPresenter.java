package unnamed;

import android.os.Handler;
import android.view.View;

import com.autonavi.map.life.travel.model.TravelChannelDataService;
import com.autonavi.minimap.util.banner.DBanner;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONObject;

/** Drives the travel channel home page from the channel data (its nested listeners take the answers). */
public final class TravelChannelPresenter {
    public TravelChannelView view;
    public TravelChannelDataSource dataService = new TravelChannelDataService();

    /** An action of the travel channel page (page 13011). */
    public static void logAction(int action, JSONObject json) {
        LogManager.actionLog(13011, action, json);
    }

    /** Tells the travel channel page whether its banner has anything to show. */
    public static class BannerAvailabilityListener implements DBanner.BannerListener {
        private final TravelChannelPresenter presenter;

        public BannerAvailabilityListener(TravelChannelPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onFinish(boolean shown) {
            if (presenter.view != null) {
                presenter.view.setBannerAvailable(shown);
            }
        }
    }

    /**
     * Shows the first page of the travel channel on the page's thread: the channel entries, the hot
     * recommendations (with "more" when the server has more than shown), quick searches and hot cities.
     */
    public static class ChannelDataListener implements OnFinishedListener<TravelChannelData> {
        private final TravelChannelPresenter presenter;
        private final Handler handler;

        public ChannelDataListener(TravelChannelPresenter presenter, Handler handler) {
            this.presenter = presenter;
            this.handler = handler;
        }

        @Override
        public void onFinished(final TravelChannelData data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TravelChannelView view = presenter.view;
                    if (view == null) {
                        return;
                    }
                    view.setProgressVisibility(View.GONE);
                    view.showContent();
                    view.showChannelEntries(data.channelEntries);
                    if (!data.recommendList.isEmpty()) {
                        view.showHotRecommend(data.recommendList);
                        if (data.totalCount > data.recommendList.size()) {
                            view.showHotRecommendMore();
                        }
                    }
                    if (!data.quickSearchList.isEmpty()) {
                        view.showQuickSearch(data.quickSearchList);
                    }
                    if (!data.hotCityList.isEmpty()) {
                        view.showHotCities(data.hotCityList);
                    }
                }
            });
        }

        @Override
        public void onFailed() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (presenter.view != null) {
                        presenter.view.showError();
                    }
                }
            });
        }
    }
}
