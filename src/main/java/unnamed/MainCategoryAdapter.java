/*
 * Shows a list of filter conditions as plain text rows, one per Condition and showing its name,
 * and paints the row at selectedIndex light gray and every other row white. setItems replaces the
 * list; the adapter keeps no other state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.List;

/** The food types (or one type's sub types) of the near take-out list's filter; the selected row is marked. */
public class MainCategoryAdapter extends BaseAdapter {
    private final Context context;
    private List<Condition> items = new ArrayList<Condition>();
    /**
     * -1 means no row is selected, so every row is white.
     */
    public int selectedIndex = -1;

    public MainCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Condition> items) {
        // A null list becomes empty. The adapter does not notify its list here, so a caller must
        // call notifyDataSetChanged.
        this.items = items == null ? new ArrayList<Condition>() : items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Condition getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(items.get(position).name);
        // The background is set on every bind because a recycled row may still carry the previous
        // highlight.
        row.setBackgroundColor(position == selectedIndex ? Color.LTGRAY : Color.WHITE);
        return row;
    }
}
