/*
 * Shows one text row per name and pairs names with tag groups by position. names must therefore
 * follow the order of tags and be no longer than it. Rows reuse convertView, since every row uses
 * the same simple layout.
 */
package unnamed;

import android.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.favorites.page.TagEditFragment;

import java.util.ArrayList;

/**
 * Lists the tag groups by name, with the number of POIs in each.
 */
public class TagEditAdapter extends BaseAdapter {
    private final TagEditFragment fragment;
    private final TagCollection tags;
    private final ArrayList<String> names;

    public TagEditAdapter(TagEditFragment fragment, TagCollection tags, ArrayList<String> names) {
        this.fragment = fragment;
        this.tags = tags;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The row count follows names, not the tag collection, so a group past the last name is
        // not shown.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(fragment.getContext()).inflate(R.layout.simple_list_item_1, parent, false));
        // Example: the name 美食 and a group whose getChildItemCount is 3 show as 美食 (3).
        view.setText(names.get(position) + " (" + tags.get(position).getChildItemCount() + ")");
        return view;
    }
}
