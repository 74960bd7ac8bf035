package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.ScaleLineView;
import com.autonavi.minimap.map.listener.MapListener;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.navi.autonavisearchmanager.AutoNaviSearchUIController;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.naviwidget.AutoNaviTrafficPanelView;
import com.autonavi.navi.naviwidget.DriveWayView;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.naviwidget.NaviRoadEnlargeView;
import com.autonavi.navi.naviwidget.NaviWidgetOverlays;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.navi.tools.AutoNaviSystemKeyCode;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.PointList;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.sydedex.minimap.map.gmap.GLMapView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import unnamed.CameraHelper;
import unnamed.LaneHelper;
import unnamed.NaviController;
import unnamed.NaviLocationHelper;
import unnamed.NaviPoiItem;
import unnamed.NaviRecorder;
import unnamed.NaviVoiceHelper;
import unnamed.PageEventHub;
import unnamed.RouteOverlayHelper;

/**
 * autoNavi fragment. - 自带地图导航
 */
@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements PageEventHub.Listener {
    /**
     * Keys are prefixed with the class name so they do not clash with extras put by other
     * components.
     */
    public static final String EXTRA_ACTION = AutoNaviFragment.class.getName() + ".action";
    public static final String EXTRA_URI = AutoNaviFragment.class.getName() + ".uri";
    public static final String EXTRA_DATA = AutoNaviFragment.class.getName() + ".data";
    public static final String EXTRA_PUSH_TO_TBT_BYTE_ARRAY = AutoNaviFragment.class.getName() + ".PushToTbtByteArray";
    /**
     * Volatile so a reference set on one thread is seen by other threads without locking.
     */
    private static volatile AutoNaviFragment instance = null;
    public View contentRootView;
    public RelativeLayout rootLayout;
    public String naviTag;
    public int screenWidth;
    public int screenHeight;
    public float screenDensity;
    public ImageView compassImage;
    View topView;
    View bottomView;
    View leftView;
    View rightView;
    LinearLayout infoLayout;
    LinearLayout guideLayout;
    LinearLayout routeLayout;
    LinearLayout statusLayout;
    TextView distanceText;
    TextView timeText;
    TextView roadNameText;
    TextView nextRoadText;
    TextView speedText;
    TextView arriveTimeText;
    private ScaleLineView scaleLineView;
    private int mapWidth;
    private int mapHeight;
    private Boolean viewsReady;
    private LaneHelper laneHelper;
    private LinearLayout containerLayout;
    private String currentRoadName;
    private String nextRoadName;
    private int nextRoadDistance;
    private String restDistanceText;
    private String restTimeText;
    private int iconType;
    private String destinationName;
    private DGNaviInfo naviInfo;
    TextView remainDistanceText;
    TextView remainTimeText;
    private ImageView directionImage;
    private TextView segmentDistanceText;
    private TextView segmentUnitText;
    private TextView roadText;
    private TextView restDistanceView;
    private TextView restTimeView;
    private TextView arriveTimeView;
    private GeoPoint carPosition;
    private View enlargeContainer;
    private View enlargeMaskView;
    private NaviRoadEnlargeView roadEnlargeView;
    private NaviWidgetOverlays widgetOverlays;
    private View gpsView;
    private View gpsWeakView;
    private View cameraView;
    private TextView cameraText;
    private View searchPanelView;
    private NaviVoiceHelper voiceHelper;
    private NaviLocationHelper locationHelper;
    private View settingsView;
    private View settingsPanel;
    private View zoomPanel;
    private Button zoomInButton;
    private Button zoomOutButton;
    private CheckBox previewCheckBox;
    private int mapModeValue;
    private AutoNaviSearchUIController searchUIController;
    private int searchType;
    private DriveWayView driveWayView;
    private AutoNaviTrafficPanelView trafficPanelView;
    double mapCenterX;
    double mapCenterY;
    double mapBearing;
    GeoPoint lastCenterPoint;
    int lastZoomLevel;
    boolean isLocked;
    double carDirection;
    private Timer refreshTimer;
    private View exitButton;
    private View settingsButton;
    private View searchButton;
    private CameraHelper cameraHelper;
    private View titleView;
    private View bottomBarView;
    private RouteOverlayHelper routeOverlayHelper;
    private ArrayList<POI> alongSearchPois;
    private int selectedPoiIndex;
    private ArrayList<POI> viaPois;
    private View blockerView;
    private FrameLayout mapContainer;
    public GLMapView mapView;
    public NaviContainer naviContainer;
    public NaviOverlay naviOverlay;
    public LinerOverlay routeLineOverlay;
    public LinerOverlay passedLineOverlay;
    AlertDialog exitDialog;
    AlertDialog busyDialog;
    public AutoNaviDataResult naviDataResult;
    ServiceFacilityInfo[] serviceFacilities;
    PointList[] pointLists;
    NaviRecorder naviRecorder;
    private boolean isPaused = false;
    private boolean isResumed = false;
    public boolean isNaviStarted = false;
    String dialogMessage = null;
    private boolean isFirstRoute = false;
    private boolean isRouteChanged = false;
    public boolean isReRouting = false;
    private boolean isShowEnlarge = true;
    private View overviewButton = null;
    private View continueButton = null;
    public GeoPoint destinationPoint = null;
    public Boolean autoFollow = true;
    AlertDialog confirmDialog = null;
    private int refreshInterval = 1000;
    /** 路况开关 */
    private final CompoundButton.OnCheckedChangeListener trafficCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton button, boolean z) {
            // Mirrors the new state onto the traffic check box so that a change made through
            // another toggle stays in step with it; setting a box to the value it already holds
            // does not fire its listener again.
            AutoNaviFragment.this.trafficCheckBox.setChecked(z);
            AutoNaviFragment.this.putBooleanPreference("SharedPreferences", "traffic", z);
            // The state used below is read back from the stored preference rather than taken from
            // the click, so the map, the cached flag and any reroute all follow what was saved,
            // with false when nothing is stored.
            boolean trafficOn = AutoNaviFragment.this.getBooleanPreference("traffic", false);
            // The map view may not exist yet; the preference is still written and the flag still
            // compared in that case.
            if (AutoNaviFragment.this.mapView != null) {
                AutoNaviFragment.this.mapView.setTrafficState(trafficOn);
            }
            // A reroute is requested only when the stored state differs from the cached flag, and
            // only while navigation is running with no route calculation in progress, so toggling
            // back to the same value triggers nothing.
            if (AutoNaviFragment.this.trafficEnabled != trafficOn) {
                AutoNaviFragment.this.trafficEnabled = trafficOn;
                if (AutoNaviEngine.getInstance().isStartingNavi() && !AutoNaviFragment.this.isRouteCalculating()) {
                    AutoNaviFragment.this.requestReroute();
                }
            }
            AutoNaviFragment.this.refreshSettingViews();
            AutoNaviFragment.this.resetSettingHideTimer();
            // Menu event 3 marks the traffic toggle; the exit button logs 5.
            AutoNaviFragment.logMenuEvent(3);
        }
    };
    private CompoundButton.OnCheckedChangeListener settingCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton button, boolean z) {
            // Same mirroring as the traffic toggle, keeping the settings check box in step with
            // the value that is applied.
            AutoNaviFragment.this.settingCheckBox.setChecked(z);
            AutoNaviFragment.this.applySetting(z);
            AutoNaviFragment.this.refreshSettingViews();
            AutoNaviFragment.this.resetSettingHideTimer();
        }
    };
    private int defaultZoomLevel = 18;
    private final CompoundButton.OnCheckedChangeListener viewModeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton button, boolean z) {
            // Map control event 2 marks the view mode change; zoom in and zoom out log 0 and 1.
            AutoNaviFragment.this.applyViewMode(z);
            AutoNaviFragment.logMapControlEvent(2);
        }
    };
    /** 拦截触摸事件 */
    private View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            // Returning true consumes every touch, so nothing beneath the view this is set on
            // receives it.
            return true;
        }
    };
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            boolean z = true;
            // Every click is ignored until the views are ready and the map view exists.
            if (AutoNaviFragment.this.viewsReady && AutoNaviFragment.this.mapView != null) {
                if (AutoNaviFragment.this.exitButton == view) {
                    AutoNaviFragment.this.dialogMessage = AutoNaviFragment.this.getResources()
                            .getString(com.autonavi.minimap.custom.R.string.exit_navi_msg);
                    AutoNaviFragment.this.showExitDialog(AutoNaviFragment.this.getResources()
                            .getString(com.autonavi.minimap.custom.R.string.Ok),
                            AutoNaviFragment.this.getResources().getString(com.autonavi.minimap.custom.R.string.Cancel));
                    AutoNaviFragment.logMenuEvent(5);
                } else if (AutoNaviFragment.this.settingsButton == view) {
                    AutoNaviFragment.this.showSettingPanel();
                } else if (AutoNaviFragment.this.continueButton == view) {
                    // The navigation view is restored and the settings panel hidden before
                    // navigation resumes.
                    AutoNaviFragment.this.restoreNaviView();
                    AutoNaviFragment.this.hideSettingPanel();
                    AutoNaviFragment.this.resumeNavi();
                } else {
                    if (AutoNaviFragment.this.overviewButton == view) {
                        // The overview button acts only while navigation is running; otherwise the
                        // click matches none of the later branches and is dropped.
                        if (AutoNaviEngine.getInstance().isStartingNavi()) {
                            AutoNaviFragment.this.showOverview();
                            return;
                        }
                    }
                    if (AutoNaviFragment.this.mapModeButton == view) {
                        AutoNaviFragment fragment = AutoNaviFragment.this;
                        // Toggles the mode: the new value is the opposite of the engine's current
                        // mode, and it is saved before being applied so the preference and the map
                        // agree.
                        if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                            z = false;
                        }
                        fragment.putBooleanPreference("SharedPreferences", "NaviMapMode", z);
                        fragment.setMapNaviMode(z);
                        fragment.updateMapModeButton();
                        AutoNaviFragment.this.hideSettingPanel();
                    } else if (AutoNaviFragment.this.zoomInButton == view) {
                        if (AutoNaviFragment.this.mapView != null) {
                            AutoNaviFragment.this.mapView.zoomIn();
                        }
                        AutoNaviFragment.logMapControlEvent(0);
                    } else if (AutoNaviFragment.this.zoomOutButton == view) {
                        if (AutoNaviFragment.this.mapView != null) {
                            AutoNaviFragment.this.mapView.zoomOut();
                        }
                        AutoNaviFragment.logMapControlEvent(1);
                    }
                }
            }
        }
    };
    BasePointOverlay.OnTabItemListener alongPoiTapListener = new BasePointOverlay.OnTabItemListener() {
        @Override
        public final void onTipItem(GLMapView view, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
            if (item != null) {
                AutoNaviFragment.this.showPoiDetail(item.getPOI(), true);
            }
            // Runs even when the tap hits no item, so the along-route state is refreshed on every
            // tap.
            AutoNaviFragment.this.refreshAlongPoiState();
        }
    };
    BasePointOverlay.OnTabItemListener viaPoiTapListener = new BasePointOverlay.OnTabItemListener() {
        @Override
        public final void onTipItem(GLMapView view, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
            if (item != null) {
                AutoNaviFragment.this.showPoiDetail(item.getPOI(), false);
            }
        }
    };
    /** 选中点改变时重画提示标记 */
    private final BasePointOverlay.OnFocusChangedListener alongPoiFocusListener = new BasePointOverlay.OnFocusChangedListener() {
        @Override
        public final void onFocusChanged(BasePointOverlay overlay, BasePointOverlayItem item) {
            if (AutoNaviFragment.this.alongFocusOverlay != null) {
                // Clearing first keeps at most one highlight marker in this overlay; the new
                // marker is placed at the focused item's point with the tips drawable.
                AutoNaviFragment.this.alongFocusOverlay.clear();
            }
            AMarker marker = AutoNaviFragment.this.createMarker(item.getPOI(),
                    com.autonavi.minimap.custom.R.drawable.tips);
            BasePointOverlayItem focusItem = new BasePointOverlayItem(item.getPoint(), marker);
            AutoNaviFragment.this.alongFocusOverlay.addItem(focusItem);
            AutoNaviFragment.this.refreshOverlays();
        }
    };
    private final BasePointOverlay.OnFocusChangedListener viaPoiFocusListener = new BasePointOverlay.OnFocusChangedListener() {
        @Override
        public final void onFocusChanged(BasePointOverlay overlay, BasePointOverlayItem item) {
            if (AutoNaviFragment.this.viaFocusOverlay != null) {
                AutoNaviFragment.this.viaFocusOverlay.clear();
            }
            AMarker marker = AutoNaviFragment.this.createMarker(item.getPOI(),
                    com.autonavi.minimap.custom.R.drawable.navi_mid_tips);
            BasePointOverlayItem focusItem = new BasePointOverlayItem(item.getPoint(), marker);
            AutoNaviFragment.this.viaFocusOverlay.addItem(focusItem);
            AutoNaviFragment.this.refreshOverlays();
        }
    };
    private final String logTag;
    private Handler uiHandler;
    private boolean isGpsLost;
    private boolean isGpsReady;
    private int routeRemainDistance;
    private int routeRemainTime;
    private boolean isMuted;
    private final int messageDelay;
    private Handler hideHandler;
    private final Runnable hideRunnable;
    private ProgressDlg progressDialog;
    private final DialogInterface.OnCancelListener progressCancelListener;
    private final String progressMessage;
    public NaviPoiItem currentItem;
    public ArrayList<NaviPoiItem> itemList;
    public ArrayList<String> itemNames;
    private Lock drawLock;
    /** 方向盘实体事件监听 */
    private final AutoNaviSystemKeyCode systemKeyCode;
    Handler naviHandler;
    private int gpsSignalLevel;
    private final int gpsTimeout;
    private Handler dayNightHandler;
    private final Runnable dayNightRunnable;
    View dayNightView;
    private boolean isNightMode;
    final int dayNightDelay;
    private View.OnClickListener poiClickListener;
    private final byte dayStyle;
    private final byte nightStyle;
    public NaviController naviController;
    private boolean isRouteOverview;
    public final int maxAlongPoiCount;
    private boolean trafficEnabled;
    private CheckBox trafficCheckBox;
    private CheckBox settingCheckBox;
    public boolean isLandscape;
    private boolean isSettingShown;
    private boolean isSearchShown;
    private boolean isFocusShown;
    private BasePointOverlay alongPoiOverlay;
    private BasePointOverlay viaFocusOverlay;
    private BasePointOverlay viaPoiOverlay;
    private BasePointOverlay alongFocusOverlay;
    private boolean isSearching;
    public boolean isPoiSelected;
    private ImageView mapModeButton;
    private ImageView compassButton;
    private final MapListener mapListener;
    int orientation;
    private boolean isReceiverRegistered;
    private boolean isDestroyed;
    private BroadcastReceiver naviReceiver;
}
