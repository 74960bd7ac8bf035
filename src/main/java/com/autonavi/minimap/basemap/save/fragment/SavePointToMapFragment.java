/*
 * Shows one saved point on the map. The POI comes from the fragment arguments, and the fragment
 * closes itself at once if there is none. On each resume, a background task first calls the save
 * manager's fetchSync. It then finds the matching item in the save overlay and posts a focus
 * change to the UI thread. The first match also zooms to level 16 and centres on the point; later
 * resumes only refocus. onPause stores the focused item's POI so the next onResume can restore it,
 * and onDestroy sets the overlay's visibility from a stored preference.
 */
package com.autonavi.minimap.basemap.save.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.minimap.map.overlayholder.OverlayUtil;
import com.autonavi.plugin.task.TaskManager;

import java.util.List;

/**
 * 浏览收藏夹，根据收藏点地图展示收藏夹
 */
@OverlayPage.OverlayPageProperty(
        overlays = {

                @OverlayPage.OvProperty(visiblePolicy = OverlayPage.VisiblePolicy.IgnoreConfig,
                        overlay = OverlayPage.UvOverlay.SaveOverlay,
                        clickable = true, moveToFocus = true, visible = true)
        })
public class SavePointToMapFragment extends MapInteractiveFragment implements View.OnClickListener {
    private ImageButton backButton;
    private POI selectedPoi;
    private TextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments may be null; selectedPoi then stays null, and onViewCreated finishes the
        // fragment.
        selectedPoi = getNodeFragmentArguments() == null ? null : (POI) getNodeFragmentArguments().get("currentSelectedPoi");
        setProcessUniversalOverlayByMine(true);
        // The overlay is fetched here, before onViewCreated, onPause and onResume, which use it
        // without a null check.
        saveOverlay = getMapContainer().getMapManager().getOverlayManager().getSaveOverlay();
        return inflater.inflate(R.layout.save_point_map_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        backButton.setOnClickListener(this);

        View mapAppoint = view.findViewById(R.id.doconfirmmappoint);
        mapAppoint.setVisibility(View.GONE);

        titleText = (TextView) view.findViewById(R.id.title_text_name);
        // The title falls back to the generic saved-point string when there is no POI or the POI
        // has no name.
        String name = selectedPoi == null ? null : selectedPoi.getName();
        if (name == null) {
            titleText.setText(R.string.fav_saved_poi);
        } else {
            titleText.setText(name);
        }

        getMapContainer().getGpsController().unLockGpsButton();
        // Both of the first two branches close the fragment when there is nothing to show.
        // Otherwise animating to the GPS location is switched off, so only onResume moves the
        // camera.
        if (getNodeFragmentArguments() == null) {
            finishFragment();
        } else if (selectedPoi == null) {
            finishFragment();
        } else {
            getMapContainer().getGpsController().setAnimateToGpsLocation(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the focused item's POI so that the next onResume can focus it again, then clears
        // the focus.
        if (saveOverlay.getFocus() != null) {
            selectedPoi = saveOverlay.getFocus().getPOI();
            saveOverlay.clearFocus();
        }
    }

    // Stays true until the first successful match; after that, a resume only sets focus and does
    // not change zoom or centre.
    boolean centerOnTap = true;
    BasePointOverlay saveOverlay;

    @Override
    public void onResume() {
        super.onResume();
        if (selectedPoi != null) {
            // A copy is used in the background task, and selectedPoi is cleared, so a second
            // resume does nothing unless onPause stored a focused POI in between.
            final POI poi = selectedPoi.clone();
            selectedPoi = null;
            TaskManager.run(new Runnable() {
                @Override
                public final void run() {
                    // Runs on the TaskManager thread, before the overlay items are read.
                    getMapContainer().getMapManager().getSaveManager().fetchSync();
                    List<BasePointOverlayItem> paoList = saveOverlay.getItems();
                    if (paoList != null && paoList.size() > 0) {
                        int cnt = paoList.size();
                        for (int i = 0; i < cnt; i++) {
                            BasePointOverlayItem pao = paoList.get(i);
                            // Matching uses OverlayUtil.isPoiObscureEqual rather than equals, and
                            // the loop stops at the first match.
                            if (pao != null && pao.getPOI() != null && OverlayUtil.isPoiObscureEqual(poi, pao.getPOI())) {
                                if (getView() != null) {
                                    final int index = i;
                                    // Overlay and map calls are posted to the view's thread; the
                                    // isActive check drops them if the fragment is no longer
                                    // active when the Runnable runs.
                                    getView().post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (!isActive()) {
                                                return;
                                            }
                                            if (centerOnTap) {
                                                centerOnTap = false;
                                                saveOverlay.onTap(index);
                                                getMapView().setZoomLevel(16.0F);
                                                getMapView().setMapCenter(poi.getPoint().x, poi.getPoint().y);
                                            } else {
                                                saveOverlay.setFocus(index, true, true);
                                            }
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }
                }
            });
        }
        // Runs on every resume, whether or not a POI was pending.
        getMapView().enableFocusClear(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                finishFragment();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The visibility comes from the isSaveOverLay preference, which defaults to true when
        // unset.
        MapSharePreference saveSharePreference =
                new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        boolean saveOverlayNeedShow = saveSharePreference
                .getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.isSaveOverLay, true);
        if (saveOverlay != null) {
            saveOverlay.setVisible(saveOverlayNeedShow);
        }

    }
}
