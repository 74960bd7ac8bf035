/*
 * Binds NearbyContent entries to a single quick-word cell layout holding a label, a right divider
 * and a bottom divider. The creation methods ignore itemType, and bindItem copies the label,
 * colour and divider state from the item and adjusts the bottom divider's side margins.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

/**
 * 饮食-快捷搜词 Adapter
 *
 */

public final class NearbyFoodQuickWordAdapter extends AbstractItemAdapter{
    private Context context;

	/**
	 * Caches the label and the two divider views of a cell.
	 */
	public static final class FoodQuickWordHolder extends ViewHolderFactory.ViewHolder {
		public TextView name;
		public View rightLine;
		public View bottomLine;

		public FoodQuickWordHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.nearby_food_quickword_name_tv);
			rightLine = itemView.findViewById(R.id.nearby_food_quickword_rightline);
			bottomLine = itemView.findViewById(R.id.nearby_food_quickword_bottomline);
		}
	}

	 public NearbyFoodQuickWordAdapter(Context cotext) {
		this.context = cotext;
	}

	@Override
	public final View createItemView(ViewGroup parent, int itemType) {
		View item = null;
		item = LayoutInflater.from(context).inflate(R.layout.nearby_food_quickword_gridview_item, parent, false);
		return item;
    }

    @Override
    public final ViewHolderFactory.ViewHolder createViewHolder(View itemView, int itemType) {
		ViewHolderFactory.ViewHolder viewHolder = null;
		viewHolder = new FoodQuickWordHolder(itemView);
		return viewHolder;
}

    @Override
    public final void bindItem(ViewHolderFactory.ViewHolder viewHolder, Object data, int position, int itemType) {
    	FoodQuickWordHolder holder = (FoodQuickWordHolder) viewHolder;
    	NearbyContent item = (NearbyContent) data;
		// A null item leaves the recycled cell as it was.
		if (item == null) {
			return;
		}

		// The item's id field supplies the label, count the text colour, and status the right
		// divider's visibility constant.
		holder.name.setText(item.id);
		holder.name.setTextColor(item.count);
		holder.rightLine.setVisibility(item.status);

		 // Margins are changed only when the divider's params are MarginLayoutParams; otherwise
		 // its layout margins stay as inflated. Top and bottom margins are kept. With start 16 and
		 // end 0, the line is indented on the left only.
		 ViewGroup.LayoutParams layoutParams = holder.bottomLine.getLayoutParams();
		 if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
	            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
	            //动态设置leftMargin和rightMargin
	            params.setMargins(item.start, params.topMargin, item.end, params.bottomMargin);
	     }
	}
}
