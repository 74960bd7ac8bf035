/*
 * A voice map page that, each time it resumes, centers the map on the latest known position and
 * taps the GPS overlay. If no position is known, it shows a location-failure toast instead. The
 * class annotation makes the GPS, map point, save and traffic overlays visible, clickable and
 * move-to-focus. Closing the title also sets the voice title inactive.
 */
package com.autonavi.map.voice.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.overlayholder.OverlayPage;

@OverlayPage.OverlayPageProperty(overlays = {@OverlayPage.OvProperty(clickable = true, moveToFocus = true, overlay = OverlayPage.UvOverlay.GpsOverlay, visible = true), @OverlayPage.OvProperty(clickable = true, moveToFocus = true, overlay = OverlayPage.UvOverlay.MapPointOverlay, visible = true), @OverlayPage.OvProperty(clickable = true, moveToFocus = true, overlay = OverlayPage.UvOverlay.SaveOverlay, visible = true), @OverlayPage.OvProperty(clickable = true, moveToFocus = true, overlay = OverlayPage.UvOverlay.TrafficOverlay, visible = true)})
public class MyLocationFragment extends VoiceSearchMapBaseFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with no parent, which is why the InflateParams lint warning is
        // suppressed.
        return layoutInflater.inflate(R.layout.voice_my_location, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null position means no location is available, and then only the failure toast is
        // shown.
        GeoPoint latestPosition = CC.getLatestPosition(5);
        if (latestPosition != null) {
            // The GPS overlay is made clickable before onTap is called on it, and then the map is
            // centered on the same position.
            getMapManager().getGpsOverlay().setClickable(true);
            getMapManager().getGpsOverlay().onTap();
            getMapView().setMapCenter(latestPosition.x, latestPosition.y);
            return;
        }
        ToastHelper.showToast(getString(R.string.ic_loc_fail));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTitleCloseBtnClick() {
        // The base close handling runs first, then the voice title is set inactive.
        super.onTitleCloseBtnClick();
        this.mVoiceTitle.setActive(false);
    }
}
