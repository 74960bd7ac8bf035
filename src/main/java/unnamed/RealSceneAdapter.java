/*
 * Feeds a RecyclerView from a list of ListItem by handing each position to one of two delegates, a
 * PhotoAdapter and a LoadingDelegate, kept in an AdapterDelegateManager. getItemViewType asks the
 * delegates in the manager's index order which one claims the position and returns that delegate's
 * view type. onCreateViewHolder and onBindViewHolder then look the delegate up again by that type.
 * The public items field is assigned from outside, and while it is null the adapter reports zero
 * rows and binds nothing.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

import java.util.List;

public final class RealSceneAdapter extends RecyclerView.Adapter {

    public List<ListItem> items;
    private final AdapterDelegateManager<List<ListItem>> delegateManager =
            new AdapterDelegateManager<>();

    /**
     * Exposed so callers can reach the photo delegate directly after the adapter is built.
     */
    public final PhotoAdapter itemDelegate;

    public RealSceneAdapter(Context context) {
        super();

        itemDelegate = new PhotoAdapter(context);
        // Both delegates must be registered here, because view types are resolved only through the
        // manager and an unregistered type fails in onCreateViewHolder.
        delegateManager.addDelegate(itemDelegate);
        delegateManager.addDelegate(new LoadingDelegate(context));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        final AdapterDelegate2<List<ListItem>> delegate = delegateManager.delegates.get(viewType);
        if (delegate == null) {
            throw new NullPointerException("No RecyclerAdapterDelegate added for ViewType " + viewType);
        }
        return delegate.onCreateViewHolder2(parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no items there is nothing to bind; this matches getItemCount returning 0.
        if (items != null) {
            AdapterDelegate2<List<ListItem>> delegate = delegateManager.delegates.get(holder.getItemViewType());
            if (delegate == null) {
                throw new NullPointerException("No RecyclerAdapterDelegate added for ViewType " + holder.getItemViewType());
            }
            delegate.bindViewHolder(items, position, holder);
        }
    }

    @Override
    public final int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (items != null) {
            List<ListItem> data = items;
            if (data == null) {
                throw new NullPointerException("Items datasource is null!");
            }
            // the first delegate that accepts the item decides its view type
            int size = delegateManager.delegates.size();
            for (int i = 0; i < size; i++) {
                AdapterDelegate2<List<ListItem>> delegate = delegateManager.delegates.valueAt(i);
                if (delegate.isForViewType(data, position)) {
                    return delegate.getItemViewType2();
                }
            }
            // Reached for any position that no registered delegate claims, so every list entry
            // must match either the photo delegate or a TipItem2.
            throw new IllegalArgumentException("No RecyclerAdapterDelegate added that matches position=" + position
                    + " in data source");
        }
        // Only reached while items is null, when there are no rows anyway.
        return super.getItemViewType(position);
    }
}
