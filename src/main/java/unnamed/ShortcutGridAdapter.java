/*
 * Supplies grid cells for Shortcut items. createItemView inflates the cell layout,
 * createViewHolder caches its name, icon and marking views, and bindItem fills them from one
 * Shortcut. The icon is loaded from iconUrl through CC.bind, with shortcut_icon_default passed as
 * the default drawable.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.db.model.Shortcut;
import com.autonavi.minimap.custom.R;

/**
 * 快捷方式Grid数据Adapter
 */
public final class ShortcutGridAdapter extends AbstractItemAdapter {
	private LayoutInflater inflater;

	public ShortcutGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final View createItemView(ViewGroup parent, int viewType) {
		// With attachToRoot false, the parent supplies layout parameters, but the grid itself adds
		// the view.
		return inflater.inflate(R.layout.shortcut_activity_gridview_item,
				parent, false);
	}

	@Override
	public final ViewHolderFactory.ViewHolder createViewHolder(View itemView, int viewType) {
		return new ShortcutViewHolder(itemView);
	}

	@Override
	public final void bindItem(ViewHolderFactory.ViewHolder holder, Object item,
			int position, int type) {

		// Both casts run before the null check, so an item that is not a Shortcut throws
		// ClassCastException; a null holder or item binds nothing.
		ShortcutViewHolder shortcutHolder = (ShortcutViewHolder) holder;
		Shortcut shortcut = (Shortcut) item;

		if (shortcutHolder != null && shortcut != null) {
			shortcutHolder.nameView.setText(shortcut.displayName);
			CC.bind(shortcutHolder.iconView, shortcut.iconUrl, null,
					R.drawable.shortcut_icon_default);
			// isMarking is a Boolean, and null is treated as hidden. GONE leaves no empty space
			// in the cell.
			Boolean marking = shortcut.isMarking;
			if (marking != null && marking == true) {
				shortcutHolder.markingView.setVisibility(View.VISIBLE);
			} else {
				shortcutHolder.markingView.setVisibility(View.GONE);
			}
		}
	}

	public static final class ShortcutViewHolder extends ViewHolderFactory.ViewHolder {
		public View markingView;
		public ImageView iconView;
		public TextView nameView;

		public ShortcutViewHolder(View itemView) {
			super(itemView);
			// The three ids must exist in shortcut_activity_gridview_item; findViewById returns
			// null for a missing one.
			markingView = itemView
					.findViewById(R.id.shortcut_grid_item_image_marking);
			nameView = (TextView) itemView
					.findViewById(R.id.shortcut_grid_item_text);
			iconView = (ImageView) itemView
					.findViewById(R.id.shortcut_grid_item_image);
		}
	}

}
