/*
 * Inflates a hotel POI detail layout into itself and keeps its child views in fields, most of them
 * public, for outside code to fill with data. The constructor sets up the three action rows as
 * click targets. onClick forwards whatever the poi field holds at tap time, so callers set poi
 * when they bind data. formatScore turns a numeric score into display text with at most one
 * decimal digit.
 */
package unnamed;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

public final class HotelPoiView extends RelativeLayout implements View.OnClickListener {
    public POI poi;
    private NodeFragment fragment;
    private LayoutInflater inflater;
    private View rootView;
    public TextView nameText;
    public TextView addressText;
    public ImageView groupIcon;
    public ImageView roomIcon;
    public ImageView favorableIcon;
    public ImageView bookingIcon;
    public ImageView saleIcon;
    public int bookingIconWidth;
    public RatingBar ratingBar;
    public TextView rmbText;
    public TextView startPriceText;
    public TextView ordinaryPriceText;
    public TextView qiText;
    public TextView overbookText;
    public ImageView fanIcon;
    public TextView rebateText;
    private LinearLayout nearbySearchLayout;
    private LinearLayout routeLayout;
    private TextView routeText;
    private LinearLayout naviLayout;
    private TextView naviText;

    /**
     * All lookups run against the inflated hotel_poi_detail layout, so every id used here must
     * exist in it or the later calls on that view fail.
     */
    public HotelPoiView(NodeFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.hotel_poi_detail, this);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        // The address line starts hidden; outside code must make it visible again if it wants it
        // shown.
        addressText.setVisibility(View.GONE);

        groupIcon = (ImageView) rootView.findViewById(R.id.poi_group_iv);
        roomIcon = (ImageView) rootView.findViewById(R.id.poi_room_iv);
        favorableIcon = (ImageView) rootView.findViewById(R.id.poi_favorable_iv);
        bookingIcon = (ImageView) rootView.findViewById(R.id.poi_booking_iv);
        saleIcon = (ImageView) rootView.findViewById(R.id.poi_sale_iv);

        // A measure spec of 0 means UNSPECIFIED mode, so this yields the icon's natural width
        // before any layout pass, kept for callers that size the row around it.
        bookingIcon.measure(0, 0);
        bookingIconWidth = bookingIcon.getMeasuredWidth();

        ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);
        rmbText = (TextView) rootView.findViewById(R.id.tv_rmb);
        startPriceText = (TextView) rootView.findViewById(R.id.tv_startprice);
        ordinaryPriceText = (TextView) rootView.findViewById(R.id.tv_ordinary);
        // Replaces the paint's flags so the regular price is drawn struck through, next to the
        // start price.
        ordinaryPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        qiText = (TextView) rootView.findViewById(R.id.tv_qi);
        overbookText = (TextView) rootView.findViewById(R.id.tv_overbook);

        fanIcon = (ImageView) rootView.findViewById(R.id.iv_fan);
        rebateText = (TextView) rootView.findViewById(R.id.tv_rebate);

        nearbySearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_nearbysearch);
        nearbySearchLayout.setOnClickListener(this);
        routeLayout = (LinearLayout) rootView.findViewById(R.id.ll_route);
        routeText = (TextView) rootView.findViewById(R.id.tv_route);
        routeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tips_route, 0, 0, 0);
        routeLayout.setOnClickListener(this);

        naviLayout = (LinearLayout) rootView.findViewById(R.id.ll_navi);
        naviLayout.setOnClickListener(this);
        naviText = (TextView) rootView.findViewById(R.id.tv_navi);
        // The third row is relabelled as room reservation with a hotel icon, and onClick sends it
        // to the hotel entry screen rather than to navigation.
        naviText.setText(getContext().getString(R.string.life_hotel_room_reservation));
        naviText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bubble_search_result_hotle2, 0, 0, 0);
    }

    /**
     * Matches the tapped view by identity against the three rows registered in the constructor;
     * taps from any other view are ignored.
     */
    @Override
    public final void onClick(View view) {
        if (view == nearbySearchLayout) {
            PoiNavigator.showPoiDetail(fragment, poi);
        }
        else if (view == routeLayout) {
            PoiNavigator.showPoiDetailOnMap(poi);
        }
        else if (view == naviLayout) {
            HotelEntryNavigator.openPoiDetail(fragment, poi);
        }
    }

    /**
     * Truncates rather than rounds, keeping one decimal only when it is non-zero. For example,
     * 4.56 gives finScore 4, and 45.6 % 10 gives xScore 5, so the result is "4.5". An input of 4.0
     * gives "4".
     */
    public static String formatScore(double score) {
        int finScore = (int) score;
        int xScore = (int)(score * 10 % 10);

        String finScoreStr;
        if (xScore > 0){
            finScoreStr = finScore + "." + xScore;
        }
        else{
            finScoreStr = String.valueOf(finScore);
        }
        return finScoreStr;
    }
}
