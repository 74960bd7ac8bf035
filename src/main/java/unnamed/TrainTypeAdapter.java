/*
 * Feeds a list of TrainTypeItem names into rows built from the widget_filter_main layout. Callers
 * fill the public items list and set selectedPosition, then refresh the list. getView reuses
 * convertView through a tag holder, shows the item's name and swaps the background to mark the
 * selected row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.train.model.TrainTypeItem;

import java.util.ArrayList;
import java.util.List;

public final class TrainTypeAdapter extends BaseAdapter {
    public List<TrainTypeItem> items;
    private Context context;
    /**
     * -1 matches no position, so no row starts out highlighted.
     */
    public int selectedPosition = -1;

    public TrainTypeAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<TrainTypeItem>();
    }

    @Override
    public final int getCount() {
        // Replacing items with null makes the list report zero rows.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    private TrainTypeItem getItemAt(int position) {
        // Out-of-range positions return null instead of throwing, and getView shows empty text for
        // them.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        // Two types are declared, but getItemViewType returns 0 for every position, so the switch
        // below always hides the secondary area.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder viewHolder = null;
        if (convertView == null) {
            // With a null parent, the root's layout params come from the list rather than the
            // parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_filter_main, null);
            viewHolder = new FilterViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.secondary = (LinearLayout) convertView.findViewById(R.id.secondary);
            // The holder rides on the view's tag so a recycled row skips the findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterViewHolder) convertView.getTag();
        }
        TrainTypeItem item = getItemAt(position);
        viewHolder.name.setText(item == null ? "" : item.name);
        switch (getItemViewType(position)) {
        case 0:
            viewHolder.secondary.setVisibility(View.GONE);
            break;
        case 1:
            viewHolder.secondary.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.widget_filter_main_itembg_s);
            // setBackgroundResource applies the drawable's padding, so padding is set back to zero
            // after each change.
            convertView.setPadding(0, 0, 0, 0);
        } else {
            convertView.setBackgroundResource(R.drawable.widget_filter_main_itembg_selector);
            convertView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    /**
     * Caches the name text and the secondary container of one reused row.
     */
    static final class FilterViewHolder {
        public TextView name;
        public LinearLayout secondary;
    }
}
