/*
 * Shows the saved-places overlay on the map and focuses the saved item that matches a POI passed
 * in. onCreateView reads the POI and the shared save overlay, and onViewCreated closes the page if
 * no POI came. onResume reloads the saves on a background task and finds the first item that
 * matches a copy of the POI. It then taps that item, zooms and centers on the view's thread.
 * onPause keeps the focused item for the next resume, and onDestroy restores the overlay's
 * visibility from the saved preference.
 */
package com.autonavi.minimap.favorites.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.core.SaveManager;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.minimap.map.overlayholder.OverlayUtil;
import com.autonavi.plugin.task.TaskManager;

import java.util.List;

/**
 * The save overlay is shown and tappable here whatever the user's setting, and the indoor overlay
 * stays visible.
 */
@OverlayPage.OverlayPageProperty(overlays = {@OverlayPage.OvProperty(clickable = true, moveToFocus = true, overlay = OverlayPage.UvOverlay.SaveOverlay, visible = true, visiblePolicy = OverlayPage.VisiblePolicy.IgnoreConfig), @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.IndoorOverlay, visible = true)})
public class FavoritesPoiToMapFragment extends MapInteractiveFragment implements View.OnClickListener {
    private ImageButton backButton;
    // POI to focus on the next resume: onResume clears it, and onPause refills it from the overlay
    // focus.
    private POI selectedPoi;
    // Overlay taken from the map's overlay manager and shared with it, not created by this page.
    private SaveOverlay saveOverlay;
    private TextView titleText;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Null when arguments are missing; onViewCreated then closes the page.
        this.selectedPoi = getNodeFragmentArguments() == null ? null : (POI) getNodeFragmentArguments().get("currentSelectedPoi");
        setProcessUniversalOverlayByMine(true);
        this.saveOverlay = getMapContainer().getMapManager().getOverlayManager().saveOverlay;
        return layoutInflater.inflate(R.layout.favorites_poi_to_map_fragment, viewGroup, false);
    }

    public void onPause() {
        super.onPause();
        // Keeps the focused saved item so that returning to the page focuses it again rather than
        // only reloading.
        if (this.saveOverlay.getFocus() != null) {
            this.selectedPoi = this.saveOverlay.getFocus().getPOI();
        }
        // The map's overlays are reset on every pause.
        getMapManager().getOverlayManager().resetOverlays();
    }

    public void onResume() {
        super.onResume();
        if (this.selectedPoi == null) {
            // With no POI to focus, the saves are only loaded.
            this.saveOverlay.loadSaves();
        } else {
            // The search runs through TaskManager on a copy of the POI. The saves are loaded in
            // the same task before the item search below, which reads them. The map work is
            // posted back through the view.
            final POI clone = this.selectedPoi.clone();
            // Cleared whether or not a match is found, so a later resume only refocuses a
            // POI set again in onPause.
            this.selectedPoi = null;
            TaskManager.run(new Runnable() {
                public final void run() {
                    SaveManager.create(getMapView(), saveOverlay).fetchSync();
                    List items = saveOverlay.getItems();
                    // The first match wins: the loop breaks after posting, and items that are null
                    // or have no POI are skipped.
                    if (items != null && items.size() > 0) {
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            BasePointOverlayItem basePointOverlayItem = (BasePointOverlayItem) items.get(i);
                            if (basePointOverlayItem != null && basePointOverlayItem.getPOI() != null && OverlayUtil.isPoiObscureEqual(clone, basePointOverlayItem.getPOI())) {
                                final int index = i;
                                View view = FavoritesPoiToMapFragment.this.getView();
                                // If the page's view is gone by then, the search stops without
                                // focusing anything.
                                if (view == null) {
                                    break;
                                }
                                view.post(new Runnable() {
                                    public final void run() {
                                        // Taps the matched index in the overlay, then zooms to
                                        // level 16 and centers on the copied POI's point.
                                        saveOverlay.onTap(index);
                                        getMapView().setZoomLevel(16.0f);
                                        getMapView().setMapCenter(clone.getPoint().x, clone.getPoint().y);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.backButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        this.backButton.setOnClickListener(this);
        // This page has no confirm-point button.
        view.findViewById(R.id.doconfirmmappoint).setVisibility(View.GONE);
        this.titleText = (TextView) view.findViewById(R.id.title_text_name);
        this.titleText.setText(R.string.fav_saved_poi);
        getMapContainer().getGpsController().unLockGpsButton();
        // Missing arguments or a missing POI both close the page at once.
        if (getNodeFragmentArguments() == null) {
            finishFragment();
        } else if (this.selectedPoi == null) {
            finishFragment();
        } else {
            // GPS animation is turned off only when a POI is going to be focused.
            getMapContainer().getGpsController().setAnimateToGpsLocation(false);
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // The preference defaults to true, so an unset value leaves the overlay visible after this
        // page.
        boolean booleanValue = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences).getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.isSaveOverLay, true);
        if (this.saveOverlay == null) {
            return;
        }
        if (booleanValue) {
            this.saveOverlay.setVisible(true);
        } else {
            this.saveOverlay.setVisible(false);
        }
    }
}
