/*
 * Renders feed items whose viewType is 6 as a card with a type badge, a place name, one image
 * beside a content text, and a bottom line with an optional icon and two texts. createView
 * inflates the layout, createViewHolder caches its child views in a GeneralSinglePicHolder, and
 * bindViewHolder copies the fields of a TwoItemItem into them. The holder only finds its ids in
 * the view that createView inflates.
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

public final class NearbyGeneralSinglePicDelegate extends ViewTypeDelegate {
    /**
     * Only used to obtain the LayoutInflater in createView.
     */
    private Context context;

    @Override
    public final boolean isForViewType(@NonNull final Object item) {
        // Casts without a check, so a non-BaseFeedItem throws ClassCastException rather than being
        // rejected.
        return ((BaseFeedItem) item).viewType == 6;
    }

    @Override
    public final View createView(final ViewGroup parent) {
        // The view is inflated against the parent for its layout params but not attached to it.
        return LayoutInflater.from(context).inflate(R.layout.nearby_feed_template_general_single_pic, parent, false);
    }

    @Override
    @NonNull
    public final ViewHolderFactory.ViewHolder createViewHolder(final View view) {
        return new GeneralSinglePicHolder(view);
    }

    @Override
    public final void bindViewHolder(@NonNull final ViewHolderFactory.ViewHolder viewHolder, @NonNull final Object item) {
        // A null item skips the bind; a viewType 6 item of any class other than TwoItemItem throws
        // ClassCastException.
        BaseFeedItem template = (BaseFeedItem) item;
        if (template != null) {
            GeneralSinglePicHolder holder = (GeneralSinglePicHolder) viewHolder;
            TwoItemItem data = (TwoItemItem) template;
            // The badge shows the text in imageUrl over the background drawable whose resource id
            // is iconRes.
            holder.typeIcon.setText(data.imageUrl);
            holder.typeIcon.setBackgroundResource(data.iconRes);
            holder.poiName.setText(data.extra2);
            // The image source is the leftText field and the content text is rightText, so these
            // two fields carry different kinds of value.
            CC.bind(holder.image, data.leftText, null, R.drawable.nearby_feed_tag_default_pic);
            holder.contentText.setText(data.rightText);
            // Visibility is set on both branches so that a holder bound again never keeps an
            // earlier item's icon; an empty or null URL hides it with GONE.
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

    public NearbyGeneralSinglePicDelegate(final Context context) {
        // Passes 6 to the superclass, the same number isForViewType tests.
        super(6);
        this.context = context;
    }

    /**
     * Holds the card's child views, looked up once by id; a missing id leaves its field null until
     * the bind uses it.
     */
    public final class GeneralSinglePicHolder extends ViewHolderFactory.ViewHolder {
        public TextView  typeIcon;
        public TextView  poiName;
        public ImageView image;
        public TextView  contentText;
        public ImageView bottomLeftIcon;
        public TextView  bottomLeftText;
        public TextView  bottomRightText;

        public GeneralSinglePicHolder(final View itemView) {
            super(itemView);

            typeIcon = (TextView) itemView.findViewById(R.id.nearby_feed_general_single_pic_type_icon);
            poiName = (TextView) itemView.findViewById(R.id.nearby_feed_general_single_pic_poi_name);
            image = (ImageView) itemView.findViewById(R.id.nearby_feed_general_single_pic_image);
            contentText = (TextView) itemView.findViewById(R.id.nearby_feed_general_single_pic_content_text);
            bottomLeftIcon = (ImageView) itemView.findViewById(R.id.nearby_feed_general_single_pic_bottom_left_icon);
            bottomLeftText = (TextView) itemView.findViewById(R.id.nearby_feed_general_single_pic_bottom_left_text);
            bottomRightText = (TextView) itemView.findViewById(R.id.nearby_feed_general_single_pic_bottom_right_text);
        }
    }
}
