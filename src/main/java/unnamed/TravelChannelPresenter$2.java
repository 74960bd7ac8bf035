package unnamed;

import android.os.Handler;
import android.view.View;

/**
 * Shows the first page of the travel channel on the page's thread: the channel entries, the hot
 * recommendations (with "more" when the server has more than shown), quick searches and hot cities.
 */
public class TravelChannelPresenter$2 implements OnFinishedListener<TravelChannelData> {
    private final TravelChannelPresenter presenter;
    private final Handler handler;

    public TravelChannelPresenter$2(TravelChannelPresenter presenter, Handler handler) {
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
