/*
 * Adapts a list of TradeItem to single TextView rows, each joining title, time and amount with two
 * spaces.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of the wallet's trade list: title, time and amount of each trade.
 */
public class TradeListAdapter extends BaseAdapter {
	/**
	 * Public and replaceable; after changing it the owner has to call notifyDataSetChanged for the
	 * list to redraw.
	 */
	public ArrayList<TradeItem> dataList;
	private final Context context;

	public TradeListAdapter(Context context, ArrayList<TradeItem> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getView assume the list is set whenever the
		// count is above zero.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row only when it is a TextView, otherwise builds a new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		TradeItem item = dataList.get(position);
		// A null field is shown as the text null in the joined row.
		view.setText(item.title + "  " + item.time + "  " + item.amount);
		return view;
	}
}
