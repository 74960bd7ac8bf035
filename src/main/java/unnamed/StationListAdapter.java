/*
 * Builds one row per NaviStation and picks the layout from station.type: 2 is the start, 3 the
 * end, 4 a group with its sub-steps added inline, and any other value a single step. Every getView
 * call inflates a fresh row and ignores convertView, so a group row never carries sub-rows left
 * from another station. Step rows and sub-rows carry their step index as tag and share the one
 * click listener. All text passes through Html.fromHtml, so station strings may hold markup.
 */
package unnamed;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * The step list of the car route detail page: start, road groups with their steps, single steps
 * and the end. A step row carries its step number as tag and goes to onStationClickListener.
 */
public class StationListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<NaviStation> stations;
    /** Set when the page shows the taxi row under the list. */
    public boolean showTaxi;
    public View.OnClickListener onStationClickListener;

    public StationListAdapter(Activity activity, ArrayList<NaviStation> stations) {
        this.inflater = LayoutInflater.from(activity);
        // A null list becomes an empty one, so getCount and getItem need no null checks. A given
        // list is kept, not copied, so later changes to it show after notifyDataSetChanged.
        this.stations = stations == null ? new ArrayList<NaviStation>() : stations;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public NaviStation getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NaviStation station = stations.get(position);
        View view;
        switch (station.type) {
            case 2:
                view = inflater.inflate(R.layout.v4_fromto_car_detail_item_start, parent, false);
                setText(view, R.id.section_name, station.name);
                break;
            case 3:
                view = inflater.inflate(R.layout.v4_fromto_car_detail_item_end, parent, false);
                setText(view, R.id.section_name, station.name);
                break;
            case 4:
                view = inflater.inflate(R.layout.v4_fromto_car_detail_item_group, parent, false);
                setText(view, R.id.section_name, station.name);
                setText(view, R.id.group_des, station.summary);
                setIcon(view, R.id.group_icon, station.iconId);
                LinearLayout list = (LinearLayout) view.findViewById(R.id.station_list_layout);
                // Each sub-item gets its own row inside station_list_layout; an empty subItems
                // list leaves the group with only its header and summary.
                for (NaviStation.StationSubItem sub : station.subItems) {
                    View row = inflater.inflate(R.layout.v4_fromto_car_detail_item_group_subitem, list, false);
                    setIcon(row, R.id.action_icon, sub.iconId);
                    setText(row, R.id.name, sub.description);
                    setText(row, R.id.group_des, sub.distance);
                    bindClick(row, sub.index);
                    list.addView(row);
                }
                break;
            default:
                view = inflater.inflate(R.layout.v4_fromto_car_detail_item, parent, false);
                setIcon(view, R.id.img, station.iconId);
                // A step with no description shows its name instead.
                setText(view, R.id.name, station.description != null ? station.description : station.name);
                setText(view, R.id.group_des, station.distance);
                bindClick(view, station.index);
                break;
        }
        return view;
    }

    private void bindClick(View row, int index) {
        row.setTag(index);
        // The listener is read when the row is bound. Setting onStationClickListener later leaves
        // rows already built without clicks until they are built again.
        if (onStationClickListener != null) {
            row.setOnClickListener(onStationClickListener);
        }
    }

    private static void setText(View root, int id, String text) {
        View v = root.findViewById(id);
        // Ids missing from a layout, or pointing at a non-text view, are skipped. Null text shows
        // as an empty field.
        if (v instanceof TextView) {
            ((TextView) v).setText(text == null ? "" : Html.fromHtml(text));
        }
    }

    private static void setIcon(View root, int id, int res) {
        View v = root.findViewById(id);
        // A zero or negative resource id leaves the layout's own image in place, so a station
        // without an icon keeps the default.
        if (v instanceof ImageView && res > 0) {
            ((ImageView) v).setImageResource(res);
        }
    }
}
