/*
 * Feeds the main column of a filter list with Condition rows. Each row shows its name, shows a
 * count view only when the condition has sub-conditions, and uses a distinct background when it is
 * the selected row. selectedPosition and conditions have package access rather than setters.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;

public final class ConditionMainAdapter extends BaseAdapter {
   /**
    * Starts at -1, which matches no row, so nothing is highlighted until a row index is stored
    * here.
    */
   int selectedPosition;
   private Context context;
   ArrayList<Condition> conditions;

   public ConditionMainAdapter(Context context) {
      this.selectedPosition = -1;
      this.context = context;
      this.conditions = new ArrayList();
   }

   public final int getCount() {
      return this.conditions != null?this.conditions.size():0;
   }

   public final Object getItem(int position) {
      return this.getCondition(position);
   }

   public final Condition getCondition(int position) {
      return position >= 0 && position < this.conditions.size()?(Condition)this.conditions.get(position):null;
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final int getViewTypeCount() {
      return 2;
   }

   public final int getItemViewType(int position) {
      Condition condition = (Condition)this.conditions.get(position);
      // Type 1 marks a condition with at least one sub-condition; a null or empty list gives type
      // 0. getView uses the type to show or hide the count view.
      return condition.subConditions != null && condition.subConditions.size() != 0?1:0;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      ConditionMainAdapter.MainViewHolder viewHolder;
      if(convertView == null) {
         convertView = LayoutInflater.from(this.context).inflate(R.layout.groupbuy_filter_main, null);
         viewHolder = new ConditionMainAdapter.MainViewHolder();
         viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
         viewHolder.countView = convertView.findViewById(R.id.count);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (ConditionMainAdapter.MainViewHolder)convertView.getTag();
      }

      Condition condition = this.getCondition(position);
      String name = condition == null?"":condition.name;
      viewHolder.nameView.setText(name);
      switch(this.getItemViewType(position)) {
      case 0:
         viewHolder.countView.setVisibility(View.GONE);
         break;
      case 1:
         viewHolder.countView.setVisibility(View.VISIBLE);
      }

      // The background is set on every bind because rows are recycled; otherwise a reused row
      // would keep the selected look.
      if(this.selectedPosition == position) {
         convertView.setBackgroundResource(R.drawable.groupbuy_filter_main_itembg_s);
         convertView.setPadding(0, 0, 0, 0);
      } else {
         convertView.setBackgroundResource(R.drawable.groupbuy_filter_main_itembg_selector);
         convertView.setPadding(0, 0, 0, 0);
      }

      return convertView;
   }

   public final int getSelectedPosition() {
      // An index at or past the list size falls back to 0, while -1 passes through unchanged.
      // Example: with 4 conditions and selectedPosition 6, this returns 0.
      return this.selectedPosition < this.conditions.size()?this.selectedPosition:0;
   }

   static final class MainViewHolder {
      public TextView nameView;
      public View countView;
   }
}
