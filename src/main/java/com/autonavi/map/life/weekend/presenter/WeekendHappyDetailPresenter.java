/*
 * Holds the article data service, the favourite data service and the detail view, and turns a POI
 * search-by-id result into a request to show that POI on the view. The public constructor builds
 * the two concrete services. detailView stays null until the view assigns itself, so the nested
 * listener must not be called back before that. The view creates the listener for each search
 * through presenter.new, which lets the listener reach the detailView of its enclosing presenter.
 */
package com.autonavi.map.life.weekend.presenter;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.map.life.weekend.model.WeekendDetailService;
import com.autonavi.map.life.weekend.model.WeekendFavouriteDataService;
import com.autonavi.minimap.custom.R;
import com.autonavi.server.AosPoiSearchParser;

import java.util.ArrayList;

import unnamed.IWeekendDetailService;
import unnamed.IWeekendFavouriteDataService;
import unnamed.IWeekendHappyDetailView;

public final class WeekendHappyDetailPresenter {
    /**
     * Public so the fragment can call the services and set the view directly; in this class only
     * the listener reads detailView.
     */
    public IWeekendDetailService detailService;
    public IWeekendFavouriteDataService favouriteService;
    public IWeekendHappyDetailView detailView;

    /**
     * 周末趣悠详情点击地图按钮获取poi信息,根据poiid搜索poi的回调
     */
    public class PoiIdDetailWebListener implements Callback<AosPoiSearchParser> {

        @Override
        public void callback(AosPoiSearchParser parser) {
            // errorCode 1 is the only value treated as a successful search; any other code, or a
            // null parser, gets the general network tip instead.
            if (parser != null && parser.errorCode == 1) {
                if (parser.getResult() == null) {
                    CC.showLongTips(CC.getApplication().getApplicationContext()
                            .getString(R.string.ic_net_error_noresult, 1));
                } else {
                    final ArrayList<POI> pois = parser.getResult().getPoiResults();
                    // A null or empty POI list gets the same no-result tip as a null result; only
                    // the first POI is used and any later ones are ignored.
                    if (pois != null && pois.size() > 0) {
                        POI mPOI = pois.get(0);

                        //根据poi_id搜索出结果
                        if (mPOI != null) {
                            // The view opens the POI on a single-POI map page.
                            detailView.showPoiOnMap(mPOI);
                        }

                    } else {
                        CC.showLongTips(CC.getApplication().getApplicationContext()
                                .getString(R.string.ic_net_error_noresult, 1));
                    }
                }
            } else {
                //error
                CC.showLongTips(CC.getApplication().getApplicationContext()
                        .getString(R.string.ic_net_error_tipinfo));
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallBack) {

        }
    }

    public WeekendHappyDetailPresenter() {
        // The favourite service is passed first to match the private constructor's parameter
        // order.
        this(new WeekendFavouriteDataService(), new WeekendDetailService());
    }

    private WeekendHappyDetailPresenter(IWeekendFavouriteDataService favouriteService,
            IWeekendDetailService detailService) {
        this.favouriteService = favouriteService;
        this.detailService = detailService;
    }

}
