/*
 * Adapts the public items list of PoiRecord entries to list rows, each showing a name and an
 * optional address. Rows are recycled through a ViewHolder kept in the view's tag, so every bind
 * resets visibility both ways. getItem and getView both go through getItemAt, which returns null
 * instead of throwing for an empty list or a position past the end.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends ListViewWithHeaderAdapter {

    /**
     * Callers fill this list directly. The adapter keeps no copy, and getCount reads its size on
     * every call.
     */
    public List<PoiRecord> items = new ArrayList<PoiRecord>();
    private LayoutInflater inflater;

    public HistoryAdapter(final Context context) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /** @see android.widget.ListAdapter#getCount() */
    @Override
    public int getCount() {
        return items.size();
    }

    /** @see android.widget.ListAdapter#getItem(int) */
    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    /** @see android.widget.ListAdapter#getItemId(int) */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row index rather than the record.
        return position;
    }

    public PoiRecord getItemAt(final int position) {
        // For example, with 3 items, position 3 returns null.
        if (items == null || items.size() == 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /** @see android.widget.ListAdapter#getView(int, View, android.view.ViewGroup) */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            // Inflate a new view
            convertView = inflater.inflate(R.layout.v4_fromto_history_lisview_item, null);
            holder = new ViewHolder();
            holder.addrView = (TextView) convertView.findViewById(R.id.addr);
            holder.nameView = (TextView) convertView.findViewById(R.id.poiName);
            holder.dividerView = convertView.findViewById(R.id.his_diver);
            holder.lineView = convertView.findViewById(R.id.his_line);
            convertView.setTag(holder);
        } else {
            // 获取缓存的记录显示视图缓存
            holder = (ViewHolder) convertView.getTag();
        }
        // Show or hide divider
        if (position < items.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        }

        // bind record to views
        PoiRecord item = this.getItemAt(position);
        if (item != null) {
            // A record without a POI gets empty name text.
            POI poi = item.getPoi();
            // Fall back to the favorite's custom name when the POI has no name
            holder.nameView.setText("" + (poi == null ? ""
                    : !TextUtils.isEmpty(poi.getName()) ? poi.getName() : poi.as(FavoritePOI.class).getCustomName()));

            // The address view is hidden when the address is empty and shown again otherwise,
            // because a recycled row may carry the previous row's state.
            if (!TextUtils.isEmpty(item.getAddress())) {
                holder.addrView.setText(item.getAddress());
                holder.addrView.setVisibility(View.VISIBLE);
            } else {
                holder.addrView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static final class ViewHolder {
        TextView addrView;
        TextView nameView;
        View dividerView;
        View lineView;
    }
}
