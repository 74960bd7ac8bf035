package unnamed;

import com.autonavi.common.model.GeoPoint;

/**
 * Like the channel callback above, but around services are always requested.
 */
public final class NearbyListPresenter$4 implements ResultListener2
{
    final NearbyListPresenter this$0;
    final int pageSize;
    final GeoPoint point;
    final boolean refresh;
    final String keyword;
    final String message;
    
    public NearbyListPresenter$4(final NearbyListPresenter this$0, final GeoPoint point, final boolean refresh, final String keyword, final String message) {
        this.this$0 = this$0;
        this.pageSize = 10;
        this.point = point;
        this.refresh = refresh;
        this.keyword = keyword;
        this.message = message;
    }
    
    @Override
    public final void onError(final String s) {
        this.this$0.view.showEmpty();
        this.this$0.view.showMessage(s);
    }
    
    @Override
    public final void onPartial(final Object o) {
        final ChannelResponse channelResponse = (ChannelResponse)o;
        this.this$0.buildCategoryItems(channelResponse.iconArea, this.pageSize);
        this.this$0.buildClassifyItems(channelResponse.quickSearch);
        this.this$0.updateCards(channelResponse.nearbyFeed);
    }
    
    @Override
    public final void onSuccess(final Object o) {
        final ChannelResponse channelResponse = (ChannelResponse)o;
        // The channel is rendered only after around services finish: last on success, and also on
        // error, so it still shows when they fail. onPartial here skips buildTagItems, so
        // pageItems keeps what earlier calls added.
        this.this$0.repository.requestAroundServices(this.point, this.refresh, this.keyword, new ResultListener2() {
            @Override
            public final void onError(final String s) {
                NearbyListPresenter$4.this.this$0.view.showEmpty();
                NearbyListPresenter$4.this.this$0.updateChannel(channelResponse);
            }
            
            @Override
            public final void onPartial(final Object o) {
                final NearbyRecommendData nearbyRecommendData = (NearbyRecommendData)o;
                NearbyListPresenter$4.this.this$0.updateFeed(nearbyRecommendData.driver);
            }
            
            @Override
            public final void onSuccess(final Object o) {
                final NearbyRecommendData nearbyRecommendData = (NearbyRecommendData)o;
                NearbyListPresenter$4.this.this$0.view.showEmpty();
                NearbyListPresenter$4.this.this$0.updateNearbyInfo(nearbyRecommendData.scene, NearbyListPresenter$4.this.message);
                NearbyListPresenter$4.this.this$0.updateWeather(nearbyRecommendData.weather);
                NearbyListPresenter$4.this.this$0.updateBanner(nearbyRecommendData.trip);
                NearbyListPresenter$4.this.this$0.updateSuggestions(nearbyRecommendData.food);
                NearbyListPresenter$4.this.this$0.updateResultHeader();
                NearbyListPresenter$4.this.this$0.updateChannel(channelResponse);
            }
        });
    }
}
