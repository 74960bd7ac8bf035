/*
 * Backs the left, main list of FilterPopup. Each row shows a Condition's displayName, or its name
 * when that is empty, and shows a secondary layout only for conditions that have subConditions.
 * FilterPopup writes the package-private conditions and selectedPosition fields directly and then
 * calls notifyDataSetChanged, so the adapter has no logic of its own for choosing its data.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;

public final class FilterMainAdapter extends BaseAdapter {
    private Context context;
    ArrayList<Condition> conditions;
    /**
     * -1 highlights no row; otherwise the row at this position gets the selected background.
     */
    int selectedPosition = -1;

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return getCondition(position);
    }

    public FilterMainAdapter(Context context) {
        this.context = context;
        this.conditions = new ArrayList<>();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.conditions != null ? this.conditions.size() : 0;
    }

    public final Condition getCondition(int position) {
        // Out-of-range positions, including -1, give null rather than throwing.
        if (position < 0 || position >= this.conditions.size()) {
            return null;
        }
        return this.conditions.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    static final class ViewHolder {
        public TextView nameText;
        public LinearLayout secondaryLayout;

        ViewHolder() {
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getViewTypeCount() {
        return 2;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getItemViewType(int position) {
        Condition condition = this.conditions.get(position);
        // Leaf rows are type 0 and parent rows type 1; for example, null or empty subConditions
        // give 0 and three children give 1. This keeps the two kinds of row in separate recycle
        // pools.
        return (condition.subConditions == null || condition.subConditions.size() == 0) ? 0 : 1;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.operation_filter_main, (ViewGroup) null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.secondaryLayout = (LinearLayout) convertView.findViewById(R.id.secondary);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder as the tag, so no view lookup is repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        Condition condition = getCondition(position);
        TextView textView = holder.nameText;
        textView.setText(TextUtils.isEmpty(condition.displayName) ? condition.name : condition.displayName);
        switch (getItemViewType(position)) {
            case 0:
                // 8 is View.GONE and 0 is View.VISIBLE, so the secondary layout appears only on
                // parent rows.
                holder.secondaryLayout.setVisibility(8);
                break;
            case 1:
                holder.secondaryLayout.setVisibility(0);
                break;
        }
        if (this.selectedPosition == position) {
            // Padding is set back to zero after each background change, since a background
            // drawable can bring its own padding.
            convertView.setBackgroundResource(R.drawable.tag_filter_main_itembg_s);
            convertView.setPadding(0, 0, 0, 0);
        } else {
            convertView.setBackgroundResource(R.drawable.tag_filter_main_itembg_selector);
            convertView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }
}
