/*
 * Shows a list of route names, with a check icon on the row whose position equals
 * selectedPosition. Rows are inflated once, and their two views are cached in a holder stored in
 * the tag. selectedPosition is public and read on every getView, so a new value shows only on rows
 * bound after it changes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public final class RecommendRouteAdapter extends BaseAdapter {
    private Context context;
    private class RecommendRouteHolder {
        public TextView nameText;
        public ImageView iconView;
    }

    private String[] routeNames;
    /** 选中哪一条的位置. */
    public int selectedPosition = 0;
    
    public RecommendRouteAdapter(Context c, String[] names) {
        context = c;
        routeNames = names;
    }

    @Override
    public int getCount() {
        // A null names array gives an empty list instead of throwing.
        return routeNames == null ? 0 : routeNames.length;
    }

    @Override
    public Object getItem(int position) {
        return routeNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        RecommendRouteHolder holder;
        if (convertView == null) {
            result = LayoutInflater.from(context).inflate(R.layout.v4_fromto_bus_recommendroute_list_item, null);
            holder = new RecommendRouteHolder();
            holder.nameText = (TextView) result.findViewById(R.id.recommendroute_name);
            holder.iconView = (ImageView) result.findViewById(R.id.recommendroute_img);
            result.setTag(holder);
        } else {
        	result = convertView;
        	holder = (RecommendRouteHolder) result.getTag();
        }
        holder.nameText.setText(routeNames[position]);
        //选中哪一条时需要显示勾号
        if (selectedPosition == position) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the icon's space, so checked and unchecked rows lay out
            // alike.
            holder.iconView.setVisibility(View.INVISIBLE);
        }
        return result;
    }

}
