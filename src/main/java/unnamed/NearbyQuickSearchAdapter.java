/*
 * Shows a list of ClassifyItem as quick-search tabs whose whole look comes from each item.
 * setItems replaces the list. findPosition locates a group of child items and inserts them after
 * their parent if they are not yet shown. removeItems takes such a group out again. The list lives
 * in the public items field, which these methods change in place, so other code that edits it must
 * also notify the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.minimap.custom.R;

import java.util.List;

public final class NearbyQuickSearchAdapter extends RecyclerView.Adapter {

	/**
	 * Forwards taps to the adapter's listener; it keeps no selection state of its own.
	 */
	public static final class QuickSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private NearbyQuickSearchAdapter adapter;

		View container;
		TextView name;
		View verticalSpacing;
		ImageView downArrow;
		View line;
		View leftLine;
		View rightLine;


		public QuickSearchHolder(View itemView, NearbyQuickSearchAdapter adapter) {
			super(itemView);
			itemView.setOnClickListener(this);
			this.adapter = adapter;
			name = (TextView) itemView.findViewById(R.id.around_quick_tv);
			verticalSpacing = itemView.findViewById(R.id.around_quick_item_verticalspacing);
			downArrow = (ImageView) itemView.findViewById(R.id.around_quick_down_arrow);
			line = itemView.findViewById(R.id.around_quick_item_line);
			leftLine = itemView.findViewById(R.id.around_quick_item_leftline);
			rightLine = itemView.findViewById(R.id.around_quick_item_rightline);
			container = itemView.findViewById(R.id.quick_search_content);
		}

		@Override
		public final void onClick(View v) {
	        // The listener receives null as its AdapterView argument, along with the tapped row's
	        // current position.
	        if (adapter.onItemClickListener != null) {
	        	adapter.onItemClickListener.onItemClick(null, itemView, getPosition(), getItemId());
	        }
		}
	}

    private Context context;
	public AdapterView.OnItemClickListener onItemClickListener;
	public List<ClassifyItem> items;

	 public NearbyQuickSearchAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int getItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
		View item = LayoutInflater.from(context).inflate(R.layout.around_quick_item, parent, false);
		return new QuickSearchHolder(item, this);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    	QuickSearchHolder holder = (QuickSearchHolder) viewHolder;
    	// Positions past the end of the list are skipped instead of throwing.
    	if (items == null || items.size() <=  position) {
    		return;
    	}

    	ClassifyItem item = items.get(position);
    	if (item == null) {
    		return;
    	}

    	holder.verticalSpacing.setVisibility(item.spacingVisibility);
	    holder.container.setBackgroundResource(item.backgroundRes);
	    // The same name serves as the accessibility description of both the container and the
	    // label.
	    holder.container.setContentDescription(item.name);
	    holder.name.setText(item.name);
	    holder.name.setContentDescription(item.name);
        holder.name.setTextColor(item.textColor);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so textSize is read in dp, not sp or pixels.
        holder.name.setTextSize(1, item.textSize);
		holder.downArrow.setVisibility(item.arrowVisibility);
		holder.downArrow.setImageResource(item.arrowRes);
		holder.line.setVisibility(item.lineVisibility);
	    holder.leftLine.setVisibility(item.leftLineVisibility);
		holder.rightLine.setVisibility(item.rightLineVisibility);

	}

	   /*
     * 刷新整个Adapter
     * */
    public final void setItems(List<ClassifyItem> newItems) {
        // The list is stored before the null check. A null argument still replaces the list,
        // leaving getItemCount at 0, and then throws.
        items = newItems;
        if (items == null) {
            throw new IllegalArgumentException("NearbyQuickSearchAdapter don't support null data.");
        }
        notifyDataSetChanged();
    }

    /**
     * Position of the given children in the list. Children not shown yet are first inserted right
     * after the item that holds them. Returns -1 when there are none or no item holds them.
     */
    public final int findPosition(List<ClassifyItem> children) {
        if (items == null || children == null || children.size() <= 0) {
            return -1;
        }
        // If the first child is already in the list (by equals), its index is returned and nothing
        // is inserted. This makes repeated calls for the same group return the same index.
        int position = items.indexOf(children.get(0));
        if (position >= 0) {
            return position;
        }
        // Otherwise the list is scanned for the item whose children list equals the argument, and
        // the children are inserted right after it. Given [A, B, C] where B's children are [b1,
        // b2], the list becomes [A, B, b1, b2, C] and 2 is returned. A second call then finds b1
        // at 2 without inserting.
        for (int i = 0; i < items.size(); i++) {
            ClassifyItem item = items.get(i);
            if (item != null && item.children != null && item.children.equals(children)) {
                items.addAll(i + 1, children);
                notifyDataSetChanged();
                return i + 1;
            }
        }
        return -1;
    }

    /*
     * 局部删除部分item
     * */
    public final int removeItems(List<ClassifyItem> removedItems) {
        int position = -1;
        // An empty removal list returns -1 and leaves the list as it is.
        if (items == null || removedItems.size() <= 0) {
            return position;
        }
        // The index of the first removed item is taken before removeAll, which drops every element
        // equal to any member of removedItems. The range notice then covers removedItems.size()
        // rows from that index, and the row that slides into it is rebound. From [A, B, b1, b2,
        // C], removing [b1, b2] returns 2, removes rows 2 and 3, and rebinds C at 2.
        position = items.indexOf(removedItems.get(0));
        items.removeAll(removedItems);
        notifyItemRangeRemoved(position, removedItems.size());
        notifyItemChanged(position);
        return position;
    }
}
