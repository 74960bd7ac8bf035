/*
 * Renders feed items whose viewType is 0 as a rated place card: a type badge, a width-capped place
 * name, a rating, a price, an image, a score text inside a ring drawn from a 0–100 score, two
 * recommendation texts, a distance and six feature icons. createView inflates the layout and
 * createViewHolder caches its views in a TagHolder. bindViewHolder casts the item to RatingItem,
 * copies its values, and builds a new bitmap for the ring on every bind, which it sets as the
 * background of the percent view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.nearby.widget.NearbyFeedPercentView;

public final class NearbyTagDelegate extends ViewTypeDelegate {
    /**
     * Only createView reads it, to obtain a LayoutInflater.
     */
    private Context context;

    @Override
    public final boolean isForViewType(@NonNull final Object item) {
        // The unchecked cast throws ClassCastException for anything that isn't a BaseFeedItem.
        return ((BaseFeedItem) item).viewType == 0;
    }

    @Override
    public final View createView(final ViewGroup parent) {
        // The parent supplies layout params only; the view is not attached.
        return LayoutInflater.from(context).inflate(R.layout.nearby_feed_template_tag, parent, false);
    }

    @Override
    @NonNull
    public final ViewHolderFactory.ViewHolder createViewHolder(final View view) {
        return new TagHolder(view);
    }

    @Override
    public final void bindViewHolder(@NonNull final ViewHolderFactory.ViewHolder viewHolder, @NonNull final Object item) {
        // A null item skips the bind; a viewType 0 item that isn't a RatingItem throws
        // ClassCastException.
        BaseFeedItem template = (BaseFeedItem) item;
        if (template != null) {
            TagHolder holder = (TagHolder) viewHolder;
            RatingItem data = (RatingItem) template;
            // The badge text is imageUrl and its background the drawable resource id in iconRes.
            holder.typeIcon.setText(data.imageUrl);
            holder.typeIcon.setBackgroundResource(data.iconRes);
            holder.poiName.setText(data.extra2);
            // poiNameMaxWidth is in pixels, and detailTypeVisibility must be a View visibility
            // constant.
            holder.poiName.setMaxWidth(data.poiNameMaxWidth);
            holder.detailType.setText(data.detailType);
            holder.detailType.setVisibility(data.detailTypeVisibility);
            // rating is narrowed to float before setRating.
            holder.ratingBar.setRating((float) data.rating);
            holder.price.setText(data.price);
            // The image source is the label field, bound with a default drawable resource.
            CC.bind(holder.image, data.label, null, R.drawable.nearby_feed_tag_default_pic);
            holder.percentView.setText(data.scoreText);
            // draw the percentage ring as the view's background
            NearbyFeedPercentView percentView = holder.percentView;
            // score2 is read as a percentage: each point is 3.6 degrees, so 75 gives a 270-degree
            // arc and 100 gives the full ring.
            int score2 = data.score2;
            // The ring's size and stroke are 35 and 2 dp, converted through the view's dipToPx; if
            // those return 105 and 6, the radius is 52.5.
            float diameter = percentView.dipToPx(35.0f);
            float strokeWidth = percentView.dipToPx(2.0f);
            float radius = diameter / 2;
            float degree = (float) ((float) score2 * 3.6);
            // The float diameter is truncated to whole pixels here, so 91.9 px gives a 91 px
            // bitmap while the drawing still uses the float radius.
            Bitmap bitmap = Bitmap.createBitmap((int) diameter, (int) diameter, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#fafafa"));
            // The fill circle's radius is the outer radius minus the stroke plus 2 px, so it runs
            // under the ring's inner edge; with radius 52.5 and stroke 6 it is 48.5.
            canvas.drawCircle(radius, radius, radius - strokeWidth + 2, paint);
            // The oval is inset by the full stroke width, and a stroke is centred on its path, so
            // the ring keeps half a stroke of margin inside the bitmap edge.
            RectF oval = new RectF(strokeWidth, strokeWidth, diameter - strokeWidth, diameter - strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.parseColor("#f2f2f2"));
            // The full grey track is drawn first so that the score arc drawn next covers it.
            canvas.drawArc(oval, 0, 360, false, paint);
            paint.setColor(Color.parseColor("#fd8b40"));
            // Angle 270 is the top of the circle, because Canvas angles run clockwise from the
            // right; a sweep of 360 or more draws the whole ring, and a negative one runs
            // counterclockwise.
            canvas.drawArc(oval, 270, degree, false, paint);
            // The ring replaces the view's background, while the score text set earlier stays as
            // its text.
            percentView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            holder.userRecommend.setText(data.scoreLabel);
            holder.userRecommendContent.setText(data.extraLabel);
            holder.bottomDistance.setText(data.distance);
            // Every bind sets all six icons, so a holder bound again doesn't keep one from an
            // earlier item.
            holder.bottomIconTuan.setVisibility(data.bottomIconTuanVisibility);
            holder.bottomIconHui.setVisibility(data.bottomIconHuiVisibility);
            holder.bottomIconPark.setVisibility(data.bottomIconParkVisibility);
            holder.bottomIconWifi.setVisibility(data.bottomIconWifiVisibility);
            holder.bottomIconCard.setVisibility(data.bottomIconCardVisibility);
            holder.bottomIconZhifubao.setVisibility(data.bottomIconZhifubaoVisibility);
        }
    }

    public NearbyTagDelegate(final Context context) {
        // Passes 0 to the superclass, the same value isForViewType tests.
        super(0);
        this.context = context;
    }

    /**
     * Caches the card's child views, looked up once by id; percentView has to be a
     * NearbyFeedPercentView in the layout or the cast fails when the holder is built.
     */
    public final class TagHolder extends ViewHolderFactory.ViewHolder {
        public TextView               typeIcon;
        public TextView               poiName;
        public TextView               detailType;
        public RatingBar              ratingBar;
        public TextView               price;
        public ImageView              image;
        public NearbyFeedPercentView  percentView;
        public TextView               userRecommend;
        public TextView               userRecommendContent;
        public TextView               bottomDistance;
        public ImageView              bottomIconTuan;
        public ImageView              bottomIconHui;
        public ImageView              bottomIconPark;
        public ImageView              bottomIconWifi;
        public ImageView              bottomIconCard;
        public ImageView              bottomIconZhifubao;

        public TagHolder(final View itemView) {
            super(itemView);
            typeIcon = (TextView) itemView.findViewById(R.id.nearby_feed_tag_type_icon);
            poiName = (TextView) itemView.findViewById(R.id.nearby_feed_tag_poi_name);
            detailType = (TextView) itemView.findViewById(R.id.nearby_feed_tag_detail_type);
            ratingBar = (RatingBar) itemView.findViewById(R.id.nearby_feed_tag_rating_bar);
            price = (TextView) itemView.findViewById(R.id.nearby_feed_tag_price);
            image = (ImageView) itemView.findViewById(R.id.nearby_feed_tag_image);
            percentView = (NearbyFeedPercentView) itemView.findViewById(R.id.nearby_feed_tag_percent_text);
            userRecommend = (TextView) itemView.findViewById(R.id.nearby_feed_tag_user_recommend);
            userRecommendContent = (TextView) itemView.findViewById(R.id.nearby_feed_tag_user_recommend_content);
            bottomDistance = (TextView) itemView.findViewById(R.id.nearby_feed_tag_bottom_distance);
            bottomIconTuan = (ImageView) itemView.findViewById(R.id.nearby_feed_tag_bottom_icon_tuan);
            bottomIconHui = (ImageView) itemView.findViewById(R.id.nearby_feed_tag_bottom_icon_hui);
            bottomIconPark = (ImageView) itemView.findViewById(R.id.nearby_feed_tag_bottom_icon_park);
            bottomIconWifi = (ImageView) itemView.findViewById(R.id.nearby_feed_tag_bottom_icon_wifi);
            bottomIconCard = (ImageView) itemView.findViewById(R.id.nearby_feed_tag_bottom_icon_card);
            bottomIconZhifubao = (ImageView) itemView.findViewById(R.id.nearby_feed_tag_bottom_icon_zhifubao);
        }
    }
}
