/*
 * Renders feed items whose viewType is 5 as a card with a type badge, a place name, a row of three
 * images and a bottom line with an optional icon and two texts. createView inflates the layout and
 * createViewHolder wraps it in a GeneralPicsHolder, which looks up that layout's ids, so the
 * holder only works on views from createView. bindViewHolder then casts the holder back to
 * GeneralPicsHolder and the item to ThreeImageItem and copies fields into the cached views. It
 * relies on the item having already passed isForViewType.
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

public final class NearbyGeneralPicsDelegate extends ViewTypeDelegate {
    /**
     * Used only to get the LayoutInflater in createView.
     */
    private Context context;

    @Override
    public final boolean isForViewType(@NonNull final Object item) {
        return ((BaseFeedItem) item).viewType == 5;
    }

    @Override
    public final View createView(final ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params for the inflated root, and
        // the view is returned unattached.
        return LayoutInflater.from(context).inflate(R.layout.nearby_feed_template_general_pics, parent, false);
    }

    @Override
    @NonNull
    public final ViewHolderFactory.ViewHolder createViewHolder(final View view) {
        return new GeneralPicsHolder(view);
    }

    @Override
    public final void bindViewHolder(@NonNull final ViewHolderFactory.ViewHolder viewHolder, @NonNull final Object item) {
        // A null item casts to null and the whole bind is skipped; an item with viewType 5 that is
        // not a ThreeImageItem throws ClassCastException at the next cast.
        BaseFeedItem template = (BaseFeedItem) item;
        if (template != null) {
            GeneralPicsHolder holder = (GeneralPicsHolder) viewHolder;
            ThreeImageItem data = (ThreeImageItem) template;
            // The badge's text comes from imageUrl and its background from the drawable resource
            // id in iconRes; an id of 0 removes the background.
            holder.typeIcon.setText(data.imageUrl);
            holder.typeIcon.setBackgroundResource(data.iconRes);
            holder.poiName.setText(data.extra2);
            // Only the heights change, all three set to imageWidth, while widths come from the
            // layout; setLayoutParams is called after each edit so the new height triggers a
            // layout pass. With imageWidth 200, each image becomes 200 px tall.
            ViewGroup.LayoutParams iconLp = holder.imageFirst.getLayoutParams();
            iconLp.height = data.imageWidth;
            holder.imageFirst.setLayoutParams(iconLp);
            iconLp = holder.imageSecond.getLayoutParams();
            iconLp.height = data.imageWidth;
            holder.imageSecond.setLayoutParams(iconLp);
            iconLp = holder.imageThird.getLayoutParams();
            iconLp.height = data.imageWidth;
            holder.imageThird.setLayoutParams(iconLp);
            // The three image sources go to CC.bind, each with the same default drawable resource
            // as its last argument.
            CC.bind(holder.imageFirst, data.image1, null, R.drawable.poi_list_item_img_default);
            CC.bind(holder.imageSecond, data.image2, null, R.drawable.poi_list_item_img_default);
            CC.bind(holder.imageThird, data.image3, null, R.drawable.poi_list_item_img_default);
            // Both branches set visibility, so a holder bound again doesn't keep the icon state of
            // an earlier item; GONE also frees the icon's space in the row.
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

    public NearbyGeneralPicsDelegate(final Context context) {
        // Must stay equal to the 5 tested in isForViewType.
        super(5);
        this.context = context;
    }

    /**
     * Caches the card's child views, found once by id when the holder is built; an id missing from
     * the layout leaves its field null and the bind then throws NullPointerException.
     */
    public final class GeneralPicsHolder extends ViewHolderFactory.ViewHolder {
        public TextView  typeIcon;
        public TextView  poiName;
        public ImageView imageFirst;
        public ImageView imageSecond;
        public ImageView imageThird;
        public ImageView bottomLeftIcon;
        public TextView  bottomLeftText;
        public TextView  bottomRightText;

        public GeneralPicsHolder(final View itemView) {
            super(itemView);

            typeIcon = (TextView) itemView.findViewById(R.id.nearby_feed_general_pics_type_icon);
            poiName = (TextView) itemView.findViewById(R.id.nearby_feed_general_pics_poi_name);
            imageFirst = (ImageView) itemView.findViewById(R.id.nearby_feed_general_pics_image_first);
            imageSecond = (ImageView) itemView.findViewById(R.id.nearby_feed_general_pics_image_second);
            imageThird = (ImageView) itemView.findViewById(R.id.nearby_feed_general_pics_image_third);
            bottomLeftIcon = (ImageView) itemView.findViewById(R.id.nearby_feed_general_pics_bottom_left_icon);
            bottomLeftText = (TextView) itemView.findViewById(R.id.nearby_feed_general_pics_bottom_left_text);
            bottomRightText = (TextView) itemView.findViewById(R.id.nearby_feed_general_pics_bottom_right_text);
        }
    }
}
