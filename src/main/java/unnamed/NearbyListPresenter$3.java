package unnamed;

/**
 * Callback for loading further card pages: onPartial appends cards, or replaces them on page 1,
 * and onSuccess redraws the list.
 */
public final class NearbyListPresenter$3 implements ResultListener2
{
    final NearbyListPresenter this$0;
    
    public NearbyListPresenter$3(final NearbyListPresenter this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public final void onError(final String s) {
        this.this$0.view.showEmpty();
        this.this$0.view.showMessage(s);
    }
    
    @Override
    public final void onPartial(final Object o) {
        this.this$0.updateCards(((ChannelResponse)o).nearbyFeed);
    }
    
    @Override
    public final void onSuccess(final Object o) {
        this.this$0.refreshPoiList();
    }
}
