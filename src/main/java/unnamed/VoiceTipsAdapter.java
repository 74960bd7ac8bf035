/*
 * List adapter that shows each tip string in quotes in rows that take no clicks, and remembers the
 * TextViews bound to the first five positions.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

public final class VoiceTipsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor's list, which is kept rather than copied, so changes the caller
     * makes appear after notifyDataSetChanged.
     */
    private ArrayList<String> items = new ArrayList<>(10);
    /**
     * Holds the view last bound to positions 0 to 4; later positions are not tracked.
     */
    private TextView[] itemViews = new TextView[5];

    @Override
    public final int getCount() {
        return this.items.size();
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    @Override
    public final Object getItem(int i) {
        return (i < 0 || i >= this.items.size()) ? null : this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    /**
     * Every row is disabled, so list rows do not respond to clicks.
     */
    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEnabled(int i) {
        return false;
    }

    public VoiceTipsAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Reuses the recycled view or inflates the layout with no parent; the layout's root must be a
     * TextView because of the cast. A tip coffee is shown as "coffee", with the quotes.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.voice_search_tips_item, null);
        }
        View itemView = view;
        StringBuilder builder = new StringBuilder("\"");
        builder.append((String) this.items.get(i));
        builder.append("\"");
        CharSequence text = builder.toString();
        TextView textView = (TextView) itemView;
        textView.setText(text);
        if (i < this.itemViews.length && (this.itemViews[i] == null || this.itemViews[i] != null && !this.itemViews[i].equals(textView))) {
            this.itemViews[i] = textView;
        }
        return textView;
    }
}
