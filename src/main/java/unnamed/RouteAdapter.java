/*
 * Lists the saved routes of the favourites page. Each row shows the route's name and its note; an
 * empty name is replaced by "from → to" built from the end POIs. The row's edit button opens
 * EditRouteMenuDialog from the favourites fragment, passing the row's position and RouteItem.
 * routes must not be null, since getCount and getView read it directly.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.data.RouteItem;
import com.autonavi.minimap.favorites.page.EditRouteMenuDialog;
import com.autonavi.minimap.favorites.page.FavoritesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved routes on the favourites page: name and note, with an edit button that opens the
 * route's menu (delete, note, share).
 */
public class RouteAdapter extends BaseAdapter {
    private final FavoritesFragment fragment;
    private final List<RouteItem> routes;
    final ArrayList<RouteRecord> routeRecords;
    final List<RouteItem> routeItems;

    public RouteAdapter(FavoritesFragment fragment, List<RouteItem> routes, ArrayList<RouteRecord> routeRecords, List<RouteItem> routeItems) {
        this.fragment = fragment;
        this.routes = routes;
        this.routeRecords = routeRecords;
        this.routeItems = routeItems;
    }

    public RouteItem getRouteItem(int position) {
        // An out-of-range position gives null instead of throwing; getItem depends on this.
        return position >= 0 && position < routes.size() ? routes.get(position) : null;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public RouteItem getItem(int position) {
        return getRouteItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A layout is inflated only when there is no recycled row to reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_route_list_item, parent, false);
        }
        final RouteItem item = routes.get(position);
        String name = item.routeName;
        // For from "Home" and to "Office" the row reads "Home → Office". When either POI is
        // missing, the empty name is shown as it is.
        if (TextUtils.isEmpty(name) && item.fromPoi != null && item.toPoi != null) {
            name = item.fromPoi.getName() + " → " + item.toPoi.getName();
        }
        ((TextView) convertView.findViewById(R.id.fav_item_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.fav_item_desc)).setText(item.routeNote);
        // The listener is set again on each bind with the final position and item, so a recycled
        // row opens the menu of the route it now shows.
        convertView.findViewById(R.id.fav_item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                // The index is the adapter position at bind time. It matches the route only while
                // routes keeps its order.
                bundle.putInt("key_current_select_route_index", position);
                bundle.putObject("key_current_select_route_item", item);
                fragment.startFragment(EditRouteMenuDialog.class, bundle);
            }
        });
        return convertView;
    }
}
