/*
 * Lists the quick-navi history as rows that show each destination's name. A caller assigns the
 * items array directly, and the list reads getCount and getView from it. Rows are reused, so
 * getView sets the name and both separators on every call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

/**
 * The quick-navi history rows: the name of each destination, newest first as the cookie gives
 * them.
 */
public final class QuickNaviHistoryAdapter extends ListViewWithHeaderAdapter {
    /**
     * Starts as an empty array rather than null, so getCount returns 0 before any history is
     * assigned.
     */
    public PoiCacheKey[] items = new PoiCacheKey[0];
    private final LayoutInflater inflater;

    public QuickNaviHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return getQuickNaviItem(position);
    }

    /** Null outside the rows, such as for the header and footer. */
    public PoiCacheKey getQuickNaviItem(int position) {
        return position >= 0 && position < items.length ? items[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v4_fromto_history_lisview_item, null);
        }
        PoiCacheKey item = items[position];
        ((TextView) convertView.findViewById(R.id.poiName)).setText(item.poi != null ? item.poi.getName() : "");
        // Both separators are set on each call because a reused row may keep the other row's
        // visibility; only the last row shows his_diver.
        boolean last = position == items.length - 1;
        convertView.findViewById(R.id.his_diver).setVisibility(last ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.his_line).setVisibility(last ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
