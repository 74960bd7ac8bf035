/*
 * Registry that keeps one AdapterDelegate2 per view type in a sparse array, using the type each
 * delegate reports about itself.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

public final class AdapterDelegateManager<T> {
    public SparseArrayCompat<AdapterDelegate2<T>> delegates;

    /**
     * Rejects a null delegate with NullPointerException. A second delegate for a type that is
     * already held throws IllegalArgumentException and leaves the first one in place. Returns this
     * so calls can be chained.
     */
    public final AdapterDelegateManager<T> addDelegate(@NonNull AdapterDelegate2<T> delegate) {
        if (delegate == null)
            throw new NullPointerException("RecyclerAdapterDelegate is null!");
        // Index is the viewType
        int viewType = delegate.getItemViewType2();
        // ...a delegate for the given viewType is already registered.
        if (this.delegates.get(viewType) != null)
            throw new IllegalArgumentException("An RecyclerAdapterDelegate is already registered for the viewType = " + viewType
                    + ". Already registered RecyclerAdapterDelegate is " + this.delegates.get(viewType)
            );

        // finally add delegate.
        this.delegates.put(viewType, delegate);

        return this;
    }

    public AdapterDelegateManager() {
        this.delegates = new SparseArrayCompat<>();
    }
}
