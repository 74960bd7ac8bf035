/*
 * Runs a walking-navigation screen on top of the shared map: it binds a navigation service, hands
 * it the start point, end point and route data, and draws the route, guide arrows, car marker and
 * progress bar from what the service reports. Service callbacks are turned into numbered messages
 * for NaviEventHandler, so overlays, panels and voice are all updated on the handler's thread from
 * shared fields such as carLocation, currentNaviInfo, routeSegments and naviGuideList. A compass
 * listener feeds a separate looper thread that smooths the heading and asks for a car redraw. The
 * service starts only after the user has agreed to the declaration; the route arrives through
 * message 2, and the engine starts only after segments and guide list are loaded. exitNavi tears
 * everything down, uploads walking statistics, and then either opens the end page or finishes the
 * fragment.
 */
package com.autonavi.minimap.route.foot.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.PlayNaviSoundUtils;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.common.utils.VibratorUtil;
import com.autonavi.common.utils.ViewHelper;
import com.autonavi.map.core.GpsController;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.widget.LaterImageButton;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.ScaleLineView;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.autonavi.minimap.route.foot.adapter.FootPagerAdapter;
import com.autonavi.minimap.route.foot.footnavi.FootNaviService;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.foot.net.param.UploadFootRankParam;
import com.autonavi.minimap.route.foot.overlay.OnFootNaviOverlay;
import com.autonavi.minimap.route.foot.overlay.WalkingFacilityOverlay;
import com.autonavi.minimap.route.foot.util.AmapBroadcastReceiver;
import com.autonavi.minimap.widget.AmapTextView;
import com.autonavi.minimap.widget.ConfirmDlg;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.wtbt.CarLocation;
import com.autonavi.wtbt.DGNaviInfo;
import com.autonavi.wtbt.NaviGuideItem;
import com.autonavi.wtbt.NaviStaticInfo;
import com.iflytek.tts.TtsService.Tts;
import com.iflytek.tts.TtsService.TtsManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BusTestUtil;
import unnamed.FootActionViewHolder;
import unnamed.FootRankManager;
import unnamed.FootRankPrepareCallback;
import unnamed.GeoPointList;
import unnamed.NaviListener;
import unnamed.NaviShareResult;
import unnamed.NaviState;
import unnamed.NaviStateMachine;
import unnamed.RouteTurnUtil;
import unnamed.ScreenSizeHelper;
import unnamed.TrackPoint;
import unnamed.TrafficConditionController;
import unnamed.TrafficConditionManager;
import unnamed.WeakHandler;
import unnamed.WeakRunnable;
import unnamed.ZoomClickListener;
import unnamed.ZouIconMapper;

/**
 * The fragment is its own NaviListener, traffic controller and sound-interrupt handler; traffic
 * calls are only forwarded to the delegate built in onViewCreated.
 */
