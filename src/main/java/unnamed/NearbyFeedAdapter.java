/*
 * Builds a feed list that hands each item to one of nine registered view-type delegates. The
 * delegate manager picks the delegate whose isForViewType accepts the item. bindItem also fires a
 * one-shot callback.
 */
package unnamed;

import android.content.Context;

public final class NearbyFeedAdapter extends RecyclerDelegateAdapter {
	public Listener<BaseFeedItem> callback;

	public NearbyFeedAdapter(Context context) {
		delegateManager.addDelegate(new NearbyTagDelegate(context));
		delegateManager.addDelegate(new NearbyReviewDelegate(context));
		delegateManager.addDelegate(new NearbyPicsDelegate(context));
		delegateManager.addDelegate(new NearbyFeedBigPicAdapter(context));
		delegateManager.addDelegate(new NearbyFeedGeneralMovieAdapter(context));
		delegateManager.addDelegate(new NearbyFeedGeneralBigPicAdapter(context));
		delegateManager.addDelegate(new NearbyGeneralPicsDelegate(context));
		delegateManager.addDelegate(new NearbyGeneralSinglePicDelegate(context));
		delegateManager.addDelegate(new NearbyGeneralTextDelegate(context));
	}

	@Override
	public final int getHolderTypeCount() {
		// Must match the number of addDelegate calls in the constructor; nine are registered.
		return 9;
	}

	@Override
	public final void bindItem(ViewHolderFactory.ViewHolder viewHolder, Object item, int position, int itemType) {
		BaseFeedItem feedItem = (BaseFeedItem) item;
		super.bindItem(viewHolder, feedItem, position, itemType);
		// The callback runs when the item at position 2 is bound and is then cleared, so it fires
		// once. A caller must assign a new callback to be notified again.
		if (callback != null && position == 2) {
			callback.onAction(feedItem, position);
			callback = null;
		}
	}

}
