/*
 * Shows each quick-search item's name in a centred TextView and stores the item's keyword in a
 * ViewHolder tagged on that view. Code holding the cell can read the keyword from its tag.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The travel channel's quick searches; each cell keeps the keyword it searches in its ViewHolder. */
public class QuickSearchAdapter extends BaseAdapter {
    private final Context context;
    private final List<TravelChannelData.QuickSearchItem> list;

    public static class ViewHolder {
        public TextView nameText;
        public String searchKeyword;
    }

    public QuickSearchAdapter(Context context, List<TravelChannelData.QuickSearchItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives no cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public TravelChannelData.QuickSearchItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.nameText = new TextView(context);
            holder.nameText.setGravity(Gravity.CENTER);
            // The TextView itself is the cell, with no wrapping layout, so the holder is tagged on
            // it directly.
            convertView = holder.nameText;
            convertView.setTag(holder);
        } else {
            // A recycled view is taken to carry a holder from this adapter. Its keyword is
            // overwritten below, so a cell never keeps the previous item's keyword.
            holder = (ViewHolder) convertView.getTag();
        }
        TravelChannelData.QuickSearchItem item = list.get(position);
        holder.nameText.setText(item.name);
        holder.searchKeyword = item.keyword;
        return convertView;
    }
}
