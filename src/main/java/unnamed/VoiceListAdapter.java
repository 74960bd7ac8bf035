/*
 * Supplies rows for a voice list: TTS entries first, then, when custom voices exist, a divider
 * row, a title row whose checkbox turns custom voices on or off, and the custom voices. Each entry
 * is a String array read by fixed index. TTS rows use [0] as the selection key, [2] an image URL,
 * [7] caption and [8] description. Custom rows use [1] as name and key, [9] a byte size and [10]
 * an image URL. The switch state and the selected custom voice come from the custom voice helper
 * when present. VoiceSettingsDialog replaces ttsList and the selection fields directly, then calls
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.tts.inter.IOfflineCustomVoiceHelper;

import java.util.List;

public final class VoiceListAdapter extends BaseAdapter {
    Context context;
    List<String[]> customList;
    IOfflineCustomVoiceHelper customVoiceHelper;
    /**
     * Starts true and stays true when the helper service is missing.
     */
    private boolean customVoiceEnabled;
    LayoutInflater inflater;
    public String selectedCustomVoice;
    public String selectedTts;
    public List<String[]> ttsList;

    public VoiceListAdapter(final Context context, final List<String[]> ttsList, final List<String[]> customList, final String selectedTts) {
        this.customVoiceEnabled = true;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.ttsList = ttsList;
        this.selectedTts = selectedTts;
        this.customList = customList;
        // This is null when the service is not available, and every use below checks for that.
        this.customVoiceHelper = CC.getService(IOfflineCustomVoiceHelper.class);
        if (this.customVoiceHelper != null) {
            this.customVoiceEnabled = this.customVoiceHelper.getCustomVoiceState();
            this.selectedCustomVoice = this.customVoiceHelper.getCurrentCustomedVoice();
        }
    }

    @Override
    public final int getCount() {
        if (this.ttsList != null) {
            if (this.customList != null && this.customList.size() > 0) {
                // Example: 3 TTS and 4 custom entries give 9 rows when enabled (0–2 TTS, 3
                // divider, 4 title, 5–8 custom). They give 5 rows when disabled, where the divider
                // and title still show but the custom rows are hidden.
                return this.customVoiceEnabled ? (this.ttsList.size() + this.customList.size() + 2) : (this.ttsList.size() + 2);
            }
            // With no custom voices there are no divider or title rows.
            return this.ttsList.size();
        }
        else if (this.customList != null && this.customVoiceEnabled) {
            return this.customList.size() + 1;
        }
        return 0;
    }

    @Override
    public final Object getItem(final int position) {
        if (this.ttsList != null && this.ttsList.size() > 0) {
            if (this.customList != null && this.customList.size() > 0) {
                String[] entry;
                // Custom rows start two past the TTS rows, skipping the divider and the title.
                if (position >= this.ttsList.size() + 2) {
                    entry = this.customList.get(position - this.ttsList.size() - 2);
                }
                else if (position < this.ttsList.size()) {
                    entry = this.ttsList.get(position);
                }
                else {
                    // The divider and title rows have no backing item.
                    entry = null;
                }
                return entry;
            }
            return this.ttsList.get(position);
        }
        else if (this.customList != null && this.customList.size() > 0 && this.customVoiceEnabled) {
            return this.customList.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        // The position itself is the id, so ids change whenever rows are added or removed.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup viewGroup) {
        if (this.customList != null && this.customList.size() > 0) {
            // A divider and a title row with the custom voice switch sit between the two lists.
            if (position == this.ttsList.size()) {
                // Divider and title rows are inflated fresh and tagged null, so the reuse check
                // below never treats them as item rows holding a ViewHolder.
                convertView = this.inflater.inflate(R.layout.f8xx_view_pager_divider, viewGroup, false);
                convertView.setTag(null);
                return convertView;
            }
            if (position == this.ttsList.size() + 1) {
                convertView = this.inflater.inflate(R.layout.f8xx_view_pager_title, viewGroup, false);
                convertView.setTag(null);
                final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.tv_operate);
                checkBox.setChecked(this.customVoiceEnabled);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View view) {
                        // Flipping the flag and calling notifyDataSetChanged changes getCount at
                        // once; the new state is saved only when the helper exists.
                        VoiceListAdapter.this.customVoiceEnabled = !VoiceListAdapter.this.customVoiceEnabled;
                        VoiceListAdapter.this.notifyDataSetChanged();
                        if (VoiceListAdapter.this.customVoiceHelper != null) {
                            VoiceListAdapter.this.customVoiceHelper.setCustomVoiceState(VoiceListAdapter.this.customVoiceEnabled);
                        }
                    }
                });
                return convertView;
            }
        }
        ViewHolder viewHolder;
        // Only views tagged by an earlier item row are reused; any other view is replaced by a new
        // layout and holder.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        else {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.ns_voice_list_item, viewGroup, false);
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.voice_avatar);
            viewHolder.captionView = (TextView)convertView.findViewById(R.id.owner_caption);
            viewHolder.descriptionView = (TextView)convertView.findViewById(R.id.owner_description);
            viewHolder.selectedView = (ImageView)convertView.findViewById(R.id.voice_selected);
            convertView.setTag(viewHolder);
        }
        String[] entry;
        // As in getItem, custom rows are offset by the divider and title rows, and ttsList must be
        // non-null here.
        if (position >= this.ttsList.size() + 2) {
            entry = this.customList.get(position - this.ttsList.size() - 2);
        }
        else {
            entry = this.ttsList.get(position);
        }
        if (position >= this.ttsList.size() + 2) {
            // The default image is set first so a recycled row does not keep another entry's
            // picture.
            viewHolder.imageView.setImageResource(R.drawable.ns_voice_list_item_default);
            // Only http or https URLs are handed to CC.bind.
            if (URLUtil.isNetworkUrl(entry[10])) {
                CC.bind(viewHolder.imageView, entry[10], null, R.drawable.ns_voice_list_item_default);
            }
            viewHolder.captionView.setText(entry[1]);
            final TextView descriptionView = viewHolder.descriptionView;
            // entry[9] must parse as a float, or Float.valueOf throws NumberFormatException.
            final float size = Float.valueOf(entry[9]);
            String sizeText;
            // Sizes are cut to whole units in steps of 1024. 1536 gives 1.5 and is shown as 1KB;
            // 5000000 gives about 4.77 and is shown as 4MB. From 1073741824 up, a fixed label is
            // shown.
            if (size < 1024.0) {
                sizeText = String.valueOf((int)size) + "B";
            }
            else if (size >= 1024.0 && size < 1048576.0) {
                sizeText = String.valueOf((int)(size / 1024.0)) + "KB";
            }
            else if (size >= 1048576.0 && size < 1.073741824E9) {
                sizeText = String.valueOf((int)(size / 1048576.0)) + "MB";
            }
            else {
                sizeText = "1GB以上";
            }
            descriptionView.setText(sizeText);
            // The marker follows the custom voice name, so entries that share a name are all
            // marked.
            if (entry[1].equals(this.selectedCustomVoice)) {
                viewHolder.selectedView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.readio_btn_on));
            }
            else {
                viewHolder.selectedView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.readio_btn_off));
            }
        }
        else {
            viewHolder.imageView.setImageResource(R.drawable.ns_voice_list_item_default);
            if (URLUtil.isNetworkUrl(entry[2])) {
                CC.bind(viewHolder.imageView, entry[2], null, R.drawable.ns_voice_list_item_default);
            }
            viewHolder.captionView.setText(entry[7]);
            viewHolder.descriptionView.setText(entry[8]);
            // TTS rows are marked by comparing [0], the same key ItemClickListener compares with
            // the current TTS name.
            if (entry[0].equals(this.selectedTts)) {
                viewHolder.selectedView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.readio_btn_on));
            }
            else {
                viewHolder.selectedView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.readio_btn_off));
            }
        }
        return convertView;
    }

    /**
     * Caches the four child views of an item row so they are looked up once per inflated layout.
     */
    static final class ViewHolder
    {
        TextView captionView;
        TextView descriptionView;
        ImageView imageView;
        ImageView selectedView;
    }
}
