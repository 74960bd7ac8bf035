/*
 * Holds the views of one POI list row, looked up once from the row view so an adapter can fill the
 * image, name, group-buy tag, rating, average price, tag and floor without repeating findViewById
 * on every bind.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public final class PoiListViewHolder extends ViewHolderFactory.ViewHolder {
    public ImageView imageView;
    public TextView nameText;
    public ImageView groupBuyIcon;
    public RatingBar ratingBar;
    public TextView avgPriceText;
    public TextView tagText;
    public TextView floorText;

    /**
     * Each lookup expects the row layout to contain that id; a missing id leaves the matching
     * field null.
     */
    public PoiListViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image_view);
        nameText = (TextView) itemView.findViewById(R.id.poi_name);
        groupBuyIcon = (ImageView) itemView.findViewById(R.id.groupbuy_tag);
        ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
        avgPriceText = (TextView) itemView.findViewById(R.id.avgprice);
        tagText = (TextView) itemView.findViewById(R.id.tag);
        floorText = (TextView) itemView.findViewById(R.id.floor);
    }
}
