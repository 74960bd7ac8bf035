/*
 * Receives a page of scenic POIs for TravelRecommendScenicPresenter and handles it on the given
 * Handler's thread. There it copies the page's total and page number, appends its items to the
 * presenter's scenicData, and asks the view to show the whole list. An empty or missing item list
 * is reported as the network error message instead, and partial results are ignored.
 */
package unnamed;

import android.os.Handler;

import java.util.List;

public final class ScenicPoiListener implements ResultListener2<PoiPage> {
    final Handler handler;
    final TravelRecommendScenicPresenter presenter;

    public ScenicPoiListener(TravelRecommendScenicPresenter presenter, Handler handler) {
        this.presenter = presenter;
        this.handler = handler;
    }

    @Override
    public final void onPartial(PoiPage poiPage) {
    }

    @Override
    public final void onSuccess(final PoiPage poiPage) {
        // A null page is dropped silently, with no message shown.
        if (poiPage != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Total and page are copied before the empty check, so an empty page still
                    // updates them.
                    presenter.scenicData.total = poiPage.total;
                    presenter.scenicData.page = poiPage.page;
                    if (poiPage.pois == null || poiPage.pois.size() <= 0) {
                        onError(AdCityUtil.getNetworkErrorMessage());
                        return;
                    }
                    List<PoiItem> poiList = poiPage.pois;
                    for (PoiItem poi : poiList) {
                        presenter.scenicData.addPoi(poi);
                    }
                    // This is the item count before this page plus one, i.e. the position of its first POI.
                    int begining = presenter.scenicData.pois.size() - poiList.size() + 1;
                    presenter.view.showScenicResult(presenter.scenicData, presenter.scenicData.pois.size(), begining);
                }
            });
        }
    }

    @Override
    public final void onError(String msg) {
        this.presenter.view.showMessage(msg);
    }
}
