/*
 * Adapter that inflates grid cells and binds a TravelItem's title and icon, choosing between its
 * image URL and its bundled drawable.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

public final class TravelIconAdapter extends AbstractItemAdapter {

	private Context context;
	
	public TravelIconAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final View createItemView(ViewGroup parent, int Position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot false, the parent only supplies layout params.
		return inflater.inflate(R.layout.travel_icon_gridview_item, parent, false);
	}

	@Override
	public final ViewHolderFactory.ViewHolder createViewHolder(View v, int position) {
		return new IconViewHolder(v);
	}

	@Override
	public final void bindItem(ViewHolderFactory.ViewHolder holder, Object object, int Position, int index) {
		IconViewHolder vh = (IconViewHolder) holder;
		TravelItem item = (TravelItem) object;

		// A null item leaves the view unchanged.
		if (item == null)
			return;

		vh.title.setText(item.title);

		// A non-empty imageUrl is passed to CC.bind. Otherwise imageRes is loaded, so an item
		// without a URL needs a valid drawable id or getDrawable throws.
		if (!TextUtils.isEmpty(item.imageUrl))
			CC.bind(vh.icon, item.imageUrl);// 远程图片
		else
			vh.icon.setImageDrawable(context.getApplicationContext().getResources().getDrawable(item.imageRes)); // 本地图片
	}

	/**
	 * Holds the icon and title views, looked up once per cell.
	 */
	public static final class IconViewHolder extends ViewHolderFactory.ViewHolder {
		ImageView icon;
		TextView title;

		public IconViewHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.travel_icon_grid_item_iv);
			title = (TextView) view.findViewById(R.id.travel_icon_grid_item_tv);
		}
	}
}
