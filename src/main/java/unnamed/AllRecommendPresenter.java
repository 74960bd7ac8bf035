/*
 * Loads travel recommendations ten at a time from a TravelChannelDataSource and gathers them into
 * one TravelChannelData that it shows on AllRecommendView. Callbacks post their work to the
 * caller's Handler, so pageNum, shown and the view are changed only on that handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.life.travel.model.TravelChannelDataService;

/**
 * Pages through all travel recommendations: mode 1 loads the first page, any other mode the next
 * one; each page is added to the list the page already shows.
 */
public final class AllRecommendPresenter {
    private static final String PAGE_SIZE = "10";
    public AllRecommendView view;
    public TravelChannelDataSource dataService = new TravelChannelDataService();
    private TravelChannelData shown;
    private int pageNum;

    public void requestRecommend(GeoPoint point, int mode, final Handler handler) {
        // Mode 1 restarts at page 1. Any other mode asks for the page after the last one applied:
        // after page 3 it requests page 4.
        final int page = mode == 1 ? 1 : pageNum + 1;
        dataService.loadPage(point, PAGE_SIZE, page, new OnFinishedListener<TravelChannelData>() {
            @Override
            public void onFinished(final TravelChannelData data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // pageNum moves forward only when a page's data arrives, not when it is
                        // requested.
                        pageNum = page;
                        // A first page replaces the gathered data. Later pages append their rows
                        // and take the server's newest total.
                        if (shown == null || page == 1) {
                            shown = data;
                        } else {
                            shown.recommendList.addAll(data.recommendList);
                            shown.totalCount = data.totalCount;
                        }
                        // The data is kept even when no view is attached.
                        if (view != null) {
                            view.setProgressVisibility(View.GONE);
                            view.showRecommend(shown);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            // A failure leaves the gathered data and pageNum unchanged.
                            view.showError();
                        }
                    }
                });
            }
        });
    }
}
