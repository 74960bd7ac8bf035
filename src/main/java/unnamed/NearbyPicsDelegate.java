/*
 * Renders feed items whose viewType is 1 as a place card: a type badge, a place name capped to a
 * width, an optional detail text, a row of three images, a distance and six feature icons, each
 * shown or hidden on its own. createView inflates the layout and createViewHolder caches its views
 * in a PicsHolder. bindViewHolder casts the item to ReviewItem and copies its values across,
 * including the precomputed width, height and visibility numbers, so the item must carry those
 * values before it is bound.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

public final class NearbyPicsDelegate extends ViewTypeDelegate {
    /**
     * Only used by createView to reach the LayoutInflater.
     */
    private Context context;

    @Override
    public final boolean isForViewType(@NonNull final Object item) {
        // The unchecked cast means a non-BaseFeedItem throws ClassCastException here.
        return ((BaseFeedItem) item).viewType == 1;
    }

    @Override
    public final View createView(final ViewGroup parent) {
        // The view is inflated with the parent's layout params but left unattached.
        return LayoutInflater.from(context).inflate(R.layout.nearby_feed_template_pics, parent, false);
    }

    @Override
    @NonNull
    public final ViewHolderFactory.ViewHolder createViewHolder(final View view) {
        return new PicsHolder(view);
    }

    @Override
    public final void bindViewHolder(@NonNull final ViewHolderFactory.ViewHolder viewHolder, @NonNull final Object item) {
        // A null item skips the bind; a viewType 1 item that is not a ReviewItem throws
        // ClassCastException.
        BaseFeedItem template = (BaseFeedItem) item;
        if (template != null) {
            PicsHolder holder = (PicsHolder) viewHolder;
            ReviewItem data = (ReviewItem) template;
            // The badge text is taken from imageUrl and its background drawable from the resource
            // id in iconRes.
            holder.typeIcon.setText(data.imageUrl);
            holder.typeIcon.setBackgroundResource(data.iconRes);
            holder.poiName.setText(data.extra2);
            // setMaxWidth takes pixels, so poiNameMaxWidth must already be in px; with 300 the
            // name wraps or is cut at 300 px, depending on the layout.
            holder.poiName.setMaxWidth(data.poiNameMaxWidth);
            holder.detailType.setText(data.detailType);
            // detailTypeVisibility and the six icon values below go straight to setVisibility, so
            // each must be View.VISIBLE, INVISIBLE or GONE.
            holder.detailType.setVisibility(data.detailTypeVisibility);
            // Each image's height is set to imageWidth2 while the width stays as the layout sets
            // it; setLayoutParams is called again so the new height takes effect. With imageWidth2
            // 180 all three are 180 px tall.
            ViewGroup.LayoutParams iconLp = holder.imageFirst.getLayoutParams();
            iconLp.height = data.imageWidth2;
            holder.imageFirst.setLayoutParams(iconLp);
            iconLp = holder.imageSecond.getLayoutParams();
            iconLp.height = data.imageWidth2;
            holder.imageSecond.setLayoutParams(iconLp);
            iconLp = holder.imageThird.getLayoutParams();
            iconLp.height = data.imageWidth2;
            holder.imageThird.setLayoutParams(iconLp);
            // The image sources are the firstTag, secondTag and thirdTag fields, each bound with
            // the same default drawable resource.
            CC.bind(holder.imageFirst, data.firstTag, null, R.drawable.nearby_feed_pics_default_pic);
            CC.bind(holder.imageSecond, data.secondTag, null, R.drawable.nearby_feed_pics_default_pic);
            CC.bind(holder.imageThird, data.thirdTag, null, R.drawable.nearby_feed_pics_default_pic);
            holder.bottomDistance.setText(data.distance);
            // Each icon is switched independently, so any mix of the six can show, and every bind
            // sets all six so a holder bound again keeps none of the earlier states.
            holder.bottomIconTuan.setVisibility(data.bottomIconTuanVisibility);
            holder.bottomIconHui.setVisibility(data.bottomIconHuiVisibility);
            holder.bottomIconPark.setVisibility(data.bottomIconParkVisibility);
            holder.bottomIconWifi.setVisibility(data.bottomIconWifiVisibility);
            holder.bottomIconCard.setVisibility(data.bottomIconCardVisibility);
            holder.bottomIconZhifubao.setVisibility(data.bottomIconZhifubaoVisibility);
        }
    }

    public NearbyPicsDelegate(final Context context) {
        // Passes 1 to the superclass, the same value isForViewType compares against.
        super(1);
        this.context = context;
    }

    /**
     * Holds the card's views, looked up once by id from the inflated layout; a missing id leaves
     * its field null and the bind then fails.
     */
    public final class PicsHolder extends ViewHolderFactory.ViewHolder {
        public TextView  typeIcon;
        public TextView  poiName;
        public TextView  detailType;
        public ImageView imageFirst;
        public ImageView imageSecond;
        public ImageView imageThird;
        public TextView  bottomDistance;
        public ImageView bottomIconTuan;
        public ImageView bottomIconHui;
        public ImageView bottomIconPark;
        public ImageView bottomIconWifi;
        public ImageView bottomIconCard;
        public ImageView bottomIconZhifubao;

        public PicsHolder(final View itemView) {
            super(itemView);

            typeIcon = (TextView) itemView.findViewById(R.id.nearby_feed_pics_type_icon);
            poiName = (TextView) itemView.findViewById(R.id.nearby_feed_pics_poi_name);
            detailType = (TextView) itemView.findViewById(R.id.nearby_feed_pics_detail_type);
            imageFirst = (ImageView) itemView.findViewById(R.id.nearby_feed_pics_image_first);
            imageSecond = (ImageView) itemView.findViewById(R.id.nearby_feed_pics_image_second);
            imageThird = (ImageView) itemView.findViewById(R.id.nearby_feed_pics_image_third);
            bottomDistance = (TextView) itemView.findViewById(R.id.nearby_feed_pics_bottom_distance);
            bottomIconTuan = (ImageView) itemView.findViewById(R.id.nearby_feed_pics_bottom_icon_tuan);
            bottomIconHui = (ImageView) itemView.findViewById(R.id.nearby_feed_pics_bottom_icon_hui);
            bottomIconPark = (ImageView) itemView.findViewById(R.id.nearby_feed_pics_bottom_icon_park);
            bottomIconWifi = (ImageView) itemView.findViewById(R.id.nearby_feed_pics_bottom_icon_wifi);
            bottomIconCard = (ImageView) itemView.findViewById(R.id.nearby_feed_pics_bottom_icon_card);
            bottomIconZhifubao = (ImageView) itemView.findViewById(R.id.nearby_feed_pics_bottom_icon_zhifubao);
        }
    }
}
