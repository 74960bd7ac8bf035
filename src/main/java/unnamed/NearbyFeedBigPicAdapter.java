/*
 * Feed delegate for items whose viewType is 3. isForViewType claims them, createView inflates the
 * big-picture template, createViewHolder caches its eight views in NearbyFeedBigPicHolder, and
 * bindViewHolder copies a ShopItem's fields onto them. Because binding casts to ShopItem, any item
 * reporting viewType 3 must be a ShopItem.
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

/**
 * feed流 大图 Template
 *
 */

public final class NearbyFeedBigPicAdapter extends ViewTypeDelegate {

	/**
	 * An inner, non-static class, so each holder keeps a reference to the delegate that created
	 * it.
	 */
	public final class NearbyFeedBigPicHolder extends ViewHolderFactory.ViewHolder {
		public TextView typeIcon;
		public TextView poiName;
		public TextView detailType;
		public ImageView image;
		public TextView relativeText;
		public TextView isgoText;
		public TextView bottomDistance;
		public TextView bottomFrom;

		public NearbyFeedBigPicHolder(View itemView) {
			super(itemView);
			typeIcon = (TextView) itemView.findViewById(R.id.nearby_feed_big_pic_type_icon);
			poiName = (TextView) itemView.findViewById(R.id.nearby_feed_big_pic_poi_name);
			detailType = (TextView) itemView.findViewById(R.id.nearby_feed_big_pic_detail_type);
			image = (ImageView) itemView.findViewById(R.id.nearby_feed_big_pic_image);
			relativeText = (TextView) itemView.findViewById(R.id.nearby_feed_big_pic_relative_text);
			isgoText = (TextView) itemView.findViewById(R.id.nearby_feed_big_pic_isgo_text);
			bottomDistance = (TextView) itemView.findViewById(R.id.nearby_feed_big_pic_bottom_distance);
			bottomFrom = (TextView) itemView.findViewById(R.id.nearby_feed_big_pic_bottom_from);
		}
	}

    private Context context;

    /**
     * The 3 passed to super must equal the viewType tested in isForViewType.
     */
    public NearbyFeedBigPicAdapter(Context context) {
    	super(3);
		this.context = context;
	}

    @Override
    public final boolean isForViewType(@NonNull Object item) {
        // Every item offered to this check must be a BaseFeedItem, or the cast throws.
        BaseFeedItem baseFeedItem = (BaseFeedItem) item;
        return baseFeedItem.viewType == 3;
    }

    @Override
    @NonNull
    public final ViewHolderFactory.ViewHolder createViewHolder(View itemView) {
        return new NearbyFeedBigPicHolder(itemView);
    }

    @Override
    public final void bindViewHolder(@NonNull ViewHolderFactory.ViewHolder viewHolder, @NonNull Object data) {
    	ShopItem item = (ShopItem) data;
		if (item == null) {
			return;
		}
		NearbyFeedBigPicHolder holder = (NearbyFeedBigPicHolder) viewHolder;
		// typeIcon is a TextView: the item's imageUrl field is shown as its text, and iconRes is a
		// drawable resource used as its background.
		holder.typeIcon.setText(item.imageUrl);
		holder.typeIcon.setBackgroundResource(item.iconRes);

		holder.poiName.setText(item.extra2);
		// telephoneMaxWidth caps the name width in pixels.
		holder.poiName.setMaxWidth(item.telephoneMaxWidth);
		holder.detailType.setText(item.shopName);
		// shopNameVisibility must be a View visibility constant; GONE removes the detail label
		// from the layout.
		holder.detailType.setVisibility(item.shopNameVisibility);

		ViewGroup.LayoutParams laParams = holder.image.getLayoutParams();
		// The item's imageWidth value becomes the image's height in pixels and is reapplied on
		// every bind, so recycled holders do not keep an old height.
		laParams.height = item.imageWidth;
		holder.image.setLayoutParams(laParams);
		// The item's telephone field is passed to CC.bind as the image source, with the
		// big-picture default drawable.
		CC.bind(holder.image, item.telephone, null, R.drawable.nearby_feed_big_pic_default_pic);

		holder.relativeText.setText(item.priceText);
		holder.isgoText.setText(item.wantText);
		holder.bottomDistance.setText(item.distanceText);
		holder.bottomFrom.setText(item.sourceText);
	}

    @Override
    public final View createView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.nearby_feed_template_big_pic, parent, false);
    }
}
