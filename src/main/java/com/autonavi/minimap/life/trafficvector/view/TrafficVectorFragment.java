/*
 * Shows the traffic index and the traffic board image for the city at the map centre.
 * onViewCreated finds the centre point and its city, then asks a TrafficRequester for the index
 * and the board of that city's ad code. The results arrive through the TrafficCallback methods,
 * which fill the state text or the image, or show the network error text. The back button finishes
 * the fragment.
 */
package com.autonavi.minimap.life.trafficvector.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

import unnamed.AdCityUtil;
import unnamed.TrafficCallback;
import unnamed.TrafficRequester;

/** The traffic board of the city at the map centre: its traffic index and the board image. */
public class TrafficVectorFragment extends NodeFragment implements TrafficCallback, View.OnClickListener {
    private TextView stateText;
    private ImageView boardImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Uses the group-buy list layout. Its root must be a LinearLayout, because onViewCreated
        // casts it to one to add the image.
        return inflater.inflate(R.layout.groupbuy_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.life_traffic_title);
        this.stateText = (TextView) view.findViewById(R.id.groupbuy_header);
        // The board image is created in code and added as the last child of the root.
        this.boardImage = new ImageView(getContext());
        ((LinearLayout) view).addView(this.boardImage);
        GeoPoint center = AdCityUtil.getCenterPoint(this);
        AdCity city = AdCityUtil.getAdCity2(this, center);
        // With no city the ad code is an empty string, and both requests are still sent.
        String adcode = city == null ? "" : String.valueOf(city.getCityAdcode());
        TrafficRequester requester = new TrafficRequester(this);
        // With no centre point, latitude and longitude are sent as empty strings.
        requester.requestTrafficIndex(adcode, center == null ? "" : String.valueOf(center.getLatitude()), center == null ? "" : String.valueOf(center.getLongitude()));
        requester.requestTrafficVector(adcode);
    }

    @Override
    public void onIndexLoaded(String state) {
        this.stateText.setText(state);
    }

    @Override
    public void onIndexError() {
        // An index error writes the network error text in place of the state. An image error only
        // shows a tip and leaves the image empty.
        this.stateText.setText(R.string.ic_net_error_tipinfo);
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        this.boardImage.setImageBitmap(bitmap);
    }

    @Override
    public void onImageError() {
        CC.showTips(getString(R.string.ic_net_error_tipinfo));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }
}
