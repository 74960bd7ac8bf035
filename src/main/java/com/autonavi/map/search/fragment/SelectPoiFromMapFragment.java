/*
 * Shows a map with a fixed marker in the center and lets the user pan the map to pick a location,
 * which is returned as a POI. onViewCreated reads the selection mode and any existing start,
 * middle, end and old POIs from the arguments. onResume then centers the map, draws markers for
 * the other route points and starts a reverse-geocode lookup at the center. Each time map motion
 * stops, updatePoiPoint moves the POI being edited to the new center and looks it up again, while
 * touch events lift and drop the center marker. The confirm button and the bottom bar's
 * onPointChosen both finish with an OK result under MAP_CLICK_RESULT; the left title button
 * finishes with CANCEL.
 */
package com.autonavi.map.search.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.SelectPoiFromMapBean;
import com.autonavi.map.search.view.ChoosePointBottomBar;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.MapFocusPoints;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.sydedex.minimap.map.gmap.GLMapView;

public class SelectPoiFromMapFragment extends MapInteractiveFragment implements ChoosePointBottomBar.OnPointChosenListener {
    /**
     * Key for the chosen POI in the result bundle; it is built from the class name so it is
     * specific to this screen.
     */
    public static final String MAP_CLICK_RESULT = SelectPoiFromMapFragment.class.getName() + ".MapClickResult";
    /**
     * Both animations are created on the first drag or release and reused after that.
     */
    TranslateAnimation pressAnimation;
    TranslateAnimation releaseAnimation;
    private Button confirmButton;
    /**
     * Assigned in onResume from the start point and then from the end point, so the end point wins
     * when both are present.
     */
    private GeoPoint linePoint;
    private LinerOverlay lineOverlay;
    /**
     * Stays null unless the attached activity is a FragmentActivity; onMapMotionStop then skips
     * the center update.
     */
    private FragmentActivity activity = null;
    ImageView centerImage;
    /**
     * Current map center and the location that gets returned; it comes from the arguments, a
     * stored POI or the view's pixel middle.
     */
    private GeoPoint centerPoint;
    private POI fromPoi = null;
    private POI midPoi = null;
    private POI toPoi = null;
    private POI oldPoi = null;
    private POI resultPoi;
    /**
     * Name given to the returned POI: updatePoiPoint resets it on every move, and onPointChosen
     * replaces it with a non-null name from the bottom bar.
     */
    private String defaultName = "地图指定位置";
    /**
     * Stays DEFAULT_POI unless the arguments carry a non-null "FetchFor" value.
     */
    private SelectFor selectFor = SelectFor.DEFAULT_POI;
    /**
     * Created when the fragment is, so its delayed icon updates run on that thread's looper.
     */
    private final Handler handler = new Handler();
    private ChoosePointBottomBar bottomBar;
    /**
     * True from the first move event of a drag until the finger lifts, so the lift animation
     * starts only once per drag.
     */
    private boolean dragging;
    private GLMapView mapView;
    private TextView titleText;
    /**
     * Clears any earlier result and finishes with CANCEL and no bundle.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            SelectPoiFromMapFragment.this.resultPoi = null;
            SelectPoiFromMapFragment.this.setResult(NodeFragment.ResultType.CANCEL);
            SelectPoiFromMapFragment.this.finishFragment();
        }
    };
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Falls back to an empty GeoPoint when no center is known, so a POI is still returned.
            POI createPOI = POIFactory.createPOI(SelectPoiFromMapFragment.this.defaultName, SelectPoiFromMapFragment.this.centerPoint != null ? SelectPoiFromMapFragment.this.centerPoint : new GeoPoint());
            SelectPoiFromMapFragment.this.resultPoi = createPOI.clone();
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putObject(SelectPoiFromMapFragment.MAP_CLICK_RESULT, SelectPoiFromMapFragment.this.resultPoi);
            SelectPoiFromMapFragment.this.setResult(NodeFragment.ResultType.OK, nodeFragmentBundle);
            SelectPoiFromMapFragment.this.finishFragment();
        }
    };

    /**
     * Which point is being picked. FROM, MID and TO also pick the stored POI that gets moved and
     * the icon; FIX and DEFAULT change only the icon and, for FIX, the title.
     */
    public enum SelectFor {
        DEFAULT_POI,
        FROM_POI,
        MID_POI,
        TO_POI,
        FIX_POI
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentActivity) {
            this.activity = (FragmentActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_map_select_point, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        getMapCustomizeManager().disableView(80);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this.cancelListener);
        this.centerImage = (ImageView) view.findViewById(R.id.iv_center);
        this.bottomBar = (ChoosePointBottomBar) view.findViewById(R.id.mapBottomInteractiveView);
        // The bottom bar calls back into onPointChosen with the name the user accepts.
        this.bottomBar.listener = this;
        this.mapView = getMapView();
        // 4 is View.INVISIBLE: the right button is hidden but keeps its layout space.
        view.findViewById(R.id.title_btn_right).setVisibility(4);
        this.titleText = (TextView) view.findViewById(R.id.title_text_name);
        this.confirmButton = (Button) view.findViewById(R.id.doconfirmmappoint);
        this.confirmButton.setOnClickListener(this.confirmListener);
        this.titleText.setText("在地图上选择一个点");
        getMapContainer().getGpsController().unLockGpsButton();
        getMapManager().getGpsOverlay().setShowMode(0);
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        // Needs both the key and a non-null value; otherwise the mode stays DEFAULT_POI and the
        // button keeps its layout text.
        if (nodeFragmentArguments.containsKey("FetchFor") && nodeFragmentArguments.getObject("FetchFor") != null) {
            this.selectFor = (SelectFor) nodeFragmentArguments.getObject("FetchFor");
            if (this.selectFor == SelectFor.FIX_POI) {
                this.titleText.setText("拖拽地图选择正确位置");
                this.confirmButton.setText("确定");
            } else {
                this.confirmButton.setText("完成");
            }
        }
        if (nodeFragmentArguments.containsKey("SelectPoiFromMapBean")) {
            SelectPoiFromMapBean selectPoiFromMapBean = (SelectPoiFromMapBean) nodeFragmentArguments.getObject("SelectPoiFromMapBean");
            // Fields the bean does not supply stay null and are skipped in onResume.
            if (selectPoiFromMapBean != null) {
                this.fromPoi = selectPoiFromMapBean.getFromPOI();
                this.midPoi = selectPoiFromMapBean.getMidPOI();
                this.toPoi = selectPoiFromMapBean.getToPOI();
                this.centerPoint = selectPoiFromMapBean.getMapCenter();
                this.oldPoi = selectPoiFromMapBean.getOldPOI();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each case posts the matching center icon after 50 ms and checks centerImage for null,
        // since the view may be gone by then. FROM, MID and TO also clone the stored POI and
        // center on its point.
        switch (this.selectFor) {
            case FIX_POI:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerImage != null) {
                            SelectPoiFromMapFragment.this.centerImage.setImageResource(R.drawable.b_poi_hl);
                        }
                    }
                }, 50L);
                break;
            case DEFAULT_POI:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerImage != null) {
                            SelectPoiFromMapFragment.this.centerImage.setImageResource(R.drawable.b_poi_hl);
                        }
                    }
                }, 50L);
                break;
            case FROM_POI:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerImage != null) {
                            SelectPoiFromMapFragment.this.centerImage.setImageResource(R.drawable.bubble_start);
                        }
                    }
                }, 50L);
                if (this.fromPoi != null) {
                    this.fromPoi = this.fromPoi.clone();
                    this.centerPoint = this.fromPoi.getPoint();
                    // When the start POI carries the fixed current-location name, its stored point
                    // is not used, and the map keeps its present center.
                    if (this.fromPoi.getName().equalsIgnoreCase("我的位置")) {
                        this.centerPoint = getMapView().getMapCenter();
                        break;
                    }
                }
                break;
            case MID_POI:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerImage != null) {
                            SelectPoiFromMapFragment.this.centerImage.setImageResource(R.drawable.bubble_midd);
                        }
                    }
                }, 50L);
                if (this.midPoi != null) {
                    this.midPoi = this.midPoi.clone();
                    this.centerPoint = this.midPoi.getPoint();
                    break;
                }
                break;
            case TO_POI:
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SelectPoiFromMapFragment.this.centerImage != null) {
                            SelectPoiFromMapFragment.this.centerImage.setImageResource(R.drawable.bubble_end);
                        }
                    }
                }, 50L);
                if (this.toPoi != null) {
                    this.toPoi = this.toPoi.clone();
                    this.centerPoint = this.toPoi.getPoint();
                    break;
                }
                break;
        }
        // With no center known, the view's pixel middle is used; for example, a 1080x1920 view
        // gives the map point at pixel (540, 960). Otherwise the map is moved to the known center.
        if (this.centerPoint == null) {
            this.centerPoint = getMapView().fromPixels(getMapView().getWidth() / 2, getMapView().getHeight() / 2);
        } else {
            this.mapView.setMapCenter(this.centerPoint.x, this.centerPoint.y);
        }
        BasePointOverlay basePointOverlay = (BasePointOverlay) getOverlayHolder().getPointTool().create();
        // Cleared on every resume so markers are not added twice.
        basePointOverlay.clear();
        // Only points other than the one being picked get markers, because that one sits under the
        // center image. For example, with TO_POI and both start and end set, only the start marker
        // is added, and the line point is the start.
        if (this.fromPoi != null && this.selectFor != SelectFor.FROM_POI) {
            basePointOverlay.addItem(new BasePointOverlayItem(this.fromPoi, OverlayMarker.createIconMarker(this.mapView, 12)));
            this.linePoint = this.fromPoi.getPoint();
            showLineOverlay();
        }
        if (this.midPoi != null && this.selectFor != SelectFor.MID_POI) {
            basePointOverlay.addItem(new BasePointOverlayItem(this.midPoi, OverlayMarker.createIconMarker(this.mapView, 16)));
        }
        if (this.toPoi != null && this.selectFor != SelectFor.TO_POI) {
            basePointOverlay.addItem(new BasePointOverlayItem(this.toPoi, OverlayMarker.createIconMarker(this.mapView, 13)));
            this.linePoint = this.toPoi.getPoint();
            showLineOverlay();
        }
        // The old POI is drawn in every mode when it is present.
        if (this.oldPoi != null) {
            basePointOverlay.addItem(new BasePointOverlayItem(this.oldPoi, OverlayMarker.createIconMarker(this.mapView, 70)));
        }
        if (this.centerPoint != null) {
            // updatePoiPoint below also calls reverseGeocodeAt, and that second call cancels this
            // first request.
            reverseGeocodeAt(this.centerPoint);
        }
        if (this.centerPoint != null) {
            updatePoiPoint(this.centerPoint);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending lookup before the views go away, so no request is left running.
        this.bottomBar.cancelRequest();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    private void reverseGeocodeAt(GeoPoint geoPoint) {
        // Skipped while the fragment is being removed or is not visible, so the bar keeps its old
        // text.
        if (!isRemoving() && isVisible()) {
            ChoosePointBottomBar bottomBar = this.bottomBar;
            // Show the waiting text and cancel any running lookup before starting a new one
            bottomBar.nameView.setText(R.string.ic_loc_wait_position);
            // 8 is View.GONE: the submit button stays hidden until a new result arrives.
            bottomBar.submitButton.setVisibility(8);
            bottomBar.description = null;
            bottomBar.cancelRequest();
            // The request is kept on the bar so that the next lookup or onDestroyView can cancel
            // it.
            bottomBar.pendingRequest = ReverseGeocodeManager.getReverseGeocodeResult(geoPoint, bottomBar.new ReverseGeocodeListener((byte) 0));
        }
    }

    /**
     * Creates a new line overlay on each call; onResume calls it once for each start or end point
     * it draws.
     */
    private void showLineOverlay() {
        this.lineOverlay = getOverlayHolder().getLineTool().create(LinerOverlay.class);
        this.lineOverlay.setMapView(this.mapView);
        this.lineOverlay.setClickable(false);
    }

    /**
     * The name resets because a name found for the old spot no longer fits. Only FROM, MID and TO
     * move a stored POI, creating it if it is missing; the other modes update centerPoint alone. A
     * new lookup always follows.
     */
    private void updatePoiPoint(GeoPoint geoPoint) {
        this.defaultName = "地图指定位置";
        this.centerPoint = geoPoint;
        switch (this.selectFor) {
            case FROM_POI:
                if (this.fromPoi == null) {
                    this.fromPoi = POIFactory.createPOI();
                }
                this.fromPoi.setPoint(geoPoint);
                break;
            case MID_POI:
                if (this.midPoi == null) {
                    this.midPoi = POIFactory.createPOI();
                }
                this.midPoi.setPoint(geoPoint);
                break;
            case TO_POI:
                if (this.toPoi == null) {
                    this.toPoi = POIFactory.createPOI();
                }
                this.toPoi.setPoint(geoPoint);
                break;
        }
        reverseGeocodeAt(geoPoint);
    }

    @Override
    public boolean onMapShowPress(MotionEvent motionEvent, GeoPoint geoPoint) {
        return false;
    }

    @Override
    public boolean onMapLongPress(MotionEvent motionEvent, GeoPoint geoPoint) {
        return false;
    }

    @Override
    public boolean onMapSingleClick(MotionEvent motionEvent, GeoPoint geoPoint) {
        return false;
    }

    @Override
    public boolean onMapDoubleClick(MotionEvent motionEvent, GeoPoint geoPoint) {
        return false;
    }

    @Override
    public boolean onMapSizeChange() {
        return false;
    }

    @Override
    public boolean onMapLevelChange(boolean z) {
        return false;
    }

    @Override
    public boolean onMapCompassClick() {
        return false;
    }

    @Override
    public boolean onMapMotionFinish() {
        return false;
    }

    @Override
    public boolean onMapMotionStop() {
        // The update touches views, so it is posted to the UI thread. The method returns true
        // whether or not an activity is attached.
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    SelectPoiFromMapFragment.this.updatePoiPoint(SelectPoiFromMapFragment.this.mapView.getMapCenter());
                }
            });
            return true;
        }
        return true;
    }

    @Override
    public boolean onMapTouchEvent(MotionEvent motionEvent) {
        // Multi-touch gestures such as a pinch return false and leave the marker where it is.
        if (motionEvent.getPointerCount() != 1) {
            return false;
        }
        // Lift the center marker while dragging and drop it back on release
        if (motionEvent.getAction() == 2) {
            // Action 2 is ACTION_MOVE. The lift uses absolute offsets from 0 to -50 px in y over
            // 500 ms, and fillAfter keeps the marker raised.
            if (!this.dragging) {
                if (this.pressAnimation == null) {
                    this.pressAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 0.0f, 0, -50.0f);
                    this.pressAnimation.setDuration(500L);
                    this.pressAnimation.setFillAfter(true);
                }
                if (this.centerImage != null) {
                    this.centerImage.startAnimation(this.pressAnimation);
                    this.pressAnimation.startNow();
                }
                this.dragging = true;
            }
        } else if (motionEvent.getAction() == 1) {
            this.dragging = false;
            if (this.releaseAnimation == null) {
                this.releaseAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, -50.0f, 0, 0.0f);
                this.releaseAnimation.setDuration(500L);
                this.releaseAnimation.setFillAfter(true);
            }
            if (this.centerImage != null) {
                this.centerImage.startAnimation(this.releaseAnimation);
                this.releaseAnimation.startNow();
            }
        }
        // Every single-pointer event returns true.
        return true;
    }

    @Override
    public boolean onPointOverlayClick(int i, int i2, MapFocusPoints[] mapFocusPointsArr) {
        return false;
    }

    @Override
    public boolean onLineOverlayClick(int i) {
        return false;
    }

    @Override
    public boolean onNonFeatureClick() {
        return false;
    }

    @Override
    public final void onPointChosen(String str) {
        if (str != null) {
            this.defaultName = str;
        }
        this.resultPoi = POIFactory.createPOI(this.defaultName, this.centerPoint != null ? this.centerPoint : new GeoPoint()).clone();
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putObject(MAP_CLICK_RESULT, this.resultPoi);
        setResult(NodeFragment.ResultType.OK, nodeFragmentBundle);
        finishFragment();
    }
}
