/*
 * Shows a horizontal strip of type labels built from a list of strings and keeps one tab selected.
 * The selection lives in selectedPosition and previousPosition. A tap (onClick) or
 * setSelectedPosition updates them and asks the RecyclerView to redraw the old and new rows, and
 * onBindViewHolder colours each row by comparing its position with selectedPosition. Rows appear
 * only after setTypes supplies a non-null list; until then getItemCount returns 0.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.minimap.custom.R;

import java.util.List;

/**
 * 类型横向滑动条目Adapter
 *
 */

public final class AroundTypeAdapter extends RecyclerView.Adapter {
	public static final class AroundTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView text;
		View horizontalSpacing;
		private AroundTypeAdapter adapter;

		/**
		 * itemHeight is in dp and is converted to pixels here. With the default of 47 dp, every
		 * row created afterwards has that height, which is written straight into the inflated
		 * view's layout params.
		 */
		public AroundTypeHolder(Context context, View itemView, AroundTypeAdapter adapter, int itemHeight) {
			super(itemView);
			itemView.setOnClickListener(this);
			this.adapter = adapter;
			text = (TextView) itemView.findViewById(R.id.around_type_display_text);
			horizontalSpacing = itemView.findViewById(R.id.around_type_display_horizontalspacing);
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			params.height = ResUtil.dipToPixel(context, itemHeight);
		}

		@Override
		public final void onClick(View v) {
	        // Paints the tapped row as selected immediately instead of waiting for a rebind. It
	        // then rebinds only the previously selected row so that its highlight is cleared.
	        // previousPosition must move only after that notify; otherwise the old row would never
	        // be redrawn. The listener receives null as its AdapterView argument.
	        adapter.selectedPosition = getPosition();
	        text.setTextColor(0xFF0091FF);
	        horizontalSpacing.setVisibility(View.VISIBLE);

	        adapter.notifyItemChanged(adapter.previousPosition);
	        adapter.previousPosition = adapter.selectedPosition;

	        if (adapter.onItemClickListener != null) {
	        	adapter.onItemClickListener.onItemClick(null, itemView, getPosition(), getItemId());
	        }
		}
	}

    private Context context;
    public AdapterView.OnItemClickListener onItemClickListener;
	private List<String> types;
	/**
	 * Read only when a holder is created, so a change affects only rows created after it.
	 */
	public int itemHeightDp = 47;
	/**
	 * Both positions start at 0, so the first row shows as selected until something else is
	 * chosen.
	 */
	int previousPosition = 0;
	public int selectedPosition = 0;
	/** Tabs whose list came back empty, by position (set by the page that holds the lists). */
	public SparseArray<Boolean> emptyDataMap;

	 public AroundTypeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int getItemCount() {
		return types != null ? types.size() : 0;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
		View item = LayoutInflater.from(context).inflate(R.layout.around_type_item, parent, false);
		return new AroundTypeHolder(context, item, this, itemHeightDp);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    	AroundTypeHolder holder = (AroundTypeHolder) viewHolder;
    	if (types == null) {
    		return;
    	}

    	String item = types.get(position);
    	if (item == null) {
    		return;
    	}

        // The selected row gets blue text and a visible underline. The others get dark grey text
        // and an INVISIBLE underline, which still takes up its space so row height does not change
        // between states.
        if (position == selectedPosition) {
            holder.text.setTextColor(0xFF0091FF);
            holder.horizontalSpacing.setVisibility(View.VISIBLE);
        } else {
            holder.text.setTextColor(0xFF333333);
            holder.horizontalSpacing.setVisibility(View.INVISIBLE);
        }

        holder.text.setText(item);
	}

	   /*
     * 刷新整个Adapter
     * */
    public final void setTypes(List<String> types) {
        // The list is stored before the null check. A null argument therefore still replaces the
        // previous list, leaving getItemCount at 0, and then throws.
        this.types = types;
        if (this.types == null) {
            throw new IllegalArgumentException("NearbyQuickSearchAdapter don't support null data.");
        }
        notifyDataSetChanged();
    }

	public final void setSelectedPosition(int selectedPosition) {
	    // Positions at or beyond the item count are ignored; with 5 types, setSelectedPosition(5)
	    // changes nothing.
	    if (getItemCount() <= selectedPosition) {
	        return;
	    }

		this.selectedPosition = selectedPosition;
		// Rebinds both the new and the old row. Moving from 0 to 3 redraws rows 3 and 0, and
		// previousPosition then becomes 3.
		notifyItemChanged(this.selectedPosition);
		notifyItemChanged(previousPosition);
	    previousPosition = this.selectedPosition;
	}
}
