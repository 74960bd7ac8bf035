/*
 * Shows AroundIconItem entries in a grid of icon cells. createItemView inflates one cell layout,
 * and createViewHolder wraps it in an AroundSearchIconHolder that caches the icon, the label and
 * two divider views. bindItem then copies the item's name, text colour, divider visibilities and
 * icon URL onto those cached views. Every item type shares the same layout and holder, so itemType
 * is ignored throughout.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

/**
 * 附近四宫格Icon Adapter
 *
 */

public final class AroundSearchIconAdapter extends AbstractItemAdapter {
    private Context context;

	/**
	 * Looks up the cell's four views once, when the cell is created, so that binding never
	 * searches the view tree again.
	 */
	public static final class AroundSearchIconHolder extends ViewHolderFactory.ViewHolder {
		ImageView icon;
		TextView text;
		View verticalLine;
		View horizontalLine;

		public AroundSearchIconHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.around_icon_grid_item_iv);
			text = (TextView) itemView.findViewById(R.id.around_icon_grid_item_tv);
			verticalLine = itemView.findViewById(R.id.around_icon_grid_item_vline);
			horizontalLine = itemView.findViewById(R.id.around_icon_grid_item_hline);
		}
	}

	 public AroundSearchIconAdapter(Context cotext) {
		this.context = cotext;
	}

    @Override
    public final View createItemView(ViewGroup parent, int itemType) {
		View item = null;
		item = LayoutInflater.from(context).inflate(R.layout.around_search_icon_gridview_item, parent, false);
		return item;
    }

    @Override
    public final void bindItem(ViewHolderFactory.ViewHolder viewHolder, Object data, int position, int itemType) {
    	// Both casts assume the holder came from createViewHolder and the data is an
    	// AroundIconItem. A null item returns early, so a recycled cell keeps showing whatever it
    	// last displayed.
    	AroundSearchIconHolder holder = (AroundSearchIconHolder) viewHolder;
    	AroundIconItem item = (AroundIconItem) data;
		if (item == null) {
			return;
		}

		holder.text.setText(item.name);
		holder.text.setTextColor(item.textColor);
		// Both visibilities are View constants (VISIBLE, INVISIBLE or GONE), taken as given from
		// the item, so the caller decides which grid edges show dividers.
		holder.verticalLine.setVisibility(item.verticalLineVisibility);
		holder.horizontalLine.setVisibility(item.horizontalLineVisibility);
		// Passes the icon URL together with the default nearby icon drawable to CC.bind.
		CC.bind(holder.icon, item.iconUrl, null, R.drawable.defaule_nearby_icon_uesdhouse, null);
	}

    @Override
    public final ViewHolderFactory.ViewHolder createViewHolder(View itemView, int itemType) {
		ViewHolderFactory.ViewHolder viewHolder = null;
		viewHolder = new AroundSearchIconHolder(itemView);
		return viewHolder;
}
}
