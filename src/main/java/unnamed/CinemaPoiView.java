/*
 * Card view for one cinema POI: it inflates its layout into itself, exposes the icon and price
 * widgets as public fields for callers to fill, and routes its three buttons to the POI navigator.
 * Callers must set the poi field before any button is clicked, since each click handler passes it
 * on and the navi handler dereferences it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

/**
 * 影院poi信息详情页
 */
public final class CinemaPoiView extends RelativeLayout implements View.OnClickListener {

    private NodeFragment fragment;

    private LayoutInflater inflater;

    private View rootView;

    public TextView nameText;

    public ImageView groupIcon;

    public ImageView roomIcon;

    public ImageView favorableIcon;

    public ImageView bookingIcon;

    public ImageView ticketSignIcon;

    public ImageView chairSignIcon;

    /**
     * Measured once in the constructor, so it keeps that value even if the icon changes later.
     */
    public int bookingIconWidth;

    private TextView remainsText;

    public TextView priceUnitText;

    public TextView startPriceText;

    public TextView qiText;

    private LinearLayout nearbySearchBtn;

    private LinearLayout routeBtn;

    private TextView routeText;

    private LinearLayout naviBtn;

    public POI poi;

    public CinemaPoiView(NodeFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        setTag("SHOW_CINEMA_MAPPOI_VIEW");
        // Passing this as root attaches the layout to the card, so rootView is the card itself.
        rootView = inflater.inflate(R.layout.cinema_poi_detail, this);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        groupIcon = (ImageView) rootView.findViewById(R.id.poi_group_iv);
        roomIcon = (ImageView) rootView.findViewById(R.id.poi_room_iv);
        favorableIcon = (ImageView) rootView.findViewById(R.id.poi_favorable_iv);
        bookingIcon = (ImageView) rootView.findViewById(R.id.poi_booking_iv);
        ticketSignIcon = (ImageView) rootView.findViewById(R.id.iv_ticket_sign);
        chairSignIcon = (ImageView) rootView.findViewById(R.id.iv_chair_sign);
        // A measure spec of 0 is UNSPECIFIED with size 0, so the icon is measured at its natural
        // size before layout and its width can be read right away.
        bookingIcon.measure(0, 0);
        bookingIconWidth = bookingIcon.getMeasuredWidth();
        remainsText = (TextView) rootView.findViewById(R.id.tv_movie_remains);
        priceUnitText = (TextView) rootView.findViewById(R.id.tv_rmb);
        startPriceText = (TextView) rootView.findViewById(R.id.tv_startprice);
        qiText = (TextView) rootView.findViewById(R.id.tv_qi);

        // 周边搜索按钮
        nearbySearchBtn = (LinearLayout) rootView.findViewById(R.id.ll_nearbysearch);
        nearbySearchBtn.setOnClickListener(this);
        // 路线按钮
        routeBtn = (LinearLayout) rootView.findViewById(R.id.ll_route);
        routeText = (TextView) rootView.findViewById(R.id.tv_route);
        // Puts the route drawable on the left of the route text at its intrinsic size.
        routeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tips_route, 0, 0, 0);
        routeBtn.setOnClickListener(this);
        // 导航按钮
        naviBtn = (LinearLayout) rootView.findViewById(R.id.ll_navi);
        naviBtn.setOnClickListener(this);
    }

    /**
     * Writes the given string to the remains text view, the one private widget callers can change.
     */
    public final void setRemains(String remains) {
        remainsText.setText(remains);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Buttons are matched by identity with the fields set in the constructor; clicks from
        // other views do nothing.
        if (v == nearbySearchBtn) {
            PoiNavigator.showPoiDetail(fragment, poi);
        } else if (v == routeBtn) {
            PoiNavigator.showPoiDetailOnMap(poi);
        } else if (v == naviBtn) {
            // 清空POI的附加信息
            poi.getPoiExtra().clear();
            PoiNavigator.showPoiDetailCard(poi);
        }
    }
}
