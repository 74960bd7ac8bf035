package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * List/grid adapter base built on view holders: a row's view is made once (createItemView), its
 * holder kept in the view's tag (createViewHolder) and bound on every getView
 * (onBindViewHolder). Row types come from getItemType.
 *
 * @param <VH> the holder class of the rows
 */
public abstract class ViewHolderFactory<VH extends ViewHolderFactory.ViewHolder> implements ListAdapter {

    /** Holds the views of one row. */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    protected final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract void onBindViewHolder(VH holder, int position, int viewType);

    public View createItemView(ViewGroup parent, int viewType) {
        return onCreateView(parent, viewType);
    }

    public View onCreateView(ViewGroup parent, int viewType) {
        throw new IllegalStateException("no view for type " + viewType);
    }

    @SuppressWarnings("unchecked")
    public VH createViewHolder(View itemView, int viewType) {
        return onCreateViewHolder(itemView, viewType);
    }

    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(View itemView, int viewType) {
        return (VH) new ViewHolder(itemView);
    }

    public int getItemType(int position) {
        return getDelegateViewType(position);
    }

    /** The row type of a position; by default getItemType's. */
    public int getItemViewType3(int position) {
        return getItemType(position);
    }

    /** The number of row types. */
    public int getHolderTypeCount() {
        return 8;
    }

    public int getDelegateViewType(int position) {
        return 0;
    }

    /** The number of groups (rows of data) shown. */
    public int getGroupCount() {
        return getCount();
    }

    /** Row types are 0 .. getViewTypeCount() - 1. */
    @Override
    public int getViewTypeCount() {
        return getHolderTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType3(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = convertView;
        VH holder = view == null ? null : (VH) view.getTag();
        if (holder == null) {
            view = createItemView(parent, viewType);
            holder = createViewHolder(view, viewType);
            view.setTag(holder);
        }
        if (holder instanceof TemplateViewHolder) {
            ((TemplateViewHolder) holder).position = position;
        }
        onBindViewHolder(holder, position, viewType);
        return view;
    }

    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
