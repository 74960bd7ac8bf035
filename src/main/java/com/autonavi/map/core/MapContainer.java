/*
 * Builds and manages the floating controls layered over the map view: zoom, GPS, compass, layers,
 * traffic, report buttons, the indoor floor picker and the scenic guide widgets. It then routes
 * their clicks to map actions, action logs and page launches. The constructor creates the
 * MapManager and GpsController and registers this container for map, indoor-building and scenic
 * callbacks. initSuspendView must run after construction, because most later methods do nothing
 * until suspendView is set. resetViewState is the main visibility pass: each control is shown or
 * hidden from MapCustomizeManager bit flags. Orientation changes rebuild button order, zoom layout
 * and the guide-map view.
 */
package com.autonavi.map.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ScreenHelper;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragment.NormalWebFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;
import com.autonavi.map.widget.LaterImageButton;
import com.autonavi.minimap.basemap.indoor.widget.FloorWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.inter.IOpenLifeFragment;
import com.autonavi.minimap.map.BaseMapContainer;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.GPSButton;
import com.autonavi.minimap.map.GpsOverlayItem;
import com.autonavi.minimap.map.ScaleLineView;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.UICompassWidget;
import com.sydedex.minimap.map.gmap.indoor.IndoorBuilding;
import com.sydedex.minimap.map.gmap.scenic.ScenicListener;
import com.sydedex.minimap.map.gmap.scenic.ScenicWidget;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.FloorChangeListener;
import unnamed.IndoorBuildingListener;
import unnamed.GuideMapItemListener;
import unnamed.GuideMapPrefs;
import unnamed.LabelListAdapter;
import unnamed.LocationDialogHelper;
import unnamed.MapLayerDialog;
import unnamed.ScenicIconMaps;
import unnamed.SortedLabel;
import unnamed.ZoomClickListener;

import static com.autonavi.map.util.MapSharePreference.SharePreferenceName.SharedPreferences;

/**
 * The ProGuard annotations keep the class name and its public members from being renamed or
 * removed. The implemented interfaces let the map view deliver indoor-building, scenic,
 * guide-map-item and floor-change callbacks directly to this container.
 */
