/*
 * Feed delegate for items whose viewType is 4. It renders a PriceItem as a header label and title,
 * three image tiles each with a name and a score, and a footer with an optional icon. In the field
 * mapping, priceB, priceD and priceF are the three image sources, priceA, priceC and priceE the
 * names, and priceAText, priceCText and priceEText the scores. createView, createViewHolder and
 * bindViewHolder work as in the other feed delegates, and any item reporting viewType 4 must be a
 * PriceItem.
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
 * feed流 电影 Template
 *
 */

public final class NearbyFeedGeneralMovieAdapter extends ViewTypeDelegate {

	/**
	 * Caches every view of the template once per created view, in first, second and third groups
	 * that match the three tiles.
	 */
	public final class NearbyFeedGeneralMovieHolder extends ViewHolderFactory.ViewHolder {
		public TextView typeIcon;
		public TextView poiName;
		public View imageLayoutFirst;
		public ImageView imageFirst;
		public TextView nameFirst;
		public TextView scoreFirst;
		public View imageLayoutSecond;
		public ImageView imageSecond;
		public TextView nameSecond;
		public TextView scoreSecond;
		public View imageLayoutThird;
		public ImageView imageThird;
		public TextView nameThird;
		public TextView scoreThird;
		public ImageView bottomLeftIcon;
		public TextView bottomLeftText;
		public TextView bottomRightText;

		public NearbyFeedGeneralMovieHolder(View itemView) {
			super(itemView);
			typeIcon = (TextView) itemView.findViewById(R.id.nearby_feed_general_movie_type_icon);
			poiName = (TextView) itemView.findViewById(R.id.nearby_feed_general_movie_poi_name);
			imageLayoutFirst = itemView.findViewById(R.id.nearby_feed_general_movie_image_layout_first);
			imageFirst = (ImageView) itemView.findViewById(R.id.nearby_feed_general_movie_image_first);
			nameFirst = (TextView) itemView.findViewById(R.id.nearby_feed_general_movie_name_first);
			scoreFirst = (TextView) itemView.findViewById(R.id.nearby_feed_general_movie_score_first);
			imageLayoutSecond = itemView.findViewById(R.id.nearby_feed_general_movie_image_layout_second);
			imageSecond = (ImageView) itemView.findViewById(R.id.nearby_feed_general_movie_image_second);
			nameSecond = (TextView) itemView.findViewById(R.id.nearby_feed_general_movie_name_second);
			scoreSecond = (TextView) itemView.findViewById(R.id.nearby_feed_general_movie_score_second);
			imageLayoutThird = itemView.findViewById(R.id.nearby_feed_general_movie_image_layout_third);
			imageThird = (ImageView) itemView.findViewById(R.id.nearby_feed_general_movie_image_third);
			nameThird = (TextView) itemView.findViewById(R.id.nearby_feed_general_movie_name_third);
			scoreThird = (TextView) itemView.findViewById(R.id.nearby_feed_general_movie_score_third);
			bottomLeftIcon = (ImageView) itemView.findViewById(R.id.nearby_feed_general_movie_bottom_left_icon);
			bottomLeftText = (TextView) itemView.findViewById(R.id.nearby_feed_general_movie_bottom_left_text);
			bottomRightText = (TextView) itemView.findViewById(R.id.nearby_feed_general_movie_bottom_right_text);
		}
	}

    private Context context;

    /**
     * The 4 passed to super must equal the viewType tested in isForViewType.
     */
    public NearbyFeedGeneralMovieAdapter(Context context) {
    	super(4);
		this.context = context;
	}

    @Override
    public final boolean isForViewType(@NonNull Object item) {
        // The cast requires every item offered to this delegate to be a BaseFeedItem.
        BaseFeedItem baseFeedItem = (BaseFeedItem) item;
        return baseFeedItem.viewType == 4;
    }

    @Override
    @NonNull
    public final ViewHolderFactory.ViewHolder createViewHolder(View itemView) {
        return new NearbyFeedGeneralMovieHolder(itemView);
    }

    @Override
    public final void bindViewHolder(@NonNull ViewHolderFactory.ViewHolder viewHolder, @NonNull Object data) {
    	// A null item returns before the holder is touched, so the recycled view keeps its
    	// previous content.
    	PriceItem item = (PriceItem) data;
		if (item == null) {
			return;
		}
		NearbyFeedGeneralMovieHolder holder = (NearbyFeedGeneralMovieHolder) viewHolder;

		// The item's imageUrl field supplies the header label's text and iconRes its background
		// drawable.
		holder.typeIcon.setText(item.imageUrl);
		holder.typeIcon.setBackgroundResource(item.iconRes);

		holder.poiName.setText(item.extra2);

		// All three tile containers get the same height from imageWidth, so the tiles line up.
		// With imageWidth 300, each container is 300 px tall. The height is set on the containing
		// layout, not on the ImageView itself.
		ViewGroup.LayoutParams laParamsFirst = holder.imageLayoutFirst.getLayoutParams();
		laParamsFirst.height = item.imageWidth;
		holder.imageLayoutFirst.setLayoutParams(laParamsFirst);

		ViewGroup.LayoutParams laParamsSecond = holder.imageLayoutSecond.getLayoutParams();
		laParamsSecond.height = item.imageWidth;
		holder.imageLayoutSecond.setLayoutParams(laParamsSecond);

		ViewGroup.LayoutParams laParamsThird = holder.imageLayoutThird.getLayoutParams();
		laParamsThird.height = item.imageWidth;
		holder.imageLayoutThird.setLayoutParams(laParamsThird);

		// The three image sources are priceB, priceD and priceF in tile order, each with the
		// generic POI default drawable.
		CC.bind(holder.imageFirst, item.priceB, null, R.drawable.poi_list_item_img_default);
		CC.bind(holder.imageSecond, item.priceD, null, R.drawable.poi_list_item_img_default);
		CC.bind(holder.imageThird, item.priceF, null, R.drawable.poi_list_item_img_default);

		// Names come from priceA, priceC and priceE; the letters alternate with the image fields
		// above.
		holder.nameFirst.setText(item.priceA);
		holder.nameSecond.setText(item.priceC);
		holder.nameThird.setText(item.priceE);

		// Scores come from the Text variants of the same fields that supply the names.
		holder.scoreFirst.setText(item.priceAText);
		holder.scoreSecond.setText(item.priceCText);
		holder.scoreThird.setText(item.priceEText);

		// Null or empty hides the footer icon with GONE; otherwise it is made VISIBLE again,
		// because a recycled holder may have been hidden earlier.
		if (TextUtils.isEmpty(item.bottomIconUrl)) {
			holder.bottomLeftIcon.setVisibility(View.GONE);
		} else {
			holder.bottomLeftIcon.setVisibility(View.VISIBLE);
			CC.bind(holder.bottomLeftIcon, item.bottomIconUrl);
		}

		// The footer texts are set on every bind, so no text carries over from a recycled item.
		holder.bottomLeftText.setText(item.bottomLeftText);

		holder.bottomRightText.setText(item.bottomRightText);
	}

    @Override
    public final View createView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.nearby_feed_template_general_movie, parent, false);
    }
}
