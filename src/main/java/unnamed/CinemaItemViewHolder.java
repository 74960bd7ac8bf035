package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

/**
 * One cinema on the cinema map page: name, distance, its deal/voucher/seat marks, lowest price,
 * what it is showing, and the detail button.
 */
public final class CinemaItemViewHolder extends LinearLayout {
    public POI poi;
    /** The place the detail button opens. */
    public final DetailLink detailView = new DetailLink();
    public final TextView titleText;
    public final View distanceView;
    public final View groupBuyTag;
    public final View couponTag;
    public final View seatTag;
    public final View ratingView;
    public final View favoriteView;
    public final View priceLabel;
    public final TextView priceText;
    public final View priceUnit;
    /** Width of one mark, kept free beside the name for each mark shown. */
    public final int tagWidth;
    private final TextView statusText;

    public CinemaItemViewHolder(NodeFragment fragment) {
        super(fragment.getContext());
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.cinema_map_item, this, true);
        titleText = (TextView) findViewById(R.id.cinema_item_title);
        distanceView = findViewById(R.id.cinema_item_distance);
        groupBuyTag = findViewById(R.id.cinema_item_groupbuy);
        couponTag = findViewById(R.id.cinema_item_coupon);
        seatTag = findViewById(R.id.cinema_item_seat);
        ratingView = findViewById(R.id.cinema_item_rating);
        favoriteView = findViewById(R.id.cinema_item_favorite);
        priceLabel = findViewById(R.id.cinema_item_price_label);
        priceText = (TextView) findViewById(R.id.cinema_item_price);
        priceUnit = findViewById(R.id.cinema_item_price_unit);
        statusText = (TextView) findViewById(R.id.cinema_item_status);
        tagWidth = ResUtil.dipToPixel(getContext(), 20);
    }

    /** What the cinema is showing; an empty text hides the line. */
    public void setStatus(String status) {
        statusText.setText(status);
        statusText.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
    }

    /** The place behind the detail button. */
    public static final class DetailLink {
        public POI poi;
    }
}