@KeepName
@KeepPublicClassMembers
public class MapContainer extends BaseMapContainer implements View.OnClickListener, IndoorBuilding.IndoorBuildingListener,
        ScenicListener, GuideMapItemListener, FloorChangeListener {
    /**
     * -1 means no guide-map filter. updateGuideMapVisibility resets it to -1 whenever the scenic
     * icons are hidden, and feature spot icons show only while it is -1 and guideMapOn is false.
     */
    private int guideMapFilterId = -1;
    /**
     * Flipped by the guide-map button and restored in onScenicGuideActive from the show_guide_map
     * preference. Besides the button icon, it drives setScenicGuideEnable and the feature spot
     * icon state.
     */
    private boolean guideMapOn = false;
    private MapManager mapManager;
    /**
     * Notified as the last step of every setTrafficConditionState call, after the map, preference
     * and icon have already been updated.
     */
    public interface TrafficConditionStateListener {
        void onTrafficStateChanged(boolean isTrafficState);
    }

    /*
     * gps按钮状态超时检测线程
     */
    final class LocationCheckThread extends Thread {
        /**
         * Volatile because the UI thread writes it in cancelLocationCheckIfNeeded while the timer
         * thread reads it after sleeping.
         */
        volatile boolean running = false;

        public LocationCheckThread() {
            super("LocationTimer");
        }

        @Override
        public final void run() {
            if (running) {	// 重复开启了
                return;
            }
            running = true;
            try {
                // 20000 ms is 20 seconds. A cancel interrupts this sleep, which jumps to the empty
                // catch and then falls through to clear running.
                sleep(20000);
                // Covers a cancel that cleared running without the interrupt arriving during the
                // sleep, so no toast appears after cancellation.
                if (!running) {
                    return;
                }
                if (CC.getLatestPosition(5) == null) {
                    ToastHelper.showToast(getResources().getText(R.string.ic_loc_fail).toString());
                    running = false;
                    return;
                }
            } catch (InterruptedException e) {
            }
            // Clearing running here lets checkLocationStatus see this thread as finished and start
            // a fresh one on the next request.
            running = false;
        }
    }

    /**
     * Replaced with a new instance whenever the previous one is not running, since a finished
     * Thread cannot be started again.
     */
    private LocationCheckThread locationCheckThread = null;
    /**
     * The traffic state last chosen by the user, set by the traffic button and
     * manualSetTrafficState and read back by getTrafficState. Writing it does not change the map
     * by itself.
     */
    private boolean trafficStateManual = false;


    /**
     * Handles GPS button taps. It logs the button state, lets mapManager react and clears selected
     * POIs. It may offer the accuracy dialog, then either waits for a fix or centres on the
     * current one.
     */
    private GPSButton.OnGpsClickListener gpsClickListener = new GPSButton.OnGpsClickListener() {
        @Override
        public final void onClick(View view) {
            int i = 0;
            int type = 0;

            // Maps the button's last state to the logged type: states 1 and 4 log 1, states 2 and
            // 5 log 2, states 6 and 7 log 3, and any other state logs 0. For example, last state 5
            // logs type "2".
            switch (gpsButton.getLastState()) {
                case 1:
                case 4:
                    type = 1;
                    break;
                case 2:
                case 5:
                    type = 2;
                    break;
                case 6:
                case 7:
                    type = 3;
                    break;
                default:
                    break;
            }

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("type", String.valueOf(type));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogManager.actionLogV2("P00001", "B028", jsonObj);

            mapManager.onGpsBtnClick();
            getMapView().clearSelectMapPois();
            GpsOverlayItem gpsItem = mapManager.getGpsOverlay().getItem();

            // A missing fix or a radius above 500 may trigger the accuracy dialog. The static
            // dialogShown flag limits it to one showing per process, and a true showAccurate
            // preference suppresses it.
            if (gpsItem == null || gpsItem.getRadius() > 500) {
                MapSharePreference mapSharePreference = new MapSharePreference(SharedPreferences);
                if (!LocationDialogHelper.dialogShown && !mapSharePreference.getBooleanValue(
                        MapSharePreference.SharePreferenceKeyEnum.showAccurate, false)) {
                    // The flag is set before the dialog is shown, so a quick second tap cannot
                    // open another one.
                    LocationDialogHelper.dialogShown = true;
                    // The cast requires this container to have been inflated with an Activity
                    // context; any other context throws ClassCastException here.
                    new LocationDialogHelper().showDialogIfNeeded((Activity) getContext());
                }
            }

            // Without a fix the user is told to wait and the 20-second timeout check starts. A
            // later tap starts no second timer while one is still running.
            if (gpsItem == null) {
                ToastHelper.showToast(getResources().getText(R.string.ic_loc_wait_position).toString());
                checkLocationStatus();
            } else {
                // With a fix the map animates to the location. If GPS is on and the GPS overlay is
                // clickable, every point overlay loses focus (those flagged clear-on-lose-focus
                // are also emptied) before the GPS overlay is tapped, so only its item ends up
                // focused.
                gpsController.animToGPSLocationCenter();
                if (gpsButton.isGpsON()) {
                    if (mapManager.getGpsOverlay().isClickable()) {
                        int overlayCount = getMapView().getOverlayBundle().getOverlayCount();
                        for (i = 0; i < overlayCount; i++) {
                            BaseMapOverlay overlay = getMapView().getOverlayBundle().getOverlay(i);
                            if (BasePointOverlay.class.isInstance(overlay)) {
                                BasePointOverlay basePointOverlay = (BasePointOverlay) overlay;
                                basePointOverlay.clearFocus();
                                if (basePointOverlay.isClearWhenLoseFocus()) {
                                    basePointOverlay.clear();
                                }
                            }
                        }
                        mapManager.getGpsOverlay().onTap();
                    }
                }
            }
        }
    };


    /**
     * Root of all floating controls. It stays null until initSuspendView, and
     * isSuspendBtnViewinited tests exactly this field.
     */
    private RelativeLayout suspendView;

    private MapCustomizeManager customizeManager;
    private RelativeLayout zoomLayout;
    private LaterImageButton zoomInButton;
    private LaterImageButton zoomOutButton;
    private View zoomTipLayout;
    private View rightBottomView;

    private GPSButton gpsButton;
    private ImageView layersView;
    private ImageView trafficView;
    private ImageView rqbxySearchView;
    private ImageView hotImageOnOffView;
    private ImageView hotDirectionView;
    private ImageView backToMainView;
    private ImageView errorReportView;
    private ImageView reportView;
    private ImageView hongbaoView;
    private ImageView tourismView;
    private ImageView routeRefreshView;
    private View routePreviewBtn;

	private ImageView guideMapBtn;
    private ImageView voiceGuideBtn;
	private View guideMapView;
    private LinearLayout layerManagerLayout;
    private LinearLayout realLayerLayout;
    private FrameLayout scaleLineLayout;
    private LinearLayout leftContainer;

    /**
     * Extra buttons supplied by pages through addRightTopBtns. arrangeViews re-inserts them into
     * realLayerLayout on every layout pass, so this list owns the set that survives orientation
     * changes. 5 is only the initial capacity.
     */
    private ArrayList<View> rightTopBtns = new ArrayList<View>(5);

    public MapManager getMapManager() {
        return mapManager;
    }

    /**
     * Inflates the control layer and wires every control; call it once after the constructor. Each
     * later method depends on the fields assigned here. The ABOVE and BELOW rules only resolve if
     * the parent RelativeLayout holds views with ids mapTopInteractiveView and
     * mapBottomInteractiveView.
     */
    public void initSuspendView() {
        System.currentTimeMillis();
        this.suspendView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.map_suspend_view, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.mapBottomInteractiveView);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.mapTopInteractiveView);
        this.suspendView.setLayoutParams(layoutParams);
        this.zoomTipLayout = this.suspendView.findViewById(R.id.map_zoom_tip_layout);
        UICompassWidget uICompassWidget = (UICompassWidget) this.suspendView.findViewById(R.id.Compass);
        uICompassWidget.setCompassRes(R.drawable.compass_idle_tool);
        uICompassWidget.setOnClickListener(this);
        uICompassWidget.attachMapContainer(this);
        // The compass is stored in the base class; resetViewState reads it back through
        // getCompassWidget to apply flag 2.
        setCompassWidget(uICompassWidget);
        this.scaleLineLayout = (FrameLayout) this.suspendView.findViewById(R.id.scaleline_layout);
        // The scale line is created here but not added to scaleLineLayout; resetViewState decides
        // where it lives from the navi mode and flag 8192.
        setScaleLineView(new ScaleLineView(getContext(), null), false);
        this.zoomLayout = (RelativeLayout) this.suspendView.findViewById(R.id.map_zoom_layout);
        this.gpsButton = (GPSButton) this.suspendView.findViewById(R.id.GpsButton);
        this.gpsButton.setGpsOnclickListener(this.gpsClickListener);
        this.layersView = (ImageView) this.suspendView.findViewById(R.id.btn_maplayers);
        this.layersView.setOnClickListener(this);
        this.layerManagerLayout = (LinearLayout) this.suspendView.findViewById(R.id.linearLayoutLayerManager);
        this.leftContainer = (LinearLayout) this.suspendView.findViewById(R.id.left_container);
        this.leftBottomLayout = (RelativeLayout)this.suspendView.findViewById(R.id.left_bottom_layout);
        this.realLayerLayout = (LinearLayout) this.suspendView.findViewById(R.id.real_layer);
        this.layerTipLayout = (LinearLayout) this.suspendView.findViewById(R.id.layer_tip);
        this.layerTipLayout.setOnClickListener(this);
        this.layerTipText = (TextView) this.suspendView.findViewById(R.id.layer_tip_tv);
        this.trafficView = (ImageView) this.suspendView.findViewById(R.id.btn_traffic);
        this.rqbxySearchView = (ImageView) this.suspendView.findViewById(R.id.map_rqbxy_search);
        this.hotImageOnOffView=(ImageView)this.suspendView.findViewById(R.id.hot_image_on_off);
        this.hotDirectionView=(ImageView)this.suspendView.findViewById(R.id.hot_direction_image);
        this.backToMainView = (ImageView) this.suspendView.findViewById(R.id.btn_back_to_main);
        this.backToMainView.setOnClickListener(this);
        this.errorReportView = (ImageView) this.suspendView.findViewById(R.id.btn_error_report);
        this.reportView = (ImageView) this.suspendView.findViewById(R.id.btn_report);
        this.tourismView = (ImageView) this.suspendView.findViewById(R.id.btn_tourism);
        this.routeRefreshView = (ImageView) this.suspendView.findViewById(R.id.btn_route_refresh);
        this.hongbaoView = (ImageView) this.suspendView.findViewById(R.id.hongbao);
        this.floorWidgetRoot = this.suspendView.findViewById(R.id.floor_widget_view_root);
        this.floorWidgetLayout = (RelativeLayout) this.suspendView.findViewById(R.id.floor_widget_view_layout);
        this.trafficView.setOnClickListener(this);
        this.rightBottomView = this.suspendView.findViewById(R.id.lLayout_right_bottom);
        this.zoomInButton = (LaterImageButton) this.suspendView.findViewById(R.id.MapZoomIn);
        // The zoom buttons use the laterClickListener field rather than setOnClickListener. Both
        // buttons share one listener, which tells them apart by comparing the view with
        // zoomInButton.
        this.zoomInButton.laterClickListener = this.zoomClickListener;
        this.zoomOutButton = (LaterImageButton) this.suspendView.findViewById(R.id.MapZoomOut);
        this.zoomOutButton.laterClickListener = this.zoomClickListener;
        this.zoomInTipView = this.suspendView.findViewById(R.id.zoomInTip);
        this.zoomInTipView.setOnClickListener(this);
        this.zoomOutTipView = this.suspendView.findViewById(R.id.zoomOutTip);
        this.zoomOutTipView.setOnClickListener(this);
        this.hongbaoView.setOnClickListener(this);
        this.zoomInTipText = (TextView) this.suspendView.findViewById(R.id.tv_zoom_in_tip);
        this.zoomOutTipText = (TextView) this.suspendView.findViewById(R.id.tv_zoom_out_tip);
        this.routePreviewBtn = this.suspendView.findViewById(R.id.route_btn_preview);
        this.routePreviewBtn.setOnClickListener(this);
        this.taxiHomeBtn = this.suspendView.findViewById(R.id.taxi_suspend_btn_home);
        this.taxiHomeBtn.setOnClickListener(this);
        this.taxiCompanyBtn = this.suspendView.findViewById(R.id.taxi_suspend_btn_company);
        this.taxiCompanyBtn.setOnClickListener(this);
        // Must follow the GPS button lookup, because the controller is handed the button instance
        // found above.
        this.gpsController.initGpsButton(this.gpsButton);
        // Orientation is read once here; later changes arrive through onOrientationChanged, which
        // repeats the same two layout calls.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // arrangeViews and updateZoomButtons come after every lookup because both read the views
        // found above and return early if suspendView is null.
        arrangeViews(isLandscape);
        updateZoomButtons(isLandscape);
        // Records the map centre as it is when the controls are built, which is after the
        // constructor's loadMapState.
        this.mapManager.setInitMapCenter(getMapView().getMapCenter());
    }

    public boolean isSuspendBtnViewinited() {
        return this.suspendView != null;
    }

    private GpsController gpsController;
    private TextView layerTipText;

    public View getMapSuspendBtnView() {
        return this.suspendView;
    }

    /**
     * Puts back the container's own GPS handler after another page replaced it. Before
     * initSuspendView the button is null and nothing happens.
     */
    public void resetGpsBtnOnClickListener() {
        if (this.gpsButton != null) {
            this.gpsButton.setGpsOnclickListener(this.gpsClickListener);
        }
    }

    /**
     * Held weakly so the container does not keep a page's listener alive. The caller must keep its
     * own strong reference, or preview clicks are silently dropped once the listener is collected.
     */
    public void setRouteBtnPreviewOnClickListener(OnClickListener listener) {
        this.routePreviewListener = new WeakReference<OnClickListener>(listener);
    }

    private WeakReference<OnClickListener> routePreviewListener;

    /** The taxi page's home and company buttons (view flag 32); held weakly like the preview listener. */
    public void setTaxiBtnOnClickListener(OnClickListener listener) {
        // resetViewState runs at once because taxi button visibility depends on whether this weak
        // listener is still reachable.
        this.taxiBtnListener = new WeakReference<OnClickListener>(listener);
        resetViewState();
    }

    private WeakReference<OnClickListener> taxiBtnListener;
    private View taxiHomeBtn;
    private View taxiCompanyBtn;
    private LinearLayout layerTipLayout;



    /**
     * A negative buttonOffset hides the tip. Otherwise the tip is offset by buttonOffset button sizes: as a right margin
     * in landscape, as a top margin in portrait. For example, buttonOffset = 2 with 48 px buttons gives a 96
     * px margin.
     */
    public void showLayerTip(int buttonOffset, String tip,int iconRes) {
        // Before initSuspendView the tip layout is null, so the call is ignored.
        if (this.layerTipLayout != null) {
            if (buttonOffset < 0) {
                this.layerTipLayout.setVisibility(View.GONE);
            } else {
                this.layerTipLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Landscape is judged with ScreenHelper.isLand on the activity from
                // getTopActivity, not from this view's own configuration. The result picks both
                // the margin side and the landscape background.
                boolean islandscale = ScreenHelper.isLand(CC.getTopActivity());
                if (islandscale) {
                    lp.setMargins(0, 0, (int)(buttonOffset * getResources().getDimension(R.dimen.map_container_btn_size)), 0);
                    this.layerTipLayout.setBackgroundResource(R.drawable.layer_tip_kuang_land);
                } else {
                    lp.setMargins(0, (int)(buttonOffset * getResources().getDimension(R.dimen.map_container_btn_size)), 0, 0);
                    this.layerTipLayout.setBackgroundResource(R.drawable.layer_tip_kuang);
                }
                final TextView tipText = (TextView) this.layerTipLayout.findViewById(R.id.layer_tip_tv);
                // iconRes 0 means no icon: drawables are cleared, the layout is centred vertically
                // and top padding is 8 dp only in landscape. A non-zero iconRes is drawn below the
                // text, with 8 dp top padding in both orientations.
                if(iconRes == 0){
                    layerTipLayout.setGravity(Gravity.CENTER_VERTICAL);
                    tipText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    if(islandscale){
                        tipText.setPadding(ResUtil.dipToPixel(getContext(),10),ResUtil.dipToPixel(getContext(),8),ResUtil.dipToPixel(getContext(),16),0);
                    }else{
                        tipText.setPadding(ResUtil.dipToPixel(getContext(),10),0,ResUtil.dipToPixel(getContext(),16),0);
                    }

                }else{
                    tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, iconRes);
                    tipText.setPadding(ResUtil.dipToPixel(getContext(),10),ResUtil.dipToPixel(getContext(),8),ResUtil.dipToPixel(getContext(),16),0);
                }

                // New layout params are built on each call, so a margin from an earlier call does
                // not carry over.
                this.layerTipLayout.setLayoutParams(lp);
                tipText.setText(tip);
            }
        }
    }

    /**
     * Also called before opening the layer dialog, on a tip tap and when an indoor building
     * activates with flag 0x8000, so a tip never stays over those views.
     */
    public void dismissLayerTip() {
        if (this.layerTipLayout != null && this.layerTipLayout.getVisibility() != View.GONE) {
            this.layerTipLayout.setVisibility(View.GONE);
        }
    }

    public boolean isLayerTipVisible() {
        return this.layerTipLayout != null && this.layerTipLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Applies each MapCustomizeManager view flag to its control. Order matters: floor widget
     * visibility is settled first because the layers, report, tourism, route-refresh and traffic
     * buttons hide while it shows, and rqbxySearchView is set before updateGuideMapVisibility
     * reads it. It does nothing until both the manager and the suspend view exist.
     */
    public void resetViewState() {
        if (this.customizeManager != null) {
            if (isSuspendBtnViewinited()) {
                int visibility;
                // One preference instance serves both errorReport checks below; missing values
                // count as true.
                MapSharePreference mapSharePreference = new MapSharePreference(SharedPreferences);
                getCompassWidget().setVisibility(this.customizeManager.isViewEnable(2) ? View.VISIBLE : View.GONE);
                gpsButton.setVisibility(this.customizeManager.isViewEnable(4) ? View.VISIBLE : View.GONE);
                if (this.customizeManager.isViewEnable(16)) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.layerManagerLayout.setVisibility(visibility);
                if (this.customizeManager.isViewEnable(8)) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.rightBottomView.setVisibility(visibility);
                // Flag 32768 (0x8000) shows the floor picker only while an indoor building is
                // active. Leaving an indoor building therefore hides it on the next pass even with
                // the flag set.
                if (this.customizeManager.isViewEnable(32768) && this.indoorBuilding != null) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.floorWidgetLayout.setVisibility(visibility);
                // With the right-bottom view showing, the floor widget root drops
                // ALIGN_PARENT_BOTTOM (0 clears a rule) so it sits relative to that view.
                // Otherwise it is pinned to the bottom.
                if (this.indoorBuilding != null) {
                    // Adding the rule with 0 removes it. This layout is fixed only while a
                    // building is present, so with none the root keeps its last rule.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.floorWidgetRoot.getLayoutParams();
                    if (this.rightBottomView.getVisibility() == View.VISIBLE) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    }
                }

                if(this.customizeManager.isViewEnable(131072)){
                    if(this.routePreviewBtn != null){
                        this.routePreviewBtn.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(this.routePreviewBtn != null) {
                        this.routePreviewBtn.setVisibility(View.GONE);
                    }
                }

                // The taxi buttons show only while a taxi page listens for them.
                visibility = this.customizeManager.isViewEnable(32) && this.taxiBtnListener != null && this.taxiBtnListener.get() != null ? View.VISIBLE : View.GONE;
                this.taxiHomeBtn.setVisibility(visibility);
                this.taxiCompanyBtn.setVisibility(visibility);
                if (this.customizeManager.isViewEnable(64) && this.floorWidgetLayout.getVisibility() != View.VISIBLE) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.layersView.setVisibility(visibility);
                // The report button needs flag 16384, the errorReport preference (default true)
                // and a hidden floor picker. The error-report button below uses the same
                // preference but ignores the floor picker.
                if (this.customizeManager.isViewEnable(16384) && mapSharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.errorReport, true) && this.floorWidgetLayout.getVisibility() != View.VISIBLE) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.reportView.setVisibility(visibility);
                if (this.customizeManager.isViewEnable(262144) && this.floorWidgetLayout.getVisibility() != View.VISIBLE) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.tourismView.setVisibility(visibility);
                if (this.customizeManager.isViewEnable(8388608) && this.floorWidgetLayout.getVisibility() != View.VISIBLE) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.routeRefreshView.setVisibility(visibility);
                if (this.customizeManager.isViewEnable(128) && mapSharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.errorReport, true)) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.errorReportView.setVisibility(visibility);
                if (this.customizeManager.isViewEnable(2048) && this.floorWidgetLayout.getVisibility() != View.VISIBLE) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.trafficView.setVisibility(visibility);
                if (this.customizeManager.isViewEnable(4096)) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.rqbxySearchView.setVisibility(visibility);
                if (this.customizeManager.isViewEnable(65536)) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                this.backToMainView.setVisibility(visibility);
                hotImageOnOffView.setVisibility(this.customizeManager.isViewEnable(2097152) ? View.VISIBLE : View.GONE);
                // 1 << 22 is 4194304, the flag for the hot direction view; the line above uses
                // 2097152 (1 << 21) for the on/off view.
                hotDirectionView.setVisibility(this.customizeManager.isViewEnable((1 << 22)) ? View.VISIBLE : View.GONE);
                // Must follow the rqbxySearchView and floor picker updates above, since the
                // guide-map visibility rules read both.
                updateGuideMapVisibility();
                ViewGroup viewGroup;
                ViewParent parent = getScaleLineView().getParent();
                if (ViewGroup.class.isInstance(parent)) {
                    viewGroup = (ViewGroup) parent;
                } else {
                    viewGroup = null;
                }
                // Scale line placement has three cases. naviMode above 0 removes it only if it
                // sits in scaleLineLayout. Flag 8192 off removes it from any parent. Otherwise it
                // is moved into scaleLineLayout if it is elsewhere. For example, naviMode 0, flag
                // on and no parent simply adds it.
                int naviMode = this.customizeManager.getNaviMode();
                if (naviMode > 0) {
                    if (viewGroup != null && this.scaleLineLayout.equals(viewGroup)) {
                        viewGroup.removeView(getScaleLineView());
                    }
                } else if (!this.customizeManager.isViewEnable(8192)) {
                    if (viewGroup != null) {
                        viewGroup.removeView(getScaleLineView());
                    }
                } else if (!this.scaleLineLayout.equals(viewGroup)) {
                    if (viewGroup != null) {
                        viewGroup.removeView(getScaleLineView());
                    }
                    this.scaleLineLayout.addView(getScaleLineView());
                }
            }
        }
    }

    /**
     * Must be set before resetViewState has any effect. With a null manager the zoom buttons still
     * zoom, but the visibility and layer-dialog paths treat every flag as absent.
     */
    public void setMapCustomizeManager(MapCustomizeManager mapCustomizeManager) {
        this.customizeManager = mapCustomizeManager;
    }

    /**
     * Shared by the compass (true, change map mode) and turning the guide map on (false, restore).
     * When the camera is tilted, the lockMapAngle preference (default true) is applied first. If a
     * position exists and the button is in its 3D-locked centre state, it drops to state 2 and the
     * GPS overlay to show mode 0.
     */
    private void applyMapMode(boolean isByDirection) {
        if (getMapView().getCameraDegree() > 0) {
            if ((new MapSharePreference(SharedPreferences)).getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.lockMapAngle, true)) {
                getMapView().lockMapAngle();
            } else {
                getMapView().unlockMapAngle();
            }
        }
        if (isByDirection) {
            getMapView().animateChangeMapMode();
        } else {
            getMapView().animateResoreMap();
        }
        if (CC.getLatestPosition(5) != null && this.gpsButton.isGpsCenter3DLocked()) {
            this.gpsButton.setGpsState(2);
            getMapManager().getOverlayManager().getGpsOverlay().setShowMode(0);
        }
    }

    public void manualSetTrafficState(boolean isTrafficOn) {
        this.trafficStateManual = isTrafficOn;
    }

    public boolean getTrafficState() {
        return this.trafficStateManual;
    }

    /**
     * Picks the highlighted or plain travel icon when showTravelIcon is true, otherwise the scene
     * selector drawable; highlighted is ignored in that case.
     */
    public void updateTourismBtnState(boolean showTravelIcon, boolean highlighted) {
        if (this.tourismView != null) {
            if (showTravelIcon) {
                this.tourismView.setImageResource(highlighted ? R.drawable.mainmap_travel_icon_hl : R.drawable.mainmap_travel_icon);
            } else {
                this.tourismView.setImageResource(R.drawable.scene_selector);
            }
        }
    }

    public RelativeLayout getMapZoomLayout() {
        return this.zoomLayout;
    }

    public GPSButton getGpsBtnView() {
        return this.gpsButton;
    }

    public ImageView getTrafficConditionsView() {
        return this.trafficView;
    }

    public ImageView getMapRqbxySearchView() {
        return this.rqbxySearchView;
    }

    public ImageView getBackToMainView() {
        return this.backToMainView;
    }

    public ImageView getHotImageOnOffView() {
        return this.hotImageOnOffView;
    }

    public ImageView getTourismView() {
        return this.tourismView;
    }

    public ImageView getRouteRefreshView() {
        return this.routeRefreshView;
    }

    public ImageView getReportErrorView() {
        return this.errorReportView;
    }

    public ImageView getReportView() {
        return this.reportView;
    }

    /** The traffic report button under the name the older pages use. */
    public ImageView getTrafficHelpView() {
        return this.reportView;
    }

    public void setMapViewMode(GLMapView.MapViewMode mapViewMode) {
        // The time style is fixed to DAY whatever mode is passed.
        getMapView().setMapModeAndStyle(mapViewMode, GLMapView.MapViewTime.DAY);
    }

    public GLMapView.MapViewMode getMapViewMode() {
        return getMapView().getMapMode();
    }

    TrafficConditionStateListener mTrafficStateListener;

    public void setTrafficConditionStateListener(TrafficConditionStateListener trafficConditionStateListener) {
        this.mTrafficStateListener = trafficConditionStateListener;
    }

    /**
     * This overload always writes the new state to the traffic preference.
     */
    public void setTrafficConditionState(boolean isTrafficOn, boolean isToast) {
        setTrafficConditionState(true, isTrafficOn, isToast);
    }

    /**
     * Order is map, then optional preference, icon, optional toast, and finally the listener, so
     * the listener observes a fully applied state. Pass isSetSharePreference false to change the
     * map without touching the saved choice.
     */
    public void setTrafficConditionState(boolean isSetSharePreference, boolean isTrafficOn, boolean isToast) {
        getMapView().setTrafficState(isTrafficOn);
        if (isSetSharePreference) {
            MapSharePreference mapSharePreference = new MapSharePreference(SharedPreferences);
            mapSharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic, isTrafficOn);
        }
        if (this.trafficView != null) {
            this.trafficView.setImageResource(isTrafficOn ? R.drawable.map_traffic_hl : R.drawable.map_traffic);
        }
        if (isToast) {
            ToastHelper.showToast(getResources().getString(isTrafficOn ? R.string.map_traffic_on : R.string.map_traffic_off));
        }
        if (this.mTrafficStateListener != null) {
            this.mTrafficStateListener.onTrafficStateChanged(isTrafficOn);
        }
    }

    public boolean getTrafficStateFromSp() {
        // Defaults to false when nothing has been saved, matching updateTrafficView and the
        // traffic button's reading.
        return new MapSharePreference(SharedPreferences).getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic,
                false);
    }

    /**
     * Message codes telling the handler which zoom tip to hide; they only need to differ from each
     * other.
     */
    private static final int ZOOM_IN_TIP_WHAT = 1028;
    private static final int ZOOM_OUT_TIP_WHAT = 1280;

    /**
     * Long-pressing a zoom button in portrait shows a tip offering a jump to a fixed zoom level,
     * hidden again after 3 seconds. A plain click zooms one step, subject to suspend action flag 1
     * for zoom in and 2 for zoom out.
     */
    ZoomClickListener zoomClickListener = new ZoomClickListener() {

        // Holds the hide message for the tip shown most recently; each long press overwrites it
        // before scheduling hideTipTask.
        Message pendingMessage;

        // Created with the no-argument Handler constructor while the container is constructed, so
        // it runs on the looper of the thread building the view.
        Handler handler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                // Drops any still-queued hide task, so a single message ends the pending timer as
                // well as hiding its tip.
                handler.removeCallbacks(hideTipTask);

                if (message.what == ZOOM_IN_TIP_WHAT) {
                    zoomInTipView.setVisibility(View.GONE);
                } else if (message.what == ZOOM_OUT_TIP_WHAT) {
                    zoomOutTipView.setVisibility(View.GONE);
                }
            }
        };

        Runnable hideTipTask = new Runnable() {

            @Override
            public final void run() {
                pendingMessage.sendToTarget();
            }

        };

        @Override
        public void onLongPress(View v) {
            // Long press does nothing in landscape, where updateZoomButtons hides the zoom tip
            // layout.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }

            // Zoom-in bands: at 17 or above nothing happens; 11 to 16 offers STREET (17), 8 to 10
            // offers CITY (11), 4 to 7 offers PROVINCE (8), below 4 offers COUNTRY (4). For
            // example, level 9 shows the city tip, and tapping it animates to 11.
            int curLevel = getMapView().getZoomLevel();
            if (v.equals(zoomInButton)) {
                if (curLevel >= 17) {
                    return;
                }
                try {
                    // The 50 ms vibration is skipped with a logged SecurityException when the app
                    // lacks vibrate permission, and the tip still shows.
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                ZoomLevel zoomLevel;
                if (curLevel >= 11) {// 17 ~ 11 -> 17
                    zoomInTipText.setText(getResources().getString(R.string.v4_zoom_tip_street));
                    zoomLevel = ZoomLevel.STREET;
                } else if (curLevel >= 8) {
                    zoomInTipText.setText(getResources().getString(R.string.v4_zoom_tip_city));
                    zoomLevel = ZoomLevel.CITY;
                } else if (curLevel >= 4) {
                    zoomInTipText.setText(getResources().getString(R.string.v4_zoom_tip_province));
                    zoomLevel = ZoomLevel.PROVINCE;
                } else {
                    zoomInTipText.setText(getResources().getString(R.string.v4_zoom_tip_china));
                    zoomLevel = ZoomLevel.COUNTRY;
                }

                // The opposite tip becomes INVISIBLE so it keeps its space. The tag stores the
                // target ZoomLevel, which the tip's onClick reads and consumes.
                zoomOutTipView.setVisibility(View.INVISIBLE);
                pendingMessage = handler.obtainMessage(ZOOM_IN_TIP_WHAT);
                handler.postDelayed(hideTipTask, 3000);
                zoomInTipView.setVisibility(View.VISIBLE);
                zoomInTipView.setTag(zoomLevel);

            } else {

                // Zoom-out bands: at 4 or below nothing happens; 5 to 8 offers COUNTRY (4), 9 to
                // 11 offers PROVINCE (8), 12 to 17 offers CITY (11), above 17 offers STREET (17).
                // For example, level 15 offers the city tip with target 11.
                if (curLevel <= 4) {
                    return;
                }
                try {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                ZoomLevel zoomLevel;
                if (curLevel <= 8) {
                    zoomOutTipText.setText(getResources().getString(R.string.v4_zoom_tip_china));
                    zoomLevel = ZoomLevel.COUNTRY;
                } else if (curLevel <= 11) {
                    zoomOutTipText.setText(getResources().getString(R.string.v4_zoom_tip_province));
                    zoomLevel = ZoomLevel.PROVINCE;
                } else if (curLevel <= 17) {//11~17 -> 11
                    zoomOutTipText.setText(getResources().getString(R.string.v4_zoom_tip_city));
                    zoomLevel = ZoomLevel.CITY;
                } else {
                    zoomOutTipText.setText(getResources().getString(R.string.v4_zoom_tip_street));
                    zoomLevel = ZoomLevel.STREET;
                }

                zoomInTipView.setVisibility(View.INVISIBLE);
                pendingMessage = handler.obtainMessage(ZOOM_OUT_TIP_WHAT);
                handler.postDelayed(hideTipTask, 3000);
                zoomOutTipView.setVisibility(View.VISIBLE);
                zoomOutTipView.setTag(zoomLevel);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.equals(zoomInButton)) {
                LogManager.actionLogV2("P00001", "B016");
                // The click is logged even when the manager blocks the action. A null manager
                // allows zooming.
                if (customizeManager == null || customizeManager.isSuspendActionEnable(1)) {
                    getMapView().zoomIn();
                }
            } else {
                LogManager.actionLogV2("P00001", "B017");
                if (customizeManager == null || customizeManager.isSuspendActionEnable(2)) {
                    getMapView().zoomOut();
                }
            }
        }
    };

    public void checkLocationStatus() {
        // Starts a timer only if none is running, so repeated GPS taps while waiting share one
        // 20-second check.
        if (this.locationCheckThread == null || !this.locationCheckThread.running) {
            this.locationCheckThread = new LocationCheckThread();
            this.locationCheckThread.start();
        }
    }

    public void cancelLocationCheckIfNeeded() {
        if (this.locationCheckThread != null && this.locationCheckThread.running) {
            // running is cleared before interrupting, so the timer thread sees the cancel whether
            // it is still sleeping or has just woken.
            this.locationCheckThread.running = false;
            this.locationCheckThread.interrupt();
        }
    }

    public void updateTrafficView() {
        if (isSuspendBtnViewinited()) {
            // Reads the saved traffic choice (default false), not the map's live state, to pick
            // the icon.
            boolean isTrafficOpened = new MapSharePreference(SharedPreferences).getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic,
                    false);
            this.trafficView.setImageResource(isTrafficOpened ? R.drawable.map_traffic_hl : R.drawable.map_traffic);
        }
    }

    /**
     * Each zoom button is disabled once the map reaches its maximum or minimum level; for example,
     * at the max level only zoom-out stays enabled. It is called again when an indoor building
     * appears or leaves.
     */
    public void updateZoomButtonState() {
        if (isSuspendBtnViewinited()) {
            boolean enabled;
            LaterImageButton laterImageButton = this.zoomInButton;
            if (getMapView().getZoomLevel() < getMapView().getMaxZoomLevel()) {
                enabled = true;
            } else {
                enabled = false;
            }
            laterImageButton.setEnabled(enabled);
            laterImageButton = this.zoomOutButton;
            if (getMapView().getZoomLevel() > getMapView().getMinZoomLevel()) {
                enabled = true;
            } else {
                enabled = false;
            }
            laterImageButton.setEnabled(enabled);
        }
    }

    public MapContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        System.currentTimeMillis();
        // The MapManager loads the saved map state before anything else so the map starts at the
        // camera saved by pause. The GpsController is registered with the locator, and the map
        // view is pointed at the manager and this container for its callbacks.
        this.mapManager = new MapManager(this);
        this.mapManager.loadMapState();
        this.gpsController = new GpsController(this);
        // The GPS button and overlay follow the locator's fixes.
        CC.Ext.getLocator().addStatusCallback(this.gpsController, this);
        getMapView().setMapListener(this.mapManager);
        getMapView().setMapOverlayListener(this.mapManager);
        getMapView().setIndoorBuildingListener(this);
        getMapView().setScenicListener(this);
    }

    public GpsController getGpsController() {
        return this.gpsController;
    }

    /**
     * Captures the GL surface asynchronously, composes it into a full content-view bitmap on the
     * UI thread and saves it on a worker thread. The callback then gets the file path, or null if
     * capture or saving failed. A null callback makes the call do nothing.
     */
    public void screenShot(final ScreenShotCallback screenShotCallback) {
        if (screenShotCallback != null) {
            getMapView().createBitmapFromGLSurface(0, 0, getMapView().getWidth(), getMapView().getHeight(), new GLMapView.ICraopMapCallBack() {
                @Override
                public final void onCallBack(final Bitmap bitmap) {
                    // A failed GL capture still answers the callback, posted to the UI thread,
                    // with a null path.
                    if (bitmap == null) {
                        if (screenShotCallback != null) {
                            post(new Runnable() {
                                @Override
                                public final void run() {
                                    screenShotCallback.onScreenShot(null);
                                }
                            });
                        }
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public final void run() {
                            // The content view is drawn between resetMapView(bitmap) and
                            // resetMapView(null), so whatever the base class does with the
                            // captured map bitmap applies only to this one draw.
                            resetMapView(bitmap);
                            View contentView = ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
                            // The bitmap is screen width by screen height minus the content view's
                            // top, in RGB_565. For example, a 1080x1920 screen with content
                            // starting at 75 px gives 1080x1845.
                            Bitmap decodeStream = Bitmap.createBitmap(getContext().getResources().getDisplayMetrics().widthPixels,
                                    getContext().getResources().getDisplayMetrics().heightPixels
                                            - contentView.getTop(),
                                    Bitmap.Config.RGB_565);
                            contentView.draw(new Canvas(decodeStream));
                            resetMapView(null);
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            final Bitmap screenBitmap = decodeStream;
                            // Saving runs off the UI thread. The composed bitmap is recycled
                            // whether or not saving succeeded, and an IOException leaves the path
                            // null.
                            new Thread(new Runnable() {
                                @Override
                                public final void run() {
                                    String filePath = null;
                                    try {
                                        filePath = FileUtil.saveBitmap(screenBitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (!screenBitmap.isRecycled()) {
                                        screenBitmap.recycle();
                                    }
                                    final String savedPath = filePath;
                                    post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            screenShotCallback.onScreenShot(savedPath);
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
                }
            });
        }
    }

    /** The camera is saved whenever the map pauses, and restored when the container is made. */
    public void pause() {
        getMapView().renderPause();
        this.mapManager.saveMapState();
    }

    public void resume() {
        getMapView().renderResume();
    }

    /**
     * Relays orientation changes to the controls. Floor state is refreshed with index 1, the
     * guide-map view is rebuilt, and the compass gets a top margin only in landscape with flag
     * 0x1000000.
     */
    public void onOrientationChanged(boolean isLandscape) {
        arrangeViews(isLandscape);
        updateZoomButtons(isLandscape);
        if (this.floorWidgetLayout != null) {
            refreshViewState(1);
        }

      	// The guide-map view is discarded because ensureGuideMapView chooses the landscape or
      	// portrait layout only when inflating a new one.
      	if (this.guideMapView != null) {
            this.leftBottomLayout.removeView(this.guideMapView);
            this.guideMapView = null;
        }
        // A new guide-map view is built only if some scenic state is active: a scenic widget, a
        // voice-guide POI name or a scenic guide id.
        if (scenicWidget != null || !TextUtils.isEmpty(voiceGuidePoiName) || !TextUtils.isEmpty(scenicGuideId)) {
            ensureGuideMapView();
            if (this.guideMapView != null) {
                if (scenicWidget != null) {
                    scenicIconMaps.bindScenicWidget(scenicWidget, guideMapFilterId);
                    scenicIconMaps.setGuideMapItemListener(this);
                } else {
                    scenicIconMaps.reset();
                }
                updateGuideMapVisibility();
                if (guideMapBtn != null && !TextUtils.isEmpty(scenicGuideId)) {
                    updateGuideMapIcon();
                }
            }
        }

        if (compassWidget != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) compassWidget.getLayoutParams();
            int margin = (int) getResources().getDimension(R.dimen.compass_margin_left);
            if (isLandscape && (customizeManager != null) && customizeManager.isViewEnable(0x1000000)) {
                layoutParams.setMargins(margin, (int) getResources().getDimension(R.dimen.compass_margin_top), 0, 0);
            } else {
                layoutParams.setMargins(margin, 0, 0, 0);
            }
            compassWidget.setLayoutParams(layoutParams);
        }
    }

    /**
     * Replaces any previously added page buttons with the given ones: the column in portrait, the
     * left container in landscape. The next arrangeViews moves them into realLayerLayout in either
     * orientation. If the target container is null, nothing changes.
     */
    public void addRightTopBtns(ArrayList<View> views) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.realLayerLayout != null) {
                this.clearAddedRightTopBtns();
                this.rightTopBtns.clear();
                rightTopBtns.addAll(views);
                int size = rightTopBtns.size();
                for (int i = 0; i < size; i++) {
                    this.realLayerLayout.addView(rightTopBtns.get(i));
                }
            }
        } else {
            if (this.leftContainer != null) {
                this.clearAddedRightTopBtns();
                this.rightTopBtns.clear();
                this.rightTopBtns.addAll(views);
                int size = rightTopBtns.size();
                for (int i = 0; i < size; i++) {
                    this.leftContainer.addView(this.rightTopBtns.get(i));
                }
            }
        }
    }

    /**
     * Removes the buttons from whichever container holds them, then forgets them.
     */
    public void clearAddedRightTopBtns() {
        // Each button is detached from its actual parent, so removal works even after arrangeViews
        // has moved it. The orientation only decides which container is invalidated and whether
        // that container is non-null; if it is null, the list is kept.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.realLayerLayout != null && this.rightTopBtns != null) {
                int i;
                int size = this.rightTopBtns.size();
                for (i = 0; i < size; i++) {
                    View leftTopBtnView = this.rightTopBtns.get(i);
                    detachFromParent(leftTopBtnView);
                }
                this.realLayerLayout.invalidate();
                this.rightTopBtns.clear();
            }
        } else {
            if (this.leftContainer != null && this.rightTopBtns != null) {
                int i;
                int size = this.rightTopBtns.size();
                for (i = 0; i < size; i++) {
                    View leftTopBtnView = this.rightTopBtns.get(i);
                    detachFromParent(leftTopBtnView);
                }
                this.leftContainer.invalidate();
                this.rightTopBtns.clear();
            }
        }
    }

    /**
     * A view that still has a parent cannot be added to another ViewGroup (Android throws
     * IllegalStateException), so buttons are detached before every re-add.
     */
    private static void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Empties both layer layouts and re-adds the buttons in an orientation-specific order. In
     * landscape, realLayerLayout is a row with page buttons first (reversed) and layers last, the
     * tip sits below it, and leftContainer moves right of the compass. In portrait it is a column
     * starting with layers and ending with page buttons, the tip sits to its left, and
     * leftContainer sits below the compass.
     */
    private void arrangeViews(boolean isLandscape) {
        if (isSuspendBtnViewinited()) {
            this.realLayerLayout.removeAllViews();
            this.layerManagerLayout.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            if (isLandscape) {
                // 图标的添加顺序
                this.realLayerLayout.setOrientation(LinearLayout.HORIZONTAL);
                this.layerManagerLayout.setOrientation(LinearLayout.VERTICAL);
                this.layerManagerLayout.setGravity(Gravity.RIGHT);
                for (int i = rightTopBtns.size() - 1; i >= 0; i--) {
                    detachFromParent(rightTopBtns.get(i));
                    realLayerLayout.addView(rightTopBtns.get(i));
                }
                this.realLayerLayout.addView(this.backToMainView);
                this.realLayerLayout.addView(this.tourismView);
                this.realLayerLayout.addView(this.routeRefreshView);
                this.realLayerLayout.addView(this.routePreviewBtn);
                this.realLayerLayout.addView(this.hotImageOnOffView);
                this.realLayerLayout.addView(this.errorReportView);
                this.realLayerLayout.addView(this.reportView);
                this.realLayerLayout.addView(this.trafficView);
                this.realLayerLayout.addView(this.layersView);
                this.layerManagerLayout.addView(this.realLayerLayout);
                this.layerTipLayout.setBackgroundResource(R.drawable.layer_tip_kuang_land);
                this.layerManagerLayout.addView(this.layerTipLayout);
                // The same layout params object is reused across orientations, so rules from the
                // other orientation are cleared with 0 before the new ones are added.
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.Compass);
            } else {
                this.realLayerLayout.setOrientation(LinearLayout.VERTICAL);
                this.layerManagerLayout.setOrientation(LinearLayout.HORIZONTAL);
                this.layerManagerLayout.setGravity(Gravity.TOP);
                this.realLayerLayout.addView(this.layersView);
                this.realLayerLayout.addView(this.trafficView);
                this.realLayerLayout.addView(this.errorReportView);
                this.realLayerLayout.addView(this.routePreviewBtn);
                this.realLayerLayout.addView(this.reportView);
                this.realLayerLayout.addView(this.hotImageOnOffView);
                this.realLayerLayout.addView(this.backToMainView);
                this.realLayerLayout.addView(this.tourismView);
                this.realLayerLayout.addView(this.routeRefreshView);
                int size = rightTopBtns.size();
                for (int i = 0; i < size; i++) {
                    detachFromParent(this.rightTopBtns.get(i));
                    this.realLayerLayout.addView(this.rightTopBtns.get(i));
                }
                this.layerManagerLayout.addView(this.layerTipLayout);
                this.layerManagerLayout.addView(this.realLayerLayout);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                this.getResources().getDimension(R.dimen.compass_margin_left);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.Compass);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.Compass);
            }
            if (leftContainer != null) {
                leftContainer.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * New params are built each call, so no rule from the other orientation survives. In
     * landscape, zoom-in sits at the parent's right with zoom-out left of it. In portrait, zoom-in
     * sits at the top with zoom-out below it. The params named zoomOutLayoutParams are the ones
     * given to zoomInButton.
     */
    private void updateZoomButtons(boolean isLandscape) {
        if (isSuspendBtnViewinited()) {
            RelativeLayout.LayoutParams zoomOutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams zoomInLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (isLandscape) {
                zoomOutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                zoomInLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.MapZoomIn);
                this.zoomInButton.setBackgroundResource(R.drawable.v4_zoomin_bg_selector_land);
                this.zoomOutButton.setBackgroundResource(R.drawable.v4_zoomout_bg_selector_land);
                this.zoomInButton.setLayoutParams(zoomOutLayoutParams);
                this.zoomOutButton.setLayoutParams(zoomInLayoutParams);
                // Zoom tips are hidden in landscape, where long press is also ignored.
                this.zoomTipLayout.setVisibility(View.GONE);
            } else {
                zoomOutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                zoomInLayoutParams.addRule(RelativeLayout.BELOW, R.id.MapZoomIn);
                this.zoomInButton.setBackgroundResource(R.drawable.v4_zoomin_bg_selector);
                this.zoomOutButton.setBackgroundResource(R.drawable.v4_zoomout_bg_selector);
                this.zoomInButton.setLayoutParams(zoomOutLayoutParams);
                this.zoomOutButton.setLayoutParams(zoomInLayoutParams);
                this.zoomTipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches every control that uses this container as its click listener, matched by view
        // id.
        int id = view.getId();
        if (id == R.id.Compass) {
            LogManager.actionLogV2("P00001", "B006");
            applyMapMode(true);
            return;
        }
        if (id == R.id.hongbao) {
            // The hongbao button's URL comes from its String tag, otherwise from the
            // spring_hongbao preference (default empty). With no URL the click does nothing. The
            // log id depends on whether the URL equals the configured activity URL, and the page
            // opens in a web fragment with loading animation and bottom bar off.
            String url = null;
            Object tag = view.getTag();
            if (tag != null) {
                if (tag instanceof String) {
                    url = (String) tag;
                }
            }
            if (TextUtils.isEmpty(url)) {
                url = new MapSharePreference(SharedPreferences).getStringValue(SharePreferenceKeyEnum.spring_hongbao, "");
            }
            if (!TextUtils.isEmpty(url)) {
                if (url.equals(ConfigerHelper.getInstance().getSpringActivityUrl())) {
                    LogManager.actionLogV2("P00007", "B039");
                } else {
                    LogManager.actionLogV2("P00001", "B077");
                }
            }
            if (!TextUtils.isEmpty(url)) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("url", url);
                bundle.putBoolean("show_loading_anim", false);
                bundle.putBoolean("show_right_btn_for_other", false);
                bundle.putBoolean("show_shutdown", true);
                bundle.putBoolean("show_bottom_bar", false);
                CC.startFragment(NormalWebFragment.class, bundle);
            }
            return;
        }else if (id == R.id.btn_maplayers) {
            LogManager.actionLogV2("P00001", "B008");
            dismissLayerTip();
            // The layer dialog is placed at the button's window position, shifted up by the
            // visible frame's top and down by 10 px. For example, button y 300 with frame top 75
            // gives offsetY 235.
            MapLayerDialog maplayerDialog = new MapLayerDialog(this);
            int[] location = new int[2];
            this.layersView.getLocationInWindow(location);
            Rect visibleRect = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
            int titleHeight = visibleRect.top;
            int x = location[0];
            int y = (location[1] - titleHeight) + 10;
            maplayerDialog.offsetX = x;
            maplayerDialog.offsetY = y;
            // layerEnableFlag stays -1 without a manager; otherwise view flags 256, 512 and 1024
            // become bits 1, 2 and 4. For example, 256 and 1024 enabled give 5.
            int layerEnableFlag = -1;
            if (this.customizeManager != null) {
                layerEnableFlag = 0;
                if (this.customizeManager.isViewEnable(256)) {
                    layerEnableFlag = 0 | 1;
                }
                if (this.customizeManager.isViewEnable(512)) {
                    layerEnableFlag |= 2;
                }
                if (this.customizeManager.isViewEnable(1024)) {
                    layerEnableFlag |= 4;
                }
            }
            maplayerDialog.show(getContext(), layerEnableFlag,
                    this.customizeManager != null ? this.customizeManager.getMapLayerDialogCustomActions() : null);
            return;
        } else if (id == R.id.layer_tip) {
            dismissLayerTip();
            return;
        } else if (id == R.id.btn_traffic) {
            // Compares the saved choice with the map's live state. If they agree, both flip. If
            // they differ, the live state is flipped, so a map changed without saving is corrected
            // from what the user sees: saved false, live true gives false.
            MapSharePreference preferenceProvider = new MapSharePreference(SharedPreferences);
            boolean oldTrafficState = preferenceProvider.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic, false);
            boolean newTrafficState = getMapView().getTrafficState();
            if (oldTrafficState == newTrafficState) {
                setTrafficConditionState(!oldTrafficState, true);
                trafficStateManual = (!oldTrafficState ? true : false);
            } else {
                setTrafficConditionState(!newTrafficState, true);
                trafficStateManual = (!newTrafficState ? true : false);
            }

            JSONObject jsonObj = new JSONObject();
            try {
                // The log type comes from the saved state before the tap: "1" when it was off, "0"
                // when it was on, even in the mismatch case.
                if (!oldTrafficState) {
                    jsonObj.put("type", "1");
                } else {
                    jsonObj.put("type", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogManager.actionLogV2("P00001", "B014", jsonObj);

            return;
        } else if (id == R.id.btn_guide_map) {
            // Turning the guide map on also restores the map mode through applyMapMode(false). The
            // per-guide-id preference is toggled to match, and the click is logged with the new
            // state.
            guideMapOn = !guideMapOn;
            updateFeatureSpotIcon();
            if (guideMapOn) {
                applyMapMode(false);
            }
            ToastHelper.showToast(getResources().getString(guideMapOn ? R.string.guide_map_on : R.string
                    .guide_map_off));
            updateGuideMapIcon();
            GuideMapPrefs.toggleGuideMapShow(scenicGuideId);
            logAction("B071");
        } else if (id == R.id.zoomInTip) {
            // The tag is consumed before zooming, so a second tap does nothing until the next long
            // press stores a new target. Both tips hide.
            ZoomLevel tagZoomLevel = (ZoomLevel) zoomInTipView.getTag();
            if (tagZoomLevel != null) {
                zoomInTipView.setTag(null);
                zoomInTipView.setVisibility(View.GONE);
                zoomOutTipView.setVisibility(View.GONE);
                getMapView().animateZoomTo(tagZoomLevel.level);
            }
        } else if (id == R.id.zoomOutTip) {
            ZoomLevel tag = (ZoomLevel) zoomOutTipView.getTag();
            if (tag != null) {
                zoomOutTipView.setTag(null);
                zoomInTipView.setVisibility(View.GONE);
                zoomOutTipView.setVisibility(View.GONE);
                getMapView().animateZoomTo(tag.level);
            }
        } else if (id == R.id.btn_back_to_main) {
            // Only logged when a last fragment exists, after it has finished all fragments but the
            // root.
            if (CC.getLastFragment() != null) {
                CC.getLastFragment().finishAllFragmentsWithoutRoot();
                LogManager.actionLogV2("P00007", "B020");
            }
            return;
        } else if (id == R.id.taxi_suspend_btn_home || id == R.id.taxi_suspend_btn_company) {
            // Taxi and preview clicks are forwarded only while the weakly held listener is still
            // reachable; otherwise the tap is ignored.
            if (this.taxiBtnListener != null && this.taxiBtnListener.get() != null) {
                this.taxiBtnListener.get().onClick(view);
            }
            return;
        } else if (id == R.id.route_btn_preview) {
            if(this.routePreviewListener != null && this.routePreviewListener.get() != null){
                this.routePreviewListener.get().onClick(view);
            }
            return;
        }else if(id == R.id.img_voice_guide){
            // Requires a voice-guide POI name. The open request goes through the IOpenLifeFragment
            // service only if that service is available, and the name is passed under the key
            // poiId.
            if(!TextUtils.isEmpty(voiceGuidePoiName)){
                logVoiceGuide(1);
                IOpenLifeFragment service = CC.getService(IOpenLifeFragment.class);
                if(service != null){
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString("poiId", voiceGuidePoiName);
                    service.openFragment(null, 21, bundle);
                }
            }
        }
    }

    /**
     * Target zoom levels offered by the long-press tips; level is read when a tip is tapped.
     */
    enum ZoomLevel {
        STREET(17), CITY(11), PROVINCE(8), COUNTRY(4);
        int level = 0;

        ZoomLevel(int i) {
            this.level = i;
        }
    }

    /**
     * Receives the saved file path or null. Delivery is posted to the UI thread in both the
     * success and failure paths.
     */
    public interface ScreenShotCallback {
        void onScreenShot(String path);
    }

    private TextView zoomInTipText;
    private TextView zoomOutTipText;
    private View zoomInTipView;
    private View zoomOutTipView;

    private RelativeLayout leftBottomLayout;
    /**
     * The building id last logged, so the entry log fires once per change of building rather than
     * on every callback.
     */
    private String indoorPoiId = null;
    private IndoorBuilding indoorBuilding;
    private View floorWidgetRoot;
    private RelativeLayout floorWidgetLayout;
    private FloorWidgetView floorWidgetView;
    private ScenicWidget scenicWidget;
    private String scenicGuideId;
    private String voiceGuidePoiName;
    /**
     * Outside listener told about floor changes and about the floor picker becoming enabled or
     * disabled.
     */
    private IndoorBuildingListener floorWidgetChangedListener;
    private ScenicIconMaps scenicIconMaps;

    @Override
    public void indoorBuildingActivity(IndoorBuilding building) {
        // A non-null building saves its id to the indoor_config preference, logs entry when the id
        // changed and, with flag 0x8000, rebuilds the floor picker and refreshes with the active
        // floor. A null building clears the saved id and, if the picker was showing, tears it
        // down.
        this.indoorBuilding = building;
        MapSharePreference preference = new MapSharePreference(SharePreferenceName.indoor_config);

        if (building != null) {
            preference.putStringValue(SharePreferenceKeyEnum.indoor_building_poiid, building.poiid);
            String curPoiId = building.poiid;
            // Logs when no building was recorded or the id differs; repeated callbacks for the
            // same building log nothing.
            if (TextUtils.isEmpty(indoorPoiId) || !curPoiId.equals(indoorPoiId)) {
                // 进入新建筑物
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("poiId", curPoiId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogManager.actionLogV2("P00001", "B050", jsonObject);
                indoorPoiId = curPoiId;
            }
            if (customizeManager != null && customizeManager.isViewEnable(0x8000)) {
                updateZoomButtonState();
                dismissLayerTip();
                // setupFloorWidget must precede refreshViewState, since the enabled value sent to
                // the listener requires a child in floorWidgetLayout.
                setupFloorWidget(building);
                refreshViewState(building.activeFloorIndex);
            }
        } else {
            indoorPoiId = null;
            preference.putStringValue(SharePreferenceKeyEnum.indoor_building_poiid, "");
            if (floorWidgetLayout != null && floorWidgetLayout.getVisibility() == View.VISIBLE) {
                if (customizeManager != null && customizeManager.isViewEnable(0x8000)) {
                    // indoorBuilding is already null here, so the refresh hides the picker and the
                    // listener receives enabled false before the views are removed.
                    refreshViewState(1);
                }
                updateZoomButtonState();
                floorWidgetRoot.findViewById(R.id.map_indoor_guide).setVisibility(View.GONE);
                if (floorWidgetView != null) {
                    floorWidgetView.removeFloorChangeListener(this);
                }
                floorWidgetLayout.removeAllViews();
                floorWidgetView = null;
            }
        }
    }

    /**
     * Runs resetViewState and notifies the listener only if floor picker visibility changed.
     * enabled is true only when the picker is visible and holds a child; for example, GONE to
     * VISIBLE with a widget added reports true and floorIndex.
     */
    private void refreshViewState(int floorIndex) {
        if (floorWidgetLayout != null) {
            int previousVis = floorWidgetLayout.getVisibility();
            resetViewState();
            int currentVis = floorWidgetLayout.getVisibility();
            if (currentVis != previousVis && floorWidgetChangedListener != null) {
                boolean enabled = currentVis == View.VISIBLE && floorWidgetLayout.getChildCount() > 0;
                floorWidgetChangedListener.onIndoorBuildingStateChanged(indoorBuilding, enabled, floorIndex);
            }
        }
    }

    private void logAction(String actionId) {
        // status is 1 or 0 from guideMapOn, type is the current filter id, and poiid prefers
        // scenicGuideId over the scenic widget's AOI id; it is left out when neither exists.
        JSONObject json = new JSONObject();
        try {
            json.put("status", guideMapOn ? 1 : 0);
            json.put("type", guideMapFilterId);
            if (!TextUtils.isEmpty(scenicGuideId)) {
                json.put("poiid", scenicGuideId);
            } else if (scenicWidget != null) {
                json.put("poiid", scenicWidget.mAoiId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00001", actionId, json);
    }

    @Override
    public void onFloorChanged(FloorWidgetView floorWidgetView, int curPos, int newPos) {

        if (indoorBuilding != null) {
            // 记录楼层点击行为
            String poiId = indoorBuilding.poiid;
            String poiName = indoorBuilding.name_cn;
            if (!TextUtils.isEmpty(poiId) && !TextUtils.isEmpty(poiName)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("poiId", poiId);
                    jsonObject.put("poiName", poiName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogManager.actionLogV2("P00001", "B072", jsonObject);
            }

            // The adapter holds SortedLabel items as built in setupFloorWidget.
            SortedLabel sortedLabel = ((SortedLabel) floorWidgetView.adapter.getItem(newPos));
            if (floorWidgetChangedListener != null) {
                floorWidgetChangedListener.onFloorChanged(floorWidgetView, curPos, sortedLabel.sortOrder);
            }
            // The map switches by label text and sort order, while activeFloorIndex keeps the
            // adapter position that setupFloorWidget later selects.
            indoorBuilding.activeFloorIndex = newPos;
            // set indoor floor to base map
            getMapView().setIndoorBuildingToBeActive(sortedLabel.text, sortedLabel.sortOrder, indoorBuilding.poiid);
            getMapView().resetRenderTime(false);
            // switching floor hide self's guide tip
            MapSharePreference p = new MapSharePreference(SharedPreferences);
            boolean guide = p.getBooleanValue(SharePreferenceKeyEnum.show_map_indoor_guide, true);
            if (guide) {
                p.putBooleanValue(SharePreferenceKeyEnum.show_map_indoor_guide, false);
            }
        }
    }

    public FloorWidgetView getFloorWidgetView() {
        return floorWidgetView;
    }

    public void setFloorWidgetChangedListener(IndoorBuildingListener listener) {
        floorWidgetChangedListener = listener;
    }

    public ImageView getHongbaoView() {
        return hongbaoView;
    }

    /**
     * Replaces the floor picker with a new FloorWidgetView built from the building's parallel
     * floor_names and floor_indexs arrays. The loop runs over names, so floor_indexs must be at
     * least as long. The old widget stops calling back to this container. The indoor guide shows
     * only while its preference is true and the picker has more than one item.
     */
    private void setupFloorWidget(IndoorBuilding building) {
        if (floorWidgetLayout != null) {
            String[] floor_names = building.floor_names;
            int[] floor_indexs = building.floor_indexs;
            int activeindex = building.activeFloorIndex;
            floorWidgetLayout.removeAllViews();
            if (floorWidgetView != null) {
                floorWidgetView.removeFloorChangeListener(this);
            }
            floorWidgetView = new FloorWidgetView(getContext());
            floorWidgetView.poiId = building.poiid;
            floorWidgetView.buildingName = building.name_cn;
            floorWidgetView.buildType = building.mIndoorBuildType;
            floorWidgetView.activeFloor = "" + building.activeFloorIndex;
            int dimension = (int) getResources().getDimension(R.dimen.floor_widget_view_padding);
            floorWidgetView.setPadding(0, dimension, 0, dimension);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, so the picker is centred in its layout.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            floorWidgetLayout.addView(floorWidgetView, layoutParams);
            ArrayList<SortedLabel> sortedLabels = new ArrayList<SortedLabel>();
            for (int i = 0; i < floor_names.length; i++) {
                SortedLabel sortedLabel = new SortedLabel();
                sortedLabel.text = floor_names[i];
                sortedLabel.sortOrder = floor_indexs[i];
                sortedLabels.add(sortedLabel);
            }
            floorWidgetView.adapter = new LabelListAdapter(sortedLabels);
            floorWidgetView.resetItems();
            floorWidgetView.refreshLayout();
            floorWidgetView.invalidate();
            floorWidgetView.expanded = false;
            floorWidgetView.invalidate();
            floorWidgetView.refreshLayout();
            floorWidgetView.setSelectedFloor(activeindex, false);
            // Adding to listeners routes floor taps to onFloorChanged; the matching removal
            // happens before each rebuild and on building exit.
            floorWidgetView.listeners.add(this);

            final MapSharePreference preference = new MapSharePreference(SharedPreferences);
            boolean guide = preference.getBooleanValue(SharePreferenceKeyEnum.show_map_indoor_guide, true);
            View decor = floorWidgetRoot.findViewById(R.id.map_indoor_guide);
            // Tapping the guide hides it and clears the preference, the same preference a floor
            // switch clears, so it is not shown again.
            decor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    preference.putBooleanValue(SharePreferenceKeyEnum.show_map_indoor_guide, false);
                }
            });
            decor.setVisibility((guide && floorWidgetView.itemCount > 1) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScenicGuideActive(String activeAOIId) {
        // Stores the id, builds the guide-map view if needed and restores guideMapOn from the
        // show_guide_map preference: on only if the id appears in the stored string. An empty id
        // leaves guideMapOn unchanged but still refreshes icons and visibility. The event is
        // logged even when no view could be built.
        this.scenicGuideId = activeAOIId;
        ensureGuideMapView();
        if (guideMapBtn != null) {
            if (!TextUtils.isEmpty(activeAOIId)) {
                MapSharePreference preference = new MapSharePreference(SharedPreferences);
                String poiIds = preference.getStringValue(SharePreferenceKeyEnum.show_guide_map, "");
                if (TextUtils.isEmpty(poiIds)) {
                    guideMapOn = false;
                } else {
                    guideMapOn = poiIds.contains(activeAOIId);
                }
                updateGuideMapIcon();
            }
            updateFeatureSpotIcon();
            updateGuideMapVisibility();
        }
        logAction("B070");
    }

    @Override
    public void onScenicWidgetActive(ScenicWidget scenicWidget) {
        // A non-null widget gets its saved filter from GuideMapPrefs, forced onto the map, and
        // binds the icon strip. A null widget clears selected POIs and resets the strip. Nothing
        // is logged until the icon strip exists.
        this.scenicWidget = scenicWidget;
        ensureGuideMapView();
        if (scenicIconMaps != null) {
            if (scenicWidget != null) {
                int filterId = GuideMapPrefs.getFilterIdForAoi(scenicWidget.mAoiId);
                setGuideMapFilter(filterId, true);
                scenicIconMaps.bindScenicWidget(scenicWidget, filterId);
                scenicIconMaps.setGuideMapItemListener(this);
            } else {
                getMapView().clearSelectMapPois();
                scenicIconMaps.reset();
            }
            updateGuideMapVisibility();
            logAction("B070");
        }
    }

    @Override
    public void onScenicVoiceGuideActive(String poiName) {
        // Logs type 0 when a voice guide becomes available; the voice button's click logs type 1.
        voiceGuidePoiName = poiName;
        ensureGuideMapView();
        if (voiceGuideBtn != null) {
            updateGuideMapVisibility();
        }
        if (!TextUtils.isEmpty(voiceGuidePoiName)) {
            logVoiceGuide(0);
        }
    }

    private void logVoiceGuide(int show) {
        JSONObject json = new JSONObject();
        try {
            json.put("poiName", voiceGuidePoiName);
            json.put("type", show);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00001", "B057", json);
    }

    private void updateGuideMapIcon() {
        // Callers must make sure guideMapBtn is non-null; it exists only after ensureGuideMapView
        // inflates the guide-map view.
        guideMapBtn.setImageResource(guideMapOn ? R.drawable.guide_map_hl : R.drawable.guide_map);
        getMapView().setScenicGuideEnable(guideMapOn);
    }

    @Override
    public void onGuideMapItemSelected(int filterId) {
        // Not forced, so re-selecting the current filter sends nothing new to the map; the
        // preference is still rewritten.
        setGuideMapFilter(filterId, false);
        logAction("B071");
    }

    private void setGuideMapFilter(int filterId, boolean force) {
        // The map and feature spot icons update only on a real change or when forced. Each call
        // with a scenic widget that has an AOI id saves JSON with aoiId and filterId to
        // guide_map_widget, even if the filter is unchanged.
        if (guideMapFilterId != filterId || force) {
            guideMapFilterId = filterId;
            getMapView().setScenicWidgetFilter(filterId);
            updateFeatureSpotIcon();
        }

        if (scenicWidget != null) {
            String aoiId = scenicWidget.mAoiId;
            if (!TextUtils.isEmpty(aoiId)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("aoiId", aoiId);
                    json.put("filterId", filterId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String value = json.toString();
                if (!TextUtils.isEmpty(value)) {
                    new MapSharePreference(SharedPreferences).putStringValue(SharePreferenceKeyEnum.guide_map_widget, value);
                }
            }
        }
    }

    private void updateFeatureSpotIcon() {
        // Feature spot icons show only with no filter (-1) and the guide map off; for example,
        // filter 3 or guideMapOn true hides them.
        boolean allAoi = (guideMapFilterId == -1 && !guideMapOn);
        getMapView().setShowFeatureSpotIcon(allAoi);
    }

    private void ensureGuideMapView() {
        // Does nothing before initSuspendView, while leftBottomLayout is null. The view is
        // inflated at most once per orientation: in landscape at the bottom right of the GPS
        // button, in portrait above rqbxySearchView. The scale line is re-anchored on every call:
        // right of the guide map in landscape, right of the GPS button in portrait.
        if (leftBottomLayout != null) {
            int orientation = getResources().getConfiguration().orientation;
            if ((guideMapView == null)) {
                int res = orientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.land_guide_map_layout : R.layout
                        .guide_map_layout;
                guideMapView = LayoutInflater.from(getContext()).inflate(res, null);
                guideMapBtn = (ImageView) guideMapView.findViewById(R.id.btn_guide_map);
                voiceGuideBtn = (ImageView) guideMapView.findViewById(R.id.img_voice_guide);
                scenicIconMaps = (ScenicIconMaps) guideMapView.findViewById(R.id.guide_map_widget);
                guideMapBtn.setOnClickListener(this);
                voiceGuideBtn.setOnClickListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.GpsButton);
                    leftBottomLayout.addView(guideMapView, params);
                } else {
                    params.addRule(RelativeLayout.ABOVE, R.id.map_rqbxy_search);
                    leftBottomLayout.addView(guideMapView, params);
                }
            }

            if (scaleLineLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scaleLineLayout.getLayoutParams();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.guide_map_layout);
                } else {
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.GpsButton);
                }
                scaleLineLayout.setLayoutParams(layoutParams);
            }
        }
    }

    private void updateGuideMapVisibility() {
        // The scenic icons hide, and the filter resets to -1 with the widget rebound unfiltered,
        // when there is no scenic widget, when rqbxySearchView or the floor picker is visible, or
        // when flag 0x100000 is unavailable. Otherwise they show.
        if (scenicIconMaps != null) {
            if (scenicWidget == null) {
                setGuideMapFilter(-1, false);
                scenicIconMaps.setVisibility(View.GONE);
            } else {
                if (rqbxySearchView != null && rqbxySearchView.getVisibility() == View.VISIBLE
                        || floorWidgetLayout != null && floorWidgetLayout.getVisibility() == View.VISIBLE
                        || customizeManager == null || !customizeManager.isViewEnable(0x100000)) {
                    setGuideMapFilter(-1, false);
                    if (scenicWidget != null) {
                        scenicIconMaps.bindScenicWidget(scenicWidget, -1);
                    }
                    scenicIconMaps.setVisibility(View.GONE);
                } else {
                    scenicIconMaps.setVisibility(View.VISIBLE);
                }
            }
        }

        if (guideMapBtn != null) {
           // The guide-map button needs a scenic guide id, flag 0x100000 and rqbxySearchView
           // absent or not visible.
           guideMapBtn.setVisibility((!TextUtils.isEmpty(scenicGuideId) && customizeManager != null && customizeManager.isViewEnable(0x100000)
                    && (rqbxySearchView == null || rqbxySearchView.getVisibility() != View.VISIBLE)) ? View.VISIBLE : View.GONE);
         }

         if (voiceGuideBtn != null) {
             // The voice button needs flag 0x80000, a POI name, and an rqbxySearchView that exists
             // and is not visible.
             boolean visible = (customizeManager != null && customizeManager.isViewEnable(0x80000)
                     && !TextUtils.isEmpty(voiceGuidePoiName)
                     && (rqbxySearchView != null && rqbxySearchView.getVisibility() != View.VISIBLE));
            voiceGuideBtn.setVisibility( visible ? View.VISIBLE : View.GONE);
        }

         // Once the icons and both buttons are all absent or gone, the scale line goes back to the
         // right of the GPS button.
         if ((scenicIconMaps == null || scenicIconMaps.getVisibility() == View.GONE)
                 && (guideMapBtn == null || guideMapBtn.getVisibility() == View.GONE)
                 && (voiceGuideBtn == null || voiceGuideBtn.getVisibility() == View.GONE)) {
             int orientation = getResources().getConfiguration().orientation;
             if (scaleLineLayout != null) {
                 RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scaleLineLayout.getLayoutParams();
                 layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.GpsButton);
                 scaleLineLayout.setLayoutParams(layoutParams);
             }
         }

        if (hongbaoView != null) {
            // The hongbao button shows with flag 0x1000000 only while the scenic icons are absent
            // or not visible, so the two never appear together.
            hongbaoView.setVisibility((customizeManager != null && customizeManager.isViewEnable(0x1000000)
                    && (scenicIconMaps == null || scenicIconMaps.getVisibility() != View.VISIBLE))
                    ? View.VISIBLE
                    : View.GONE);
        }
    }
}
