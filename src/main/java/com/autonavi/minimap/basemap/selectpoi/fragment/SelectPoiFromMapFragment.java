/*
 * Lets the user pick a location by panning the map under a fixed centre pin, either as a start,
 * end or via point of a route or as a plain point. onViewCreated reads the mode and an optional
 * bean of route points from the node arguments, then sets up the title, the bottom bar and the map
 * margin. onResume chooses the starting centre, draws markers for the other route points and seeds
 * the selection. Each time the map stops moving, setSelectedPoint stores the new centre into the
 * POI being edited and refreshes the bottom bar. onSubmit builds the result POI and checks the
 * current user's favorites for a duplicate; finishWithResult then returns it, while the title's
 * left button cancels with no POI.
 */
package com.autonavi.minimap.basemap.selectpoi.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.Constant.SelectPoiFromMapFragment.SelectFor;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.selectpoi.view.ChoosePointBottomBar;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.search.model.SearchConst;
import com.autonavi.minimap.search.model.SelectPoiFromMapBean;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;

import unnamed.EventInfo;
import unnamed.FavoriteManager;
import unnamed.FavoriteStore;

public class SelectPoiFromMapFragment extends MapInteractiveFragment implements ChoosePointBottomBar.OnSubmitListener {
    /**
     * Stays DEFAULT_POI unless the arguments hold a non-null "FetchFor" object.
     */
    private SelectFor selectFor = SelectFor.DEFAULT_POI;
    private POI fromPoi = null;
    private ArrayList<POI> midPois = null;
    /**
     * The one via point being edited, picked from midPois by mode in onViewCreated;
     * setSelectedPoint creates it if it is still null.
     */
    private POI midPoi;
    private POI toPoi = null;
    private POI oldPOI = null;
    /**
     * Current selection. It starts as the bean's map centre, onResume may replace it with the
     * edited POI's location, and after that it follows the map centre on each motion stop.
     */
    private GeoPoint point;
    ImageView centerIcon;
    private FragmentActivity activity = null;
    /**
     * Reset to MAP_PLACE_DES on every selection and replaced only by a non-null name passed to
     * onSubmit.
     */
    private String poiName = SearchConst.MAP_PLACE_DES;
    private GLMapView mapView;
    private TranslateAnimation dropAnimation;
    private ChoosePointBottomBar bottomBar;
    private TextView titleText;
    /**
     * Set in onSubmit and cleared on cancel; finishWithResult sends whatever it holds at that
     * moment.
     */
    private POI resultPoi;
    private LinearLayout centerOffsetLayout;
    /**
     * Created with the fragment and used only for the 50 ms delayed pin changes posted in
     * onResume.
     */
    private final Handler handler = new Handler();
    /**
     * Clears resultPoi before setting CANCEL, so a cancelled pick carries no POI back.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            SelectPoiFromMapFragment.this.resultPoi = null;
            SelectPoiFromMapFragment.this.setResult(NodeFragment.ResultType.CANCEL);
            SelectPoiFromMapFragment.this.finishFragment();
        }
    };

    @Override
    public void onAttach(Activity host) {
        super.onAttach(host);
        // Kept only for FragmentActivity hosts. With any other host it stays null, and
        // onMapMotionStop never posts its update.
        if (host instanceof FragmentActivity) {
            this.activity = (FragmentActivity) host;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_map_select_point, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Built once and reused for every drop. Type 0 is Animation.ABSOLUTE, so the pin moves 30
        // pixels up over 250 ms, speeding up, and is drawn back in place afterwards because
        // fill-after is not set.
        if (this.dropAnimation == null) {
            this.dropAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 0.0f, 0, -30.0f);
            this.dropAnimation.setDuration(250);
            this.dropAnimation.setInterpolator(new AccelerateInterpolator());
        }
        getMapCustomizeManager().disableView(2048);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this.cancelClickListener);
        this.mapView = getMapView();
        view.findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
        this.titleText = (TextView) view.findViewById(R.id.title_text_name);
        this.titleText.setText(R.string.v4_mapclick);
        getMapContainer().getGpsController().unLockGpsButton();
        getMapManager().getGpsOverlay().setShowMode(0);
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        // A present key with a null value also leaves the default mode in place.
        if (nodeFragmentArguments.containsKey("FetchFor") && nodeFragmentArguments.getObject("FetchFor") != null) {
            this.selectFor = (SelectFor) nodeFragmentArguments.getObject("FetchFor");
        }
        if (nodeFragmentArguments.containsKey("SelectPoiFromMapBean")) {
            SelectPoiFromMapBean selectPoiFromMapBean = (SelectPoiFromMapBean) nodeFragmentArguments.getObject("SelectPoiFromMapBean");
            if (selectPoiFromMapBean != null) {
                // Route points are read only in route modes; in DEFAULT_POI and FIX_POI they stay
                // null, and no route markers are drawn.
                if (this.selectFor == SelectFor.FROM_POI || this.selectFor == SelectFor.TO_POI || this.selectFor == SelectFor.MID_POI || this.selectFor == SelectFor.MID_POI_1 || this.selectFor == SelectFor.MID_POI_2 || this.selectFor == SelectFor.MID_POI_3) {
                    this.fromPoi = selectPoiFromMapBean.getFromPOI();
                    this.midPois = selectPoiFromMapBean.getMidPOIs();
                    // MID_POI and MID_POI_1 take index 0, MID_POI_2 index 1 and MID_POI_3 index 2,
                    // each only when the list is long enough. For example, MID_POI_3 with two via
                    // points leaves midPoi null, so setSelectedPoint later creates a fresh POI.
                    if (this.selectFor == SelectFor.MID_POI || this.selectFor == SelectFor.MID_POI_1) {
                        if (this.midPois != null && this.midPois.size() > 0) {
                            this.midPoi = this.midPois.get(0);
                        }
                    } else if (this.selectFor == SelectFor.MID_POI_2) {
                        if (this.midPois != null && this.midPois.size() > 1) {
                            this.midPoi = this.midPois.get(1);
                        }
                    } else if (this.selectFor == SelectFor.MID_POI_3 && this.midPois != null && this.midPois.size() > 2) {
                        this.midPoi = this.midPois.get(2);
                    }
                    this.toPoi = selectPoiFromMapBean.getToPOI();
                }
                // The centre and the old POI are read for every mode whenever a bean is present.
                this.point = selectPoiFromMapBean.getMapCenter();
                this.oldPOI = selectPoiFromMapBean.getOldPOI();
            }
        }
        this.bottomBar = (ChoosePointBottomBar) view.findViewById(R.id.mapBottomInteractiveView);
        ChoosePointBottomBar bottomBar = this.bottomBar;
        bottomBar.selectFor = this.selectFor;
        // DEFAULT_POI and FIX_POI show the confirm label, FROM_POI the start label, MID_POI the
        // turn-point label and TO_POI the end label. MID_POI_1 to MID_POI_3 reach default and get
        // the confirm label.
        switch (bottomBar.selectFor) {
            case DEFAULT_POI:
            case FIX_POI:
                bottomBar.submitButton.setText(R.string.comfirm_submit);
                break;
            case FROM_POI:
                bottomBar.submitButton.setText(R.string.set_as_start);
                break;
            case MID_POI:
                bottomBar.submitButton.setText(R.string.set_as_turn_point);
                break;
            case TO_POI:
                bottomBar.submitButton.setText(R.string.set_as_end);
                break;
            default:
                bottomBar.submitButton.setText(R.string.comfirm_submit);
                break;
        }
        // Submit taps from the bar come back through onSubmit.
        this.bottomBar.onSubmitListener = this;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getMapContainer().getLayoutParams();
        // The bottom margin of two list-item heights keeps the map from sitting under the bar;
        // onDestroyView sets it back to 0.
        layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.selectpoi_bottom_listview_item_height) * 2);
        getMapContainer().setLayoutParams(layoutParams);
        this.centerOffsetLayout = (LinearLayout) view.findViewById(R.id.map_select_center_offset_layout);
        this.centerOffsetLayout.setVisibility(View.VISIBLE);
        this.centerIcon = (ImageView) view.findViewById(R.id.iv_center);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each mode's pin drawable is set 50 ms later through the handler, with a null check on
        // centerIcon. Route modes also move point to the edited POI's stored location when that
        // POI exists.
        switch (this.selectFor) {
            case DEFAULT_POI:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerIcon != null) {
                            SelectPoiFromMapFragment.this.centerIcon.setImageResource(R.drawable.b_poi_hl);
                        }
                    }
                }, 50);
                break;
            case FROM_POI:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerIcon != null) {
                            SelectPoiFromMapFragment.this.centerIcon.setImageResource(R.drawable.bubble_start);
                        }
                    }
                }, 50);
                if (this.fromPoi != null) {
                    // From here on the field holds the clone() result, so the setPoint calls in
                    // setSelectedPoint go to that object and not to the one taken from the bean.
                    this.fromPoi = this.fromPoi.clone();
                    this.point = this.fromPoi.getPoint();
                    // A start POI named "我的位置" keeps the current map centre instead of its stored
                    // point, so the map stays where it is.
                    if (this.fromPoi.getName().equalsIgnoreCase("我的位置")) {
                        this.point = getMapView().getMapCenter();
                        break;
                    }
                }
                break;
            case TO_POI:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerIcon != null) {
                            SelectPoiFromMapFragment.this.centerIcon.setImageResource(R.drawable.bubble_end);
                        }
                    }
                }, 50);
                if (this.toPoi != null) {
                    this.toPoi = this.toPoi.clone();
                    this.point = this.toPoi.getPoint();
                    break;
                }
                break;
            case MID_POI:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerIcon != null) {
                            SelectPoiFromMapFragment.this.centerIcon.setImageResource(R.drawable.bubble_midd);
                        }
                    }
                }, 50);
                if (this.midPoi != null) {
                    this.midPoi = this.midPoi.clone();
                    this.point = this.midPoi.getPoint();
                    break;
                }
                break;
            case MID_POI_1:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerIcon != null) {
                            SelectPoiFromMapFragment.this.centerIcon.setImageResource(R.drawable.bubble_midd1);
                        }
                    }
                }, 50);
                if (this.midPoi != null) {
                    this.midPoi = this.midPoi.clone();
                    this.point = this.midPoi.getPoint();
                    break;
                }
                break;
            case MID_POI_2:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerIcon != null) {
                            SelectPoiFromMapFragment.this.centerIcon.setImageResource(R.drawable.bubble_midd2);
                        }
                    }
                }, 50);
                if (this.midPoi != null) {
                    this.midPoi = this.midPoi.clone();
                    this.point = this.midPoi.getPoint();
                    break;
                }
                break;
            case MID_POI_3:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerIcon != null) {
                            SelectPoiFromMapFragment.this.centerIcon.setImageResource(R.drawable.bubble_midd3);
                        }
                    }
                }, 50);
                if (this.midPoi != null) {
                    this.midPoi = this.midPoi.clone();
                    this.point = this.midPoi.getPoint();
                    break;
                }
                break;
            case FIX_POI:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerIcon != null) {
                            SelectPoiFromMapFragment.this.centerIcon.setImageResource(R.drawable.b_poi_hl);
                        }
                    }
                }, 50);
                break;
            default:
                break;
        }
        // With no point, the geo point under the view's centre pixel is used; a 1080×1920 view,
        // for example, reads pixel (540, 960). Otherwise the map is recentred on the point.
        if (this.point == null) {
            this.point = getMapView().fromPixels(getMapView().getWidth() / 2, getMapView().getHeight() / 2);
        } else {
            this.mapView.setMapCenter(this.point.x, this.point.y);
        }
        // The overlay is cleared before markers are added, so each resume starts from an empty
        // overlay.
        BasePointOverlay create = getOverlayHolder().getPointTool().create();
        create.clear();
        // The start marker is skipped while the start itself is being edited, because the centre
        // pin stands in for it.
        if (!(this.fromPoi == null || this.selectFor == SelectFor.FROM_POI)) {
            create.addItem(new BasePointOverlayItem(this.fromPoi, OverlayMarker.createIconMarker(this.mapView, 10012, 5)));
        }
        // When editing via point n, the other via points get indexed markers through
        // addMidPoiOverlays(n-1); plain MID_POI matches none of the inner branches and adds none.
        // Outside via modes, a single via point gets its own marker and several get indexed ones.
        // For example, TO_POI with three via points draws 10032, 10033 and 10034.
        if (this.midPois != null && this.midPois.size() > 0) {
            if (this.selectFor == SelectFor.MID_POI || this.selectFor == SelectFor.MID_POI_1 || this.selectFor == SelectFor.MID_POI_2 || this.selectFor == SelectFor.MID_POI_3) {
                if (this.selectFor == SelectFor.MID_POI_1) {
                    addMidPoiOverlays(0, create);
                } else if (this.selectFor == SelectFor.MID_POI_2) {
                    addMidPoiOverlays(1, create);
                } else if (this.selectFor == SelectFor.MID_POI_3) {
                    addMidPoiOverlays(2, create);
                }
            } else if (this.midPois.size() == 1) {
                POI poi = this.midPois.get(0);
                if (poi != null) {
                    create.addItem(new BasePointOverlayItem(poi, OverlayMarker.createIconMarker(this.mapView, 10016, 5)));
                }
            } else {
                addMidPoiOverlays(-1, create);
            }
        }
        // Same rule as the start marker: no end marker while the end is being edited.
        if (!(this.toPoi == null || this.selectFor == SelectFor.TO_POI)) {
            create.addItem(new BasePointOverlayItem(this.toPoi, OverlayMarker.createIconMarker(this.mapView, 10013, 5)));
        }
        // The old POI is marked in every mode whenever the bean supplied one.
        if (this.oldPOI != null) {
            create.addItem(new BasePointOverlayItem(this.oldPOI, OverlayMarker.createIconMarker(this.mapView, 10070, 5)));
        }
        if (this.point != null) {
            updateBottomBar(this.point);
        }
        if (this.point != null) {
            // Writes the starting location into the edited POI before any map motion, so a submit
            // without panning still uses it.
            setSelectedPoint(this.point);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the bar and restores the map container's zero bottom margin before the base
        // teardown.
        this.bottomBar.destroy();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getMapContainer().getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        getMapContainer().setLayoutParams(layoutParams);
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    private void updateBottomBar(GeoPoint geoPoint) {
        // Updates are dropped while the fragment is being removed or is inactive, for example when
        // a motion stop arrives as the fragment closes.
        if (!isRemoving() && isActive()) {
            this.bottomBar.updatePoint(geoPoint);
        }
    }

    /** Adds markers for the via points, skipping the one at {@code skipIndex}. */
    private void addMidPoiOverlays(int skipIndex, BasePointOverlay basePointOverlay) {
        // A skipIndex of -1 matches no index, so every via point is drawn. Only indices 0 to 2
        // have a marker; any later entry falls to default and is not drawn.
        for (int index = 0; index < this.midPois.size(); index++) {
            if (index != skipIndex) {
                POI poi = this.midPois.get(index);
                if (poi != null) {
                    switch (index) {
                        case 0:
                            basePointOverlay.addItem(new BasePointOverlayItem(poi, OverlayMarker.createIconMarker(this.mapView, 10032, 5)));
                            break;
                        case 1:
                            basePointOverlay.addItem(new BasePointOverlayItem(poi, OverlayMarker.createIconMarker(this.mapView, 10033, 5)));
                            break;
                        case 2:
                            basePointOverlay.addItem(new BasePointOverlayItem(poi, OverlayMarker.createIconMarker(this.mapView, 10034, 5)));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void setSelectedPoint(GeoPoint geoPoint) {
        // Each new selection drops back to the generic place name; only a name passed to onSubmit
        // overrides it.
        this.poiName = SearchConst.MAP_PLACE_DES;
        this.point = geoPoint;

        // Creates the POI for the role being edited if it is missing and moves it to the new
        // point. DEFAULT_POI and FIX_POI change only point.
        switch (this.selectFor) {
            case FROM_POI:
                if (fromPoi == null) {
                    fromPoi = POIFactory.createPOI();
                }
                fromPoi.setPoint(geoPoint);
                break;
            case MID_POI:
            case MID_POI_1:
            case MID_POI_2:
            case MID_POI_3:
                if (midPoi == null) {
                    midPoi = POIFactory.createPOI();
                }
                midPoi.setPoint(geoPoint);
                break;
            case TO_POI:
                if (toPoi == null) {
                    toPoi = POIFactory.createPOI();
                }
                toPoi.setPoint(geoPoint);
                break;
            default:
                break;
        }

        updateBottomBar(geoPoint);
    }

    @Override
    public boolean onMapMotionStop() {
        // The selection and the pin animation touch views, so they go through runOnUiThread. With
        // no FragmentActivity host nothing runs, yet true is still returned.
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    SelectPoiFromMapFragment.this.setSelectedPoint(SelectPoiFromMapFragment.this.mapView.getMapCenter());
                    // Calling startAnimation and then startNow restarts the drop from the
                    // beginning on every motion stop.
                    if (SelectPoiFromMapFragment.this.centerIcon != null && SelectPoiFromMapFragment.this.dropAnimation != null) {
                        SelectPoiFromMapFragment.this.centerIcon.startAnimation(SelectPoiFromMapFragment.this.dropAnimation);
                        SelectPoiFromMapFragment.this.dropAnimation.startNow();
                    }
                }
            });
        }
        return true;
    }

    @Override
    public final void onSubmit(String name, EventInfo eventInfo) {
        // A null name keeps the name left by the last selection, which is MAP_PLACE_DES.
        if (name != null) {
            this.poiName = name;
        }
        POI createPOI;
        // With event info, its location is used instead of the selected point. The id comes from
        // imageUrl and the new type from the event type.
        if (eventInfo != null) {
            createPOI = POIFactory.createPOI(this.poiName, eventInfo.location);
            createPOI.setId(eventInfo.imageUrl);
            createPOI.as(FavoritePOI.class).setNewType(eventInfo.eventType);
        } else {
            // With no selection, an empty GeoPoint is used, so createPOI never gets a null
            // location.
            createPOI = POIFactory.createPOI(this.poiName, this.point != null ? this.point : new GeoPoint());
        }
        // The snapshot is taken before the duplicate check, so the dialog path and the direct path
        // return the same resultPoi.
        this.resultPoi = createPOI.clone();
        // If the POI is already saved for the current user, a dialog asks first. Cancel closes
        // only the dialog and leaves this fragment open for another pick; the positive button
        // closes the dialog and finishes with true.
        if (FavoriteStore.getInstance(FavoriteManager.getInstance().getCurrentUser()).isSaved(createPOI)) {
            NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(CC.getApplication());
            builder.setTitle(CC.getApplication().getString(R.string.dulicate_save_point_modify));
            builder.setNegativeButton(CC.getApplication().getString(R.string.cancel), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
                    nodeAlertDialogFragment.finishFragment();
                }
            });
            builder.setPositiveButton(CC.getApplication().getString(R.string.sure), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
                    nodeAlertDialogFragment.finishFragment();
                    SelectPoiFromMapFragment.this.finishWithResult(true);
                }
            });
            CC.startAlertDialogFragment(builder);
            return;
        }
        // A POI not found in the store is returned at once with the duplicate flag false.
        finishWithResult(false);
    }

    /**
     * hasDuplicatePoint is stored as "has_duplicate_point_key". The result always has type OK and carries
     * resultPoi as it stands.
     */
    public final void finishWithResult(boolean hasDuplicatePoint) {
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        // If this runs before any onSubmit, resultPoi is whatever it last held, possibly null.
        nodeFragmentBundle.putObject("SelectPoiFromMapFragment.MapClickResult", this.resultPoi);
        nodeFragmentBundle.putBoolean("has_duplicate_point_key", hasDuplicatePoint);
        setResult(NodeFragment.ResultType.OK, nodeFragmentBundle);
        finishFragment();
    }

    @Override
    public final void moveMapCenter(GeoPoint geoPoint) {
        // A null geoPoint falls back to the stored selection. With no map view, centring is
        // skipped, but the GPS button is still unlocked.
        if (this.mapView != null) {
            if (geoPoint != null) {
                this.mapView.setMapCenter(geoPoint.x, geoPoint.y);
            } else if (this.point != null) {
                this.mapView.setMapCenter(this.point.x, this.point.y);
            }
        }
        getMapContainer().getGpsController().unLockGpsButton();
    }
}
