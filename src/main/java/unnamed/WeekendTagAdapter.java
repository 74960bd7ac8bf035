/*
 * Shows a row of weekend tags in a RecyclerView with one tag highlighted. Each item has two
 * TextViews holding the same name, and exactly one is visible, depending on whether its position
 * equals mSelectedPosition. A click or selectTag moves the selection and rebinds the position in
 * lastSelected so its highlight is cleared. Clicks are also forwarded to itemClickListener.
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
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;

import java.util.List;

public final class WeekendTagAdapter extends RecyclerView.Adapter {
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * Both start at 0, so the first tag is highlighted before any click.
     */
    int lastSelected = 0;
    int mSelectedPosition = 0;
    private Context mContext;
    public List<TagItem> tags;

    public static final class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeekendTagAdapter adapter;
        public TextView displayText;
        public TextView focusDisplayText;
        public TagViewHolder(View itemView, WeekendTagAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.adapter = adapter;
            this.displayText = (TextView) itemView.findViewById(R.id.weekend_happy_tag_display_text);
            this.focusDisplayText = (TextView) itemView.findViewById(R.id.weekend_happy_tag_focus_display_text);
        }

        @Override
        public final void onClick(View view) {
            // Without a listener a click changes nothing, not even the highlight.
            if (this.adapter.itemClickListener != null) {
                this.adapter.mSelectedPosition = getPosition();
                // Visibility 8 and 0 are View.GONE and View.VISIBLE; the clicked holder is
                // switched directly instead of being rebound.
                this.displayText.setVisibility(8);
                this.focusDisplayText.setVisibility(0);
                // Rebinding the old position clears its highlight, so this must run before
                // lastSelected is overwritten.
                this.adapter.notifyItemChanged(this.adapter.lastSelected);
                this.adapter.lastSelected = this.adapter.mSelectedPosition;
                // The parent argument is null, so the listener must not rely on it.
                this.adapter.itemClickListener.onItemClick(null, this.itemView, getPosition(), getItemId());
            }
        }
    }

    public WeekendTagAdapter(Context context, List<TagItem> tags) {
        this.mContext = context;
        this.tags = tags;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.weekend_happy_tag_item, null), this);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TagViewHolder holder = (TagViewHolder) viewHolder;
        // Positions beyond the list and null items leave the holder as it was.
        if (this.tags != null && this.tags.size() > position) {
            TagItem item = this.tags.get(position);
            if (item != null) {
                if (position == this.mSelectedPosition) {
                    holder.displayText.setVisibility(8);
                    holder.focusDisplayText.setVisibility(0);
                } else {
                    holder.focusDisplayText.setVisibility(8);
                    holder.displayText.setVisibility(0);
                }
                holder.displayText.setText(item.getName());
                holder.focusDisplayText.setText(item.getName());
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.tags != null ? this.tags.size() : 0;
    }

    public final void selectTag(int position) {
        // Positions not below the item count are ignored. For example, selecting 2 after 0 rebinds
        // 2 to highlight it and 0 to clear it, then records 2.
        if (getItemCount() > position) {
            this.mSelectedPosition = position;
            notifyItemChanged(this.mSelectedPosition);
            notifyItemChanged(this.lastSelected);
            this.lastSelected = this.mSelectedPosition;
        }
    }
}
