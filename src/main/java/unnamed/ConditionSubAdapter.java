/*
 * Feeds the sub-condition column of a filter list with Condition rows. Each row shows the
 * condition's display name, or its name when the display name is empty, and the selected row shows
 * a check icon. setConditions swaps in a whole list and clears the selection.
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

public final class ConditionSubAdapter extends BaseAdapter {
   /**
    * -1 matches no row, so no icon shows until a row index is stored here.
    */
   int selectedPosition;
   private Context context;
   private ArrayList<Condition> conditions;

   public ConditionSubAdapter(Context context) {
      this.selectedPosition = -1;
      this.context = context;
      this.conditions = new ArrayList();
   }

   /**
    * Resetting to -1 stops an old index from marking a row in the new list. A null list is
    * accepted and shows zero rows.
    */
   public final void setConditions(ArrayList<Condition> conditions) {
      this.conditions = conditions;
      this.selectedPosition = -1;
   }

   public final int getCount() {
      return this.conditions == null?0:this.conditions.size();
   }

   public final Object getItem(int position) {
      return this.getCondition(position);
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final Condition getCondition(int position) {
      // Never throws for a bad index: a null list, or an index outside 0 to size minus 1, yields
      // null, and getView then leaves the row untouched.
      return this.conditions != null && position >= 0 && position < this.conditions.size()?(Condition)this.conditions.get(position):null;
   }

   public final int getViewTypeCount() {
      return 2;
   }

   public final int getItemViewType(int position) {
      return 0;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      ConditionSubAdapter.SubViewHolder subViewHolder;
      if(convertView == null) {
         convertView = LayoutInflater.from(this.context).inflate(R.layout.groupbuy_filter_sub, null);
         subViewHolder = new ConditionSubAdapter.SubViewHolder();
         subViewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
         subViewHolder.countView = (TextView)convertView.findViewById(R.id.count);
         subViewHolder.iconView = (ImageView)convertView.findViewById(R.id.ivSelectedIcon);
         convertView.setTag(subViewHolder);
      } else {
         subViewHolder = (ConditionSubAdapter.SubViewHolder)convertView.getTag();
      }

      Condition condition = this.getCondition(position);
      if(condition != null) {
         // displayName takes priority; when it is null or empty, name is shown instead.
         subViewHolder.nameView.setText(TextUtils.isEmpty(condition.displayName)?condition.name:condition.displayName);
         subViewHolder.countView.setVisibility(View.GONE);
         // Icon visibility is set in both branches because rows are recycled, and the unselected
         // branch also restores the selector background.
         if(this.selectedPosition == position) {
            subViewHolder.iconView.setVisibility(View.VISIBLE);
            convertView.setPadding(0, 0, 0, 0);
         } else {
            subViewHolder.iconView.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.groupbuy_filter_sub_itembg_selector);
            convertView.setPadding(0, 0, 0, 0);
         }
      }

      return convertView;
   }

   static final class SubViewHolder {
      public TextView nameView;
      public TextView countView;
      public ImageView iconView;
   }
}
