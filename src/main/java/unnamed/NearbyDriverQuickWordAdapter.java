/*
 * Binds NearbyBanner entries to a single quick-word cell layout holding a label, a right divider
 * and an arrow. The creation methods ignore itemType, and bindItem copies four banner fields
 * straight onto those views.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

/**
 * 开车-快捷搜词 Adapter
 *
 */
public final class NearbyDriverQuickWordAdapter extends AbstractItemAdapter{
    private Context context;


	/**
	 * Caches the three views of a cell when it is created.
	 */
	public static final class QuickWordHolder extends ViewHolderFactory.ViewHolder {
		public TextView name;
		public View rightLine;
		public ImageView arrow;

		public QuickWordHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.nearby_driver_quickword_name_tv);
			rightLine = itemView.findViewById(R.id.nearby_driver_quickword_rightline);
			arrow = (ImageView) itemView.findViewById(R.id.nearby_driver_quickword_arrow);
		}
	}

	 public NearbyDriverQuickWordAdapter(Context cotext) {
		this.context = cotext;
	}

	@Override
	public final View createItemView(ViewGroup parent, int itemType) {
		View item = null;
		item = LayoutInflater.from(context).inflate(R.layout.nearby_driver_quickword_gridview_item, parent, false);
		return item;
    }

    @Override
    public final ViewHolderFactory.ViewHolder createViewHolder(View itemView, int itemType) {
		ViewHolderFactory.ViewHolder viewHolder = null;
		viewHolder = new QuickWordHolder(itemView);
		return viewHolder;
}

    @Override
    public final void bindItem(ViewHolderFactory.ViewHolder viewHolder, Object data, int position, int itemType) {
    	QuickWordHolder holder = (QuickWordHolder) viewHolder;
    	NearbyBanner item = (NearbyBanner) data;
		// A null banner leaves the recycled cell unchanged.
		if (item == null) {
			return;
		}

		holder.name.setText(item.title);
		// The banner's position field is used as the ARGB text colour. visibility and layoutType
		// are used as View visibility constants, for the right divider and the arrow respectively.
		holder.name.setTextColor(item.position);
		holder.rightLine.setVisibility(item.visibility);
		holder.arrow.setVisibility(item.layoutType);
	}
}
