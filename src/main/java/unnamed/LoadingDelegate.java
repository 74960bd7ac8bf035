/*
 * Supplies the list row for positions holding a TipItem2. isForViewType claims those positions,
 * onCreateViewHolder2 inflates a loading layout stretched across every column of a staggered grid,
 * and binding does nothing, so every such row shows the same static content.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.map.common.widget.view.recyclerview.StaggeredGridLayoutManager;
import com.autonavi.minimap.custom.R;

import java.util.List;

public final class LoadingDelegate extends ViewTypeBase {

    private final Context context;

    public LoadingDelegate(Context context) {
        super(2);
        this.context = context;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.real_scene_loading_layout, parent, false);
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Full span makes the loading row take the whole width of the staggered grid instead of
        // one column; the cast only holds when the parent is laid out by
        // StaggeredGridLayoutManager.
        layoutParams.mFullSpan = true;
        return new LoadingViewHolder(view);
    }

    @Override
    public final void bindViewHolder(@NonNull Object items, int position, @NonNull RecyclerView.ViewHolder holder) {
    }

    @Override
    public final boolean isForViewType(@NonNull Object items, int position) {
        List<ListItem> mData = (List<ListItem>) items;
        // The size check keeps a position past the end from throwing, so such a position is simply
        // not claimed.
        return mData.size() > position && mData.get(position) instanceof TipItem2;
    }

    final static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
