/*
 * List adapter that shows one row per voice package name. The row equal to the selected name gets
 * the 'on' radio image, and every other row gets the 'off' one.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * 语音包adapter
 */
public final class VoiceSelectAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    ArrayList<String> items;
    String selected;

    public VoiceSelectAdapter(Activity activity, ArrayList<String> items, String selected) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.items = items;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null only for a null or empty list; an index past the end still throws.
        return items == null || items.size() == 0 ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the name view on each row through setTag, so recycled rows skip findViewById.
     */
    static final class ItemHolder {
        TextView nameView;
    }


    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ItemHolder holder;
        // A new row is inflated only when the list offers no view to reuse.
        if (v == null) {
            holder = new ItemHolder();
            v = inflater.inflate(R.layout.navi_voice_select_item, null);
            holder.nameView = (TextView) v.findViewById(R.id.navi_voice_name);
            v.setTag(holder);
        } else {
            holder = (ItemHolder) v.getTag();
        }
        holder.nameView.setText(items.get(i));
        // Both branches set the drawable, because a recycled row may still show the other state.
        if (items.get(i).equals(this.selected)) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    activity.getResources().getDrawable(R.drawable.readio_btn_on), null);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    activity.getResources().getDrawable(R.drawable.readio_btn_off), null);
        }
        return v;
    }
}
