/*
 * Feed delegate for items whose viewType is 8. It inflates the general big-picture template and
 * fills a header label, a title, a large image and a footer row from an ActivityItem. The footer's
 * left icon is shown only when its URL is non-empty. Any item reporting viewType 8 must be an
 * ActivityItem, because bindViewHolder casts to it.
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

/**
 * feed流 通用大图 Template
 *
 */

public final class NearbyFeedGeneralBigPicAdapter extends ViewTypeDelegate {

	/**
	 * An inner class that caches the template's six views once per created view.
	 */
	public final class NearbyFeedGeneralBigPicHolder extends ViewHolderFactory.ViewHolder {
		public TextView typeIcon;
		public TextView poiName;
		public ImageView image;
		public ImageView bottomLeftIcon;
		public TextView bottomLeftText;
		public TextView bottomRightText;

		public NearbyFeedGeneralBigPicHolder(View itemView) {
			super(itemView);
			typeIcon = (TextView) itemView.findViewById(R.id.nearby_feed_general_big_pic_type_icon);
			poiName = (TextView) itemView.findViewById(R.id.nearby_feed_general_big_pic_poi_name);
			image = (ImageView) itemView.findViewById(R.id.nearby_feed_general_big_pic_image);
			bottomLeftIcon = (ImageView) itemView.findViewById(R.id.nearby_feed_general_big_pic_bottom_left_icon);
			bottomLeftText = (TextView) itemView.findViewById(R.id.nearby_feed_general_big_pic_bottom_left_text);
			bottomRightText = (TextView) itemView.findViewById(R.id.nearby_feed_general_big_pic_bottom_right_text);
		}
	}

    private Context context;

    /**
     * The 8 passed to super must equal the viewType tested in isForViewType.
     */
    public NearbyFeedGeneralBigPicAdapter(Context context) {
    	super(8);
		this.context = context;
	}

    @Override
    public final boolean isForViewType(@NonNull Object item) {
        // The cast requires every item offered to this delegate to be a BaseFeedItem.
        BaseFeedItem baseFeedItem = (BaseFeedItem) item;
        return baseFeedItem.viewType == 8;
    }

    @Override
    @NonNull
    public final ViewHolderFactory.ViewHolder createViewHolder(View itemView) {
        return new NearbyFeedGeneralBigPicHolder(itemView);
    }

    @Override
    public final void bindViewHolder(@NonNull ViewHolderFactory.ViewHolder viewHolder, @NonNull Object data) {
    	ActivityItem item = (ActivityItem) data;
		if (item == null) {
			return;
		}
		NearbyFeedGeneralBigPicHolder holder = (NearbyFeedGeneralBigPicHolder) viewHolder;

		// The item's imageUrl field supplies the label text and iconRes its background drawable.
		holder.typeIcon.setText(item.imageUrl);
		holder.typeIcon.setBackgroundResource(item.iconRes);

		holder.poiName.setText(item.extra2);

		ViewGroup.LayoutParams laParams = holder.image.getLayoutParams();
		// Sets the image height from imageWidth in pixels on each bind, so recycled holders pick
		// up the new size.
		laParams.height = item.imageWidth;
		holder.image.setLayoutParams(laParams);
		// The item's activityName field is passed to CC.bind as the image source, with the
		// big-picture default drawable.
		CC.bind(holder.image, item.activityName, null, R.drawable.nearby_feed_big_pic_default_pic);

		// TextUtils.isEmpty is true for both null and "", so either case hides the icon with GONE
		// and the text beside it takes the freed space. The else branch must set VISIBLE again,
		// because a recycled holder may have been hidden by an earlier item.
		if (TextUtils.isEmpty(item.bottomIconUrl)) {
			holder.bottomLeftIcon.setVisibility(View.GONE);
		} else {
			holder.bottomLeftIcon.setVisibility(View.VISIBLE);
			CC.bind(holder.bottomLeftIcon, item.bottomIconUrl);
		}

		holder.bottomLeftText.setText(item.bottomLeftText);

		holder.bottomRightText.setText(item.bottomRightText);
	}

    @Override
    public final View createView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.nearby_feed_template_general_big_pic, parent, false);
    }
}
