/*
 * Binds one POI search result to a card row showing its name, address and a reference marker. Taps
 * on the card, the route area and the second button area become calls on the adapter passed to the
 * constructor. On each bind the second button is restyled as a map button, with its icon and label
 * taken from the plugin's resources.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.core.ctx.Plugin;
import com.autonavi.server.data.SearchPOI;

public final class PoiResultViewHolder extends SearchCardHolder implements View.OnClickListener {

    public TextView poiAddrView;
    public TextView poiNameView;
    public RelativeLayout rootLayout;
    public RelativeLayout routeLayout;
    public RelativeLayout callLayout;
    public ImageView referImage;

    /**
     * Receives all click events; this is the constructor's adapter, not the one later passed to
     * bindData.
     */
    private PoiResultAdapter callback;

    public PoiResultViewHolder(View view, PoiResultAdapter callback) {
        super(view);
        this.callback =  callback;
        poiNameView = (TextView) view.findViewById(R.id.poiName);
        poiAddrView = (TextView) view.findViewById(R.id.poiAddr);
        routeLayout = (RelativeLayout) view.findViewById(R.id.btn_route_rl);
        callLayout = (RelativeLayout) view.findViewById(R.id.btn_to_call_rl);
        // firstButton and secondButton are inherited fields, filled here from this card's layout.
        firstButton  = (Button) view.findViewById(R.id.btn_route);
        secondButton = (Button) view.findViewById(R.id.btn_to_call);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        referImage = (ImageView) view.findViewById(R.id.refer_result);
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void bindData(PoiResultAdapter adapter, SearchPOI poi) {
        FavoritePOI favoritePoi = poi.as(FavoritePOI.class);
        String poiName;
        String localPoiname = favoritePoi.getCustomName();
        // A custom name, when non-empty, wins over the POI's own name.
        poiName = TextUtils.isEmpty(localPoiname) ? favoritePoi.getName() : localPoiname;
        int ReferenceRltFlag = poi.getReferenceRltFlag();
        poiNameView.setText(poiName);
        // Only a flag value of exactly 1 shows the reference marker; any other value hides it.
        if(ReferenceRltFlag == 1){
            referImage.setVisibility(View.VISIBLE);
        }else{
            referImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(favoritePoi.getAddr())) {
            poiAddrView.setText(favoritePoi.getAddr());
            poiAddrView.setVisibility(View.VISIBLE);
        } else {
            poiAddrView.setVisibility(View.GONE);
        }
        // The holder itself listens to all three areas, and onClick tells them apart by view
        // identity.
        routeLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        Drawable mapImage = Plugin.getPlugin(this).getContext().getResources().getDrawable(R.drawable.search_result_gomap);
        secondButton.setCompoundDrawablesWithIntrinsicBounds(mapImage, null, null, null);
        secondButton.setText(Plugin.getPlugin(this).getContext().getResources().getString(R.string.v4_btn_map));
    }

    @Override
    public void onClick(View view) {
        if(view == routeLayout){
            callback.onRouteButtonClick(this);
        } else if(view == rootLayout){
            callback.onPoiItemClick(this);
        } else if(view == callLayout){
            // A tap on callLayout goes to the map handler, matching the map icon and text that
            // bindData puts on the second button.
            callback.onMapButtonClick(this);
        }
    }
}
