/*
 * Registry of AdapterDelegate instances keyed by their view type. RecyclerDelegateAdapter reads it
 * directly through the package-visible delegates field.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

/**
 * {@link AdapterDelegate} 的管理类，以 ViewType 为键维护已注册的 AdapterDelegate
 *
 */
public final class DelegateManager<T> {

    /**
     * 将 ViewType 对应的 AdapterDelegate 存放在集合里
     */
    SparseArrayCompat<AdapterDelegate<T>> delegates = new SparseArrayCompat<>();

    /**
     * 添加一个AdapterDelegate
     *
     * @param delegate AdapterDelegate
     * @return 当前管理器；当viewType已存在时，会抛出异常
     */
    public DelegateManager<T> addDelegate(@NonNull AdapterDelegate<T> delegate) {
        int viewType = delegate.getViewType();
        // A second delegate with the same view type throws IllegalArgumentException naming the one
        // already registered, and nothing is replaced.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException(
                    "An AdapterDelegate is already registered for the viewType = " + viewType
                            + ". Already registered AdapterDelegate is "
                            + delegates.get(viewType));
        }
        delegates.put(viewType, delegate);
        // Returning this lets registrations be chained.
        return this;
    }

}
