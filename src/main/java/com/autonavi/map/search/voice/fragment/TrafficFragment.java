/*
 * Shows traffic text around one coordinate. onViewCreated reads longitude, latitude and an array
 * of text lines from the node arguments, shows the joined lines, unlocks the GPS button and
 * records the map traffic state. onResume centers the map on the coordinate at zoom 13 and turns
 * traffic on, and onDestroy restores the recorded state.
 */
package com.autonavi.map.search.voice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.overlayholder.OverlayPage;

@OverlayPage.OverlayPageProperty(overlays = @OverlayPage.OvProperty(clickable = true, moveToFocus = true,overlay = OverlayPage.UvOverlay.GpsOverlay, visible = true) )
public class TrafficFragment extends VoiceSearchMapInteractiveBaseFragment {

    private TextView situationText;
    private double longitude;
    private double latitude;
    private boolean savedTrafficState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.voice_traffic_fragment, null);
            return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.situationText = (TextView)view.findViewById(R.id.route_situation_text);

        //获取传递进入的数据
        NodeFragmentBundle args = this.getNodeFragmentArguments();
        // A missing coordinate falls back to 0.0.
        this.longitude = args.getDouble("longitude", 0.0);
        this.latitude = args.getDouble("latitude", 0.0);

        final String[] arr = (String[])args.getObject("traffic_text");
        if (arr != null && arr.length > 0) {
            StringBuilder builder = new StringBuilder();
            // The lines are joined with newlines and no trailing one. For {"A","B","C"}, the loop
            // adds "A\n" and "B\n" and the last line adds "C", giving "A\nB\nC"; a one-element
            // array yields just that element.
            for (int i = 0; i < arr.length - 1; i ++)
                builder.append(arr[i]).append("\n");
            builder.append(arr[arr.length - 1]);

            this.situationText.setVisibility(View.VISIBLE);
            this.situationText.setText(builder.toString());
        } else {
            this.situationText.setVisibility(View.GONE);
            this.situationText.setText("");
        }
        getMapContainer().getGpsController().unLockGpsButton();
        getMapCustomizeManager().disableView(2241);
        savedTrafficState = getMapView().getTrafficState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so coming back to the page re-centers the map and resets the
        // zoom to 13 even if the user moved it.
        final GeoPoint localPoint = new GeoPoint(longitude, latitude);
        getMapView().setMapCenter(localPoint.x, localPoint.y);
        getMapView().setZoomLevel(13.0f);

        getMapContainer().updateZoomButtonState();
        getMapView().setTrafficState(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the traffic state recorded in onViewCreated.
        getMapView().setTrafficState(savedTrafficState);
    }
}
