/*
 * Backs a list of filter conditions with one row per Condition. Each row shows the condition's
 * display name, or its name, and a check icon on the row whose index equals selectedPosition.
 * Callers replace the data with setConditions, which also clears the selection, and set
 * selectedPosition directly before the list redraws.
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

public final class ConditionListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null after setConditions(null); getCount and getCondition then treat the list as
     * empty.
     */
    private ArrayList<Condition> conditions;
    /**
     * Index of the highlighted row, -1 for none; callers set it directly, and getView compares it
     * with each position.
     */
    public int selectedPosition = -1;
    
    public ConditionListAdapter(Context context) {
        this.context = context;
        this.conditions = new ArrayList<Condition>();
    }
    
    public void setConditions(ArrayList<Condition> conditions) {
        this.conditions = conditions;
        // Clearing the selection keeps an index from the old list from highlighting an unrelated
        // row in the new one.
        selectedPosition = -1;
    }
    
    @Override
    public int getCount() {
        return conditions == null ? 0 : conditions.size();
    }
    
    public Condition getCondition(int position) {
        // Negative or out-of-range positions return null instead of throwing, so getView leaves
        // such a row unbound.
        if (conditions == null || position < 0 || position >= conditions.size()) {
            return null;
        }
        
        return conditions.get(position);
    }
    
    @Override
    public Object getItem(int position) {
        return this.getCondition(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConditionViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupbuy_filter_sub, null);
            holder = new ConditionViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivSelectedIcon);
            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ConditionViewHolder) convertView.getTag();
        }
        
        Condition condition = this.getCondition(position);
        if (condition != null) {
            // Falls back to name when displayName is null or empty; the count view is hidden for
            // every condition.
            holder.nameView.setText(TextUtils.isEmpty(condition.displayName) ? condition.name :condition.displayName);
            holder.countView.setVisibility(View.GONE);
            if (selectedPosition == position) {
                holder.iconView.setVisibility(View.VISIBLE);
                convertView.setPadding(0, 0, 0, 0);
            }else {
                holder.iconView.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.groupbuy_filter_sub_itembg_selector);
                convertView.setPadding(0, 0, 0, 0);
            }
        }

        return convertView;
    }

    static final class ConditionViewHolder {
        public TextView nameView;
        public TextView countView;
        public ImageView iconView;
    }
}
