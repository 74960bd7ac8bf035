/*
 * Grid adapter for hotel quick-search filters. Each cell shows a filter's name, highlighted with
 * the selected color and background when its selected value is 1. A divider follows every cell
 * except each fourth. items is held by reference, so later changes to the list show on the next
 * getView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;

/***
 * 
 * 快捷搜索Adapter
 * 
 */
public final class HotelQuickSearchAdapter extends BaseAdapter {

    private Context context = PluginManager.getApplication().getApplicationContext();

    public ArrayList<HotelSubFilterItem> items;

    public HotelQuickSearchAdapter(ArrayList<HotelSubFilterItem> list) {
        items = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        int size = 0;
        if (items != null && items.size() > 0) {
            size = items.size(); 
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the filter item; read the data through items.get.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotelSubFilterItem filterItem = items.get(position);
        Logs.i("position", "position>>>>" + position);
        HotelQuickSearchViewHolder holder = null;
        if (convertView == null) {
            holder = new HotelQuickSearchViewHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.order_hotel_quick_search_gridview_item_layout, null);

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.quickButton = (TextView) convertView.findViewById(R.id.mQuickBt);
            holder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        } else {
            holder = (HotelQuickSearchViewHolder) convertView.getTag();
        }

        //设置数据
        holder.quickButton.setText(filterItem.name);

        // Both branches set color and background, so a recycled cell never keeps the previous
        // filter's highlight.
        if (filterItem.selected == 1) {
            holder.quickButton.setTextColor(context.
                    getResources().getColor(R.color.order_hotel_quick_search_highlight));

            holder.layout.setBackgroundResource(R.drawable.hotel_grid_item_sel);
        } else {
            holder.quickButton.setTextColor(context.
                    getResources().getColor(R.color.order_hotel_quick_search));

            holder.layout.setBackgroundResource(R.drawable.hotel_grid_item_nor);
        }

        // Hides the divider on positions 3, 7, 11 and so on, the last cell of each run of four.
        if ((position + 1) % 4 == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public static final class HotelQuickSearchViewHolder {
        /*
         * 快捷搜索按钮
         */
        public TextView quickButton;
        /* 布局 */
        public RelativeLayout layout;
        /* 分隔线 */
        public View divider;

    }
}
