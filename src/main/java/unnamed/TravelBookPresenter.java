/*
 * Loads nearby spot POIs page by page for a TravelBookView. loadPois either restarts at page 1
 * with a fresh PoiList2 or advances the page, then asks the PoiService for it. On success it
 * appends the results on the Handler's thread and tells the view which slice is new. The page
 * index is stepped back when a request fails or returns no list, so a retry asks for the same
 * page.
 */
package unnamed;

import android.os.Handler;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.LifePOI;
import com.autonavi.minimap.life.travelchannel.model.PoiInfoLiteDataService;
import com.autonavi.plugin.PluginManager;

public final class TravelBookPresenter implements MvpPresenter {
    /**
     * Read once when the class loads, so PluginManager must already hold the application by then.
     */
    private static final String spotTitle = PluginManager.getApplication().getString(R.string.travel_book_spot);
    TravelBookView view;
    public PoiService dataService;
    /**
     * Accumulates every page since the last type 1 call; it is null until the first such call, so
     * a type 2 call must not come first.
     */
    PoiList2 result;
    int pageIndex;

    @Override
    public void attachView(BaseView view) {
        this.view = (TravelBookView) view;
    }

    @Override
    public void detachView(boolean retainInstance) {
    }

    public TravelBookPresenter() {
        this(new PoiInfoLiteDataService());
    }

    private TravelBookPresenter(PoiService dataService) {
        this.dataService = dataService;
    }

    public final void loadPois(GeoPoint point, int type, final Handler handler) {
        // 1 starts again from the first page, 2 moves on to the next page
        if (type == 1) {
            this.pageIndex = 1;
            this.result = new PoiList2();
        } else if (type == 2) {
            this.pageIndex++;
        }
        // Any type other than 1 or 2 requests the current page again without resetting the list.
        this.dataService.loadPoisPage(point, spotTitle, "12", this.pageIndex, new ResultListener2<PoiList2>() {
            @Override
            public void onSuccess(final PoiList2 poiList) {
                if (poiList != null) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Return code and total are copied even when the page turns out null
                            // or empty.
                            TravelBookPresenter.this.result.setReturnCode(poiList.getReturnCode());
                            TravelBookPresenter.this.result.total = poiList.total;
                            if (poiList.pois == null) {
                                TravelBookPresenter travelBookPresenter = TravelBookPresenter.this;
                                travelBookPresenter.pageIndex--;
                                TravelBookPresenter.this.view.showMessage(AdCityUtil.getNetworkErrorMessage());
                            } else if (poiList.pois.size() > 0) {
                                // begining is the 1-based position of this page's first added
                                // item. For example, an earlier page of 7 results adds 6, so a
                                // following page of 6 reports beginning 7 and a size of 12.
                                int begining = TravelBookPresenter.this.result.pois.size() + 1;
                                // Only an even number of POIs is added; an odd page drops its last one
                                if (poiList.pois.size() % 2 == 0) {
                                    for (LifePOI poi : poiList.pois) {
                                        TravelBookPresenter.this.result.addPoi(poi);
                                    }
                                } else {
                                    for (LifePOI poi : poiList.pois.subList(0, poiList.pois.size() - 1)) {
                                        TravelBookPresenter.this.result.addPoi(poi);
                                    }
                                }
                                // The count call is made only for the first page.
                                if (TravelBookPresenter.this.pageIndex == 1) {
                                    TravelBookPresenter.this.view.showCount(8);
                                }
                                TravelBookPresenter.this.view.showPoiList(TravelBookPresenter.this.result, TravelBookPresenter.this.result.pois.size(), begining);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {
                TravelBookPresenter travelBookPresenter = TravelBookPresenter.this;
                travelBookPresenter.pageIndex--;
                TravelBookPresenter.this.view.showMessage(message);
            }

            @Override
            public void onPartial(PoiList2 poiResult) {
            }
        });
    }
}
