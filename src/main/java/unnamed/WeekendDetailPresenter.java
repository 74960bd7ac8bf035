/*
 * Supports the weekend article detail screen. It holds the favourite and detail services, syncs an
 * article's like state from the local favourite store, and handles POI search results through the
 * inner PoiSearchCallback. The view must be attached before updateLikeState or a search callback
 * runs, since both write to detailView. Both services are public fields and can be reached from
 * outside the class.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.model.WeekendDetailService;
import com.autonavi.map.life.weekend.model.WeekendFavouriteDataService;
import com.autonavi.minimap.search.callback.ISearchCallback;
import com.autonavi.server.AosPoiSearchParser;

import java.util.ArrayList;

public final class WeekendDetailPresenter implements MvpPresenter {
    public DetailView detailView;
    public WeekendActionService favouriteService;
    public WeekendArticleService detailService;

    @Override
    public final void attachView(BaseView baseView) {
        this.detailView = (DetailView) baseView;
    }

    public WeekendDetailPresenter() {
        this(new WeekendFavouriteDataService(), new WeekendDetailService());
    }

    private WeekendDetailPresenter(WeekendActionService weekendActionService, WeekendArticleService weekendArticleService) {
        this.favouriteService = weekendActionService;
        this.detailService = weekendArticleService;
    }

    @Override
    public final void detachView(boolean retainInstance) {
    }

    /**
     * A null item is ignored entirely. An item with no stored record keeps its own values, but the
     * view is still refreshed.
     */
    public final void updateLikeState(WeekendArticleItem weekendArticleItem) {
        if (weekendArticleItem != null) {
            FavouriteEntity findByKey = WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext()).findByKey(weekendArticleItem.getId());
            if (findByKey != null) {
                weekendArticleItem.setLikeTimes(findByKey.likeTimes);
                weekendArticleItem.setIsLike(findByKey.isLike);
            }
            this.detailView.refresh(false);
        }
    }

    /**
     * Turns a POI search result into either the first POI shown on the detail view or a toast.
     * Every branch returns true.
     */
    public final class PoiSearchCallback implements ISearchCallback {
        @Override
        public final void error(int errorCode, String message) {
        }

        @Override
        public final boolean callback(AosPoiSearchParser aosPoiSearchParser) {
            // An errorCode of 1 is the only value treated as success. Any other value, or a null
            // parser, shows the network-error toast.
            if (aosPoiSearchParser == null || aosPoiSearchParser.errorCode != 1) {
                ToastHelper.showLongToast(CC.getApplication().getApplicationContext().getString(R.string.ic_net_error_tipinfo));
                return true;
            } else if (aosPoiSearchParser.getResult() != null) {
                ArrayList<POI> poiResults = aosPoiSearchParser.getResult().getPoiResults();
                if (poiResults == null || poiResults.size() <= 0) {
                    // A result with no POIs shows the no-result toast, passing 1 as the format
                    // argument.
                    ToastHelper.showLongToast(CC.getApplication().getApplicationContext().getString(R.string.ic_net_error_noresult, 1));
                    return true;
                }
                // Only the first POI is used. A null first entry shows nothing and still returns
                // true.
                POI poi = poiResults.get(0);
                if (poi != null) {
                    WeekendDetailPresenter.this.detailView.showPoi(poi);
                    return true;
                }
                return true;
            } else {
                ToastHelper.showLongToast(CC.getApplication().getApplicationContext().getString(R.string.ic_net_error_noresult, 1));
                return true;
            }
        }
    }
}
