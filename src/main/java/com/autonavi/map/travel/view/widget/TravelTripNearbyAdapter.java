/*
 * Grid adapter that shows TravelTripItem entries using one of three cell layouts, chosen by the
 * EnumAdapterType given at construction. getView inflates that layout only when no view is
 * recycled. It keeps the title, icon and new-tag views in a ViewHolder stored as the view's tag,
 * then fills them from the item at that position. The items list is public and is read on every
 * call, so a caller can swap it before the adapter is redrawn.
 */
package com.autonavi.map.travel.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

import java.util.List;

import unnamed.TravelTripItem;

public final class TravelTripNearbyAdapter extends BaseAdapter {
	/**
	 * 适配器类型
	 */
	public static enum EnumAdapterType {
		TYPE_TRIP, TYPE_NEARBY, TYPE_QUICKNAVI
	}

	/**
	 * Child views of one cell, kept as the view's tag so the findViewById lookups run only when a
	 * cell is first inflated.
	 */
	final class ViewHolder {
		TextView titleView;
		ImageView iconView;
		ImageView newTagView;
	}

	private final Context context;
	private EnumAdapterType adapterType = EnumAdapterType.TYPE_TRIP;
	public List<TravelTripItem> items;

	public TravelTripNearbyAdapter(Context context,
			EnumAdapterType adapterType, List<TravelTripItem> items) {
		super();
		this.context = context;
		this.adapterType = adapterType;
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// A position past the end gives null instead of throwing.
		return (items != null && position < items.size()) ? items.get(position)
				: null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The same three id lookups below run for every type, so each of the three layouts must
		// contain textView1, imageView1 and imgIsNew.
		if (convertView == null) {
			switch (adapterType) {
			case TYPE_TRIP:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.superfromtodlg_service_gridview_item, null);
				break;
			case TYPE_NEARBY:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.superfromtodlg_near_gridview_item, null);
				break;
			case TYPE_QUICKNAVI:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.quicknavi_gridview_item, null);
				break;
			default:
				break;
			}

			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.newTagView = (ImageView) convertView
					.findViewById(R.id.imgIsNew);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Title visibility is set on every bind because a recycled view keeps its old state. For
		// TYPE_QUICKNAVI the title keeps whatever visibility its layout sets.
		switch (adapterType) {
		case TYPE_TRIP:
			holder.titleView.setVisibility(View.GONE);
			break;
		case TYPE_NEARBY:
			holder.titleView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// data
		if (items != null && position < items.size()) {
			final TravelTripItem item = items.get(position);
			if (item != null) {
				if (!TextUtils.isEmpty(item.name)) {
					// replace inner numerals in item name
					item.name = item.name.replaceAll("\\d+", "");
				}

				holder.titleView.setText(item.name);
				CC.bind(holder.iconView, item.icon, null,
						R.drawable.discover_image_default, null);

				// The badge is set both ways so a recycled cell does not keep the state of a
				// previous item.
				if (item.isNew()) {
					holder.newTagView.setVisibility(View.VISIBLE);
				} else {
					holder.newTagView.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

}
