/*
 * Feeds a list view with city suggestion rows, each showing a record's title and its count
 * formatted through a string resource. The list is held by reference and replaced whole through
 * setCities, which also asks attached views to redraw. Rows reuse inflated views through a holder
 * stored as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.List;

public final class CitySuggestionAdapter2 extends BaseAdapter {

	private List<TrackRecord> cities;
	private LayoutInflater inflater;
	private Context context;

	public CitySuggestionAdapter2(Context context, List<TrackRecord> cities) {
		this.cities = cities;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setCities(List<TrackRecord> cities) {
		this.cities = cities;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return cities != null ? cities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		// Both a null list and an out-of-range position give null instead of throwing.
		if (cities != null && position >= 0 && position < cities.size()) {
			item = cities.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CitySuggestionHolder holder = new CitySuggestionHolder();
		TrackRecord item = (TrackRecord) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.save_search_city_suggestion_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.numberText = (TextView) convertView.findViewById(R.id.number);
			// Keeping the holder as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (CitySuggestionHolder) convertView.getTag();
		}
		holder.nameText.setText(item.title);
		String fmt = context.getString(R.string.city_suggestion_nums);
		// The count is substituted into the pattern read from the resource, once per row bind.
		holder.numberText.setText(String.format(fmt, item.count));

		return convertView;
	}

	final static class CitySuggestionHolder {
		TextView nameText;
		TextView numberText;
	}

}
