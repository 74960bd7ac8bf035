/*
 * Contract for one list item kind: it decides whether it handles a position, creates its own
 * RecyclerView view holder, binds data into it, and reports its view type.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;

public interface AdapterDelegate2<T> {
    boolean isForViewType(@NonNull T items, int position);

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup);

    void bindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder viewHolder);

    public int getItemViewType2();
}
