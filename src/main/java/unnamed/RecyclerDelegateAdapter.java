/*
 * Multi-view-type adapter that hands every per-type step to the AdapterDelegate registered in
 * delegateManager. getDelegateViewType asks the delegates which one claims an item, and
 * onCreateView, onCreateViewHolder and bindItem then fetch that delegate by the returned view
 * type. Delegates must be added before the adapter asks for view types; an unregistered type
 * throws NullPointerException.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * {@link AbstractItemAdapter} 的代理适配器，支持多 ViewType 适配器绑定
 *
 */
public class RecyclerDelegateAdapter<T, VH extends ViewHolderFactory.ViewHolder> extends AbstractItemAdapter<T, VH> {
    /**
     * 代理工厂管理器
     */
    public DelegateManager<T> delegateManager = new DelegateManager<>();

    /**
     * @param itemData 数据项
     */
    @Override
    public void bindItem(VH vh, T itemData, int position, int viewType) {
        // 像这样管理，不用遍历集合，不用在这里 if 判断，利用AdapterDelegate将逻辑拆分
        AdapterDelegate<T> delegate = delegateManager.delegates.get(viewType);
        if (delegate != null) {
            delegate.bindViewHolder(vh, itemData);
        } else {
            throw new NullPointerException("No AdapterDelegate added for ViewType " + viewType);
        }
    }

    @Override
    public final VH onCreateViewHolder(View view, int viewType) {
        // 像这样管理，不用遍历集合，不用在这里 if 判断，利用AdapterDelegate将逻辑拆分
        AdapterDelegate<T> delegate = delegateManager.delegates.get(viewType);
        if (delegate != null) {
            // Unchecked cast: the delegate's holder must really be a VH, or a ClassCastException
            // appears where the caller uses it.
            return (VH) delegate.createViewHolder(view);
        } else {
            throw new NullPointerException("No AdapterDelegate added for ViewType " + viewType);
        }

    }

    @Override
    public final View onCreateView(ViewGroup parent, int viewType) {
        // 像这样管理，不用遍历集合，不用在这里 if 判断，利用AdapterDelegate将逻辑拆分
        AdapterDelegate<T> delegate = delegateManager.delegates.get(viewType);
        if (delegate != null) {
            return delegate.createView(parent);
        } else {
            throw new NullPointerException("No AdapterDelegate added for ViewType " + viewType);
        }
    }

    @Override
    public final int getDelegateViewType(int position) {
        DelegateManager<T> manager = delegateManager;
        T item = getItem(position);
        if (item == null) {
            // A null item throws here before any delegate is asked.
            throw new NullPointerException("Items datasource is null!");
        }
        // 找到第一个认领该数据项的代理，返回其 viewType
        int size = manager.delegates.size();
        // SparseArrayCompat iterates in ascending key order, so if two delegates accept the same
        // item, the one with the lower view type wins.
        for (int i = 0; i < size; i++) {
            AdapterDelegate<T> delegate = manager.delegates.valueAt(i);
            if (delegate.isForViewType(item)) {
                return delegate.getViewType();
            }
        }
        // An item that no delegate claims throws IllegalArgumentException naming its position.
        throw new IllegalArgumentException("No AdapterDelegate added that matches position=" + position + " in data source");
    }
}
