/*
 * Renders feed items whose viewType is 7 as a text-only card: a type badge, a place name, a
 * content text and a bottom line with an optional icon and two texts. createView inflates the
 * layout, createViewHolder caches its views in a GeneralTextHolder, and bindViewHolder fills them
 * from a OneItemItem, relying on the item having passed isForViewType.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

public final class NearbyGeneralTextDelegate extends ViewTypeDelegate {
    /**
     * Only read in createView to get a LayoutInflater.
     */
    private Context context;

    @Override
    public final boolean isForViewType(@NonNull final Object item) {
        // An item that isn't a BaseFeedItem makes this unchecked cast throw ClassCastException.
        return ((BaseFeedItem) item).viewType == 7;
    }

    @Override
    public final View createView(final ViewGroup parent) {
        // Inflated with attachToRoot false, so the returned view isn't yet in the parent.
        return LayoutInflater.from(context).inflate(R.layout.nearby_feed_template_general_text, parent, false);
    }

    @Override
    @NonNull
    public final ViewHolderFactory.ViewHolder createViewHolder(final View view) {
        return new GeneralTextHolder(view);
    }

    @Override
    public final void bindViewHolder(@NonNull final ViewHolderFactory.ViewHolder viewHolder, @NonNull final Object item) {
        // A null item skips everything; an item with viewType 7 that is not a OneItemItem fails
        // the next cast with ClassCastException.
        BaseFeedItem template = (BaseFeedItem) item;
        if (template != null) {
            GeneralTextHolder holder = (GeneralTextHolder) viewHolder;
            OneItemItem data = (OneItemItem) template;
            // The badge text comes from imageUrl and its background from the resource id in
            // iconRes.
            holder.typeIcon.setText(data.imageUrl);
            holder.typeIcon.setBackgroundResource(data.iconRes);
            holder.poiName.setText(data.extra2);
            holder.contentText.setText(data.text);
            // Setting visibility on both branches keeps a holder bound again from showing an
            // earlier item's icon; null or empty URLs hide it.
            if (TextUtils.isEmpty(data.bottomLeftIconUrl)) {
                holder.bottomLeftIcon.setVisibility(View.GONE);
            } else {
                holder.bottomLeftIcon.setVisibility(View.VISIBLE);
                CC.bind(holder.bottomLeftIcon, data.bottomLeftIconUrl);
            }
            holder.bottomLeftText.setText(data.bottomLeftText);
            holder.bottomRightText.setText(data.bottomRightText);
        }
    }

    public NearbyGeneralTextDelegate(final Context context) {
        // Passes 7 up, matching the number in isForViewType.
        super(7);
        this.context = context;
    }

    /**
     * Caches the text card's child views by id once, so bindViewHolder does no lookups.
     */
    public final class GeneralTextHolder extends ViewHolderFactory.ViewHolder {
        public TextView  typeIcon;
        public TextView  poiName;
        public TextView  contentText;
        public ImageView bottomLeftIcon;
        public TextView  bottomLeftText;
        public TextView  bottomRightText;

        public GeneralTextHolder(final View itemView) {
            super(itemView);

            typeIcon = (TextView) itemView.findViewById(R.id.nearby_feed_general_text_type_icon);
            poiName = (TextView) itemView.findViewById(R.id.nearby_feed_general_text_poi_name);
            contentText = (TextView) itemView.findViewById(R.id.nearby_feed_general_text_content_text);
            bottomLeftIcon = (ImageView) itemView.findViewById(R.id.nearby_feed_general_text_bottom_left_icon);
            bottomLeftText = (TextView) itemView.findViewById(R.id.nearby_feed_general_text_bottom_left_text);
            bottomRightText = (TextView) itemView.findViewById(R.id.nearby_feed_general_text_bottom_right_text);
        }
    }
}
