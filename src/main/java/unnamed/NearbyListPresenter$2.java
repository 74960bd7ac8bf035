package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.sdk.log.LogManager;

/**
 * Callback for the channel request. onPartial builds the lists and onSuccess renders them. Around
 * services are requested only when the channel is not enabled.
 */
public final class NearbyListPresenter$2 implements ResultListener2
{
    final NearbyListPresenter this$0;
    final int pageSize;
    final GeoPoint point;
    final boolean refresh;
    final String keyword;
    final String message;
    
    public NearbyListPresenter$2(final NearbyListPresenter this$0, final GeoPoint point, final boolean refresh, final String keyword, final String message) {
        this.this$0 = this$0;
        // Fixed cap of 10 icons for buildCategoryItems.
        this.pageSize = 10;
        this.point = point;
        this.refresh = refresh;
        this.keyword = keyword;
        this.message = message;
    }
    
    @Override
    public final void onError(final String s) {
        this.this$0.view.showCount(8);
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
        this.this$0.updateChannel(channelResponse);
        if (!channelResponse.enabled) {
            LogManager.actionLogV2("P00002", "B039");
            // Errors are ignored here. onPartial fills resultHeader and pageItems, which onSuccess
            // then reads through updateResultHeader and updateSuggestions.
            this.this$0.repository.requestAroundServices(this.point, this.refresh, this.keyword, new ResultListener2() {
                @Override
                public final void onError(final String s) {
                }
                
                @Override
                public final void onPartial(final Object o) {
                    final NearbyRecommendData nearbyRecommendData = (NearbyRecommendData)o;
                    NearbyListPresenter$2.this.this$0.updateFeed(nearbyRecommendData.driver);
                    NearbyListPresenter$2.this.this$0.buildTagItems(nearbyRecommendData.food);
                }
                
                @Override
                public final void onSuccess(final Object o) {
                    final NearbyRecommendData nearbyRecommendData = (NearbyRecommendData)o;
                    NearbyListPresenter$2.this.this$0.updateNearbyInfo(nearbyRecommendData.scene, NearbyListPresenter$2.this.message);
                    NearbyListPresenter$2.this.this$0.updateWeather(nearbyRecommendData.weather);
                    NearbyListPresenter$2.this.this$0.updateBanner(nearbyRecommendData.trip);
                    NearbyListPresenter$2.this.this$0.updateSuggestions(nearbyRecommendData.food);
                    NearbyListPresenter$2.this.this$0.updateResultHeader();
                }
            });
        }
    }
}
