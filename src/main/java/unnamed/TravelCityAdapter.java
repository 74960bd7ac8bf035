/*
 * Adapter that inflates and binds city cells from CityItem objects. Each cell shows the item's
 * name in its text color, and selected items get a background and spacing. Cells on the first row
 * of a three-per-row grid hide their horizontal spacing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public final class TravelCityAdapter extends AbstractItemAdapter {

	private Context context;
	
	public TravelCityAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final View createItemView(ViewGroup parent, int Position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing parent with attachToRoot false gives the cell the parent's layout params without
		// adding it to the parent.
		return inflater.inflate(R.layout.travel_city_item, parent, false);
	}

	@Override
	public final ViewHolderFactory.ViewHolder createViewHolder(View v, int position) {
		return new CityViewHolder(v);
	}

	@Override
	public final void bindItem(ViewHolderFactory.ViewHolder holder, Object object, int Position, int index) {
		CityViewHolder vh = (CityViewHolder) holder;
		CityItem item = (CityItem) object;

		// A null item leaves the view exactly as it was last bound.
		if (item == null)
			return;
		
		// Positions 0 to 2 give Position/3 == 0 and form the first row with no horizontal spacing;
		// position 4 gives 1, so the spacing is shown.
		if ((Position / 3) == 0) // 第一行
			vh.horizontalSpacing.setVisibility(View.GONE);
		else
			vh.horizontalSpacing.setVisibility(View.VISIBLE);
		
		// Selected items show the vertical spacing and the selector background. Unselected items
		// hide the spacing and clear the background.
		if (item.selected) {
			vh.verticalSpacing.setVisibility(View.VISIBLE);
			vh.itemView.setBackgroundResource(R.drawable.v4_list_item_bg_selector);
		} else {
			vh.verticalSpacing.setVisibility(View.GONE);
			// Resource 0 removes any background left from an earlier selected bind.
			vh.itemView.setBackgroundResource(0);
		}
		
		vh.text.setTextColor(item.textColor);
		vh.text.setText(item.name);
	}

	public static final class CityViewHolder extends ViewHolderFactory.ViewHolder {
		TextView text;
		View verticalSpacing;
		View horizontalSpacing;

		public CityViewHolder(View view) {
			super(view);
			text = (TextView) view.findViewById(R.id.travel_city_text);
			verticalSpacing = view.findViewById(R.id.travel_city_item_verticalspacing);
			horizontalSpacing = view.findViewById(R.id.travel_city_item_horizontalspacing);
		}
	}
}
