/*
 * Holds the recommended scenic list state that ScenicPoiListener reads and updates directly: the
 * view, the accumulated scenicData, a page index and a PoiPageService that defaults to
 * TravelRecommendScenicDataService.
 */
package unnamed;

import com.autonavi.minimap.life.travelchannel.model.TravelRecommendScenicDataService;

public final class TravelRecommendScenicPresenter implements MvpPresenter {
    public TravelRecommendScenicView view;
    public PoiPage scenicData;
    public int pageIndex;
    public PoiPageService dataService;

    @Override
    public void attachView(BaseView view) {
        this.view = (TravelRecommendScenicView) view;
    }

    @Override
    public void detachView(boolean retainInstance) {
    }

    public TravelRecommendScenicPresenter() {
        this(new TravelRecommendScenicDataService());
    }

    private TravelRecommendScenicPresenter(PoiPageService dataService) {
        this.dataService = dataService;
    }
}
