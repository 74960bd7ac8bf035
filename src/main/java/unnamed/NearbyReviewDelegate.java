/*
 * Renders feed items whose viewType is 2 as a review card: a type badge, a width-capped place
 * name, an optional detail text, a star rating, a price, an image, a title and a comment, then a
 * distance and six feature icons that each show or hide on their own. createView inflates the
 * layout, createViewHolder caches the views in a ReviewHolder, and bindViewHolder copies the
 * values of a CommentItem into them. The item must already hold pixel widths and View visibility
 * constants, because they are applied unchanged.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

public final class NearbyReviewDelegate extends ViewTypeDelegate {
    /**
     * Only createView uses it, to get a LayoutInflater.
     */
    private Context context;

    @Override
    public final boolean isForViewType(@NonNull final Object item) {
        // Casting without a check means a non-BaseFeedItem throws ClassCastException.
        return ((BaseFeedItem) item).viewType == 2;
    }

    @Override
    public final View createView(final ViewGroup parent) {
        // Inflated against the parent for its layout params and returned without being attached.
        return LayoutInflater.from(context).inflate(R.layout.nearby_feed_template_review, parent, false);
    }

    @Override
    @NonNull
    public final ViewHolderFactory.ViewHolder createViewHolder(final View view) {
        return new ReviewHolder(view);
    }

    @Override
    public final void bindViewHolder(@NonNull final ViewHolderFactory.ViewHolder viewHolder, @NonNull final Object item) {
        // A null item skips the bind; a viewType 2 item that isn't a CommentItem throws
        // ClassCastException.
        BaseFeedItem template = (BaseFeedItem) item;
        if (template != null) {
            ReviewHolder holder = (ReviewHolder) viewHolder;
            CommentItem data = (CommentItem) template;
            // The badge takes its text from imageUrl and its background from the drawable resource
            // id in iconRes.
            holder.typeIcon.setText(data.imageUrl);
            holder.typeIcon.setBackgroundResource(data.iconRes);
            holder.poiName.setText(data.extra2);
            // poiNameMaxWidth is taken as pixels by setMaxWidth.
            holder.poiName.setMaxWidth(data.poiNameMaxWidth);
            holder.detailType.setText(data.detailType);
            holder.detailType.setVisibility(data.detailTypeVisibility);
            // rating is narrowed to float before it goes to the RatingBar, so a value of 4.5 shows
            // as four and a half stars if the bar's step allows halves.
            holder.ratingBar.setRating((float) data.rating);
            holder.price.setText(data.price);
            // The image source is the authorName field, bound with a default drawable resource,
            // and the next two lines fill the title and comment from reviewTitle and content.
            CC.bind(holder.image, data.authorName, null, R.drawable.nearby_feed_tag_default_pic);
            holder.userName.setText(data.reviewTitle);
            holder.userComment.setText(data.content);
            holder.bottomDistance.setText(data.distance);
            // Every bind sets all six icons, so a holder bound again can't keep an icon from an
            // earlier item; each value must be VISIBLE, INVISIBLE or GONE.
            holder.bottomIconTuan.setVisibility(data.bottomIconTuanVisibility);
            holder.bottomIconHui.setVisibility(data.bottomIconHuiVisibility);
            holder.bottomIconPark.setVisibility(data.bottomIconParkVisibility);
            holder.bottomIconWifi.setVisibility(data.bottomIconWifiVisibility);
            holder.bottomIconCard.setVisibility(data.bottomIconCardVisibility);
            holder.bottomIconZhifubao.setVisibility(data.bottomIconZhifubaoVisibility);
        }
    }

    public NearbyReviewDelegate(final Context context) {
        // Passes 2 up, keeping it equal to the number tested in isForViewType.
        super(2);
        this.context = context;
    }

    /**
     * Caches the review card's child views by id once, so binding does no lookups.
     */
    public final class ReviewHolder extends ViewHolderFactory.ViewHolder {
        public TextView  typeIcon;
        public TextView  poiName;
        public TextView  detailType;
        public RatingBar ratingBar;
        public TextView  price;
        public ImageView image;
        public TextView  userName;
        public TextView  userComment;
        public TextView  bottomDistance;
        public ImageView bottomIconTuan;
        public ImageView bottomIconHui;
        public ImageView bottomIconPark;
        public ImageView bottomIconWifi;
        public ImageView bottomIconCard;
        public ImageView bottomIconZhifubao;

        public ReviewHolder(final View itemView) {
            super(itemView);

            typeIcon = (TextView) itemView.findViewById(R.id.nearby_feed_review_type_icon);
            poiName = (TextView) itemView.findViewById(R.id.nearby_feed_review_poi_name);
            detailType = (TextView) itemView.findViewById(R.id.nearby_feed_review_detail_type);
            ratingBar = (RatingBar) itemView.findViewById(R.id.nearby_feed_review_rating_bar);
            price = (TextView) itemView.findViewById(R.id.nearby_feed_review_price);
            image = (ImageView) itemView.findViewById(R.id.nearby_feed_review_image);
            userName = (TextView) itemView.findViewById(R.id.nearby_feed_review_user_name);
            userComment = (TextView) itemView.findViewById(R.id.nearby_feed_review_user_comment);
            bottomDistance = (TextView) itemView.findViewById(R.id.nearby_feed_review_bottom_distance);
            bottomIconTuan = (ImageView) itemView.findViewById(R.id.nearby_feed_review_bottom_icon_tuan);
            bottomIconHui = (ImageView) itemView.findViewById(R.id.nearby_feed_review_bottom_icon_hui);
            bottomIconPark = (ImageView) itemView.findViewById(R.id.nearby_feed_review_bottom_icon_park);
            bottomIconWifi = (ImageView) itemView.findViewById(R.id.nearby_feed_review_bottom_icon_wifi);
            bottomIconCard = (ImageView) itemView.findViewById(R.id.nearby_feed_review_bottom_icon_card);
            bottomIconZhifubao = (ImageView) itemView.findViewById(R.id.nearby_feed_review_bottom_icon_zhifubao);
        }
    }
}
