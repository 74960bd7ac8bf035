/*
 * Shows each TagCheckItem as a checkable row, with the tag as its text and the checked flag as its
 * tick. The list is held, not copied, so toggling an item's checked and then calling
 * notifyDataSetChanged updates the ticks.
 */
package unnamed;

import android.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * Lists the tags with a tick for those the POI carries.
 */
public class TagSelectAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<TagCheckItem> items;

    public TagSelectAdapter(Context context, ArrayList<TagCheckItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Because setChecked runs on every bind, a reused
        // row never keeps the tick of the item it showed before.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.simple_list_item_multiple_choice, parent, false));
        view.setText(items.get(position).tag);
        view.setChecked(items.get(position).checked);
        return view;
    }
}
