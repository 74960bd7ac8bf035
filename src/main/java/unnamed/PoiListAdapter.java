/*
 * Adapts a list of POIs to rows of two stacked TextViews. A row is built only when the recycled
 * view is not a LinearLayout. The row's first child then gets the POI's name and its second child
 * gets the address.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;

import java.util.List;

/**
 * POIs to choose from in a list dialog: name, and the address below it.
 */
public class PoiListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<POI> mPois;

    public PoiListAdapter(Context context, List<POI> pois) {
        this.mContext = context;
        this.mPois = pois;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown and getItem is never asked for a
        // position.
        return mPois == null ? 0 : mPois.size();
    }

    @Override
    public POI getItem(int position) {
        return mPois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled LinearLayout is taken to be a row built below, with its TextViews at
        // children 0 and 1. A LinearLayout of another shape would fail the casts.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(new TextView(mContext));
            row.addView(new TextView(mContext));
        }
        POI poi = getItem(position);
        ((TextView) row.getChildAt(0)).setText(poi.getName());
        ((TextView) row.getChildAt(1)).setText(poi.getAddr());
        return row;
    }
}
