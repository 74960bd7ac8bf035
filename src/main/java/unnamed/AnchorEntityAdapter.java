/*
 * Turns a list of AnchorInfoUtil.AnchorEntity objects into tag buttons for an AdapterView. Each
 * getView call inflates a new row, sets the entry's background resource and typeName label, and
 * uses a smaller text size for the last entry; getTypeAt maps a position back to the entry's type
 * string.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.common.utils.AnchorInfoUtil;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * 锚点 标签adapter
 *
 */
public final class AnchorEntityAdapter extends BaseAdapter {

    private float textSize;

    public Context context;
    public ArrayList<AnchorInfoUtil.AnchorEntity> entries;

    public AnchorEntityAdapter(Context context, ArrayList<AnchorInfoUtil.AnchorEntity> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final Object getItem(int position) {
        // A position past the end returns the last entry instead of throwing, but an empty list
        // still fails on get(-1).
        return position < entries.size() ? entries.get(position) : entries.get(entries.size() - 1);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The passed-in view is discarded, so rows are never recycled and every call inflates the
        // layout again.
        convertView = null;
	TabViewHolder holder;
        holder = new TabViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.anchor_item_layout, null);
        holder.button = (TextView) convertView.findViewById(R.id.anchor_item_button);
        // Reset on every call, so the field only holds the base size used for this row.
        textSize = 15.0f;
        convertView.setTag(holder);
        AnchorInfoUtil.AnchorEntity ae = entries.get(position);
        holder.button.setBackgroundResource(ae.bgID);

            // For example, the last entry gets 15 - 3 = 12dip and every other entry gets 15dip.
            if (position == entries.size() - 1) {
                holder.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
            } else {
                holder.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
            holder.button.setText(ae.typeName);
        return convertView;
    }
    
    
    public final String getTypeAt(int position) {
        // Returns "" when the list is null or empty; otherwise the position must be in range.
        return (entries != null && entries.size() > 0) ? entries.get(position).type : "";
    }

    public final class TabViewHolder {
        public TextView button;
    }

}
