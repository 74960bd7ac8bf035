/*
 * List adapter over the child POIs of one favourites group. The count and items come from the
 * group. Each row shows the custom name and address when they are set, and otherwise the POI's
 * own. The row's edit button opens the edit menu dialog from the favourites fragment, passing that
 * POI and the group.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.favorites.data.GroupItem;
import com.autonavi.minimap.favorites.page.EditPoiMenuDialog;
import com.autonavi.minimap.favorites.page.FavoritesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved POIs of the chosen tag group on the favourites page: name (the custom one first) and
 * address, with an edit button that opens the POI's menu.
 */
public class PoiAdapter extends BaseAdapter {
    private final FavoritesFragment fragment;
    private final GroupItem group;
    final ArrayList<RouteRecord> routeRecords;
    final List<POI> pois;

    public PoiAdapter(FavoritesFragment fragment, GroupItem group, ArrayList<RouteRecord> routeRecords, List<POI> pois) {
        this.fragment = fragment;
        this.group = group;
        this.routeRecords = routeRecords;
        this.pois = pois;
    }

    @Override
    public int getCount() {
        // A null group gives an empty list.
        return group == null ? 0 : group.getChildItemCount();
    }

    @Override
    public POI getItem(int position) {
        return group.getChildItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to a POI only while the group's order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every text and the click listener below are set again for each
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_poi_list_item, parent, false);
        }
        final POI poi = getItem(position);
        FavoritePOI fav = poi.as(FavoritePOI.class);
        String name = fav.getCustomName();
        ((TextView) convertView.findViewById(R.id.fav_item_name)).setText(TextUtils.isEmpty(name) ? poi.getName() : name);
        String addr = fav.getCustomAddr();
        ((TextView) convertView.findViewById(R.id.fav_item_desc)).setText(TextUtils.isEmpty(addr) ? poi.getAddr() : addr);
        // A fresh listener on each bind captures this position's POI, so a recycled row never
        // opens the menu for the POI it showed before.
        convertView.findViewById(R.id.fav_item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("key_poi", poi);
                bundle.putObject("key_current_group_item", group);
                fragment.startFragment(EditPoiMenuDialog.class, bundle);
            }
        });
        return convertView;
    }
}
