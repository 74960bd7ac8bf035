/*
 * Backs the right, sub list of FilterPopup. Rows show displayName or name, a count view that is
 * always hidden, and a tick icon on selectedPosition. FilterPopup swaps the list through
 * setConditions and may then set selectedPosition directly for a value it matched. A null list is
 * allowed: there are then no rows, and getCondition returns null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;

public final class FilterSubAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Condition> conditions;
    int selectedPosition = -1;

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return getCondition(position);
    }

    public FilterSubAdapter(Context context) {
        this.context = context;
        this.conditions = new ArrayList<>();
    }

    public final void setConditions(ArrayList<Condition> conditions2) {
        this.conditions = conditions2;
        // The selection is cleared with each new list, since an old position means nothing in
        // another list.
        this.selectedPosition = -1;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.conditions == null ? 0 : this.conditions.size();
    }

    public final Condition getCondition(int position) {
        // For a null list, -1 or an out-of-range position the result is null, and getView then
        // returns the row without binding it.
        if (this.conditions == null || position < 0 || position >= this.conditions.size()) {
            return null;
        }
        return this.conditions.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    static final class ViewHolder {
        public TextView countText;
        public TextView nameText;
        public ImageView selectedIcon;

        ViewHolder() {
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getViewTypeCount() {
        // Two types are declared, but getItemViewType reports 0 for every row, so all rows share
        // one recycle pool.
        return 2;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.operation_filter_sub, (ViewGroup) null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.countText = (TextView) convertView.findViewById(R.id.count);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.ivSelectedIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Condition condition = getCondition(position);
        if (condition != null) {
            holder.nameText.setText(TextUtils.isEmpty(condition.displayName) ? condition.name : condition.displayName);
            // 8 is View.GONE, so the count is never shown.
            holder.countText.setVisibility(8);
            // The selected row shows the icon (0 is View.VISIBLE). The other rows hide it and take
            // the selector background, with padding reset to zero afterwards.
            if (this.selectedPosition == position) {
                holder.selectedIcon.setVisibility(0);
                convertView.setPadding(0, 0, 0, 0);
            } else {
                holder.selectedIcon.setVisibility(8);
                convertView.setBackgroundResource(R.drawable.groupbuy_filter_sub_itembg_selector);
                convertView.setPadding(0, 0, 0, 0);
            }
        }
        return convertView;
    }
}
