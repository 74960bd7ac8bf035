/*
 * Lists POIs to choose from, one row each with a name, an optional address and an optional
 * distance. The list is fixed at construction. getView reuses inflated rows through
 * PoiSelectViewHolder and shows the info block only when the row has an address or a distance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

public final class PoiSelectAdapter extends BaseAdapter {
    private ArrayList<POI> pois;
    private LayoutInflater inflater;

    public PoiSelectAdapter(Context context, ArrayList<POI> pois) {
        this.pois = pois;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pois != null ? pois.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; otherwise the position is not checked, and ArrayList.get throws
        // IndexOutOfBoundsException when it is out of range.
        return pois != null ? pois.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiSelectViewHolder holder;
        if (convertView == null) {
            holder = new PoiSelectViewHolder();
            convertView = inflater.inflate(R.layout.search_listview_select_poi_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.addrView = (TextView) convertView.findViewById(R.id.addr);
            holder.distanceView = (TextView) convertView.findViewById(R.id.poiDisNum);
            holder.distanceInfoLayout = (View) convertView.findViewById(R.id.distance_info_layout);
            holder.poiInfoLayout = (View) convertView.findViewById(R.id.poi_info_layout);
            convertView.setTag(holder);
        } else {
            holder = (PoiSelectViewHolder) convertView.getTag();
        }

        // Becomes true when an address or a distance is shown, and only then is the info block
        // made visible.
        boolean show = false;
        // Hidden first so that a recycled row which showed info does not keep it.
        holder.poiInfoLayout.setVisibility(View.GONE);
        // A position past the end leaves the recycled row with its old name and the info block
        // hidden.
        if (pois != null && position < pois.size()) {
            POI poi = (POI) pois.get(position);
            FavoritePOI favoritePOI = poi.as(FavoritePOI.class);
            String name = favoritePOI.getCustomName();
            if (TextUtils.isEmpty(name)) {
                name = favoritePOI.getName();
            }
            String addr = favoritePOI.getAddr();

            holder.nameView.setText(name);

            if (!TextUtils.isEmpty(addr)) {
                holder.addrView.setText(addr);
                holder.addrView.setVisibility(View.VISIBLE);
                show = true;
            } else {
                holder.addrView.setVisibility(View.GONE);
            }


            // A distance of exactly -100 hides the distance block; any other value, including 0,
            // is formatted and shown.
            if (poi.getDistance() == -100) {
                holder.distanceInfoLayout.setVisibility(View.GONE);
            } else {
                holder.distanceInfoLayout.setVisibility(View.VISIBLE);
                show = true;
                holder.distanceView.setVisibility(View.VISIBLE);
                // The two parts returned by MapUtil.getColorLengDesc are joined with no space
                // between them.
                String distance = MapUtil.getColorLengDesc(poi.getDistance()).a;
                String unit = MapUtil.getColorLengDesc(poi.getDistance()).b;
                holder.distanceView.setText(distance + unit);
            }

            if(show) {
                holder.poiInfoLayout.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    public static final class PoiSelectViewHolder {
        public TextView nameView;
        public TextView addrView;
        public TextView distanceView;
        public View poiInfoLayout;
        public View distanceInfoLayout;
    }
}
