/*
 * RecyclerView adapter for a row of text tags where one position is shown as selected. Each item
 * view holds two overlapping TextViews with the same text, and selection is shown by making one
 * visible and the other invisible. selectedPosition and previousPosition both start at 0 and are
 * shared by the adapter and its view holders. A click or setSelected marks the new position and
 * rebinds the old one, so only one row looks selected. Clicks change the selection only while
 * onItemClickListener is set.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.minimap.custom.R;

import java.util.List;

public final class TagAdapter extends RecyclerView.Adapter {

    private final Context context;
    public final List<TagItem2> tags;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TagAdapter.TagViewHolder holder = (TagAdapter.TagViewHolder) viewHolder;
        TagItem2 tag = tags.get(position);
        if (tag != null) {
            final TextView normalText = holder.normalText;
            final TextView selectedText = holder.selectedText;
            // Binding alone decides which of the two texts shows, so rebinding a row brings it in
            // line with selectedPosition.
            if (position == selectedPosition) {
                normalText.setVisibility(View.INVISIBLE);
                selectedText.setVisibility(View.VISIBLE);
            } else {
                selectedText.setVisibility(View.INVISIBLE);
                normalText.setVisibility(View.VISIBLE);
            }
            // Both texts get the tag text, so a selection change needs no new text, only a
            // visibility swap.
            normalText.setText(tag.text);
            selectedText.setText(tag.text);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.drive_page_tag_item, null);
        return new TagAdapter.TagViewHolder(view, this);
    }

    public TagAdapter(Context context, List<TagItem2> items) {
        this.context = context;
        tags = items;
    }

    public final static class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TagAdapter adapter;
        public final TextView normalText;
        public final TextView selectedText;

        public TagViewHolder(View itemView, TagAdapter adapter) {
            super(itemView);
            // The holder is its own click listener and reaches shared selection state through the
            // adapter reference.
            itemView.setOnClickListener(this);
            this.adapter = adapter;
            normalText = (TextView) itemView.findViewById(R.id.weekend_happy_tag_display_text);
            selectedText = (TextView) itemView.findViewById(R.id.weekend_happy_tag_focus_display_text);
        }

        @Override
        public final void onClick(View v) {
            final TagAdapter adapter = this.adapter;
            // With no listener set, a click changes nothing, not even the highlight.
            if (adapter.onItemClickListener != null) {
                adapter.selectedPosition = getPosition();
                // The clicked row is switched to its selected look directly, without a rebind.
                normalText.setVisibility(View.INVISIBLE);
                selectedText.setVisibility(View.VISIBLE);
                // selectedPosition is already updated, so the old row rebinds as unselected;
                // clicking the selected row again rebinds it as selected.
                adapter.notifyItemChanged(adapter.previousPosition);
                adapter.previousPosition = adapter.selectedPosition;
                // No AdapterView exists here, so the listener receives null as its first argument.
                adapter.onItemClickListener.onItemClick(null, itemView, getPosition(), getItemId());
            }
        }
    }

    /**
     * previousPosition is the row that currently looks selected and gets rebound on the next
     * change.
     */
    int previousPosition = 0;
    int selectedPosition = 0;
    public AdapterView.OnItemClickListener onItemClickListener;

    public final void setSelected(final int index) {
        // An index at or past the item count is ignored: with 5 tags, setSelected(5) does nothing.
        if (getItemCount() > index) {
            selectedPosition = index;
            notifyItemChanged(selectedPosition);
            // Both the new and the old row are rebound, so the highlight moves without refreshing
            // the rest of the list.
            notifyItemChanged(previousPosition);
            previousPosition = selectedPosition;
        }
    }

    @Override
    public final int getItemCount() {
        return tags == null ? 0 : tags.size();
    }
}
