/*
 * Shows a voice traffic query on the map. It lists the traffic text lines from the arguments and,
 * while resumed, centres the map on the given coordinates at zoom 13 with traffic shown. When
 * paused, it restores the stored traffic and UGC settings.
 */
package com.autonavi.map.voice.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.overlayholder.OverlayPage;

/**
 * 路况Fragment
 *
 */
@OverlayPage.OverlayPageProperty(overlays = {
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GpsOverlay, visible = true, clickable = false, moveToFocus = true),

        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.MapPointOverlay, visible = true, clickable = false, moveToFocus = true),

        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.TrafficOverlay, visible = true, clickable = true, moveToFocus = true)
        })
public class TrafficFragment extends VoiceSearchMapBaseFragment {

    private double centerLongitude;
    private double centerLatitude;
    // Both flags are read from preferences once in onViewCreated and written back in onPause,
    // undoing the forced-on state set in onResume.
    private boolean trafficEnabled = false;
    private boolean ugcEnabled = false;
    private TextView situationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.voice_traffic_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle variableMap) {
        super.onViewCreated(view, variableMap);
        situationText = (TextView) view.findViewById(R.id.route_situation_text);
        // unlockview
        getMapContainer().getGpsController().unLockGpsButton();
        getMapCustomizeManager().disableView(2241);
        MapSharePreference mSharePreferences = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        trafficEnabled = mSharePreferences.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic, false);
        ugcEnabled = mSharePreferences.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic_ugc, false);
        NodeFragmentBundle argument = this.getNodeFragmentArguments();
        // Missing coordinates default to 0.0, and onResume still centres the map on them.
        centerLongitude = argument.getDouble("longitude", 0.0);
        centerLatitude = argument.getDouble("latitude", 0.0);
        String[] nodes = (String[]) argument.getObject("traffic_text");
        // A null or empty array hides the text view and clears it.
        if (nodes == null || nodes.length <= 0) {
            situationText.setVisibility(View.GONE);
            situationText.setText("");
        } else {
            StringBuilder nodesBuff = new StringBuilder();
            // Joins the entries with newlines and no trailing one: a, b and c give a, newline, b,
            // newline, c.
            for (int i = 0; i < nodes.length - 1; i++) {
                nodesBuff.append(nodes[i]).append("\n");
            }
            nodesBuff.append(nodes[nodes.length - 1]);
            situationText.setVisibility(View.VISIBLE);
            situationText.setText(nodesBuff.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Errors from enabling traffic are printed and ignored, so the map is still centred.
        try {
            getMapView().setTrafficState(true);
            getMapContainer().getMapManager().getTrafficManager().setTrafficVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The GeoPoint is built from longitude and then latitude, and its x and y are what
        // setMapCenter receives.
        GeoPoint p = new GeoPoint(centerLongitude, centerLatitude);
        getMapView().setMapCenter(p.x, p.y);
        getMapView().setZoomLevel(13.0F);
        // Refreshes the zoom buttons after the zoom level was set directly.
        getMapContainer().updateZoomButtonState();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getMapView().setTrafficState(trafficEnabled);
            getMapContainer().getMapManager().getTrafficManager().setTrafficVisible(ugcEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTitleCloseBtnClick() {
        super.onTitleCloseBtnClick();
        mVoiceTitle.setActive(false);
    }

}