@Locator.LocationPreference(availableOnBackground = true)
@SuppressLint({"HandlerLeak"})
public class OnFootNaviMap extends MapInteractiveFragment implements TrafficConditionController, NaviListener, PlayNaviSoundUtils.HandleInterruptEvent, LocationMode.LocationIgnore {
    // Tags put on indicatorInfo to record which warning it shows; code compares them against these
    // same constant objects, so a tag set from one of them always matches it.
    private static final Integer orientationWarningTag = 1;
    private static final Integer gpsWeakTag = 2;
    // Copied from the map only while the state machine is in its default state.
    public float preciseLevel = 0.0f;
    // Largest heading step, in degrees, that the compass smoothing allows per message.
    private final float headingThreshold = 2.0f;
    public DGNaviInfo currentNaviInfo;
    // Loaded from the "agree_onfoot_declare" preference; while false the service is never bound
    // and exitNavi just finishes the fragment.
    boolean agreedDeclaration;
    SharedPreferences.Editor preferencesEditor;
    private byte[] routeData;
    private GeoPoint startPoint = null;
    public GeoPoint endPoint = null;
    private String endPointName = ResUtil.getString(OnFootNaviMap.class, R.string.route_navi_destination);
    private View continueButton;
    private NodeFragment endDialogFragment;
    private ArrayList<TrackPoint> simPoints = null;
    ViewPager guidePager;
    private boolean naviStarted = false;
    // Default of 5 is replaced by the bundle value; it is passed unchanged to every route request
    // and reroute.
    private int requestEndType = 5;
    private SensorManager sensorManager;
    private Sensor compassSensor;
    private View previousButton;
    private View nextButton;
    private View overviewButton;
    private View backToOtherNaviButton;
    private TextView continueText;
    private AmapTextView indicatorInfo;
    private LinearLayout nextLayout;
    private FrameLayout scaleLineContainer;
    private View routeProgressView;
    private LaterImageButton zoomInButton;
    private LaterImageButton zoomOutButton;
    private Button mapModeButton;
    private TextView gpsAccuracyView;
    private ImageButton exitButton;
    private ImageButton voiceButton;
    private TrafficConditionController trafficDelegate;
    private String[] gpsWeakVoices;
    private String[] offRouteVoices;
    // Last compass heading and wheel angle sent to updateWheelInfo, so identical values are not
    // pushed again on every refresh.
    private int lastCompassDir;
    private int lastWheelAngle;
    private IFootRouteResult routeResult;
    private SharedPreferences preferences;
    private AccelerateInterpolator interpolator;
    private Intent serviceIntent = null;
    // Collects the static navigation figures, track and remaining path in exitNavi and is handed
    // to the end page.
    private NaviShareResult routeRecord = new NaviShareResult();
    private FootNaviService footNaviService = null;
    public OnFootNaviOverlay naviOverlay = null;
    public RouteOperateLineStation lineStation = null;
    private Thread compassThread = null;
    // These tasks hold the fragment weakly; autoHideTask puts the state machine back into its
    // default view 10 seconds after the last interaction.
    private CompassHandlerTask compassTask = new CompassHandlerTask(this);
    private Runnable gpsWarningResetTask = new GpsWarningResetTask(this);
    private Runnable autoHideTask = new NaviStartTask(this);
    private NaviEventHandler eventHandler = null;
    private CarLocation carLocation = null;
    // Matched position set by onLocationMatched; together with carLocation it draws the off-route
    // warning line.
    private CarLocation offRouteLocation = null;
    private FootNaviSystemKeyCode systemKeyReceiver = null;
    private AmapBroadcastReceiver headsetReceiver = null;
    private ProgressDlg progressDialog = null;
    private NaviState.NaviViews viewHolder = null;
    NaviStateMachine navStateHelper = null;
    private View compassView = null;
    FootActionViewHolder footInfoHelper = null;
    private ViewStub compassViewStub = null;
    private ImageView headerUpButton = null;
    private GeoPoint firstRoutePoint = null;
    // Copy of endPoint taken at creation, so the end marker does not depend on later changes to
    // endPoint.
    private GeoPoint endPointBackup = null;
    private ArrayList<GeoPointList> routeSegments = null;
    private List<NaviGuideItem> naviGuideList = null;
    // currentHeading is the smoothed heading shown on screen in 0..360; rawHeading is the latest
    // sensor reading and stays -1 until the first one arrives.
    private float currentHeading = 0.0f;
    private float rawHeading = -1.0f;
    private final int minZoomLevel = 16;
    private final int maxZoomLevel = 19;
    private int screenWidth = 0;
    private int screenHeight = 0;
    // Distance already covered before any reroutes; added to the new route length so the progress
    // bar keeps counting from the original start.
    private int routeLengthOffset = 0;
    private int lastSegNum = 0;
    private int gpsSignalLevel = 0;
    // Stays -1 while there is no navigation info, and is reset to -1 on off-route and exit.
    private int carSegIndex = -1;
    private int carPointIndex = 0;
    private boolean compassWarningSuppressed = false;
    // While true, updateBackStageInfo forwards texts to the service even without forceNotify.
    private boolean pendingBackground = false;
    private boolean headingUpMode = true;
    private boolean systemKeyReceiverRegistered = false;
    private boolean naviEnded = false;
    private boolean voiceEnabled = true;
    private boolean vibrateEnabled = true;
    private boolean steeringWheelEnabled = true;
    private boolean mode3dEnabled = false;
    private boolean simulatorMode = false;
    // Set when the view is created; announceContinueNavi uses and clears it, so the "continue
    // navigation" prompt plays at most once per view.
    private boolean resumePending = false;
    private boolean inBackground = false;
    private boolean headsetReceiverRegistered = false;
    private boolean serviceBound = false;
    // Only the first failed route result starts a fresh request; later failures only show a
    // warning.
    private boolean firstRouteRequest = true;
    // Passed as updateAll to updatePassedLine and cleared right after, so at most one update
    // redraws the whole passed line from it.
    private boolean naviInfoPending = false;
    // Limits the GPS voice warning to once until GpsWarningResetTask clears it 120 seconds later.
    private boolean gpsWarningShown = false;
    private boolean callActive = false;
    private boolean screenOffHandled = false;
    private boolean paused = false;
    // Turned off once the engine reports navigation stopped; back and the exit button then do
    // nothing until the delayed end message runs.
    private boolean exitAllowed = true;
    // Cancelling the routing progress dialog also cancels the service's pending network request.
    private final DialogInterface.OnCancelListener progressCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public final void onCancel(DialogInterface dialog) {
            if (OnFootNaviMap.this.footNaviService != null) {
                OnFootNaviMap.this.footNaviService.cancelNetWorkRequest();
            }
        }
    };
    // One listener for all panel buttons, dispatched by view id; the AvoidDoubleClickListener base
    // is what receives the raw clicks.
    private AvoidDoubleClickListener clickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View view) {
            OnFootNaviMap map = OnFootNaviMap.this;
            int id = view.getId();
            // Leaves preview mode and redraws the car, but only while navigation has not ended.
            if (id == R.id.continuenavi) {
                logAction("B009", null);
                if (!map.naviEnded) {
                    if (map.navStateHelper != null) {
                        map.navStateHelper.showDefault();
                    }
                    map.sendUpdateMessage();
                }
            } else if (id == R.id.backtoothernavi) {
                map.exitNavi();
                if (map.navStateHelper != null && map.navStateHelper.isFromBusNavi()) {
                    logAction("B022", null);
                }
            } else if (id == R.id.overview) {
                if (map.navStateHelper != null) {
                    map.navStateHelper.showOverview();
                }
                map.resetAutoHideTimer();
                logAction("B008", null);
            } else if (id == R.id.foot_navi_voice) {
                map.voiceEnabled = !map.voiceEnabled;
                if (map.voiceEnabled) {
                    map.voiceButton.setImageResource(R.drawable.default_path_footer_icon_voice);
                    ToastHelper.showToast(map.getString(R.string.route_voice_open), 2000);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("voiceSwitch", 1);
                        OnFootNaviMap.logAction("B020", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    map.voiceButton.setImageResource(R.drawable.default_path_footer_icon_silence);
                    ToastHelper.showToast(map.getString(R.string.route_voice_close), 2000);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("voiceSwitch", 0);
                        OnFootNaviMap.logAction("B020", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (map.preferencesEditor != null) {
                    map.preferencesEditor.putBoolean("footnavivoiceplay", map.voiceEnabled).apply();
                }
            } else if (id == R.id.foot_navi_exit) {
                OnFootNaviMap.logAction("B007", null);
                if (map.exitAllowed) {
                    map.showExitDialog();
                }
            } else if (id == R.id.previous) {
                // Steps the guide pager back one item and stops at 0; showGuideItem updates arrows
                // and buttons before the page moves.
                int indexToShow = map.guidePager.getCurrentItem();
                if (indexToShow > 0) {
                    indexToShow--;
                }
                map.showGuideItem(indexToShow);
                map.guidePager.setCurrentItem(indexToShow);
            } else if (id == R.id.next) {
                // Steps forward one item and stops at the adapter's last index.
                int nextIndex = map.guidePager.getCurrentItem();
                if (nextIndex < map.guidePager.getAdapter().getCount() - 1) {
                    nextIndex++;
                }
                map.showGuideItem(nextIndex);
                map.guidePager.setCurrentItem(nextIndex);
            } else if (id == R.id.footremind_compass_correction) {
                // A first tap hides the inflated compass-calibration view; if that view is not
                // showing, the tap clears an orientation warning from the info bar instead.
                if (map.compassView != null && map.compassView.getVisibility() == 0) {
                    map.compassView.setVisibility(8);
                } else if (map.indicatorInfo != null && map.indicatorInfo.getTag() != null && (map.indicatorInfo.getTag() instanceof Integer) && ((Integer) map.indicatorInfo.getTag()) == OnFootNaviMap.orientationWarningTag) {
                    map.updateInfoBar();
                }
            } else if (id == R.id.foot_map_mode) {
                // Toggles the 3D view, logs it and persists "footnavi3dview"; refreshMapMode then
                // applies the camera tilt and button image.
                map.mode3dEnabled = !map.mode3dEnabled;
                if (map.mode3dEnabled) {
                    try {
                        JSONObject object3 = new JSONObject();
                        object3.put("3DSwitch", 1);
                        OnFootNaviMap.logAction("B018", object3);
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    map.mapModeButton.setBackgroundResource(R.drawable.navi_3d_mode);
                } else {
                    try {
                        JSONObject object4 = new JSONObject();
                        object4.put("3DSwitch", 0);
                        OnFootNaviMap.logAction("B018", object4);
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                    }
                    map.mapModeButton.setBackgroundResource(R.drawable.navi_2d_mode);
                }
                if (map.preferencesEditor != null) {
                    map.preferencesEditor.putBoolean("footnavi3dview", map.mode3dEnabled).apply();
                }
                map.refreshMapMode();
            } else if (id == R.id.btn_headerUp) {
                // Toggles heading-up versus north-up, persists it as "footnavimode" and redraws
                // the car right away so the map rotates or returns north at once.
                boolean headingUp = !map.headingUpMode;
                map.headingUpMode = headingUp;
                if (headingUp) {
                    map.headerUpButton.setImageResource(R.drawable.navi_up);
                } else {
                    map.headerUpButton.setImageResource(R.drawable.navi_north);
                }
                map.preferencesEditor.putBoolean("footnavimode", map.headingUpMode).apply();
                GeoPoint point = map.getCurrentPoint();
                int heading = map.getCarHeading();
                map.drawNaviCar(point, heading);
                JSONObject object5 = new JSONObject();
                try {
                    object5.put("type", map.headingUpMode ? "1" : "0");
                } catch (JSONException e5) {
                    e5.printStackTrace();
                }
                OnFootNaviMap.logAction("B010", object5);
            } else if (id == R.id.next_layout && map.navStateHelper != null && !map.navStateHelper.isFromBusNavi() && !map.navStateHelper.isFromCarNavi() && map.currentNaviInfo != null && map.guidePager != null) {
                int indexToShow3 = map.guidePager.getAdapter().getCount();
                int time = map.getGuideIndex(map.currentNaviInfo);
                int indexToShow4 = time + 1;
                if (indexToShow4 >= indexToShow3) {
                    indexToShow4 = indexToShow3 - 1;
                }
                map.showGuideItem(indexToShow4);
            }
        }
    };
    // Each press changes the zoom by one whole level from the map's current level and restarts the
    // auto-hide timer.
    private ZoomClickListener zoomListener = new ZoomClickListener() {
        @Override
        public final void onLaterClick(View view) {
            if (view.equals(OnFootNaviMap.this.zoomInButton)) {
                OnFootNaviMap.this.setZoomLevel2((float) (OnFootNaviMap.this.getMapView().getZoomLevel() + 1));
            } else {
                OnFootNaviMap.this.setZoomLevel2((float) (OnFootNaviMap.this.getMapView().getZoomLevel() - 1));
            }
            OnFootNaviMap.this.resetAutoHideTimer();
        }

        @Override
        public final void onPress(View view) {
        }
    };
    // Once bound, the service reference is kept; if navigation already ended meanwhile, the
    // service is stopped at once instead of being fed.
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            logDebug("OnFootNaviMap onServiceConnected");
            OnFootNaviMap.this.footNaviService = ((FootNaviService.FootNaviBinder) service).getService();
            if (OnFootNaviMap.this.naviEnded) {
                OnFootNaviMap.this.stopFootNaviService();
                return;
            }
            // The fragment registers as listener before start, end and route data are pushed, so
            // it is already registered when the service receives the route.
            OnFootNaviMap.this.registerFootNaviListener(OnFootNaviMap.this);
            OnFootNaviMap.this.footNaviService.setStartInfo(OnFootNaviMap.this.startPoint);
            OnFootNaviMap.this.footNaviService.setEndInfo(OnFootNaviMap.this.endPoint);
            OnFootNaviMap.this.footNaviService.pushRouteData(OnFootNaviMap.this.routeData);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };
    // Readings are normalised into 0..360 and copied into the service; a smoothing message is sent
    // only when the new value differs from the shown heading by more than 3 degrees.
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public final void onSensorChanged(SensorEvent event) {
            // Adding 720 before the modulo keeps negative readings positive, e.g. -10 gives 710 %
            // 360 = 350.
            OnFootNaviMap.this.rawHeading = (720.0f + event.values[0]) % 360.0f;
            if (OnFootNaviMap.this.footNaviService != null) {
                OnFootNaviMap.this.footNaviService.compassDir = (int) OnFootNaviMap.this.rawHeading;
            }
            // The handler exists only once the compass thread has run, so earlier readings update
            // rawHeading but post nothing.
            if (OnFootNaviMap.this.compassTask != null && OnFootNaviMap.this.compassTask.handler != null) {
                if (Math.abs(OnFootNaviMap.this.rawHeading - OnFootNaviMap.this.currentHeading) > 3.0f) {
                    OnFootNaviMap.this.compassTask.handler.sendMessage(OnFootNaviMap.this.compassTask.handler.obtainMessage(0));
                }
            }
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 3 is the orientation sensor
            if (sensor.getType() == 3) {
                // Android accuracy values 0 and 1 are unreliable and low; anything higher clears
                // the calibration prompt.
                if (accuracy != 1 && accuracy != 0) {
                    if (!OnFootNaviMap.this.compassWarningSuppressed) {
                        if (OnFootNaviMap.this.compassView != null && OnFootNaviMap.this.compassView.getVisibility() == 0) {
                            OnFootNaviMap.this.compassView.setVisibility(8);
                        } else if (OnFootNaviMap.this.indicatorInfo != null && OnFootNaviMap.this.indicatorInfo.getTag() != null && (OnFootNaviMap.this.indicatorInfo.getTag() instanceof Integer) && ((Integer) OnFootNaviMap.this.indicatorInfo.getTag()) == OnFootNaviMap.orientationWarningTag) {
                            OnFootNaviMap.this.updateInfoBar();
                        }
                    }
                } else if (!OnFootNaviMap.this.compassWarningSuppressed) {
                    // The first low-accuracy report inflates the calibration view from its stub;
                    // later ones, once the view exists, show a text warning tagged as orientation
                    // instead.
                    if (OnFootNaviMap.this.compassView == null) {
                        OnFootNaviMap.this.compassView = OnFootNaviMap.this.compassViewStub.inflate();
                        OnFootNaviMap.this.compassView.setOnClickListener(OnFootNaviMap.this.clickListener);
                    } else if (OnFootNaviMap.this.indicatorInfo != null) {
                        OnFootNaviMap.this.showWarningText(OnFootNaviMap.this.getString(R.string.route_foot_navi_orientation_accuracy_warning));
                        OnFootNaviMap.this.indicatorInfo.setTag(OnFootNaviMap.orientationWarningTag);
                    }
                }
            }
        }
    };

    // Hides the navigation bar on smart-bar devices through reflection, then asks for a fixed
    // orientation, a screen kept on, and volume keys tied to the music stream that voice prompts
    // play on.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getActivity().getWindow().getDecorView();
        if (isSmartBarDevice()) {
            try {
                Method method = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Object[] objArr = new Object[1];
                try {
                    objArr[0] = field.get(null);
                } catch (Exception e) {
                    // the flag stays null when it cannot be read
                }
                method.invoke(decorView, objArr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestScreenOrientation(1);
        requestScreenOn(true);
        getActivity().setVolumeControlStream(3);
    }

    // Loads the alternative spoken lines used only when getState returns 5: two for weak GPS and
    // three for going off route.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.gpsWeakVoices = new String[]{getString(R.string.foot_navi_gps_weak_voice1), getString(R.string.foot_navi_gps_weak_voice2)};
        this.offRouteVoices = new String[]{getString(R.string.foot_navi_off_route_voice1), getString(R.string.foot_navi_off_route_voice2), getString(R.string.foot_navi_off_route_voice3)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logDebug("OnfootNaviMap onCreateView");
        return inflater.inflate(R.layout.route_foot_navi_fragment, null);
    }

    // Collects the views, hands them to NaviState.NaviViews for the state machine, reads the route
    // arguments and saved preferences, and then either starts the service or asks for the
    // declaration first.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.trafficDelegate = TrafficConditionManager.getInstance(this);
        logDebug("OnfootNaviMap onViewCreated");
        this.resumePending = true;
        getMapCustomizeManager().setNaviMode(3);
        this.viewHolder = new NaviState.NaviViews();
        this.previousButton = view.findViewById(R.id.previous);
        this.viewHolder.pagerBg = this.previousButton;
        this.nextButton = view.findViewById(R.id.next);
        this.viewHolder.bottomBar = this.nextButton;
        this.previousButton.setOnClickListener(this.clickListener);
        this.nextButton.setOnClickListener(this.clickListener);
        this.scaleLineContainer = (FrameLayout) view.findViewById(R.id.foot_navi_scale_line);
        this.routeProgressView = view.findViewById(R.id.route_process);
        this.routeProgressView.setVisibility(8);
        this.nextLayout = (LinearLayout) view.findViewById(R.id.next_layout);
        this.nextLayout.setOnClickListener(this.clickListener);
        this.footInfoHelper = new FootActionViewHolder(view.findViewById(R.id.maintop), getContext());
        this.gpsAccuracyView = (TextView) view.findViewById(R.id.gpsaccurancy);
        this.headerUpButton = (ImageView) view.findViewById(R.id.btn_headerUp);
        this.headerUpButton.setOnClickListener(this.clickListener);
        this.viewHolder.compassView = this.headerUpButton;
        this.guidePager = (ViewPager) view.findViewById(R.id.foot_navi_top_viewpager);
        this.viewHolder.pagerView = this.guidePager;
        this.compassViewStub = (ViewStub) view.findViewById(R.id.foot_navi_compass_vs);
        View v = view.findViewById(R.id.top);
        // Flings on the top panel page through guide items by way of StepGestureListener.
        v.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(OnFootNaviMap.this.getContext(), new StepGestureListener());

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return this.gestureDetector.onTouchEvent(event);
            }
        });
        this.zoomInButton = (LaterImageButton) view.findViewById(R.id.foot_zoom_in);
        this.zoomOutButton = (LaterImageButton) view.findViewById(R.id.foot_zoom_out);
        this.mapModeButton = (Button) view.findViewById(R.id.foot_map_mode);
        this.viewHolder.startButton = this.mapModeButton;
        this.zoomInButton.laterClickListener = this.zoomListener;
        this.zoomOutButton.laterClickListener = this.zoomListener;
        this.mapModeButton.setOnClickListener(this.clickListener);
        this.continueButton = view.findViewById(R.id.continuenavi);
        this.continueButton.setOnClickListener(this.clickListener);
        this.viewHolder.footerPanel = this.continueButton;
        this.continueText = (TextView) view.findViewById(R.id.continue_text);
        this.overviewButton = view.findViewById(R.id.overview);
        this.overviewButton.setOnClickListener(this.clickListener);
        this.viewHolder.stepPanel = this.overviewButton;
        this.backToOtherNaviButton = view.findViewById(R.id.backtoothernavi);
        this.backToOtherNaviButton.setOnClickListener(this.clickListener);
        this.viewHolder.guidePanel = this.backToOtherNaviButton;
        this.voiceButton = (ImageButton) view.findViewById(R.id.foot_navi_voice);
        this.voiceButton.setOnClickListener(this.clickListener);
        this.exitButton = (ImageButton) view.findViewById(R.id.foot_navi_exit);
        this.exitButton.setOnClickListener(this.clickListener);
        this.viewHolder.closeButton = this.exitButton;
        this.viewHolder.mapView = getMapView();
        this.viewHolder.context = getContext();
        this.indicatorInfo = (AmapTextView) view.findViewById(R.id.route_indicator_info);
        // Any touch on the bottom area restarts the auto-hide timer; a press also reveals the
        // previous and next buttons once navigation has started, and the event is always consumed.
        view.findViewById(R.id.bottom).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        if (OnFootNaviMap.this.naviStarted) {
                            OnFootNaviMap.this.previousButton.setVisibility(0);
                            OnFootNaviMap.this.nextButton.setVisibility(0);
                        }
                        OnFootNaviMap.this.resetAutoHideTimer();
                        break;
                    case 1:
                        OnFootNaviMap.this.resetAutoHideTimer();
                        break;
                }
                return true;
            }
        });
        this.headsetReceiver = new HeadSetPlugListenner(this);
        this.eventHandler = new NaviEventHandler(this);
        this.systemKeyReceiver = new FootNaviSystemKeyCode(this);
        refreshMapView();
        int naviMode = 1;
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments != null) {
            this.routeResult = (IFootRouteResult) arguments.getObject("bundle_key_result");
            this.startPoint = (GeoPoint) arguments.getObject("startPoint");
            this.endPoint = (GeoPoint) arguments.getObject("endPoint");
            this.endPointName = arguments.getString("endPointName");
            this.routeData = (byte[]) arguments.getObject("routeData");
            this.simulatorMode = arguments.getBoolean("startsimulator");
            naviMode = arguments.getInt("viewmode", 1);
            this.requestEndType = arguments.getInt("bundle_key_request_end_type");
            if (this.endPoint != null) {
                this.endPointBackup = this.endPoint.clone();
            }
            // Whatever start point was passed, its coordinates are replaced with the latest known
            // position.
            GeoPoint curLoc = CC.getLatestPosition();
            if (this.startPoint == null) {
                this.startPoint = new GeoPoint();
            }
            this.startPoint.setLonLat(curLoc.getLongitude(), curLoc.getLatitude());
        }
        int stateIndex;
        // The bundle's view mode picks the state machine's initial state: 8 gives index 2, 16
        // gives 1, and any other value gives 0.
        switch (naviMode) {
            case 8:
                stateIndex = 2;
                break;
            case 16:
                stateIndex = 1;
                break;
            default:
                stateIndex = 0;
                break;
        }
        this.navStateHelper = new NaviStateMachine(stateIndex, this.viewHolder, this);
        this.navStateHelper.showDefault();
        this.simPoints = new ArrayList<>();
        this.footInfoHelper.showStartingPoint();
        this.indicatorInfo.setText("");
        this.screenWidth = ScreenSizeHelper.getInstance(getContext()).getScreenWidth();
        this.screenHeight = ScreenSizeHelper.getInstance(getContext()).getScreenHeight();
        if (this.routeProgressView != null) {
            // Starting the progress bar one full screen width to the left keeps it out of view
            // until the first progress update.
            ViewHelper.setTranslationX(this.routeProgressView, this.screenWidth * -1);
        }
        this.preferences = getActivity().getSharedPreferences("SharedPreferences", 0);
        this.preferencesEditor = this.preferences.edit();
        this.voiceEnabled = this.preferences.getBoolean("footnavivoiceplay", true);
        this.vibrateEnabled = this.preferences.getBoolean("footnavivibratealert", true);
        this.steeringWheelEnabled = this.preferences.getBoolean("footnavisteeringwheel", true);
        this.agreedDeclaration = this.preferences.getBoolean("agree_onfoot_declare", false);
        this.headingUpMode = this.preferences.getBoolean("footnavimode", true);
        if (this.headingUpMode) {
            this.headerUpButton.setImageResource(R.drawable.navi_up);
        } else {
            this.headerUpButton.setImageResource(R.drawable.navi_north);
        }
        this.mode3dEnabled = this.preferences.getBoolean("footnavi3dview", false);
        if (this.voiceEnabled) {
            this.voiceButton.setImageResource(R.drawable.default_path_footer_icon_voice);
        } else {
            this.voiceButton.setImageResource(R.drawable.default_path_footer_icon_silence);
        }
        refreshMapMode();
        // Without a stored agreement the declaration dialog is shown and ConfirmOnClick starts the
        // service later.
        if (this.agreedDeclaration) {
            startFootNaviService();
        } else {
            new ConfirmDlg(getActivity(), new ConfirmOnClick(), R.layout.onfoot_declare).show();
        }
        // Message 12 sets naviStarted after 1500 ms; until then navigation info is not bound to
        // the top panel.
        this.eventHandler.sendEmptyMessageDelayed(12, 1500L);
        PlayNaviSoundUtils.release();
    }

    // Shows a tip when the music stream is below a third of its maximum; e.g. with a maximum of 15
    // the threshold is 5, so a volume of 4 triggers it.
    final void checkVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(3);
            if (audioManager.getStreamVolume(3) < maxVolume / 3) {
                ToastHelper.showToast(getString(R.string.foot_navi_adjust_volume_tip));
            }
        }
    }

    // Resets the ended flag, prepares overlays and sensors, and binds the service with auto-create
    // only if it is not already bound; serviceBound then blocks a second bind.
    final void startFootNaviService() {
        this.naviEnded = false;
        setupOverlays();
        startSensors();
        logDebug("OnFootNaviMap startFootNaviService" + this.serviceBound);
        if (!this.serviceBound) {
            this.serviceIntent = new Intent(getActivity(), FootNaviService.class);
            getActivity().bindService(this.serviceIntent, this.serviceConnection, 1);
        }
        this.serviceBound = true;
    }

    private static void logDebug(String content) {
        BusTestUtil.getInstance().appendRawLine(true, content);
    }

    // All action logs go to the same page id, with extra attributes only when provided.
    private static void logAction(String target, JSONObject attr) {
        if (attr == null) {
            LogManager.actionLogV2("P00031", target);
        } else {
            LogManager.actionLogV2("P00031", target, attr);
        }
    }

    // Removing before posting keeps a single pending auto-hide run, 10 seconds after the latest
    // call.
    private void resetAutoHideTimer() {
        if (this.eventHandler != null) {
            this.eventHandler.removeCallbacks(this.autoHideTask);
            this.eventHandler.postDelayed(this.autoHideTask, 10000L);
        }
    }

    // The dialog is built once with the first message; while it exists a new message is ignored,
    // which is why callers dismiss it before showing a different text.
    private void showProgressDialog(String msg) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDlg(getActivity(), msg);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setOnCancelListener(this.progressCancelListener);
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    // Nulling the dialog lets the next show call build a new one with fresh text.
    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
    }

    // Confirm calls exitNavi; cancel closes the dialog if it is still active and forgets it either
    // way.
    private void showExitDialog() {
        this.endDialogFragment = CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(getActivity()).setTitle(getString(R.string.route_foot_navi_exit_msg)).setPositiveButton(getString(R.string.Ok), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
            @Override
            public final void onClick(NodeAlertDialogFragment dialog) {
                OnFootNaviMap.this.exitNavi();
            }
        }).setNegativeButton(getString(R.string.cancel), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
            @Override
            public final void onClick(NodeAlertDialogFragment fragment) {
                if (OnFootNaviMap.this.endDialogFragment != null && OnFootNaviMap.this.endDialogFragment.isActive()) {
                    OnFootNaviMap.this.endDialogFragment.finishFragment();
                    OnFootNaviMap.this.endDialogFragment = null;
                } else if (OnFootNaviMap.this.endDialogFragment != null) {
                    OnFootNaviMap.this.endDialogFragment = null;
                }
            }
        }));
    }

    // Moves to a later guide item after a left fling, only in standalone walking mode with a
    // loaded adapter.
    private void showNextGuideItem() {
        if (this.navStateHelper != null && !this.navStateHelper.isFromBusNavi() && !this.navStateHelper.isFromCarNavi() && this.guidePager != null && this.guidePager.getAdapter() != null) {
            int index = getGuideIndex(this.currentNaviInfo) + 1;
            if (index < this.guidePager.getAdapter().getCount()) {
                index++;
                showGuideItem(index);
                this.guidePager.setCurrentItem(index);
            }
        }
    }

    // Moves to an earlier guide item after a right fling; it also requires the panel to have a
    // segment number, since a type of -1 means none has been bound yet.
    private void showPreviousGuideItem() {
        if ((this.footInfoHelper == null || this.footInfoHelper.type != -1) && this.navStateHelper != null && !this.navStateHelper.isFromBusNavi() && !this.navStateHelper.isFromCarNavi() && this.guidePager != null && this.guidePager.getAdapter() != null) {
            int index = getGuideIndex(this.currentNaviInfo) + 1;
            if (index > 0) {
                index--;
            }
            showGuideItem(index);
            this.guidePager.setCurrentItem(index);
        }
    }

    // Pager position 0 and position 1 both map to guide item 0 and higher positions to index minus
    // one, e.g. position 3 shows item 2; the item chooses between a passed-line view fitting the
    // whole segment and an arrow centred on one segment end.
    private void showGuideItem(int index) {
        if (this.navStateHelper != null) {
            this.navStateHelper.showReady();
        }
        resetAutoHideTimer();
        // Previous is hidden on the first page and next on the last, using INVISIBLE so the layout
        // does not shift.
        if (index == 0) {
            this.previousButton.setVisibility(4);
        } else {
            this.previousButton.setVisibility(0);
        }
        if (this.guidePager.getAdapter() != null && index < this.guidePager.getAdapter().getCount() - 1) {
            this.nextButton.setVisibility(0);
        } else {
            this.nextButton.setVisibility(4);
        }
        int realItemIndex = 0;
        if (index > 0 && index <= this.guidePager.getAdapter().getCount()) {
            realItemIndex = index - 1;
        }
        PagerAdapter adapter = this.guidePager.getAdapter();
        if (adapter != null && adapter instanceof FootPagerAdapter) {
            List<NaviGuideItem> list = ((FootPagerAdapter) adapter).guideList;
            if (list != null && list.size() > realItemIndex) {
                NaviGuideItem naviGuideItem = list.get(realItemIndex);
                if (naviGuideItem == null) {
                    return;
                }
                // Items with icon 36 only clear the arrow and line when an overlay exists; all
                // other items draw.
                if (naviGuideItem.m_Icon != 36 || this.naviOverlay == null) {
                    if (naviGuideItem.m_Split == 1) {
                        drawPassedLine(naviGuideItem.m_RealSegID);
                    } else {
                        drawArrowOverlay(naviGuideItem.m_RealSegID);
                        logDebug("OnFootNaviMap::setItem drawArrowOverlay " + naviGuideItem.m_RealSegID);
                    }
                    if (this.naviOverlay != null && this.lineStation != null) {
                        ArrayList<GeoPoint> segmentPoints = this.naviOverlay.getPointList(naviGuideItem.m_RealSegID);
                        if (segmentPoints != null && segmentPoints.size() != 0) {
                            if (naviGuideItem.m_Split == 1) {
                                drawPassedLine(naviGuideItem.m_RealSegID);
                                this.lineStation.showPoints(segmentPoints.toArray(new GeoPoint[segmentPoints.size()]), false);
                                return;
                            }
                            GeoPoint[] geoPoints = new GeoPoint[1];
                            // The first page centres on the segment's first point, every other
                            // page on its last point.
                            if (index == 0) {
                                geoPoints[0] = segmentPoints.get(0);
                            } else {
                                geoPoints[0] = segmentPoints.get(segmentPoints.size() - 1);
                            }
                            this.lineStation.showPoints(geoPoints, true);
                        }
                    }
                } else {
                    this.naviOverlay.clearArrowAndLineFromOverlay();
                }
            }
        }
    }

    // Binds the current step to the top panel after naviStarted, then refreshes the info bar and
    // slides the progress bar by the share of the route still ahead.
    private void updateNaviInfo(DGNaviInfo dgni) {
        if (this.naviStarted) {
            boolean isVirtual = this.navStateHelper != null && !this.navStateHelper.showsEndPoint();
            FootActionViewHolder infoHolder = this.footInfoHelper;
            List<NaviGuideItem> naviGuideItems = this.naviGuideList;
            boolean notVirtual = !isVirtual;
            String endName = this.endPointName;
            if (dgni != null) {
                // The secondary next-turn icon appears only for a non-destination icon whose SAPA
                // type is neither 0 nor 1.
                if (dgni.m_Icon != 15 && dgni.m_SAPAType != 0 && dgni.m_SAPAType != 1) {
                    infoHolder.nextIcon.setImageResource(RouteTurnUtil.getTurnIconRes(dgni.m_SAPAType));
                    infoHolder.nextLayout.setVisibility(0);
                } else {
                    infoHolder.nextLayout.setVisibility(8);
                }
                infoHolder.type = dgni.m_CurSegNum;
                int resId = ZouIconMapper.getZouIconRes((byte) dgni.m_Icon);
                int icon;
                // On segment 0, when both the first guide item and the remaining segment distance
                // exceed 50, a start icon replaces the turn icon.
                if (dgni.m_CurSegNum == 0 && naviGuideItems != null && naviGuideItems.size() > 0 && naviGuideItems.get(0).m_Length > 50 && dgni.m_SegRemainDis > 50) {
                    icon = R.drawable.zou_start;
                } else {
                    icon = resId;
                }
                if (dgni.m_Icon == 15 && notVirtual) {
                    icon = R.drawable.zou15;
                }
                String name = dgni.m_NextRoadName;
                // Icon 15 shows the destination name instead of the next road, with a default text
                // when no name was passed.
                if (dgni.m_Icon == 15) {
                    if (TextUtils.isEmpty(endName)) {
                        endName = infoHolder.context.getString(R.string.route_navi_destination);
                    }
                    name = endName;
                }
                infoHolder.bindAction(icon, dgni.m_Icon, dgni.m_SegRemainDis > 50, dgni.m_CurRoadName, dgni.m_SegRemainDis, name);
            }
        }
        updateInfoBar();
        if (this.routeProgressView != null && this.currentNaviInfo != null) {
            // The bar is shifted left by remaining distance times screen width over the full
            // length including reroute offset; e.g. 400 remaining, width 1080, route 1000 and
            // offset 200 give a shift of -360.
            float fraction = (float) (this.currentNaviInfo.m_RouteRemainDis * this.screenWidth * 1.0 / (this.footNaviService.getRouteLength() + this.routeLengthOffset));
            ViewHelper.setTranslationX(this.routeProgressView, fraction * -1.0f);
            this.routeProgressView.setVisibility(0);
        }
    }

    // Engine callbacks are only packed into messages here; the work happens in NaviEventHandler.
    @Override
    public final void onNaviInfoUpdate(DGNaviInfo naviInfo) {
        Message msg = this.eventHandler.obtainMessage(1);
        msg.obj = naviInfo;
        this.eventHandler.sendMessage(msg);
    }

    // Does nothing without navigation info; otherwise it clears any warning tag, icon and red
    // colour and shows remaining distance and time.
    private void updateInfoBar() {
        if (this.currentNaviInfo != null) {
            this.indicatorInfo.setTag(null);
            this.indicatorInfo.setCompoundDrawables(null, null, null, null);
            this.indicatorInfo.setCompoundDrawablePadding(0);
            this.indicatorInfo.setTextColor(Color.argb(255, 51, 51, 51));
            this.indicatorInfo.setText(getString(R.string.route_foot_navi_status_full_remain) + "  " + RouteTurnUtil.formatDistance(this.currentNaviInfo.m_RouteRemainDis) + "  " + RouteTurnUtil.formatDuration(this.currentNaviInfo.m_RouteRemainTime));
        }
    }

    // Finds the adapter position whose guide item has the same real segment id and split flag; it
    // returns -1 without info or when no segment is bound, and falls back to the raw segment
    // number when nothing matches.
    public final int getGuideIndex(DGNaviInfo naviInfo) {
        if (naviInfo == null || (this.footInfoHelper != null && this.footInfoHelper.type == -1)) {
            return -1;
        }
        int segId = naviInfo.m_CurSegNum;
        int split = naviInfo.m_Split;
        PagerAdapter adapter = this.guidePager.getAdapter();
        if (adapter != null && adapter instanceof FootPagerAdapter) {
            List<NaviGuideItem> list = ((FootPagerAdapter) adapter).guideList;
            if (list != null && !list.isEmpty()) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    NaviGuideItem item = list.get(i);
                    if (item != null && item.m_RealSegID == segId && item.m_Split == split) {
                        return i;
                    }
                }
            }
        }
        return segId;
    }

    // The engine's start callback posts message 4, which the handler treats as the end of
    // navigation.
    @Override
    public final void onNaviStarted() {
        this.eventHandler.sendEmptyMessage(4);
    }

    // Stops the engine and blocks exiting; message 4 follows after 5000 ms and runs the
    // end-of-navigation path.
    @Override
    public final void onNaviStopped() {
        if (this.footNaviService != null) {
            this.footNaviService.stopNavi();
        }
        this.exitAllowed = false;
        this.eventHandler.sendEmptyMessageDelayed(4, 5000L);
    }

    // Message 3 makes the handler warn about being off route and request a reroute.
    @Override
    public final void onArrived() {
        logDebug("OnfootNaviMap:offRoute");
        this.eventHandler.sendEmptyMessage(3);
    }

    @Override
    public final void onLocationUpdate(CarLocation location) {
        if (location != null) {
            Message msg = this.eventHandler.obtainMessage(0);
            msg.obj = location;
            this.eventHandler.sendMessage(msg);
        }
    }

    // Records the matched position and posts message 11, which shows the off-route hint.
    @Override
    public final void onLocationMatched(CarLocation location) {
        this.offRouteLocation = location;
        this.eventHandler.sendEmptyMessage(11);
    }

    // Message 2 is read by the handler as a route result, where arg1 equal to 1 means the route
    // can be loaded.
    @Override
    public final void onSegmentChanged(int segId) {
        Message msg = this.eventHandler.obtainMessage(2);
        msg.what = 2;
        msg.arg1 = segId;
        this.eventHandler.sendMessage(msg);
    }

    // Rebuilds the route line from scratch: every segment's points are copied, segments with fewer
    // than two points are left out of the line, and the first point of segment 0 becomes the start
    // marker.
    public final void drawRouteLines(ArrayList<GeoPointList> segmentsPoint) {
        if (this.naviOverlay != null && this.navStateHelper != null && segmentsPoint != null && !segmentsPoint.isEmpty()) {
            this.naviOverlay.clearLineOverlay();
            ArrayList<ArrayList<GeoPoint>> routePoints = new ArrayList<>();
            for (int index = 0; index < segmentsPoint.size(); index++) {
                ArrayList<GeoPoint> points = new ArrayList<>();
                GeoPointList geopoints = segmentsPoint.get(index);
                for (int j = 0; j < geopoints.xs.length; j++) {
                    points.add(geopoints.getPoint(j));
                }
                if (index == 0 && !points.isEmpty()) {
                    this.firstRoutePoint = points.get(0).clone();
                }
                if (points.size() > 1) {
                    routePoints.add(points);
                }
            }
            this.naviOverlay.addFootNaviLineOverlay(routePoints);
            this.naviOverlay.addFootNaviPointOverlay(this.firstRoutePoint, this.endPointBackup, this.naviGuideList, this.navStateHelper.showsEndPoint());
        }
    }

    // Arrows are drawn for the given segment sized by the current zoom level.
    public final void drawArrowOverlay(int segId) {
        logDebug("OnFootNaviMap::drawArrowOverlay " + segId);
        int zoom = getMapView().getZoomLevel();
        if (this.naviOverlay != null) {
            this.naviOverlay.drawArrow(segId, zoom);
        }
    }

    private void drawPassedLine(int segId) {
        if (this.naviOverlay != null) {
            this.naviOverlay.drawLineOverlay(segId);
        }
    }

    // Converts the navigation position to level-20 pixel coordinates; a full update asks the
    // service for all passed points up to the current point and appends the position, otherwise
    // the overlay extends its line incrementally.
    private void updatePassedLine(DGNaviInfo dgNaviInfo, boolean updateAll) {
        if (dgNaviInfo != null && this.footNaviService != null && this.naviOverlay != null) {
            logDebug("OnFootNaviMap::updatePassedLineToOverlay dgNaviInfo.m_Latitude : " + dgNaviInfo.m_Latitude + "dgNaviInfo.m_Longitude : " + dgNaviInfo.m_Longitude);
            Point point = VirtualEarthProjection.LatLongToPixels(dgNaviInfo.m_Latitude, dgNaviInfo.m_Longitude, 20);
            logDebug("OnFootNaviMap::updatePassedLineToOverlay p.x : " + point.x + "p.y : " + point.y);
            GeoPoint currentPoint = new GeoPoint(point.x, point.y);
            logDebug("OnFootNaviMap::updatePassedLineToOverlay updateAll : " + updateAll + "dgNaviInfo.m_CurSegNum : " + dgNaviInfo.m_CurSegNum + "dgNaviInfo.m_CurPointNum :" + dgNaviInfo.m_CurPointNum);
            if (updateAll) {
                ArrayList<GeoPoint> passedPathPoints = this.footNaviService.getPassedPathPoints(dgNaviInfo.m_CurSegNum, dgNaviInfo.m_CurPointNum);
                if (passedPathPoints != null && passedPathPoints.size() > 0) {
                    logDebug("OnFootNaviMap::updatePassedLineToOverlay to updatePassedLineToOverlay passedPathPoints.size() : " + passedPathPoints.size());
                    passedPathPoints.add(currentPoint);
                    this.naviOverlay.updatePassedLineToOverlay(passedPathPoints);
                }
            } else {
                this.naviOverlay.updatePassedLineToOverlay(dgNaviInfo, currentPoint);
            }
        }
    }

    // True only while the state machine is in its ready state, where the user is previewing guide
    // items.
    private boolean isSameNaviMode() {
        boolean isSameMode = false;
        if (this.navStateHelper != null && this.navStateHelper.currentState == this.navStateHelper.readyState) {
            isSameMode = true;
        }
        return isSameMode;
    }

    // Fills the guide pager with the outdoor items and builds a first navigation info from guide
    // item 0, so the panel, progress bar and car show something before the engine reports.
    private void initGuidePager() {
        if (this.footNaviService != null) {
            if (this.naviOverlay != null) {
                this.naviOverlay.setNaviGuideList(this.naviGuideList, getMapView().getZoomLevel());
            }
            List<NaviGuideItem> items = new ArrayList<>();
            int size = this.naviGuideList.size();
            for (int i = 0; i < size; i++) {
                NaviGuideItem item = this.naviGuideList.get(i);
                // Indoor items are left out of the pager, while the overlay still receives the
                // whole list.
                if (item.m_Indoor != 1) {
                    // Icon-36 names are JSON and are replaced by their "building" value, which is
                    // empty when absent; names that do not parse are kept.
                    if (item.m_Name != null && item.m_Icon == 36) {
                        try {
                            item.m_Name = new JSONObject(item.m_Name).optString("building");
                        } catch (JSONException e) {
                            // not JSON: the name is kept as it is
                        }
                    }
                    items.add(item);
                }
            }
            if (this.routeSegments != null && this.routeSegments.size() != 0) {
                // The initial wheel angle comes from the first two route points.
                this.lastWheelAngle = getSegmentBearing(0, 0);
                if (this.naviGuideList != null && this.naviGuideList.size() > 0) {
                    NaviGuideItem firstItem = this.naviGuideList.get(0);
                    DGNaviInfo naviinfo = new DGNaviInfo();
                    naviinfo.m_Icon = firstItem.m_Icon;
                    // The first guide icon is also used as the SAPA type of this built info.
                    naviinfo.m_SAPAType = firstItem.m_Icon;
                    naviinfo.m_NextRoadName = firstItem.m_Name;
                    naviinfo.m_Latitude = firstItem.m_Latitude;
                    naviinfo.m_Longitude = firstItem.m_Longitude;
                    naviinfo.m_SegRemainDis = firstItem.m_Length;
                    naviinfo.m_RouteRemainDis = this.footNaviService.getRouteLength();
                    naviinfo.m_RouteRemainTime = this.footNaviService.getRouteTime();
                    naviinfo.m_CurSegNum = 0;
                    naviinfo.m_CurLinkNum = 0;
                    naviinfo.m_CurPointNum = 0;
                    this.currentNaviInfo = naviinfo;
                    getView().invalidate();
                }
                updateNaviInfo(this.currentNaviInfo);
                refreshCarPosition();
            }
            FootPagerAdapter adapter = new FootPagerAdapter(getContext(), items);
            this.guidePager.setAdapter(adapter);
            this.guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public final void onPageScrollStateChanged(int state) {
                }

                @Override
                public final void onPageSelected(int position) {
                    OnFootNaviMap.this.showGuideItem(position);
                }
            });
        }
    }

    // Locator interval is 3000 only on a straight-ahead icon 9 whose segment is at least 300 long
    // and more than 100 away from both segment ends; e.g. length 500 with 250 left gives 3000,
    // with 80 left gives 1000. Every other case uses 1000.
    private void updateLocatorInterval(DGNaviInfo naviInfo) {
        if (naviInfo != null && this.footNaviService != null) {
            if (naviInfo.m_Icon == 9) {
                int segLength = this.footNaviService.getSegLength(naviInfo.m_CurSegNum);
                if (segLength >= 300) {
                    // on long straight segments, away from both ends, locate less often
                    if (naviInfo.m_SegRemainDis > 100 && segLength - naviInfo.m_SegRemainDis > 100) {
                        CC.Ext.getLocator().setInterval(3000);
                    } else {
                        CC.Ext.getLocator().setInterval(1000);
                    }
                } else {
                    CC.Ext.getLocator().setInterval(1000);
                }
            } else {
                CC.Ext.getLocator().setInterval(1000);
            }
        } else {
            CC.Ext.getLocator().setInterval(1000);
        }
    }

    private void updateGuideBoard(DGNaviInfo naviInfo) {
        if (naviInfo != null && this.footNaviService != null && this.naviOverlay != null) {
            // The board shows the length of the segment after the current one.
            int segLength = this.footNaviService.getSegLength(naviInfo.m_CurSegNum + 1);
            this.naviOverlay.updateGuideBoardInfo(naviInfo, segLength);
        }
    }

    private void requestRoute(GeoPoint from, double[] toPoint) {
        // walking routes over a very long distance are refused
        if (from != null && MapUtil.getDistance(from, new GeoPoint(toPoint[0], toPoint[1])) > 1E06F) {
            dismissProgressDialog();
            ToastHelper.showLongToast("\u6682\u4e0d\u652f\u6301\u957f\u8ddd\u79bb\u6b65\u884c\u89c4\u5212");
            exitNavi();
        } else {
            logDebug("OnFootNaviMap requestRoute");
            if (this.footNaviService != null) {
                this.footNaviService.requestRoute(from, toPoint, this.requestEndType, getRouteFlag());
            }
        }
    }

    // Non-empty service texts become message 9, which forwards them to the background
    // notification.
    @Override
    public final void onMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Message message = this.eventHandler.obtainMessage(9);
            message.obj = msg;
            this.eventHandler.sendMessage(message);
        }
    }

    @Override
    public final void onRerouteStarted() {
        this.eventHandler.sendEmptyMessage(6);
    }

    // Spoken guidance is dropped while a call is active; otherwise it is queued as message 5.
    @Override
    public final void onBroadcast(String msg) {
        if (!this.callActive) {
            Message message = this.eventHandler.obtainMessage(5);
            message.what = 5;
            message.obj = msg;
            this.eventHandler.sendMessage(message);
        }
    }

    // Returns 1 or 5 for the two named TTS voices and 0 otherwise; 5 makes warnings pick from the
    // alternative voice lines.
    @Override
    public final int getState() {
        if (TtsManager.buildIsGdgVoice()) {
            return 1;
        }
        if (TtsManager.buildIsZhouXingxingVoice()) {
            return 5;
        }
        return 0;
    }

    private void playNaviVoice(String content) {
        if (!this.callActive && this.voiceEnabled) {
            PlayNaviSoundUtils.playNaviSound(content);
        }
    }

    // A starting call also releases any sound that is playing.
    @Override
    public void setMakeReceiveCallEvent(boolean makeCall) {
        this.callActive = makeCall;
        if (makeCall) {
            PlayNaviSoundUtils.release();
        }
    }

    public final void refreshMapMode() {
        // 3D mode tilts the camera to 65 degrees and 2D sets it to 0; drawNaviCar reads this tilt
        // to place the car on screen.
        int degree = this.mode3dEnabled ? 65 : 0;
        getMapView().setCameraDegree(degree);
        if (this.mode3dEnabled) {
            this.mapModeButton.setBackgroundResource(R.drawable.navi_3d_mode);
        } else {
            this.mapModeButton.setBackgroundResource(R.drawable.navi_2d_mode);
        }
    }

    /** The zoom level last chosen during navigation; the default state goes back to it. */
    public float lastZoomLevel;

    // Remembers the requested level, clears the walking-facility overlay at level 15 or below,
    // then refreshes the zoom buttons.
    public final void setZoomLevel2(float level) {
        this.lastZoomLevel = level;
        if (this.naviOverlay != null && level <= 15.0f) {
            this.naviOverlay.clearWalkingFacilityOverlay();
        }
        getMapView().setZoomLevel(level);
        updateZoomButtons();
    }

    // Each button is enabled only while the map can still zoom further that way; the update
    // message then redraws the car for the new level.
    private void updateZoomButtons() {
        if (this.zoomInButton != null && this.zoomOutButton != null) {
            this.zoomInButton.setEnabled(getMapView().getZoomLevel() < getMapView().getMaxZoomLevel());
            this.zoomOutButton.setEnabled(getMapView().getZoomLevel() > getMapView().getMinZoomLevel());
            sendUpdateMessage();
        }
    }

    // Clears the tag so callers can set their own warning tag afterwards, then shows the text red
    // with a warning icon.
    private void showWarningText(String text) {
        if (this.indicatorInfo != null) {
            this.indicatorInfo.setTag(null);
            this.indicatorInfo.setText(text);
            Drawable drawable = getResources().getDrawable(R.drawable.route_warning_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.indicatorInfo.setCompoundDrawables(drawable, null, null, null);
            this.indicatorInfo.setCompoundDrawablePadding(10);
            this.indicatorInfo.setTextColor(Color.argb(255, 253, 68, 64));
        }
    }

    // Ends navigation: stops voice, dialog and sensors, records statistics and the remaining path,
    // stops the service, clears overlays, uploads the walk, and then opens the end page or
    // finishes.
    final void exitNavi() {
        this.resumePending = false;
        PlayNaviSoundUtils.release();
        if (this.endDialogFragment != null && this.endDialogFragment.isActive()) {
            this.endDialogFragment.finishFragment();
            this.endDialogFragment = null;
        } else if (this.endDialogFragment != null) {
            this.endDialogFragment = null;
        }
        this.naviEnded = true;
        stopSensors();
        // Without an agreement or a bound service there is nothing to record, so the fragment just
        // closes.
        if (!this.agreedDeclaration || this.footNaviService == null) {
            finishFragment();
            return;
        }
        if (this.eventHandler != null) {
            // Drops pending location, navigation info and voice messages and all timers so nothing
            // redraws after teardown.
            this.eventHandler.removeMessages(0);
            this.eventHandler.removeMessages(1);
            this.eventHandler.removeMessages(5);
            this.eventHandler.removeCallbacks(this.autoHideTask);
            this.eventHandler.removeCallbacks(this.compassTask);
            this.eventHandler.removeCallbacks(this.gpsWarningResetTask);
        }
        int routeLength = 0;
        if (this.routeRecord != null) {
            this.routeRecord.naviInfo = this.footNaviService.getRouteStaticInfo();
            this.routeRecord.trackPoints = this.footNaviService.passedPoint;
            // When the end was not reached, the last car position serves as the walk's end
            // position.
            if (!this.routeRecord.hasSegmentInfo && this.carLocation != null) {
                this.routeRecord.endPos = new GeoPoint();
                this.routeRecord.endPos.setLonLat(this.carLocation.m_Longitude, this.carLocation.m_Latitude);
            }
            routeLength = this.footNaviService.getRouteLength();
            // A simulated walk is credited with the full route length and time.
            if (this.simulatorMode && this.routeRecord.naviInfo != null) {
                this.routeRecord.naviInfo.m_nDrivenDist = this.footNaviService.getRouteLength();
                this.routeRecord.naviInfo.m_nDrivenTime = this.footNaviService.getRouteTime();
            }
        }
        stopFootNaviService();
        clearOverlays();
        this.naviOverlay = null;
        this.lineStation = null;
        // Builds the path still ahead when the end was not reached: the current position, the rest
        // of the current segment after the current point, then all later segments; e.g. at segment
        // 1 point 3 it adds points 4 onward of segment 1 and all of segment 2.
        if (this.currentNaviInfo != null && this.routeRecord != null && !this.routeRecord.hasSegmentInfo && this.routeSegments != null) {
            int segmentIndex = this.currentNaviInfo.m_CurSegNum;
            int pointIndex = this.currentNaviInfo.m_CurPointNum;
            int segmentCount = this.routeSegments.size();
            ArrayList<GeoPoint> pathsPoint = new ArrayList<>();
            pathsPoint.add(new GeoPoint(this.currentNaviInfo.m_Longitude, this.currentNaviInfo.m_Latitude));
            for (int index = segmentIndex; index < segmentCount; index++) {
                GeoPointList pathPoint = this.routeSegments.get(index);
                int end;
                if (index == segmentIndex) {
                    end = pointIndex + 1;
                } else {
                    end = 0;
                }
                for (int i = end; i < pathPoint.xs.length; i++) {
                    pathsPoint.add(new GeoPoint(pathPoint.xs[i], pathPoint.ys[i]));
                }
            }
            this.routeRecord.midPoints = pathsPoint;
        }
        if (this.routeSegments != null) {
            this.routeSegments.clear();
            this.routeSegments = null;
        }
        if (this.guidePager != null) {
            this.guidePager.setAdapter(null);
        }
        this.carLocation = null;
        this.offRouteLocation = null;
        this.carSegIndex = -1;
        this.currentNaviInfo = null;
        this.gpsWarningShown = false;
        unregisterSystemKeyReceiver();
        if (this.footNaviService != null) {
            this.footNaviService.clearPush();
        }
        if (this.routeRecord != null && this.navStateHelper != null) {
            NaviStaticInfo staticInfo = this.routeRecord.naviInfo;
            if (staticInfo != null) {
                // Speed is distance times 60 over time; calories are 60 times distance/1000 times
                // 0.83, truncated with a minimum of 1, e.g. a distance of 2000 gives 99.
                double averageSpeed = staticInfo.m_nDrivenDist * 60.0 / staticInfo.m_nDrivenTime;
                int calories = (int) (60.0 * (staticInfo.m_nDrivenDist * 0.001) * 0.83);
                if (calories == 0) {
                    calories = 1;
                }
                // Walk source is 1 after bus navigation, 2 after car navigation, 0 otherwise.
                int footSource = 0;
                if (this.navStateHelper.isFromBusNavi()) {
                    footSource = 1;
                } else if (this.navStateHelper.isFromCarNavi()) {
                    footSource = 2;
                }
                FootRankManager rankManager = FootRankManager.SingletonHolder.getInstance();
                int drivenTime = staticInfo.m_nDrivenTime;
                int drivenDist = staticInfo.m_nDrivenDist;
                UploadFootRankParam param = new UploadFootRankParam();
                param.ts = System.currentTimeMillis() / 1000L;
                param.durtion = drivenTime;
                param.distance = drivenDist;
                param.average_speed = averageSpeed;
                param.calories = calories;
                param.footsource = footSource;
                BusTestUtil.getInstance().appendRawLine(true, "uploadFootRank average_speed : " + averageSpeed + "and param.ts :" + param.ts);
                CC.get(new FootRankPrepareCallback(rankManager, null), param);
            }
        }
        // The end page opens only for standalone walks that reached the end, covered more than
        // half the route, or covered at least 300; e.g. 520 of 1000 opens it, 250 of 1000 does
        // not.
        if (!isRouteStateActive() && this.routeRecord != null && this.routeRecord.naviInfo != null && (this.routeRecord.hasSegmentInfo || this.routeRecord.naviInfo.m_nDrivenDist > routeLength / 2 || this.routeRecord.naviInfo.m_nDrivenDist >= 300)) {
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putObject("bundle_key_result", this.routeResult);
            this.routeRecord.startPos = this.startPoint;
            this.routeRecord.centerPos = this.endPoint;
            this.routeRecord.shareTitle = this.endPointName;
            if (TextUtils.isEmpty(this.routeRecord.shareTitle)) {
                this.routeRecord.shareTitle = ResUtil.getString(NaviShareResult.class, R.string.route_appoint_position);
            }
            // A simulated walk shares its own recorded points, minus the last one, instead of the
            // service's track.
            if (this.simulatorMode) {
                this.simPoints.remove(this.simPoints.size() - 1);
                this.routeRecord.trackPoints = this.simPoints;
            }
            POI fromPoi = POIFactory.createPOI(getString(R.string.my_location), this.startPoint);
            this.routeRecord.fromPoi = null;
            if (fromPoi != null) {
                this.routeRecord.fromPoi = fromPoi.clone();
            }
            POI toPoi = POIFactory.createPOI(this.endPointName, this.endPoint);
            this.routeRecord.toPoi = toPoi;
            nodeFragmentBundle.putObject("bundle_key_obj_result", this.routeRecord);
            logDebug("OnfootNaviMap::replaceFragment Enter foot navi end page");
            replaceFragment(RouteFootNaviEndFragment.class, nodeFragmentBundle);
        } else {
            logDebug("OnfootNaviMap::finishFragment  Exit foot navi page");
            // After bus navigation the result tells the caller whether the walk ended in the
            // background.
            if (this.navStateHelper != null && this.navStateHelper.isFromBusNavi()) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                if (this.inBackground) {
                    bundle.putBoolean("bundle_key_boolean_backstage", this.inBackground);
                }
                setResult(NodeFragment.ResultType.OK, bundle);
            }
            finishFragment();
        }
    }

    // The back key is always consumed: it is ignored while exit is blocked, exits directly when
    // ended or when coming from car or bus navigation, and otherwise asks for confirmation.
    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        if (!this.exitAllowed) {
            return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
        }
        if (this.naviEnded || isRouteStateActive()) {
            exitNavi();
        } else {
            showExitDialog();
        }
        return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
    }

    private boolean isRouteStateActive() {
        return this.navStateHelper != null && (this.navStateHelper.isFromCarNavi() || this.navStateHelper.isFromBusNavi());
    }

    // Stops the engine and drops the listener before stopping and unbinding, and only unbinds when
    // a bind was made.
    private void stopFootNaviService() {
        logDebug("OnFootNaviMap stopFootNaviService" + this.serviceBound);
        if (this.footNaviService != null) {
            this.footNaviService.stopWEngine();
            this.footNaviService.unregisterFootNaviListener();
        }
        if (this.serviceBound) {
            getActivity().stopService(this.serviceIntent);
            getActivity().unbindService(this.serviceConnection);
        }
        this.serviceBound = false;
    }

    // Route requests carry 1024 after bus navigation, 512 after car navigation, and 0 for a
    // standalone walk.
    private int getRouteFlag() {
        int flag = 0;
        if (this.navStateHelper != null) {
            if (this.navStateHelper.isFromBusNavi()) {
                flag = 1024;
            } else if (this.navStateHelper.isFromCarNavi()) {
                flag = 512;
            }
        }
        return flag;
    }

    // An empty message 0 makes the handler redraw the car at its current position.
    private void sendUpdateMessage() {
        if (this.eventHandler != null) {
            Message msg = this.eventHandler.obtainMessage(0);
            this.eventHandler.sendMessage(msg);
        }
    }

    private void registerFootNaviListener(NaviListener listener) {
        if (this.footNaviService != null) {
            this.footNaviService.registerFootNaviListener(listener);
        }
    }

    // Hides the regular GPS marker, creates the navigation overlay and its line helper once, adds
    // the overlay to the map if missing, shows or hides the direction wheel and registers the
    // system receiver once.
    private void setupOverlays() {
        getMapContainer().getGpsController().unLockGpsButton();
        getMapContainer().getGpsController().getGpsOverlay().setVisible(false);
        if (GLMapView.MapViewMode.BUS == getMapView().getMapMode()) {
            getMapView().setNaviMode(true);
        }
        if (this.naviOverlay == null) {
            // The overlay combines station, guide-board and walking-facility point layers with
            // four line layers taken from the overlay holder.
            this.naviOverlay = new OnFootNaviOverlay(getActivity(), getMapView(), getOverlayHolder().getPointTool().create(StationOverlay.class), getOverlayHolder().getGuideBoardTool().create(), getOverlayHolder().getPointTool().create(WalkingFacilityOverlay.class), getOverlayHolder().getLineTool().create(), getOverlayHolder().getLineTool().create(), getOverlayHolder().getLineTool().create(), getOverlayHolder().getLineTool().create());
        }
        if (!getMapView().getOverlayBundle().cotainsOverlay(this.naviOverlay)) {
            getMapView().getOverlayBundle().addOverlay(this.naviOverlay);
        }
        this.naviOverlay.resumeMarker();
        if (this.lineStation == null) {
            GLMapView mapView = getMapView();
            LinerOverlay lineOverlay = this.naviOverlay.getLineOverlay();
            GpsController gpsController = getMapContainer().getGpsController();
            getMapManager().getGpsOverlay();
            this.lineStation = new RouteOperateLineStation(mapView, null, lineOverlay, null, gpsController);
        }
        this.lineStation.setScreenDisplayMargin(50, 160, 50, 100);
        boolean ret = this.steeringWheelEnabled;
        if (this.naviOverlay != null) {
            // 11003 shows the direction wheel and -1 hides it; the choice follows the
            // steering-wheel preference.
            int steer = 11003;
            if (!ret) {
                steer = -1;
            }
            this.naviOverlay.ShowOrHideNaviDirection(steer);
            sendUpdateMessage();
        }
        // The flag keeps the receiver from being registered twice; unregisterSystemKeyReceiver
        // clears it.
        if (!this.systemKeyReceiverRegistered) {
            this.systemKeyReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            filter.addAction("android.media.RINGER_MODE_CHANGED");
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            getActivity().registerReceiver(this.systemKeyReceiver, filter);
        }
    }

    private void clearOverlays() {
        if (this.naviOverlay != null) {
            this.naviOverlay.clearArrowAndLineFromOverlay();
            this.naviOverlay.clearBoardOverlay();
            this.naviOverlay.clearWalkingFacilityOverlay();
            this.naviOverlay.getLineOverlay().useNightStyle(false);
            this.naviOverlay.clearOverlay();
        }
        if (this.lineStation != null) {
            this.lineStation.clear();
        }
    }

    // Redraws the car and the helper lines around it: wheel angle towards the next route point,
    // car marker or map-following camera, off-route warning line, and line to the destination.
    private void refreshCarPosition() {
        if (this.naviOverlay != null && this.routeSegments != null && this.navStateHelper != null) {
            GeoPoint point = getCurrentPoint();
            int heading = getCarHeading();
            if (this.currentNaviInfo != null && !this.naviEnded && this.carLocation != null && this.routeSegments != null && this.naviOverlay != null && this.steeringWheelEnabled) {
                GeoPoint curPoint = getCurrentPoint();
                if (curPoint != null && this.currentNaviInfo.m_CurSegNum >= 0 && this.currentNaviInfo.m_CurSegNum <= this.routeSegments.size() - 1) {
                    GeoPointList mGeoPointList = this.routeSegments.get(this.currentNaviInfo.m_CurSegNum);
                    if (mGeoPointList != null) {
                        GeoPoint nextPoint = mGeoPointList.getPoint(this.currentNaviInfo.m_CurPointNum + 1);
                        // When the next point is within 4 units on both axes the direction would
                        // be noise, so the wheel keeps its old angle.
                        if (!(nextPoint == null || (Math.abs(nextPoint.x - curPoint.x) < 4 && Math.abs(nextPoint.y - curPoint.y) < 4))) {
                            int wheelAngle = (int) getAngleOf(nextPoint.x - curPoint.x, nextPoint.y - curPoint.y);
                            int compassDir = getCarHeading();
                            if (this.lastCompassDir != compassDir || wheelAngle != this.lastWheelAngle) {
                                this.lastCompassDir = compassDir;
                                this.lastWheelAngle = wheelAngle;
                                this.naviOverlay.updateWheelInfo(wheelAngle, compassDir, curPoint.x, curPoint.y);
                            }
                        }
                    }
                }
            }
            // The camera follows the car only in the default state when the user has not touched
            // the map; otherwise only the marker moves.
            if (this.navStateHelper.isDefault() && !this.navStateHelper.currentState.isSelected()) {
                drawNaviCar(point, heading);
            } else {
                this.naviOverlay.updateCarPosition(point.x, point.y, heading);
            }
            if (this.naviOverlay != null) {
                // The warning line is cleared first and only redrawn below while off route on a
                // middle segment.
                this.naviOverlay.updateOffLineWarningLine(null, null);
            }
            if (!isCarMatched() && !this.naviEnded && this.carLocation != null && this.offRouteLocation != null && this.currentNaviInfo != null && this.currentNaviInfo.m_CurSegNum != 0 && this.currentNaviInfo.m_CurSegNum != this.routeSegments.size() - 1) {
                GeoPoint mGeoPoint = new GeoPoint();
                Point carPoint = VirtualEarthProjection.LatLongToPixels(this.carLocation.m_Latitude, this.carLocation.m_Longitude, 20);
                mGeoPoint.x = carPoint.x;
                mGeoPoint.y = carPoint.y;
                Point offPoint = VirtualEarthProjection.LatLongToPixels(this.offRouteLocation.m_Latitude, this.offRouteLocation.m_Longitude, 20);
                GeoPoint mOffPoint = new GeoPoint();
                mOffPoint.x = offPoint.x;
                mOffPoint.y = offPoint.y;
                if (this.naviOverlay != null) {
                    this.naviOverlay.updateOffLineWarningLine(mGeoPoint, mOffPoint);
                }
            }
            // Without navigation info, or after the end, the destination line is removed.
            if (this.currentNaviInfo == null || this.naviEnded) {
                if (this.naviOverlay != null) {
                    this.naviOverlay.updateCurrentToEndLine(null, null);
                    return;
                }
                return;
            }
            GeoPoint currentPoint = getCurrentPoint();
            if (this.naviOverlay != null) {
                this.naviOverlay.updateCurrentToEndLine(currentPoint, this.endPoint);
            }
        }
    }

    // Without navigation info the bearing falls back to car direction, then compass heading, then
    // the first route piece, with 0 meaning no value; with info it is the bearing of the current
    // route piece. Any exception yields 0.
    private int getCarBearing() {
        try {
            if (this.currentNaviInfo == null) {
                int bearing = this.carLocation != null ? this.carLocation.m_CarDir : 0;
                if (bearing == 0) {
                    bearing = (int) this.currentHeading;
                }
                if (bearing == 0) {
                    bearing = getSegmentBearing(0, 0);
                }
                this.carSegIndex = -1;
                return bearing;
            }
            int segIndex = this.currentNaviInfo.m_CurSegNum;
            this.carSegIndex = segIndex;
            int pointNum = this.currentNaviInfo.m_CurPointNum;
            this.carPointIndex = getSegmentBearing(segIndex, pointNum);
            return this.carPointIndex;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // Bearing from the given route point to the next one on the same segment.
    private int getSegmentBearing(int segnum, int pointnum) {
        if (this.routeSegments == null) {
            return 0;
        }
        GeoPointList points = this.routeSegments.get(segnum);
        GeoPoint pt1 = points.getPoint(pointnum + 1);
        GeoPoint pt2 = points.getPoint(pointnum);
        return (int) getAngleOf(pt1.x - pt2.x, pt1.y - pt2.y);
    }

    // angle in degrees with 0 pointing up, kept within -180..180
    private static double getAngleOf(int x, int y) {
        // Examples: a step of dx 0 and dy -10 gives atan2 of -90 plus 90, so 0; dx 10 and dy 0
        // gives 90.
        double angle = (Math.atan2((double) y, (double) x) + 1.5707963267948966d) * 57.2957795785523d;
        while (angle > 180.0d) {
            angle -= 360.0d;
        }
        while (angle < -180.0d) {
            angle += 360.0d;
        }
        return angle;
    }

    // Heading-up mode draws with a screen anchor at half the width and a height share that grows
    // with camera tilt; e.g. tilt 65 on a 1920-high screen puts the car 768 from the top. North-up
    // mode draws without an anchor.
    private void drawNaviCar(GeoPoint myLocation, int carDir) {
        if (this.naviOverlay != null) {
            if (this.headingUpMode) {
                int carBearingAngle = getCarBearing();
                float mapcenter = 0.34f;
                int rotateAngle = getMapView().getCameraDegree();
                if (rotateAngle >= 65) {
                    mapcenter = 0.4f;
                } else if (rotateAngle >= 60) {
                    mapcenter = 0.385f;
                } else if (rotateAngle >= 55) {
                    mapcenter = 0.37f;
                } else if (rotateAngle >= 50) {
                    mapcenter = 0.355f;
                }
                this.naviOverlay.drawNaviLine_v3(myLocation, myLocation, carDir, new Point(this.screenWidth / 2, (int) (mapcenter * this.screenHeight)), carBearingAngle, myLocation, false, false, isCarMatched());
                return;
            }
            this.naviOverlay.drawNaviLine_v2(myLocation, myLocation, carDir, null, carDir, myLocation, this.headingUpMode, false, isCarMatched());
        }
    }

    // Falls back from the latest car position to the first route point and then to the start
    // point.
    public final GeoPoint getCurrentPoint() {
        if (this.carLocation != null) {
            return new GeoPoint(this.carLocation.m_Longitude, this.carLocation.m_Latitude);
        }
        if (this.routeSegments != null && this.routeSegments.size() > 0) {
            return this.routeSegments.get(0).getPoint(0);
        }
        return this.startPoint;
    }

    // A compass heading of exactly 0 counts as no reading and falls back to the car direction.
    public final int getCarHeading() {
        if (this.currentHeading != 0.0f) {
            return (int) this.currentHeading;
        }
        if (this.carLocation != null) {
            return this.carLocation.m_CarDir;
        }
        return 0;
    }

    private boolean isCarMatched() {
        return this.carLocation != null && this.carLocation.m_MatchStatus == 1;
    }

    // Quitting the compass looper ends Looper.loop so the thread can finish; nulling the thread
    // and sensor lets startSensors create fresh ones.
    private void stopSensors() {
        if (this.compassTask != null && this.compassTask.handler != null) {
            this.compassTask.handler.getLooper().quit();
        }
        if (this.compassThread != null) {
            this.compassThread.interrupt();
            this.compassThread = null;
        }
        if (this.compassSensor != null) {
            this.sensorManager.unregisterListener(this.sensorListener);
            this.sensorManager = null;
            this.compassSensor = null;
        }
    }

    @Override
    public void setDefaultTrafficConditionState(boolean state) {
        if (this.trafficDelegate != null) {
            this.trafficDelegate.setDefaultTrafficConditionState(state);
        }
    }

    @Override
    public void setTraffic(NodeFragment fragment) {
        if (this.trafficDelegate != null) {
            this.trafficDelegate.setTraffic(fragment);
        }
    }

    private void refreshMapView() {
        int level = getMapView().getZoomLevel();
        updateZoomButtons();
        if (this.navStateHelper != null && this.navStateHelper.isDefault()) {
            this.preciseLevel = getMapView().getPreciseLevel();
        }
        if (this.naviOverlay != null) {
            this.naviOverlay.updateArrowAndLineToOverlay(level);
            this.naviOverlay.updateWalkingFacilityOverlay(level);
        }
    }

    // A press cancels auto-hide and marks the state selected, which stops the camera following the
    // car; releasing restarts the timer.
    @Override
    public boolean onMapTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                if (this.eventHandler != null) {
                    this.eventHandler.removeCallbacks(this.autoHideTask);
                }
                if (this.navStateHelper != null) {
                    this.navStateHelper.currentState.setSelected(true);
                }
                break;
            case 1:
                resetAutoHideTimer();
                break;
            default:
                break;
        }
        return super.onMapTouchEvent(event);
    }

    // Level changes are handled through message 7, which rescales arrows and facilities.
    @Override
    public boolean onMapLevelChange(boolean isZoomOut) {
        if (this.eventHandler != null) {
            this.eventHandler.sendEmptyMessage(7);
        }
        return true;
    }

    @Override
    public final void onGpsSignalChanged(int level) {
        // 1 strong, 2 and 3 weak, 4 no signal
        int signal = 4;
        // Level 0 maps to no signal, 1 to 3, 2 and 3 to 2, and 4 or more to strong; e.g. level 5
        // gives signal 1.
        if (!this.naviEnded) {
            this.gpsSignalLevel = level;
            if (this.gpsSignalLevel != 0) {
                signal = this.gpsSignalLevel < 2 ? 3 : this.gpsSignalLevel < 4 ? 2 : 1;
            }
            if (this.gpsAccuracyView != null) {
                int colorRes;
                Drawable drawable;
                String shortText;
                String warning;
                Integer tag;
                switch (signal) {
                    case 1:
                        colorRes = R.color.foot_navi_gps_strong;
                        drawable = getResources().getDrawable(R.drawable.navi_icon_gps);
                        shortText = getString(R.string.route_navi_gps_strong);
                        warning = "";
                        tag = null;
                        break;
                    case 2:
                        colorRes = R.color.foot_navi_gps_weak;
                        drawable = getResources().getDrawable(R.drawable.navi_icon_nogps);
                        shortText = getString(R.string.route_navi_gps_weak_short);
                        warning = getString(R.string.route_foot_navi_gps_weak_warning);
                        tag = gpsWeakTag;
                        break;
                    case 3:
                        colorRes = R.color.foot_navi_gps_weak;
                        drawable = getResources().getDrawable(R.drawable.navi_icon_nogps);
                        shortText = getString(R.string.route_navi_gps_weak_short);
                        warning = getString(R.string.route_foot_navi_gps_weak_warning);
                        tag = gpsWeakTag;
                        break;
                    default:
                        colorRes = R.color.foot_navi_gps_no;
                        drawable = getResources().getDrawable(R.drawable.navi_icon_weakgps);
                        shortText = getString(R.string.route_navi_gps_no_signal);
                        warning = getString(R.string.route_foot_navi_gps_weak_warning);
                        tag = gpsWeakTag;
                        break;
                }
                if (colorRes != 0) {
                    this.gpsAccuracyView.setTextColor(getResources().getColor(colorRes));
                    this.gpsAccuracyView.setText(shortText);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    this.gpsAccuracyView.setCompoundDrawables(drawable, null, null, null);
                    // A weak-signal voice warning plays once, then waits for the 120-second reset
                    // task before it can play again.
                    if (!TextUtils.isEmpty(warning) && !this.gpsWarningShown) {
                        this.gpsWarningShown = true;
                        if (getState() == 5) {
                            int voiceIndex = new Random().nextInt(2);
                            playNaviVoice(this.gpsWeakVoices[voiceIndex]);
                        } else {
                            playNaviVoice(warning);
                        }
                        this.eventHandler.postDelayed(this.gpsWarningResetTask, 120000L);
                    }
                    if (this.indicatorInfo != null) {
                        // Weak signal shows the warning text; a strong signal restores the info
                        // bar only if the current warning is the GPS one.
                        if (tag != null) {
                            showWarningText(warning);
                        } else if (this.indicatorInfo.getTag() != null && this.indicatorInfo.getTag().equals(gpsWeakTag)) {
                            updateInfoBar();
                        }
                        this.indicatorInfo.setTag(tag);
                    }
                }
            }
        }
    }

    // Going to the background stops traffic-light and navi map styles, listens for headset
    // changes, and sets pendingBackground unless a wired headset is in and voice is on.
    @Override
    public void onPause() {
        super.onPause();
        logDebug("OnFootNaviMap::onPause()");
        this.inBackground = true;
        this.paused = true;
        if (this.eventHandler != null) {
            this.eventHandler.removeCallbacks(this.autoHideTask);
        }
        getMapView().setTrafficLightStyle(false);
        getMapView().setNaviMode(false);
        if (this.scaleLineContainer != null) {
            this.scaleLineContainer.removeAllViews();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        getActivity().registerReceiver(this.headsetReceiver, filter);
        this.headsetReceiverRegistered = true;
        if (!isWiredHeadsetOn()) {
            this.pendingBackground = true;
        } else if (isWiredHeadsetOn() && !this.voiceEnabled) {
            this.pendingBackground = true;
        }
        clearOverlays();
        announceContinueNavi();
    }

    private boolean isWiredHeadsetOn() {
        return ((AudioManager) getActivity().getSystemService("audio")).isWiredHeadsetOn();
    }

    // Plays and posts the continue-navigation text only while resumePending is set, skipping
    // speech during a call, with voice off, or while TTS is already playing.
    private void announceContinueNavi() {
        if (this.resumePending) {
            String text = getString(R.string.route_navi_continue_navi_text);
            unregisterSystemKeyReceiver();
            if (!this.callActive && this.voiceEnabled && Tts.JniIsPlaying() != 1) {
                PlayNaviSoundUtils.playNaviSound(text);
            }
            updateBackStageInfo(getString(R.string.route_navi_continue_navi_text), getString(R.string.route_navi_continue_navi_text), true);
        }
        this.resumePending = false;
    }

    private void unregisterSystemKeyReceiver() {
        if (this.systemKeyReceiverRegistered) {
            this.systemKeyReceiverRegistered = false;
            try {
                getActivity().unregisterReceiver(this.systemKeyReceiver);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    // Background texts reach the service only while pending background or when forced.
    public final void updateBackStageInfo(String from, String content, boolean forceNotify) {
        if ((this.pendingBackground || forceNotify) && this.footNaviService != null) {
            this.footNaviService.updateBackStageInfo(0, from, content);
        }
    }

    // Re-attaches the shared scale line, restores map styles and, once agreed, rebuilds overlays,
    // route, arrows and passed line, restarts sensors and listeners, and marks the fragment as
    // foreground.
    @Override
    public void onResume() {
        super.onResume();
        logDebug("OnFootNaviMap::onResume()");
        this.paused = false;
        if (!isActive()) {
            logDebug("OnFootNaviMap::onResume() !isActive() return");
            return;
        }
        if (this.scaleLineContainer != null && getMapContainer() != null) {
            ScaleLineView scaleLineView = getMapContainer().getScaleLineView();
            if (scaleLineView != null) {
                // The scale line is shared with the map container, so its old parent is emptied
                // before adding it here.
                ViewParent parent = scaleLineView.getParent();
                if (parent != null) {
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                }
            }
            this.scaleLineContainer.removeAllViews();
            ScaleLineView scaleLineView2 = getMapContainer().getScaleLineView();
            if (scaleLineView2 != null) {
                this.scaleLineContainer.addView(scaleLineView2);
            }
        }
        getMapView().setTrafficLightStyle(true);
        getMapView().setMapModeAndStyle(getMapView().getMapMode(), GLMapView.MapViewTime.DAY, GLMapView.MapViewModeState.NAVI_FOOT);
        if (!this.agreedDeclaration) {
            if (this.headsetReceiverRegistered) {
                getActivity().unregisterReceiver(this.headsetReceiver);
                this.headsetReceiverRegistered = false;
            }
            logDebug("OnFootNaviMap::onResume() !mAgreeDeclare return");
            return;
        }
        setupOverlays();
        if (this.naviOverlay != null) {
            if (this.routeSegments != null) {
                drawRouteLines(this.routeSegments);
            }
            if (this.naviGuideList != null) {
                this.naviOverlay.setNaviGuideList(this.naviGuideList, getMapView().getZoomLevel());
            }
        }
        // In ready state arrows are redrawn for the current zoom; otherwise the current segment's
        // arrow is drawn.
        if (isSameNaviMode()) {
            int zoomLevel = getMapView().getZoomLevel();
            if (this.naviOverlay != null) {
                this.naviOverlay.updateArrowAndLineToOverlay(zoomLevel);
            }
        } else if (this.currentNaviInfo != null) {
            logDebug("OnFootNaviMap::updateArrowAndLineToOverlay  drawArrowOverlay " + this.currentNaviInfo.m_CurSegNum);
            drawArrowOverlay(this.currentNaviInfo.m_CurSegNum);
        }
        updatePassedLine(this.currentNaviInfo, true);
        startSensors();
        registerFootNaviListener(this);
        PlayNaviSoundUtils.setHandleInterruptEventObj(this);
        checkVolume();
        if (this.headsetReceiverRegistered) {
            getActivity().unregisterReceiver(this.headsetReceiver);
            this.headsetReceiverRegistered = false;
        }
        this.pendingBackground = false;
        if (this.footNaviService != null) {
            this.footNaviService.clearPush();
        }
        resetAutoHideTimer();
        this.inBackground = false;
        // Lets the next screen-off event mark the fragment as backgrounded.
        this.screenOffHandled = true;
        logDebug("OnFootNaviMap::onResume() finish");
        setTraffic(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.naviOverlay != null) {
            this.naviOverlay.ShowOrHideNaviDirection(-1);
        }
        stopSensors();
    }

    // Registers the orientation sensor at game rate and starts a low-priority thread for the
    // compass task; each part is created only when missing.
    private void startSensors() {
        if (this.sensorManager == null) {
            this.sensorManager = (SensorManager) getContext().getSystemService("sensor");
            this.compassSensor = this.sensorManager.getDefaultSensor(3);
            if (this.compassSensor != null) {
                this.sensorManager.registerListener(this.sensorListener, this.compassSensor, 1);
            }
        }
        if (this.interpolator == null) {
            this.interpolator = new AccelerateInterpolator();
        }
        if (this.compassThread == null) {
            this.compassThread = new Thread(this.compassTask);
            this.compassThread.setPriority(2);
            this.compassThread.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.endDialogFragment != null && this.endDialogFragment.isActive()) {
            this.endDialogFragment.finishFragment();
            this.endDialogFragment = null;
        } else if (this.endDialogFragment != null) {
            this.endDialogFragment = null;
        }
        PlayNaviSoundUtils.setHandleInterruptEventObj(null);
    }

    // Uses the hasSmartBar method when it exists; if the call fails, only device "mx2" counts as
    // having a smart bar.
    private static boolean isSmartBarDevice() {
        try {
            return ((Boolean) Class.forName("android.os.Build").getMethod("hasSmartBar").invoke(null, new Object[0])).booleanValue();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.DEVICE.equals("mx2")) {
            return true;
        }
        if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;
        }
        return false;
    }

    // Runs every numbered message on the thread the handler was created on, and ignores all
    // messages once the fragment is inactive or collected.
    static final class NaviEventHandler extends WeakHandler<OnFootNaviMap> {
        NaviEventHandler(OnFootNaviMap fragment) {
            super(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            OnFootNaviMap mc = getReference();
            if (mc != null && mc.isActive()) {
                switch (msg.what) {
                    case 0:
                        if (!mc.naviEnded) {
                            // Location fields are copied into the fragment's own CarLocation, so
                            // later changes to the caller's object do not move the car; the same
                            // object twice causes no redraw.
                            if (msg.obj != null && msg.obj instanceof CarLocation) {
                                CarLocation sourceLoc = (CarLocation) msg.obj;
                                if (mc.carLocation == null) {
                                    mc.carLocation = new CarLocation();
                                }
                                if (mc.carLocation != sourceLoc) {
                                    mc.carLocation.m_CarDir = sourceLoc.m_CarDir;
                                    mc.carLocation.m_Latitude = sourceLoc.m_Latitude;
                                    mc.carLocation.m_Longitude = sourceLoc.m_Longitude;
                                    mc.carLocation.m_MatchStatus = sourceLoc.m_MatchStatus;
                                    mc.carLocation.m_Speed = sourceLoc.m_Speed;
                                    mc.refreshCarPosition();
                                }
                                break;
                            }
                            mc.refreshCarPosition();
                        }
                        break;
                    case 1:
                        if (mc.naviEnded) {
                            logDebug("OnFootNaviMap::MSG_UPDATE_NAVIINFO fragment.isNaviEnd return");
                            break;
                        }
                        if (msg.obj != null && msg.obj instanceof DGNaviInfo) {
                            DGNaviInfo naviinfo = (DGNaviInfo) msg.obj;
                            mc.currentNaviInfo = naviinfo;
                            // Navigation info is stored and the panel updated even when paused;
                            // drawing stops there while paused.
                            if (naviinfo.m_CurSegNum != mc.lastSegNum) {
                                mc.lastSegNum = naviinfo.m_CurSegNum;
                            }
                            mc.updateNaviInfo(naviinfo);
                            mc.updateLocatorInterval(naviinfo);
                            if (mc.paused) {
                                logDebug("OnFootNaviMap::MSG_UPDATE_NAVIINFO fragment.isBackground return");
                                break;
                            }
                            // In simulation the navigation position also drives the car and is
                            // recorded as a track point for the end page.
                            if (mc.simulatorMode) {
                                TrackPoint tp = new TrackPoint();
                                tp.lon = naviinfo.m_Longitude;
                                tp.lat = naviinfo.m_Latitude;
                                tp.bearing = 0.0d;
                                tp.speed = 0.0d;
                                tp.time = 0L;
                                mc.simPoints.add(tp);
                                if (mc.carLocation == null) {
                                    mc.carLocation = new CarLocation();
                                }
                                mc.carLocation.m_Longitude = naviinfo.m_Longitude;
                                mc.carLocation.m_Latitude = naviinfo.m_Latitude;
                                mc.carLocation.m_CarDir = naviinfo.m_CarDirection;
                                mc.refreshCarPosition();
                            }
                            mc.updateGuideBoard(naviinfo);
                            if (!mc.isSameNaviMode() && naviinfo.m_Icon != 36) {
                                logDebug("OnFootNaviMap::MSG_UPDATE_NAVIINFO drawArrowOverlay " + naviinfo.m_CurSegNum);
                                mc.drawArrowOverlay(naviinfo.m_CurSegNum);
                            }
                            mc.updatePassedLine(naviinfo, mc.naviInfoPending);
                            mc.naviInfoPending = false;
                            break;
                        }
                        logDebug("OnFootNaviMap::MSG_UPDATE_NAVIINFO msg.obj == null || !(msg.obj instanceof DGNaviInfo) return");
                        break;
                    case 2:
                        mc.dismissProgressDialog();
                        logDebug("OnFootNaviMap::MSG_ROUTE_REQUEST_STATE msg.arg1 = " + msg.arg1);
                        // arg1 equal to 1 loads segments and guide list, draws them and only then
                        // starts the engine; otherwise the first failure requests a route with a
                        // progress dialog and later ones warn.
                        if (msg.arg1 == 1) {
                            if (mc.simulatorMode) {
                                mc.footNaviService.isSimlaterNavi = mc.simulatorMode;
                            }
                            mc.routeSegments = mc.footNaviService.getWtbtRouteData();
                            mc.naviGuideList = mc.footNaviService.getNaviGuideList();
                            mc.drawRouteLines(mc.routeSegments);
                            mc.initGuidePager();
                            mc.footNaviService.startWEngine();
                        } else {
                            logDebug("OnFootNaviMap::MSG_ROUTE_REQUEST_STATE fragment.mIsFirstRequestEngin = " + mc.firstRouteRequest);
                            if (mc.firstRouteRequest) {
                                double[] toPoint = {mc.endPoint.getLongitude(), mc.endPoint.getLatitude()};
                                mc.showProgressDialog(mc.getString(R.string.route_navi_process_text));
                                mc.requestRoute(mc.startPoint, toPoint);
                            } else {
                                mc.showWarningText(mc.getString(R.string.route_foot_navi_fail_to_getroute));
                            }
                        }
                        mc.firstRouteRequest = false;
                        break;
                    case 3:
                        mc.showWarningText(mc.getString(R.string.route_foot_navi_already_offline));
                        if (mc.getState() == 5) {
                            int xiCount = new Random().nextInt(3);
                            mc.playNaviVoice(mc.offRouteVoices[xiCount]);
                            mc.playNaviVoice(mc.getString(R.string.foot_navi_off_route_voice4));
                        } else {
                            mc.playNaviVoice(mc.getString(R.string.route_foot_navi_already_offline));
                        }
                        mc.updateBackStageInfo(mc.getString(R.string.route_foot_navi_offline), mc.getString(R.string.route_foot_navi_already_offline), false);
                        mc.dismissProgressDialog();
                        mc.showProgressDialog(mc.getString(R.string.route_foot_navi_rereoute));
                        mc.carSegIndex = -1;
                        // E.g. route 1000 with 600 left and offset 0 sets the offset to 400; a new
                        // 800 route then measures progress against 1200.
                        if (mc.footNaviService != null && mc.currentNaviInfo != null) {
                            // keep the distance already walked so the progress bar stays right after rerouting
                            mc.routeLengthOffset = mc.footNaviService.getRouteLength() - mc.currentNaviInfo.m_RouteRemainDis + mc.routeLengthOffset;
                        }
                        mc.currentNaviInfo = null;
                        if (mc.naviOverlay != null) {
                            mc.naviOverlay.clearArrowAndLineFromOverlay();
                        }
                        if (mc.footNaviService != null) {
                            mc.footNaviService.reRoute(mc.requestEndType, mc.getRouteFlag());
                        }
                        break;
                    case 4:
                        // Marks that the end was reached and, on the first time only, shows the
                        // end icon and name, hides the wheel and overview, shows the end button,
                        // and exits.
                        mc.routeRecord.hasSegmentInfo = true;
                        if (!mc.naviEnded) {
                            mc.naviEnded = true;
                            FootActionViewHolder footAction = mc.footInfoHelper;
                            String endName = mc.endPointName;
                            footAction.icon.setImageResource(mc.isRouteStateActive() ? R.drawable.sou15 : R.drawable.zou_end);
                            if (!TextUtils.isEmpty(endName)) {
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                builder.append(RouteTurnUtil.highlightText(endName));
                                footAction.nextAction.setText(builder);
                                footAction.nextAction.setVisibility(0);
                            } else {
                                footAction.nextAction.setVisibility(8);
                            }
                            if (mc.naviOverlay != null) {
                                mc.naviOverlay.ShowOrHideNaviDirection(-1);
                            }
                            mc.continueText.setCompoundDrawables(null, null, null, null);
                            mc.continueText.setText(mc.getString(R.string.route_foot_navi_end_string));
                            mc.overviewButton.setVisibility(4);
                            mc.continueButton.setVisibility(0);
                            mc.exitNavi();
                        }
                        break;
                    case 5:
                        mc.playNaviVoice((String) msg.obj);
                        break;
                    case 6:
                        // A reroute start vibrates for 500 ms when vibration alerts are on.
                        if (mc.vibrateEnabled) {
                            VibratorUtil.getInstance(mc.getActivity()).startVibrator(500L);
                        }
                        break;
                    case 7:
                        mc.refreshMapView();
                        break;
                    case 9:
                        if (msg.obj != null && (msg.obj instanceof String)) {
                            String info = (String) msg.obj;
                            mc.updateBackStageInfo(info, info, false);
                        }
                        break;
                    case 11:
                        // The off-route hint is skipped while a weak-GPS warning is shown or after
                        // navigation ended, and locating is set to an interval of 1000.
                        if (mc.indicatorInfo != null && mc.indicatorInfo.getTag() != null && mc.indicatorInfo.getTag().equals(gpsWeakTag) || mc.naviEnded) {
                            break;
                        }
                        mc.showWarningText(mc.getString(R.string.bus_navi_footnavi_offrouteinfo));
                        mc.updateBackStageInfo(mc.getString(R.string.route_foot_navi_offline), mc.getString(R.string.bus_navi_footnavi_offrouteinfo), false);
                        CC.Ext.getLocator().setInterval(1000);
                        break;
                    case 12:
                        mc.naviStarted = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Receives screen, system-dialog, headset and volume broadcasts while navigation runs; it
    // marks background transitions and keeps the voice setting in step with the music volume.
    static class FootNaviSystemKeyCode extends AmapBroadcastReceiver<OnFootNaviMap> {
        public FootNaviSystemKeyCode(OnFootNaviMap fragment) {
            super(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            OnFootNaviMap map = getReference();
            if (map != null) {
                String action = intent.getAction();
                if (action != null) {
                    if ("android.intent.action.SCREEN_OFF".equals(action)) {
                        // Only the first screen-off after a resume marks the background; the
                        // continue prompt is tried on every screen-off.
                        if (map.screenOffHandled) {
                            map.inBackground = true;
                            map.pendingBackground = true;
                            map.screenOffHandled = false;
                        }
                        map.announceContinueNavi();
                    } else if (!action.equals("android.intent.action.SCREEN_ON")) {
                        if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                            String reason = intent.getStringExtra("reason");
                            if (reason != null) {
                                // Home and lock reasons mark the fragment as backgrounded; other
                                // reasons change nothing.
                                if (reason.equals("homekey")) {
                                    map.inBackground = true;
                                    map.pendingBackground = true;
                                } else if (!reason.equals("recentapps") && reason.equals("lock")) {
                                    map.inBackground = true;
                                    map.pendingBackground = true;
                                }
                            }
                        } else if (!"android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                            if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                                if (intent.hasExtra("state")) {
                                    if (intent.getIntExtra("state", 2) == 0) {
                                        // The sticky headset state delivered on registration does
                                        // not produce an unplug toast.
                                        if (!isInitialStickyBroadcast()) {
                                            ToastHelper.showToast(map.getString(R.string.route_foot_navi_headset_plug_out));
                                        }
                                    } else if (intent.getIntExtra("state", 2) == 1) {
                                        ToastHelper.showToast(map.getString(R.string.route_foot_navi_headset_plug_in));
                                    }
                                }
                            } else if (!"android.media.RINGER_MODE_CHANGED".equals(action)
                                    && "android.media.VOLUME_CHANGED_ACTION".equals(action) && !map.paused) {
                                // follow the media volume: muted turns voice off, audible turns it on
                                if (((AudioManager) map.getActivity().getSystemService("audio")).getStreamVolume(3) > 0) {
                                    if (!map.voiceEnabled) {
                                        toggleVoice(map);
                                    }
                                } else if (map.voiceEnabled) {
                                    toggleVoice(map);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Flips voice prompts, updates the icon, shows a toast, logs the new state and persists
         * it, in the same way as the voice button.
         */
        private static void toggleVoice(OnFootNaviMap map) {
            map.voiceEnabled = !map.voiceEnabled;
            if (map.voiceEnabled) {
                map.voiceButton.setImageResource(R.drawable.default_path_footer_icon_voice);
                ToastHelper.showToast(map.getString(R.string.route_voice_open), 2000);
                try {
                    JSONObject object = new JSONObject();
                    object.put("voiceSwitch", 1);
                    OnFootNaviMap.logAction("B020", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                map.voiceButton.setImageResource(R.drawable.default_path_footer_icon_silence);
                ToastHelper.showToast(map.getString(R.string.route_voice_close), 2000);
                try {
                    JSONObject object = new JSONObject();
                    object.put("voiceSwitch", 0);
                    OnFootNaviMap.logAction("B020", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (map.preferencesEditor != null) {
                map.preferencesEditor.putBoolean("footnavivoiceplay", map.voiceEnabled).apply();
            }
        }
    }

    // Runs its own looper on the thread started by startSensors; its handler is null until run has
    // begun, and each message moves the shown heading towards the sensor value.
    static final class CompassHandlerTask extends WeakRunnable<OnFootNaviMap> {
        public Handler handler = null;

        public CompassHandlerTask(OnFootNaviMap fragment) {
            super(fragment);
        }

        @Override
        public final void run() {
            Looper.prepare();
            this.handler = new Handler() {
                @Override
                public final void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            OnFootNaviMap mc = CompassHandlerTask.this.getReference();
                            if (mc != null && mc.isActive() && !mc.naviEnded && !mc.paused) {
                                // turn the shown heading towards the sensor heading the short way round, a limited step at a time
                                float target = mc.rawHeading;
                                // Taking the short way round, e.g. shown 350 and sensor 10 gives a
                                // target of 370.
                                if (target - mc.currentHeading > 180.0f) {
                                    target -= 360.0f;
                                } else if (target - mc.currentHeading < -180.0f) {
                                    target += 360.0f;
                                }
                                float diff = target - mc.currentHeading;
                                if (Math.abs(diff) > mc.headingThreshold) {
                                    if (diff > 0.0f) {
                                        diff = mc.headingThreshold;
                                    } else {
                                        diff = -mc.headingThreshold;
                                    }
                                }
                                float factor = 0.3f;
                                if (Math.abs(diff) > mc.headingThreshold) {
                                    factor = 0.4f;
                                }
                                if (mc.interpolator == null) {
                                    mc.interpolator = new AccelerateInterpolator();
                                }
                                // AccelerateInterpolator at 0.3 gives 0.09, so 350 towards 370
                                // becomes 351.8, wrapped back into 0..360.
                                mc.currentHeading = ((target - mc.currentHeading) * mc.interpolator.getInterpolation(factor) + mc.currentHeading + 720.0f) % 360.0f;
                                mc.sendUpdateMessage();
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            };
            Looper.loop();
        }
    }

    // While registered in the background, decides from plug state whether background texts are
    // still needed: unplugging sets them from the background flag, plugging in clears them unless
    // in the background with voice off.
    static class HeadSetPlugListenner extends AmapBroadcastReceiver<OnFootNaviMap> {
        public HeadSetPlugListenner(OnFootNaviMap fragment) {
            super(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            OnFootNaviMap fragment = getReference();
            if (fragment != null && intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 2) == 0) {
                    if (fragment.inBackground) {
                        fragment.pendingBackground = true;
                    } else {
                        fragment.pendingBackground = false;
                    }
                } else if (intent.getIntExtra("state", 2) != 1) {
                } else {
                    if (!fragment.inBackground || fragment.voiceEnabled) {
                        fragment.pendingBackground = false;
                    } else {
                        fragment.pendingBackground = true;
                    }
                }
            }
        }
    }

    // Puts the state machine back into its default view once the auto-hide delay has passed, if
    // the fragment is still active.
    static final class NaviStartTask extends WeakRunnable<OnFootNaviMap> {
        NaviStartTask(OnFootNaviMap fragment) {
            super(fragment);
        }

        @Override
        public final void run() {
            OnFootNaviMap mc = getReference();
            if (mc != null && mc.navStateHelper != null && mc.isActive()) {
                mc.navStateHelper.showDefault();
            }
        }
    }

    // Starts navigation before saving the agreement, and ignores clicks after the fragment is
    // inactive or already agreed.
    class ConfirmOnClick implements View.OnClickListener {
        ConfirmOnClick() {
        }

        @Override
        public final void onClick(View v) {
            if (OnFootNaviMap.this.isActive()) {
                if (!OnFootNaviMap.this.agreedDeclaration) {
                    OnFootNaviMap.this.startFootNaviService();
                    OnFootNaviMap.this.agreedDeclaration = true;
                    OnFootNaviMap.this.preferencesEditor.putBoolean("agree_onfoot_declare", OnFootNaviMap.this.agreedDeclaration).apply();
                }
            }
        }
    }

    // Allows the weak-GPS voice warning to play again.
    static final class GpsWarningResetTask extends WeakRunnable<OnFootNaviMap> {
        GpsWarningResetTask(OnFootNaviMap mc) {
            super(mc);
        }

        @Override
        public final void run() {
            OnFootNaviMap mc = getReference();
            if (mc != null && mc.isActive()) {
                mc.gpsWarningShown = false;
            }
        }
    }

    // onDown returns true because GestureDetector reports a fling only when the down event was
    // accepted; a left fling shows a later item, a right fling an earlier one.
    private class StepGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (velocityX < 0.0f) {
                OnFootNaviMap.this.showNextGuideItem();
            } else if (velocityX > 0.0f) {
                OnFootNaviMap.this.showPreviousGuideItem();
            }
            return false;
        }
    }
}
