/*
 * Runs the in-app car navigation screen. It collects start, via and end points from the arguments,
 * a navi: URI or saved state, and hands them to the AutoNaviEngine singleton through startNavi. It
 * then reacts to the engine's messages on mainHandler to draw the route, the car, lanes, junction
 * images, the traffic bar and service area cards. A 200 ms Timer posts car animation steps back to
 * the main thread, while uiHandler runs delayed layout and overview-fit work. naviParams,
 * naviDataResult and the static instance are shared with helper classes. Navigation ends through
 * exitNavi, either directly or through message 256, which opens the summary fragment.
 */
package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.Convert;
import com.autonavi.common.util.DoubleClickUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ViewHelper;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.offline.engine.IOfflineNaviEngine;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapContainer;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.MapFocusPoints;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.ScaleLineView;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.listener.MapListener;
import com.autonavi.minimap.map.listener.MapOverlayListener;
import com.autonavi.minimap.map.listener.MapSurfaceListener;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.offline.Offline.dexplugin.ToolsOfflinePlugin;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.widget.ConfirmDlg;
import com.autonavi.minimap.widget.CustomDialog;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.navi.autonavisearchmanager.AutoNaviSearchUIController;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.naviwidget.AutoNaviTrafficPanelView;
import com.autonavi.navi.naviwidget.DriveWayView;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.naviwidget.NaviRoadEnlargeView;
import com.autonavi.navi.naviwidget.NaviWidgetOverlays;
import com.autonavi.navi.reporterror.ReportBitmapCallback;
import com.autonavi.navi.reporterror.ReportErrorCallback;
import com.autonavi.navi.reporterror.ReportErrorManager;
import com.autonavi.navi.reporterror.bean.ReportErrorBean;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.navi.tools.AutoNaviSystemKeyCode;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.PointList;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.autonavi.tbt.TmcBarItem;
import com.iflytek.tts.TtsService.Tts;
import com.sydedex.minimap.map.gmap.GLMapView;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ActionRouter;
import unnamed.AlertDialogBuilder;
import unnamed.AutoNaviListener;
import unnamed.CinemaListHost;
import unnamed.DeviceInfoUtil;
import unnamed.DeviceUtils;
import unnamed.DriveInfoHolder;
import unnamed.EventReportClickListener;
import unnamed.EventReportDialog;
import unnamed.ExtBusPathUtil;
import unnamed.GpsLocator;
import unnamed.HudNaviView;
import unnamed.NaviConfig;
import unnamed.NaviHostBinder;
import unnamed.NaviMapResources;
import unnamed.NaviPanel;
import unnamed.NaviSharedResources;
import unnamed.NaviSoundManager;
import unnamed.AutoNaviState;
import unnamed.NaviTipDialog;
import unnamed.NaviTrafficCache;
import unnamed.NightModeJudge;
import unnamed.RefreshParams;
import unnamed.RefreshRunnable;
import unnamed.SpeedChoiceListener;
import unnamed.TmcBarController;
import unnamed.TrafficJamCallback;
import unnamed.TrafficJamClickListener;
import unnamed.TrafficJamDialog;
import unnamed.TrafficJamHelper;
import unnamed.TrafficReportCallback;

/**
 * autoNavi fragment. - 自带地图导航
 * <p>
 * The car navigation screen: plans or takes a route, shows the guidance (next turn, distances,
 * lanes, junction view, traffic bar, service areas), replans off the route, and ends in the
 * navigation summary. Guidance runs on AutoNaviEngine.
 */
@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements CinemaListHost.NaviEventListener {


    /**
     * Published in onViewCreated under the class lock and cleared in onDestroy, so getInstance()
     * returns null before the view exists and after destruction. onViewCreated assigns it before
     * the TMC holder setup, because that setup calls instance.getContext() to convert dp values.
     */
    private static volatile AutoNaviFragment instance = null;


    // 导航广播接收
    private BroadcastReceiver naviReceiver;

    // 地图View
    public GLMapView mapView;


    /**
     * onViewCreated binds the traffic box to the stored "traffic" value (default false) and the
     * mode box to "3Dperspective" (default true). Their change listeners write each new value back
     * and apply it, so the box state and the stored value stay in step.
     */
    private CheckBox trafficCheckBox, mapModeCheckBox;

    private ImageView mapModeIcon;

    private ImageView dayModeButton;

    /**
     * Looked up again on each orientation layout. In landscape it is first set to the browser back
     * id and then to the landscape back id, so the landscape button is the one bindListeners
     * attaches the exit confirmation to.
     */
    private View backButton;

    /**
     * Settings button of the current orientation. clickListener opens the AutoNaviListener panel
     * through the action router when it is tapped.
     */
    private View mapModeButton;

    private View portTitleView;

    /**
     * Parent of the service area and toll station cards built by updateServiceFacilities. exitNavi
     * empties it and sets it to null; after that updateServiceFacilities returns at once, so no
     * cards are rebuilt after exit.
     */
    private FrameLayout containerLayout;

    /**
     * Lane guidance view. showDriveWay (message 4352) fills its bitmap arrays and
     * clearDriveWayView (message 4353) recycles them; its count field bounds both arrays.
     */
    private DriveWayView driveWayView;


    private View zoomContainerView;

    private Button zoomInButton;

    private Button zoomOutButton;

    private CheckBox previewCheckBox;

    private View reportButton;

    public ImageView errorReportButton;

    /**
     * bottomBar is the clear-search-results button: showSearchResult makes it visible and
     * clearSearchOverlays sets it INVISIBLE. bottomPanelView starts as the layer layout,
     * applyOrientationLayout rebinds it to the portrait GPS waiting layout, and hideGpsWaitViews
     * sets it to null once hidden. setViewsVisibility and layoutOverviewButton act on whichever
     * view it holds at the time.
     */
    View bottomBar, bottomPanelView;

    private View outLayout;

    TextView textView;


    /**
     * Reset-car button of the current orientation. clickListener returns to the guidance view with
     * it, and setViewsVisibility shows it with the other controls (flag 8) and hides it with flag
     * 4.
     */
    private View overlayView = null;

    /**
     * Two line overlays on the guidance map. routeOverlay receives the route, drawn plain from
     * pointLists or coloured by traffic status, and also switches between day and night style.
     * Each new plan and each failure clears both through naviOverlay.cleanLineAllItemEx.
     */
    public LinerOverlay routeOverlay, linerOverlay;

    /**
     * Draws the car and fills the line overlays. Callers pass 0 to setNaviMode for car-up
     * guidance, 1 for north-up guidance and 2 for the overview and navi view states.
     */
    public NaviOverlay naviOverlay;

    /**
     * Camera markers along the route. updateCameraOverlay adds them from the engine only while
     * defaultZoomLevel is above 13. clearOverlays, preview and plain route redraws remove them.
     */
    private NaviWidgetOverlays widgetOverlays;


    public Boolean autoCenterEnabled = true;


    // navi协议传入的坐标
    private GeoPoint centerPoint;


    LinearLayout topPanelLayout;


    // TMC条布局
    private LinearLayout bottomPanel;


    /**
     * Built in the constructor as an AvoidDoubleClickListener. bindListeners gives it the traffic
     * report, error report, day mode and clear-results views; the zoom and locate-car views are
     * also handled inside it. The other buttons go to clickListener.
     */
    private View.OnClickListener clickCallback;


    /**
     * Scale bar that updateScaleLine hands to naviContainer, but only when updateScaleLine gets
     * past its preconditions.
     */
    private ScaleLineView scaleLineView;


    // 按钮相关参数
    private boolean isTrafficOn;
 //路况开启
    private int mapWidthPx;

    private int iconSizePx;


    // 导航参数解析出错
    private boolean isNightMode = false;


    // 路口放大图
    private NaviRoadEnlargeView roadEnlargeView;

    /**
     * Title shown above the junction view in landscape. setupEnlargeLayout sizes it to 6/11 of the
     * screen width, the same share getPanelWidth returns while the junction view is up.
     */
    private View enlargeTitleView;

    /**
     * Its visibility is the only test isRoadEnlargeVisible uses. Showing or hiding this container
     * therefore changes the layout paths of getPanelWidth, updateTmcBar, applyOrientationLayout
     * and updateServiceFacilities.
     */
    private View enlargeContainer;


    //TMC详细条
    View tmcChartView;

    /**
     * Holds the TMC bar views and lengths. Created once in onViewCreated; exitNavi empties it and
     * sets it to null, after which the TMC updates skip their work through their null checks.
     */
    private DriveInfoHolder driveInfoHolder;
 //布局内部包装类

    public AutoNaviDataResult naviDataResult;


    // 声明，文件中取值
    private Boolean agreedDeclare;


    AlertDialog alertDialog;

    /**
     * Exit or retry dialog built by showConfirmDialog. It is kept while it is showing and
     * dismissed in onDestroyView.
     */
    AlertDialog confirmDialog;


    /**
     * Argument keys are prefixed with this class name. ACTION_EXTRA and DATA_EXTRA carry the
     * action and the navi: URI that parseNaviUri reads.
     */
    public static final String ACTION_EXTRA = AutoNaviFragment.class
            .getName() + ".action";


    public static final String URI_EXTRA = AutoNaviFragment.class
            .getName() + ".uri";


    public static final String DATA_EXTRA = AutoNaviFragment.class
            .getName() + ".data";


    /**
     * Key of a route byte array in the arguments. initFromNodeBundle stores it in
     * naviParams.routeData, and startNavi pushes it to the engine once instead of requesting a
     * route.
     */
    public static final String PUSH_TO_TBT_BYTE_ARRAY_EXTRA = AutoNaviFragment.class
            .getName() + ".PushToTbtByteArray";


    public View contentView;

    /**
     * Consumes every touch on the portrait title bar, so touches there never reach the map
     * underneath.
     */
    private View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Action router for the settings, HUD and return pages. startAction creates it on first use.
     * onKeyDown, hideSettingPanel and the route messages close or notify it, and onDestroy unbinds
     * this fragment from it.
     */
    ActionRouter naviPresenter;


    /**
     * Main-looper handler. It receives the engine's messages, routed here through
     * naviParams.setHandler, and this fragment's own refresh requests. onDestroy clears it and
     * sets it to null; after that isNaviStarting reports false and the refresh timer ticks stop
     * posting car steps.
     */
    private Handler mainHandler;



    /**
     * Built in the constructor and attached to the map in bindListeners. It stops car follow on
     * drags and taps, and keeps defaultZoomLevel in step with manual zooming outside preview.
     */
    private final MapListener mapListener;


    /**
     * Starts false. onSurfaceCreated restores the map mode only while it is false, and
     * updateScaleLine needs it to be true unless the navigation is simulated.
     */
    private boolean isCancelled;

    /**
     * Text for the progress dialog and the confirm dialog. showConfirmDialog reads it as its
     * message, so callers store the prompt here first. destroyProgressDialog sets it to null only
     * when a progress dialog was showing.
     */
    String pendingTag = null;

    private ProgressDlg progressDialog;

    public RelativeLayout rootLayout;

    public NaviContainer naviContainer;

    /**
     * True while navigating offline. It is set from the arguments in onViewCreated and
     * initFromNodeBundle and turns the traffic features off. exitNavi copies the saved online
     * settings back before clearing it.
     */
    public boolean offlineNavi = false;

    /**
     * Shared navigation state: points, mode, GPS locator, receivers and the handler the engine
     * posts to. Assigned once in the constructor. onDestroy stops its locator, unregisters its
     * receiver and resets its route fields.
     */
    public AutoNaviState naviParams;


    /**
     * Clears the previous route, shows a cancelable progress dialog and starts planning. A pushed
     * route byte array is handed to the engine once; otherwise a route is requested from startPoi
     * through midPois to endPoi. The answer arrives on mainHandler, where message 4096 is handled
     * as a ready route. If the start point is null or has x or y equal to 0, nothing is planned
     * and only the old drawings are cleared.
     */
    public final void startNavi() {
        this.pendingTag = "导航加载中,请稍候...";
        // Passing null removes the old service area cards and resets alternateIndex, so cards from
        // a previous route do not stay on screen while a new one is planned.
        this.updateServiceFacilities((ServiceFacilityInfo[]) null);
        AutoNaviEngine.getInstance().setPointListArray(null);
        if (this.naviOverlay != null) {
            this.naviOverlay.cleanLineAllItemEx(this.routeOverlay);
            this.naviOverlay.cleanLineAllItemEx(this.linerOverlay);
        }

        if (this.widgetOverlays != null) {
            this.widgetOverlays.clear();
        }

        // Points the engine's message target at this fragment's handler before any request, so the
        // answer to this plan reaches mainHandler.
        this.naviParams.setHandler(this.mainHandler);
        if (this.naviParams.startPoint != null && this.naviParams.startPoint.x != 0 && this.naviParams.startPoint.y != 0) {
            this.destroyProgressDialog();
            // Cancelling this dialog runs progressCancelListener, which asks whether to leave
            // navigation.
            this.progressDialog = new ProgressDlg(this.getActivity(), this.pendingTag);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setOnCancelListener(this.progressCancelListener);
            this.progressDialog.show();

            AutoNaviState params = this.naviParams;
            // An engine that is already initialized only has its guidance stopped. Otherwise it is
            // initialized with params.context, which initOverlays has set from the fragment
            // context.
            if (AutoNaviEngine.getInstance().isInitTbtEngineSuccess()) {
                AutoNaviEngine.getInstance().stopAutoNaviEngine();
            } else {
                Context context = params.context;
                AutoNaviEngine.getInstance().initNaviEngine(context);
            }

            AutoNaviEngine.getInstance().setStartGeoPoint(params.startPoint);
            AutoNaviEngine.getInstance().setEndGeoPoint(params.endPoint);
            AutoNaviEngine.getInstance().setMidPoint(params.midPoint);
            SharedPreferences preferences = params.context.getSharedPreferences("SharedPreferences", 0);
            // RoadStatus defaults to true, so openTrafficeRadio gets true when the setting was
            // never stored.
            boolean roadStatus = preferences.getBoolean("RoadStatus", true);
            AutoNaviEngine.getInstance().openTrafficeRadio(roadStatus);
            AutoNaviEngine.getInstance().setIsEmulatorNavi(params.isSimNavi);
            params.applyMode(params.mode);
            params.tmcMode = preferences.getBoolean("TmcMode", true);
            // TmcMode is read twice with the same default, once into params.tmcMode and once for
            // the engine call, so both see the same stored value.
            boolean tmcMode = preferences.getBoolean("TmcMode", true);
            AutoNaviEngine.getInstance().isOpenTmc(tmcMode);
            // routeData is set to null right after it is pushed. A later call, such as a retry or
            // a settings change, therefore requests a fresh route instead of pushing the same
            // bytes again.
            if (params.routeData != null) {
                AutoNaviEngine.getInstance().pushRouteDataToTbt(params.routeMethod, params.naviStyle, params.routeData, params.routeData.length, params.routeId);
                params.routeData = null;
            } else if (params.startPoint != null) {
                // 额外策略与当前策略合并后请求一次
                if (params.extraStrategy == 32) {
                    // With naviStyle 4, for example, the request uses 32 | 4 = 36. Resetting
                    // extraStrategy to 0 afterwards makes the next plan use naviStyle alone.
                    params.extraStrategy |= params.naviStyle;
                    AutoNaviEngine.getInstance().requestNaviLine(params.routeMethod, params.extraStrategy, params.startPoi, params.midPois, params.endPoi, 2);
                    params.extraStrategy = 0;
                } else {
                    AutoNaviEngine.getInstance().requestNaviLine(params.routeMethod, params.naviStyle, params.startPoi, params.midPois, params.endPoi, 2);
                }
            }
        }
    }


    public final void setNaviMode(int mode) {
        // commit() writes NaviModeSet synchronously, so onResume and delayRunnable, which read it
        // back, see the new value at once. setNightModeByState then applies it: 16 is automatic,
        // 17 day and 18 night, and any other value changes nothing.
        this.getContext().getSharedPreferences("SharedPreferences", 0).edit().putInt("NaviModeSet", mode).commit();
        this.setNightModeByState(mode);
    }


    /**
     * Reads a navi: URI from the arguments when the action is com.autonavi.minimap.ACTION. The
     * text after the first five characters is split on commas. Token 0 goes into y, token 1 into
     * x, token 2 is parsed and dropped, token 3 goes to applyMode, token 4 is recorded through
     * DeviceInfoUtil and token 5 goes to applyOption. The method returns true whenever the action
     * and scheme match, even if a token failed, and initFromNodeBundle then treats the start as an
     * external call.
     */
    private boolean parseNaviUri() {
        double x = 0.0;
        boolean parsed = false;
        NodeFragmentBundle arguments = this.getNodeFragmentArguments();
        if (arguments != null) {
            String action = arguments.getString(ACTION_EXTRA);
            if (action != null && action.equals("com.autonavi.minimap.ACTION")) {
                String url = arguments.getString(DATA_EXTRA);
                if (url != null && "navi".equals(Uri.parse(url).getScheme())) {
                    // substring(5) drops the five characters of "navi:", so "navi:a,b,c" leaves
                    // "a,b,c" for the tokenizer.
                    String data = url.substring(5);
                    StringTokenizer st = new StringTokenizer(data, ",");
                    int index = 0;
                    double y = 0.0;
                    this.isNightMode = false;
                    while (st.hasMoreTokens()) {
                        try {
                            String token = st.nextToken();
                            if (index == 0) {
                                y = Double.parseDouble(token);
                            } else if (index == 1) {
                                x = Double.parseDouble(token);
                            } else if (index == 2) {
                                Integer.parseInt(token);
                            } else if (index == 3) {
                                this.naviParams.applyMode(Integer.parseInt(token));
                            } else if (index == 4) {
                                DeviceInfoUtil.record(token);
                            } else if (index == 5) {
                                this.naviParams.applyOption(Integer.parseInt(token));
                            }
                            // index advances only after a token parses. A failing token leaves it
                            // unchanged, so the next token is read into the same slot. With tokens
                            // "a,30,…", the failed "a" leaves slot 0 open and "30" becomes y.
                            index++;
                        } catch (Exception e) {
                            // isNightMode serves as the parse error flag here. It is reset before
                            // the loop and decides below between the error dialog and setting
                            // centerPoint.
                            this.isNightMode = true;
                        }
                    }

                    if (this.isNightMode) {
                        new CustomDialog(this.getActivity()).setDlgTitle(com.autonavi.minimap.custom.R.string.has_wrong)
                                .setMsg(com.autonavi.minimap.custom.R.string.para_wrong)
                                .setPositiveButton(com.autonavi.minimap.custom.R.string.sure, null).show();
                    } else {
                        // The first token is passed as the first argument and the second token as
                        // the second. The projection at level 20 gives the pixel coordinates
                        // stored in centerPoint, which initFromNodeBundle uses as the destination.
                        Point point = VirtualEarthProjection.LatLongToPixels(y, x, 20);
                        this.centerPoint = new GeoPoint();
                        this.centerPoint.x = point.x;
                        this.centerPoint.y = point.y;
                    }

                    // Stops any guidance already running before the new destination is planned.
                    if (AutoNaviEngine.getInstance().isInitTbtEngineSuccess()) {
                        AutoNaviEngine.getInstance().stopAutoNaviEngine();
                    }

                    // Set even after a parse error; in that case centerPoint keeps whatever it
                    // held before.
                    parsed = true;
                }
            }
        }

        return parsed;
    }


    /**
     * Pauses the shared main map view returned by getMapView(), because this screen draws into its
     * own GLMapView; onDestroy resumes it. On devices with a smart bar the navigation bar is
     * hidden here, and onDestroy makes it visible again.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getMapView().onPause();
        this.setHasOptionsMenu(true);
        this.autoCenterEnabled = true;
        View decorView = this.getActivity().getWindow().getDecorView();
        boolean smartBar = hasSmartBar();
        // 通过反射隐藏虚拟导航栏
        try {
            if (smartBar) {
                // The method and the flag are both looked up by reflection. Any missing member or
                // failed call lands in the outer catch, which only prints the stack trace.
                Method method = View.class.getMethod("setSystemUiVisibility", int.class);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Object[] args = new Object[1];
                try {
                    // If the field cannot be read, args[0] stays null and the invoke below fails
                    // for the int parameter; the outer catch logs that failure.
                    args[0] = field.get(null);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                method.invoke(decorView, args);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }


    // 碎片UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(com.autonavi.minimap.custom.R.layout.finalautonavilayout, container, false);
    }


    /**
     * Wires the screen: registers the navi control receiver, keeps the screen on, binds the map,
     * TMC bar, buttons and overlays, and decides how navigation starts. Without an accepted
     * declaration a ConfirmDlg is shown, and navigation begins only from its confirm button.
     * Otherwise the arguments start navigation on a fresh create, and the saved bundle restores it
     * after recreation.
     */
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.autonavi.minimap");
        // Registered on the application context, so it stays registered beyond this activity until
        // it is unregistered through that same context. Only senders holding the app's signature
        // permission reach it.
        this.getActivity().getApplicationContext().registerReceiver(this.naviReceiver, filter,
                "com.autonavi.minimap.custom.permission.NAVI_CONTROL", null);
        // 128 is FLAG_KEEP_SCREEN_ON. onDestroy clears it again unless the stored screenon setting
        // is true.
        this.getActivity().getWindow().addFlags(128);
        // Published before the TMC holder setup below, which reads instance.getContext().
        synchronized (AutoNaviFragment.class) {
            instance = this;
        }

        if (naviDataResult == null) {
            naviDataResult = new AutoNaviDataResult();
        }

        // 初始化地图图层
        this.naviContainer = (NaviContainer) this.getView().findViewById(com.autonavi.minimap.custom.R.id.autonaviMapView);
        // The engine keeps this map view for drawing; onDestroyView and exitNavi hand it null
        // again.
        this.mapView = naviContainer.getMapView();
        this.mapView.setBldAndModelVisibility(false);
        AutoNaviEngine.getInstance().setMapView(this.mapView);
        this.mapView.onResume();
        this.mapView.setZOrderMediaOverlay(true);

        // 放大效果
        this.enlargeContainer = this.getView().findViewById(com.autonavi.minimap.custom.R.id.autonaviroadenlargelayout);
        // Hidden at start. Because isRoadEnlargeVisible reports this visibility, all
        // junction-dependent layout begins in the non-junction state.
        this.enlargeContainer.setVisibility(View.GONE);
        this.roadEnlargeView = (NaviRoadEnlargeView) this.enlargeContainer.findViewById(com.autonavi.minimap.custom.R.id.naviRoadEnlargeView);
        this.containerLayout = (FrameLayout) getView().findViewById(com.autonavi.minimap.custom.R.id.mNaviContainer);

        // TMC面板
        this.bottomPanel = (LinearLayout) getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_tmc_view_container);
        // The TMC bar stays hidden until updateTmcBar or onNaviStart has data to show.
        this.bottomPanel.setVisibility(View.GONE);
        if (this.driveInfoHolder == null) {
            this.driveInfoHolder = new DriveInfoHolder();
        }
        DriveInfoHolder holder = this.driveInfoHolder;
        View panel = this.bottomPanel;
        holder.baseView = panel.findViewById(com.autonavi.minimap.custom.R.id.baseView);
        holder.cursorView = (ImageView) panel.findViewById(com.autonavi.minimap.custom.R.id.navi_tmc_cursor);
        holder.barContainer = (LinearLayout) panel.findViewById(com.autonavi.minimap.custom.R.id.tmc_view_container);
        // The dp values are converted to pixels for the current density; at density 2.0, 157 dp is
        // about 314 px and 13 dp about 26 px.
        holder.barHeight = ResUtil.dipToPixel(instance.getContext(), 157);
        holder.cursorHeight = ResUtil.dipToPixel(instance.getContext(), 13);
        // The total length is the route still ahead plus naviParams.drivenDistance, so a bar
        // rebuilt after a reroute still spans the whole trip. For example, 8000 m ahead and 2000 m
        // driven give 10000.
        this.driveInfoHolder.setTotalLength(AutoNaviEngine.getInstance().getRouteLength() + this.naviParams.drivenDistance);

        //TMC详细条
        tmcChartView = getView().findViewById(com.autonavi.minimap.custom.R.id.tmc_chart_container);
        this.tmcChartView.setVisibility(View.GONE);
        updateBottomMargin();
        ((ImageView) this.tmcChartView.findViewById(com.autonavi.minimap.custom.R.id.tmc_chart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Tapping the chart toggles the TMC bar between visible and gone.
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.setVisibility(View.GONE);
                } else {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }
        });

        // 初始化
        this.contentView = this.getView().findViewById(com.autonavi.minimap.custom.R.id.relativeLayoutTitle);
        this.rootLayout = (RelativeLayout) getView().findViewById(com.autonavi.minimap.custom.R.id.navi_container);
        this.driveWayView = (DriveWayView) getView().findViewById(com.autonavi.minimap.custom.R.id.driveWayView);
        // 竖屏按钮
        this.zoomContainerView = getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_zoom_view);
        this.zoomInButton = (Button) getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_zoom_in);
        this.zoomOutButton = (Button) getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_zoom_out);
        this.previewCheckBox = (CheckBox) getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_btn_preview);
        this.reportButton = getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_report_btn);
        this.errorReportButton = (ImageView) getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_report_error_btn);
        this.mapModeIcon = (ImageView) getView().findViewById(com.autonavi.minimap.custom.R.id.btn_port_maplayers);
        this.dayModeButton = (ImageView) getView().findViewById(com.autonavi.minimap.custom.R.id.btn_port_daymode);
        // NaviMapMode true, the default, means car-up and picks navi_up; false picks navi_north.
        // updateCompassIcon makes the same choice later.
        int mapModeResId = this.getSharedBoolean("NaviMapMode", true) ? com.autonavi.minimap.custom.R.drawable.navi_up
                : com.autonavi.minimap.custom.R.drawable.navi_north;
        this.mapModeIcon.setBackgroundResource(mapModeResId);
        this.bottomPanelView = getView().findViewById(com.autonavi.minimap.custom.R.id.autonavilayerportlayout);
        this.outLayout = getView().findViewById(com.autonavi.minimap.custom.R.id.lyOut);
        this.bottomBar = getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_clear_search_result_btn);
        this.trafficCheckBox = (CheckBox) getView().findViewById(com.autonavi.minimap.custom.R.id.btn_port_traffic);
        // isTrafficOn keeps the starting value. trafficToggleListener compares each new value with
        // it and reroutes only when the value actually changes.
        this.isTrafficOn = this.getSharedBoolean("traffic", false);
        this.trafficCheckBox.setChecked(this.isTrafficOn);
        this.mapModeCheckBox = (CheckBox) getView().findViewById(com.autonavi.minimap.custom.R.id.btn_port_mapmode);
        this.mapModeCheckBox.setChecked(this.getSharedBoolean("3Dperspective", true));
        this.enlargeTitleView = getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_title_forenlarge);
        this.enlargeTitleView.setVisibility(View.GONE); //default invisible
        // 比例尺
        this.scaleLineView = (ScaleLineView) this.getView().findViewById(com.autonavi.minimap.custom.R.id.ScaleLineView);

        // Must run before navigation starts below, because it sets naviParams.context, which
        // startNavi uses to read settings and to initialize the engine.
        this.initOverlays();
        agreedDeclare = this.getContext().getSharedPreferences("agree_navi_declare_info", 0).getBoolean("agree_navi_declare", false);
        // 3 is AudioManager.STREAM_MUSIC, the stream playWarningSound also plays on, so the
        // hardware volume keys adjust it while this screen is shown.
        this.getActivity().setVolumeControlStream(3);
        NodeFragmentBundle arguments = this.getNodeFragmentArguments();
        if (arguments != null) {
            // Offline navigation needs both the KEY_OFFLINENAVI flag and NaviFlags exactly 256.
            // NaviFlags 257 with the flag set still runs online.
            this.offlineNavi = arguments != null && arguments.getBoolean("KEY_OFFLINENAVI") && 256 == arguments.getInt("NaviFlags");
        }

        if (this.offlineNavi) {
            // Copies the current TmcMode, traffic and RoadStatus values into
            // OFFLINENAVISETTINGCONFIG. exitNavi writes them back after offline mode has forced
            // them off.
            SharedPreferences preferences = this.getContext().getSharedPreferences("OFFLINENAVISETTINGCONFIG", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("TmcMode", this.getSharedBoolean("TmcMode", true));
            editor.putBoolean("traffic", this.getSharedBoolean("traffic", false));
            editor.putBoolean("RoadStatus", this.getSharedBoolean("RoadStatus", true));
            editor.commit();
            // In offline mode the declaration answer is read from the offline store instead, so
            // each mode keeps its own acceptance.
            this.agreedDeclare = preferences.getBoolean("agree_navi_declare", false);
        }

        // Without an accepted declaration nothing is planned yet. The dialog's buttons store the
        // answer in the store that matches the mode, then either exit or start navigation.
        if (!this.agreedDeclare) {
            View.OnClickListener declareListener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    int id = v.getId();
                    if (id == com.autonavi.minimap.custom.R.id.cancel) {
                        if (AutoNaviFragment.this.offlineNavi) {
                            AutoNaviFragment.this.putSharedBoolean("OFFLINENAVISETTINGCONFIG", "agree_navi_declare", false);
                        } else {
                            AutoNaviFragment.this.putSharedBoolean("agree_navi_declare_info", "agree_navi_declare", false);
                        }

                        AutoNaviFragment.markDialogHandled(AutoNaviFragment.this);
                        // markDialogHandled records that the dialog was answered before exitNavi
                        // leaves the screen.
                        AutoNaviFragment.this.exitNavi();
                    } else if (id == com.autonavi.minimap.custom.R.id.confirm) {
                        if (AutoNaviFragment.this.offlineNavi) {
                            AutoNaviFragment.this.putSharedBoolean("OFFLINENAVISETTINGCONFIG", "agree_navi_declare", true);
                        } else {
                            AutoNaviFragment.this.putSharedBoolean("agree_navi_declare_info", "agree_navi_declare", true);
                        }

                        AutoNaviFragment.this.agreedDeclare = true;
                        // Starts navigation the same way as the branches below: a null
                        // savedInstanceState means the arguments are used, otherwise the saved
                        // route.
                        AutoNaviFragment.handleBundle(AutoNaviFragment.this, savedInstanceState);
                    }

                }
            };
            new ConfirmDlg(this.getActivity(), declareListener, !this.offlineNavi ? 0 : 1).show();
        } else if (savedInstanceState == null) {
            // Fresh start: the arguments, an external bundle or a navi: URI decide the route.
            this.initFromNodeBundle(this.getNodeFragmentArguments());
        } else {
            // The fragment was recreated, so the route saved by onSaveInstanceState is planned
            // again.
            this.restoreFromBundle(savedInstanceState);
        }

        // The speech engine is created once and reused while it exists.
        if (!Tts.JniIsCreated()) {
            Tts.InitializeTTs();
        }

        this.mapWidthPx = ResUtil.dipToPixel(this.getContext(), 18);
        this.iconSizePx = ResUtil.dipToPixel(this.getContext(), 13);
        // clickListener ignores taps until this flag is set, so buttons tapped during setup do
        // nothing.
        this.viewsReady = true;
    }


    @Override
    public void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
        // A new argument bundle for a live fragment re-reads the route and plans again without
        // recreating the view.
        this.initFromNodeBundle(bundle);
    }


    @Override
    public void onDestroyView() {
        // Detaches the map view from the engine before the view hierarchy goes away, then closes
        // any dialog still attached to the window.
        AutoNaviEngine.getInstance().setMapView(null);
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }

        super.onDestroyView();
    }


    public static AutoNaviFragment getInstance() {
        // Returns null before any onViewCreated and after onDestroy.
        return instance;
    }


    // View监听器集合
    private void bindListeners() {
        // Binds every listener to whichever views the current orientation has found. It runs again
        // after each layout switch; setting a listener replaces the previous one, and views that
        // are null in this layout are skipped.
        if (this.mapView != null) {
            this.mapView.setMapListener(mapListener);
            this.mapView.setMapOverlayListener(new MapOverlayListener() {
                @Override
                public final void onPointOverlayClick(int i, int j, MapFocusPoints[] points) {
                    // Map hit tests report the overlay by hash code and the item by index.
                    // tapOverlayItem finds the matching point overlay and forwards the tap.
                    AutoNaviFragment.tapOverlayItem(AutoNaviFragment.this, i, j);
                }

                @Override
                public final void onLineOverlayClick(int i, int j) {
                }

                @Override
                public final void onNoFeatureClick() {
                }
            });
            this.mapView.setMapSurfaceListener(new MapSurfaceListener() {
                @Override
                public final void onSurfaceCreated() {
                    // When a new GL surface is created, for example after returning to the screen,
                    // the stored map mode and the scale line are applied again.
                    if (!AutoNaviFragment.this.isCancelled) {
                        AutoNaviFragment.restoreMapNaviMode(AutoNaviFragment.this);
                        AutoNaviFragment.this.updateScaleLine();
                    }
                }

                @Override
                public final void onSurfaceChanged(int i, int j) {
                }
            });
        }

        if (this.backButton != null) {
            // backButton, mapModeButton, overlayView, the zoom buttons and mapModeIcon go to
            // clickListener, which first checks viewsReady and mapView. The report, error report,
            // day mode and clear-results buttons go to clickCallback.
            this.backButton.setOnClickListener(clickListener);
        }
        if (mapModeButton != null) {
            this.mapModeButton.setOnClickListener(clickListener);
        }
        if (this.portTitleView != null) {
            this.portTitleView.setOnTouchListener(touchBlocker);
        }
        if (this.overlayView != null) {
            this.overlayView.setOnClickListener(clickListener);
        }
        if (this.zoomInButton != null) {
            this.zoomInButton.setOnClickListener(clickListener);
        }
        if (this.zoomOutButton != null) {
            this.zoomOutButton.setOnClickListener(clickListener);
        }
        if (this.reportButton != null) {
            this.reportButton.setOnClickListener(clickCallback);
        }
        if (this.errorReportButton != null) {
            this.errorReportButton.setOnClickListener(clickCallback);
        }
        if (this.previewCheckBox != null) {
            // The three boxes use change listeners, so they also fire when code calls setChecked
            // with a different value, as setPreviewMode and resetPreviewCheck do.
            this.previewCheckBox.setOnCheckedChangeListener(previewToggleListener);
        }
        if (this.mapModeIcon != null) {
            this.mapModeIcon.setOnClickListener(clickListener);
        }
        if (this.dayModeButton != null) {
            dayModeButton.setOnClickListener(clickCallback);
        }
        if (this.trafficCheckBox != null) {
            this.trafficCheckBox.setOnCheckedChangeListener(trafficToggleListener);
        }
        if (this.mapModeCheckBox != null) {
            mapModeCheckBox.setOnCheckedChangeListener(perspectiveToggleListener);
        }
        if (this.bottomBar != null) {
            this.bottomBar.setOnClickListener(clickCallback);
        }

    }

    /**
     * Route method string from Convert. initFromNodeBundle sets it before planning,
     * applyNaviSettings replans when a newly computed value differs, and the error report includes
     * it.
     */
    public String naviMethod;

    /**
     * True when an external bundle or a navi: URI started navigation. It is saved with the
     * instance state, and onDestroy tears down the engine, speech and shared resources only when
     * it is set.
     */
    public boolean isExternalCall = false;

    private View distanceInfoView = null;

    View naviModeView;

    View leftBar;

    /**
     * Pixel size of the display in the current orientation, refreshed by readScreenMetrics on
     * resume and on each configuration change.
     */
    public int screenWidth;

    public int screenHeight;

    /**
     * Receives metrics.density from readScreenMetrics.
     */
    public float mapRotation;

    LinearLayout infoLayout;

    LinearLayout extraLayout;

    public ArrayList<NaviPanel> routeItems;

    public GeoPoint mapCenter = null;


    /**
     * Holds the zoom level saved when preview starts (setPreviewMode copies defaultZoomLevel into
     * it); updateNaviView restores it when preview ends. It is 18 until the first preview.
     */
    private int refreshIntervalMs = 18;

    /**
     * Zoom level used for guidance. It starts at 17, follows the map on each level change outside
     * preview, and is applied by resetMapView and onResume. At 13 or below, updateCameraOverlay
     * shows no camera markers.
     */
    private int defaultZoomLevel;

    /**
     * Copy of the facility list last shown. Entries without a name stay null, so code reading it
     * checks for null. The field is null when no facilities are shown.
     */
    ServiceFacilityInfo[] serviceFacilities;


    /**
     * Landscape width threshold in pixels: below 1000, the close and setting buttons switch to
     * their small drawables.
     */
    private int defaultMapLevel = 1000;



    /**
     * Set by onReroute and cleared when the next route result arrives; while it is set,
     * onNaviStart does not start GPS guidance, pause offline downloads or open the summary. It is
     * also cleared before replanning from the settings or from a retry.
     */
    public boolean isFollowMode;


    /**
     * Lets updateTmcBar show the TMC chart once, on the first bar update with TmcMode on.
     */
    private boolean isFirstLocate;

    /**
     * Set by hideGpsWaitViews. applyOrientationLayout then hides the GPS waiting views it looks up
     * again after a rotation.
     */
    private boolean gpsWaitDone;

    /**
     * Map tilt saved in onPause and when preview flattens the map; onResume passes it back to
     * updateMapParam. It is 45 until first saved.
     */
    private int cameraDegree;

    /**
     * cameraPointOverlay and cornerOverlay each hold the single focus marker drawn by
     * midTipFocusListener and tipFocusListener. poiOverlay holds search results and
     * endPointOverlay the tip POIs. initOverlays creates all four, and onResume adds them to the
     * map again.
     */
    private BasePointOverlay cameraPointOverlay;

    private BasePointOverlay cornerOverlay;

    private BasePointOverlay poiOverlay;

    private BasePointOverlay endPointOverlay;

    private View portBottomLayout;

    private View landTitleView;

    private View landBottomLayout;


    TextView cameraText;

    /**
     * Turn arrow of whichever layout is active: portrait, landscape, junction title or small
     * panel. Each rebind sets the image again from turnIcon.
     */
    private ImageView arrowImage;

    private View bottomLayout;

    private TextView satelliteNumberView;

    private TextView currentRoadNameView;

    private TextView nextRoadSignDisView;

    private TextView nextRoadNameView;

    private TextView restDistanceView;

    private TextView distanceTimeView;

    private TextView limitSpeedView;

    private View electronicEyeView;

    private View landInfoView;

    private View tmcPanelView;


    /**
     * nextRoadName, currentRoadName, restDistanceText, nextRoadSignDistance and naviInfo cache the
     * last guidance update. A view that has just been rebound can then be filled at once, without
     * waiting for the next engine message.
     */
    private String nextRoadName;

    private String currentRoadName;

    private String restDistanceText;

    private int nextRoadSignDistance;

    private DGNaviInfo naviInfo;



    /**
     * Sends the return action with the external call flag through the action router and logs
     * action 6.
     */
    public void finishExternalCall() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("ISEXTERNALCALL", isExternalCall);
        startAction(ActionRouter.RETURN_TARGET, dataIntent);
        logActionWithData(6, null);
    }


    /**
     * Stops the car animation timer and opens HudNaviView through the router. It passes the cached
     * next road, remaining time, turn icon, remaining distance, distance to the next turn and
     * destination.
     */
    public void navigateToSummary() {
        cancelTimer();
        Intent dataIntent = new Intent();
        dataIntent.putExtra("NEXTROADNAMESTR", nextRoadName);
        dataIntent.putExtra("DISTANCETIMETEXTSTR", restTimeText);
        dataIntent.putExtra("RESID", turnIcon);
        dataIntent.putExtra("RESTDISTANCESTR", restDistanceText);
        dataIntent.putExtra("NEXTROADNAMEDISTACE", nextRoadSignDistance);
        dataIntent.putExtra("EndPOI", naviParams.endPoi);
        startAction(HudNaviView.class.getName(), dataIntent);
    }


    /**
     * Shows the views of one orientation, hides those of the other, and rebinds the guidance
     * fields to the ids of the shown layout. It binds the listeners again and picks the junction
     * or small panel variant when the junction view is up. It shows or hides the controls
     * according to the navi view state and writes the cached guidance back. Runs on resume, on
     * rotation and from resetNaviViews.
     */
    private void applyOrientationLayout(boolean isLandscape) {
        if (isLandscape) {
            if (portTitleView != null) {
                portTitleView.setVisibility(View.GONE);
            } else {
                // With no cached reference, the other layout is hidden by id without keeping the
                // reference.
                getView().findViewById(R.id.autonavititleport).setVisibility(View.GONE);
            }
            if (portBottomLayout != null) {
                portBottomLayout.setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.autonaviportlayoutbottom).setVisibility(View.GONE);
            }
            if (landTitleView == null) {
                landTitleView = getView().findViewById(R.id.autonavititleland);
            }
            if (landBottomLayout == null) {
                landBottomLayout = getView().findViewById(R.id.autonavilandlayoutbottom);
            }

            backButton = getView().findViewById(R.id.autonavi_browser_navi_back);
            currentRoadNameView = (TextView) getView().findViewById(R.id.autonavi_land_curRoadNameText);
            arrowImage = (ImageView) getView().findViewById(R.id.autonavi_land_roadsign);
            nextRoadSignDisView = (TextView) getView().findViewById(R.id.autonavi_land_nextRoadSignDisText);
            nextRoadNameView = (TextView) getView().findViewById(R.id.autonavi_land_nextRoadNameText);
            restDistanceView = (TextView) getView().findViewById(R.id.autonavi_land_restDistance);
            distanceTimeView = (TextView) getView().findViewById(R.id.autonavi_land_distanceTimeText);
            overlayView = getView().findViewById(R.id.autonavi_land_reset_navi_car);
            // Replaces the browser back id looked up a few lines earlier; this landscape button is
            // the one that gets the listener.
            backButton = getView().findViewById(R.id.autonavi_land_navi_back);
            mapModeButton = getView().findViewById(R.id.autonavi_land_navi_setting);

            if (screenWidth < defaultMapLevel) {
                // Below the 1000 px width threshold, for example at 960 px wide, the close and
                // setting buttons get their small selectors.
                ImageView backImage = (ImageView) backButton;
                Drawable closeDrawable = getResources().getDrawable(R.drawable.v7_navi_land_close_small_selector);
                if (backImage != null && closeDrawable != null) {
                    backImage.setImageDrawable(closeDrawable);
                }
                ImageView settingImage = (ImageView) mapModeButton;
                Drawable settingDrawable = getResources().getDrawable(R.drawable.v7_navi_land_setting_small_selector);
                if (settingImage != null && settingDrawable != null) {
                    settingImage.setImageDrawable(settingDrawable);
                }
            }

            limitSpeedView = (TextView) getView().findViewById(R.id.autonavi_land_limitSpeedText);
            electronicEyeView = getView().findViewById(R.id.autonavi_land_electronic_eye_img);
            distanceInfoView = getView().findViewById(R.id.autonavi_land_distance_info);

            satelliteNumberView = (TextView) getView().findViewById(R.id.autonavi_land_valid_satatel_number_view);

            // leftBar is the landscape GPS waiting layout. It is looked up again after each
            // rotation, so it has to be hidden again once GPS waiting has ended.
            leftBar = getView().findViewById(R.id.waitGpsLandLy);
            if (gpsWaitDone) {
                leftBar.setVisibility(View.GONE);
            }

            // setupEnlargeLayout runs after the landscape lookups above. When the enlarge view is
            // showing, it rebinds currentRoadNameView, arrowImage, nextRoadSignDisView, nextRoadNameView
            // and satelliteNumberView to the enlarge ids. The refresh at the end of this method
            // then writes into those views.
            bindListeners();
            if (isRoadEnlargeVisible()) {
                setupEnlargeLayout();
            }

            layoutBottomPanel();

            if (landTitleView != null) {
                landTitleView.setVisibility(View.VISIBLE);
            }
            if (landInfoView != null) {
                landInfoView.setVisibility(View.VISIBLE);
            }

            if (isRoadEnlargeVisible() && enlargeTitleView != null) {
                enlargeTitleView.setVisibility(View.VISIBLE);
            }
            if (isRoadEnlargeVisible() && bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }

            if (landBottomLayout != null) {
                landBottomLayout.setVisibility(View.VISIBLE);
            }

            byte size = 4;

            // 4 (View.INVISIBLE) makes setViewsVisibility hide the map controls and show the
            // distance info. 8 (View.GONE) makes it show the controls, and is used while the
            // engine is in the navi view state.
            if (AutoNaviEngine.getInstance().isNaviView()) {
                size = 8;
            }

            setViewsVisibility(size);
        } else {
            if (landTitleView != null) {
                landTitleView.setVisibility(View.GONE);
            }
            if (isRoadEnlargeVisible() && enlargeTitleView != null) {
                enlargeTitleView.setVisibility(View.GONE);
            }
            if (landBottomLayout != null) {
                landBottomLayout.setVisibility(View.GONE);
            }

            if (portTitleView == null) {
                portTitleView = getView().findViewById(R.id.autonavititleport);
            }
            if (portBottomLayout == null) {
                portBottomLayout = getView().findViewById(R.id.autonaviportlayoutbottom);
            }
            distanceInfoView = getView().findViewById(R.id.autonavi_port_show_naving_info);
            backButton = getView().findViewById(R.id.autonavi_browser_navi_back);
            mapModeButton = getView().findViewById(R.id.autonavi_browser_navi_setting);

            restDistanceView = (TextView) getView().findViewById(R.id.autonavi_port_restDistance);
            distanceTimeView = (TextView) getView().findViewById(R.id.autonavi_port_distanceTimeText);
            overlayView = getView().findViewById(R.id.autonavi_port_reset_navi_car_layout);
            arrowImage = (ImageView) getView().findViewById(R.id.autonavi_port_roadsign);
            nextRoadSignDisView = (TextView) getView().findViewById(R.id.autonavi_port_nextRoadSignDisText);
            nextRoadNameView = (TextView) getView().findViewById(R.id.autonavi_port_nextRoadNameText);
            currentRoadNameView = (TextView) getView().findViewById(R.id.autonavi_port_currentRoadNameText);

            distanceTimeView = (TextView) getView().findViewById(R.id.autonavi_port_distanceTimeText);
            limitSpeedView = (TextView) getView().findViewById(R.id.autonavi_port_limitSpeedText);
            electronicEyeView = getView().findViewById(R.id.autonavi_port_electronic_eye_img);
            satelliteNumberView = (TextView) getView().findViewById(R.id.autonavi_port_valid_satatel_number_view);

            // In portrait, bottomPanelView is rebound to the GPS waiting layout, so
            // setViewsVisibility and layoutOverviewButton act on that layout afterwards.
            bottomPanelView = getView().findViewById(R.id.waitGpsPortLy);
            if (gpsWaitDone) {
                bottomPanelView.setVisibility(View.GONE);
            }

            if (isRoadEnlargeVisible() && isSmallScreen()) {
                // The small bottom panel is used only when the junction view is up on a screen of
                // at most 480 by 858 px.
                initSmallPanelViews();
            }

            // Listeners are bound after the lookups so that the newly found buttons receive them.
            bindListeners();

            if (portTitleView != null) {
                portTitleView.setVisibility(View.VISIBLE);
            }
            if (isRoadEnlargeVisible() && bottomLayout != null) {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            byte size = 4;

            if (AutoNaviEngine.getInstance().isNaviView()) {
                size = 8;
            }

            setViewsVisibility(size);
            if (portBottomLayout != null) {
                portBottomLayout.setVisibility(View.VISIBLE);
            }
        }

        // This re-applies the cached guidance state to whichever views are now bound, so switching
        // layout does not leave the newly shown texts blank. The arrow is only set when turnIcon
        // is neither 0 nor 1.
        if (arrowImage != null && turnIcon != 0 && turnIcon != 1) {
            arrowImage.setImageResource(AutoNaviState.getIconResId("sou", turnIcon));
        }

        if (nextRoadSignDisView != null && segmentDistanceText != null) {
            updateNextRoadSign();
        }

        if (nextRoadNameView != null) {
            nextRoadNameView.setText(nextRoadName);
        }

        // Writes the current road text only when the view, naviInfo and a non-empty road name all
        // exist.
        updateCurrentRoadText();

        if (restDistanceView != null) {
            restDistanceView.setText(restDistanceText);
        }

        if (distanceTimeView != null) {
            distanceTimeView.setText(restTimeText);
        }

        updateSatelliteCount();
        // Shifts the map container right by the panel width, which is 0 in portrait, so the map
        // starts beside the landscape guidance panel.
        updateLeftMargin();
    }


    /**
     * Creates each overlay once, then refreshes naviParams.context and the engine context on every
     * call. onResume calls it again before it adds the overlays back to the map.
     */
    private void initOverlays() {
        if (routeOverlay == null) {
            routeOverlay = new LinerOverlay(getActivity(), mapView);
        }
        if (linerOverlay == null) {
            linerOverlay = new LinerOverlay(getActivity(), mapView);
        }
        if (cameraPointOverlay == null) {
            cameraPointOverlay = new BasePointOverlay(getActivity(), mapView, null);
        }
        if (cornerOverlay == null) {
            cornerOverlay = new BasePointOverlay(getActivity(), mapView, null);
        }
        if (poiOverlay == null) {
            poiOverlay = new BasePointOverlay(getActivity(), mapView, null);
        }
        if (endPointOverlay == null) {
            endPointOverlay = new BasePointOverlay(getActivity(), mapView, null);
        }
        if (widgetOverlays == null) {
            widgetOverlays = new NaviWidgetOverlays(getActivity(), mapView, OverlayMarker.createIconMarker(mapView, 1016));
        }
        if (naviOverlay == null) {
            naviOverlay = new NaviOverlay(getActivity(), mapView);
        }

        AutoNaviState param = naviParams;
        // Keeps the context in naviParams current; startNavi reads settings and initializes the
        // engine through it.
        param.context = getContext();

        Context context = param.context;
        AutoNaviEngine.getInstance().setNaviEngineContext(context);
    }


    /**
     * Reads the current display size and density. Width and height follow the orientation, so
     * callers run this after a configuration change and before any layout math.
     */
    private void readScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        mapRotation = metrics.density;
    }


    /**
     * Ends the GPS waiting state. Both waiting views are hidden and their references cleared so
     * later calls skip them, and gpsWaitDone lets applyOrientationLayout hide the copies it finds
     * after a rotation.
     */
    public final void hideGpsWaitViews() {
        gpsWaitDone = true;

        if (bottomPanelView != null && bottomPanelView.getVisibility() == View.VISIBLE) {
            bottomPanelView.setVisibility(View.GONE);
            bottomPanelView = null;
        }
        if (leftBar != null && leftBar.getVisibility() == View.VISIBLE) {
            leftBar.setVisibility(View.GONE);
            leftBar = null;
        }
    }


    /**
     * Width of the landscape guidance panel that the map and bottom layout are shifted by: 0 in
     * portrait, 6/11 of the width while the junction view is up, 180 dp otherwise. Integer
     * division comes first, so a 1920 px width gives 1920 / 11 = 174, and 174 × 6 = 1044.
     */
    public final int getPanelWidth() {
        if (!isLandscape()) {
            return 0;
        } else if (isRoadEnlargeVisible()) {
            return screenWidth / 11 * 6;
        } else {
            return ResUtil.dipToPixel(getActivity(), 180);
        }
    }


    /**
     * Sizes the junction title to the same 6/11 width that getPanelWidth uses. It then rebinds the
     * road name, arrow, distance, next road and satellite views to their junction ids and fills
     * them from the cached guidance.
     */
    private void setupEnlargeLayout() {
        if (enlargeTitleView == null) {
            enlargeTitleView = getView().findViewById(R.id.autonavi_title_forenlarge);
        }

        ViewGroup.LayoutParams layoutParams = enlargeTitleView.getLayoutParams();
        layoutParams.width = screenWidth / 11 * 6;
        enlargeTitleView.setLayoutParams(layoutParams);

        currentRoadNameView = (TextView) getView().findViewById(R.id.autonavi_enlarge_currentRoadNameText_forenlarge);
        updateCurrentRoadText();
        arrowImage = (ImageView) getView().findViewById(R.id.autonavi_port_roadsign_forenlarge);

        if (arrowImage != null && turnIcon != 0 && turnIcon != 1) {
            arrowImage.setImageResource(AutoNaviState.getIconResId("sou", turnIcon));
        }

        nextRoadSignDisView = (TextView) getView().findViewById(R.id.autonavi_port_nextRoadSignDisText_forenlarge);
        if (nextRoadSignDisView != null && segmentDistanceText != null) {
            updateNextRoadSign();
        }

        nextRoadNameView = (TextView) getView().findViewById(R.id.autonavi_port_nextRoadNameText_forenlarge);
        if (nextRoadNameView != null) {
            nextRoadNameView.setText(nextRoadName);
        }

        satelliteNumberView = (TextView) getView().findViewById(R.id.autonavi_enlarge_valid_satatel_number_view);
    }


    /**
     * Aligns the landscape bottom layout to the parent bottom, 29 dp up and shifted right by the
     * panel width, and makes it visible.
     */
    private void layoutBottomPanel() {
        if (landBottomLayout != null) {
            int dp29 = ResUtil.dipToPixel(getActivity(), 29);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) landBottomLayout.getLayoutParams();

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin = getPanelWidth();
            params.bottomMargin = dp29;

            landBottomLayout.setLayoutParams(params);
            landBottomLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Leaves the junction view: hides it and recycles its bitmaps, lays out the lanes for the full
     * width, and redraws the facility cards with the stored list. It then drops the small panel
     * reference and applies the orientation layout again, which rebinds the normal guidance views.
     * Called on message 4368 and from onKeyDown.
     */
    private void resetNaviViews() {
        if (roadEnlargeView != null && roadEnlargeView.getVisibility() != View.GONE) {
            if (enlargeContainer != null) {
                enlargeContainer.setVisibility(View.GONE);
            }
            roadEnlargeView.recycleBitmaps();
            roadEnlargeView.setVisibility(View.GONE);

            if (driveWayView != null) {
                driveWayView.updateLayout(screenWidth, screenHeight);
                driveWayView.invalidate();
            }
        }
        // Passing the stored array draws the same facility list again for the current panel width
        // and margins.
        updateServiceFacilities(serviceFacilities);

        if (enlargeTitleView != null) {
            enlargeTitleView.setVisibility(View.GONE);
        }
        if (bottomLayout != null) {
            // With bottomLayout null, initSmallPanelViews looks the small panel up again next
            // time, and getSmallScreenHeight falls back to 50 dp.
            bottomLayout.setVisibility(View.GONE);
            bottomLayout = null;
        }
        boolean isLandscape = isLandscape();
        applyOrientationLayout(isLandscape);
    }


    /**
     * Rebuilds the TMC bar from segment data. Each segment gets a width proportional to its
     * length, and any width left up to maxWidth becomes a filler segment with status -1. Nothing
     * is drawn while the TMC panel is visible or the junction view is up. With null infos, only
     * the one-time chart step at the end can run.
     */
    private void updateTmcBar(TmcBarItem[] infos) {
        if ((tmcPanelView == null || tmcPanelView.getVisibility() != View.VISIBLE) && !isRoadEnlargeVisible()) {
            // The converted value is discarded; only the resource lookup runs.
            if (getResources().getDimensionPixelSize(R.dimen.v4_navi_footer_height) == 0) {
                ResUtil.dipToPixel(getContext(), 33);
            }

            if (infos != null && bottomPanel != null && driveInfoHolder != null) {
                DriveInfoHolder holder = driveInfoHolder;

                // Needs a known total length and bar width, both non-zero, plus a bar container
                // and a live instance; otherwise the old bar stays on screen.
                if (holder.totalLength != 0 && holder.barWidth != 0 && infos != null && holder.barContainer != null
                        && instance != null) {
                    holder.hasDrawn = true;
                    holder.barContainer.removeAllViews();
                    // The grey background shows through wherever the segments do not cover the
                    // container.
                    holder.barContainer.setBackgroundColor(Color.parseColor("#FF999999"));

                    int totalWidth = 0;

                    // each segment gets a width proportional to its share of the route length
                    for (TmcBarItem item : infos) {
                        int status = item.m_Status;
                        // For example, a 3000 m segment on a 12000 m trip with a 400 px bar gets
                        // round(3000 × 400 / 12000) = 100 px. Each segment is rounded separately,
                        // so the sum can end up a few pixels off.
                        int width = (int) Math.round(item.m_Length * holder.barWidth * 1.0 / (holder.totalLength * 1.0));
                        holder.addSegment(status, width);
                        totalWidth += width;
                    }

                    if (totalWidth < holder.maxWidth) {
                        // Fills the rest up to maxWidth. With maxWidth 400 and segments summing to
                        // 396, a 4 px filler is added.
                        holder.addSegment(-1, (int) (holder.maxWidth - totalWidth));
                    }

                    holder.barContainer.invalidate();
                }

                if (bottomPanel != null && bottomPanel.getVisibility() != View.VISIBLE &&
                        this.driveInfoHolder.hasContent()) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }

            // The chart is shown once, on the first update with TmcMode on; isFirstLocate then
            // stays false.
            if (isFirstLocate && getSharedBoolean("TmcMode", true)) {
                updateTmcChart();
                isFirstLocate = false;
            }
        }
    }


    private void updateNextRoadSign() {
        if (segmentDistanceText != null) {
            // At 10 or less a fixed text is shown in place of the distance. Otherwise segmentDistanceText
            // gets a fixed suffix. Callers must make sure nextRoadSignDisView is non-null, because
            // it is not checked here.
            if (nextRoadSignDistance <= 10) {
                nextRoadSignDisView.setText("现在");
            } else {
                nextRoadSignDisView.setText(segmentDistanceText + "后");
            }
        }
    }


    private void hideLimitSpeedAndEye() {
        if (limitSpeedView != null && limitSpeedView.getVisibility() == View.VISIBLE) {
            limitSpeedView.setVisibility(View.GONE);
        }
        if (electronicEyeView != null && electronicEyeView.getVisibility() == View.VISIBLE) {
            electronicEyeView.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the current road line from currentRoadName with one fixed wording, and switches to
     * another wording when the turn icon is 10 or 15.
     */
    private void updateCurrentRoadText() {
        if (currentRoadNameView != null && naviInfo != null && currentRoadName != null && !TextUtils.isEmpty(currentRoadName)) {
            String text = "从 " + currentRoadName + " 进入";
            if (naviInfo.m_Icon == 10 || naviInfo.m_Icon == 15) {
                text = "从 " + currentRoadName + " 到达";
            }
            currentRoadNameView.setText(text);
        }
    }


    private void updateSatelliteCount() {
        if (satelliteNumberView != null) {
            // Missing GPS info counts as 0 satellites. More than 3, for example 4, shows the count
            // in green with the GPS icon; 0 to 3 show it in grey with the no-GPS icon.
            int count = naviParams.gpsInfo == null ? 0 : naviParams.gpsInfo.satelliteCount;

            if (count > 3) {
                satelliteNumberView.setTextColor(Color.parseColor("#00E367"));
                satelliteNumberView.setText(String.valueOf(count));
                satelliteNumberView.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, getResources().getDrawable(R.drawable.navi_icon_gps), null);
                satelliteNumberView.setVisibility(View.VISIBLE);
            } else {
                satelliteNumberView.setTextColor(Color.parseColor("#9EA2B3"));
                satelliteNumberView.setText(String.valueOf(count));
                satelliteNumberView.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, getResources().getDrawable(R.drawable.navi_icon_nogps), null);
                satelliteNumberView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Switches between overview and guidance. Entering saves the zoom in refreshIntervalMs and the
     * tilt in cameraDegree, flattens the map, draws the traffic-coloured route and puts the
     * overlay in mode 2. It also starts the 8 s auto-return and schedules a route fit after delay.
     * Leaving restores the stored map mode and the guidance view. Nothing happens without mapView
     * and naviOverlay.
     */
    private void setPreviewMode(boolean flag, long delay) {
        if (mapView != null && naviOverlay != null) {
            // If the box holds the other state, setChecked fires previewToggleListener, which
            // calls this method again with delay 0 before this call continues.
            previewCheckBox.setChecked(flag);
            if (flag) {
                AutoNaviEngine.getInstance().setPreview(flag);
                // refreshIntervalMs keeps the guidance zoom so that updateNaviView can restore it
                // when preview ends.
                refreshIntervalMs = defaultZoomLevel;
                // Preview turns car-up following off in the engine; loadMapNaviMode restores the
                // stored mode when preview ends.
                AutoNaviEngine.getInstance().setMapNaviMode(false);
                clearOverlays();
                cameraDegree = mapView.getCameraDegree();
                mapView.setCameraDegree(0);
                NaviOverlay overlay = naviOverlay;
                LinerOverlay liner = routeOverlay;
                PointList[] status = AutoNaviEngine.getInstance().getLocationCodeStatus();
                overlay.addColorLineEx(liner, status);

                if (!AutoNaviEngine.getInstance().isNaviView()) {
                    naviOverlay.setNaviMode(mapView, 2);
                    AutoNaviEngine.getInstance().setIsNaviView(true);
                }

                cancelDelayedCallback();
                // Restarts the 8 s timer after which refreshRunnable leaves preview on its own.
                scheduleDelayedCallback();
                // Fits the whole route on screen: scheduleRefresh sends message 7 to uiHandler
                // after delay.
                scheduleRefresh(delay);
            } else {
                loadMapNaviMode();
                updateNaviView();
                cancelDelayedCallback();
            }
            if (mainHandler != null) {
                // Message 1 redraws the car and guidance for the new state.
                mainHandler.sendEmptyMessage(1);
            }
        }
    }


    /**
     * Tapping an item in cameraPointOverlay makes its POI the via point and replans through
     * setPoi.
     */
    BasePointOverlay.OnTabItemListener tabItemListener = new BasePointOverlay.OnTabItemListener() {
        @Override
        public final void onTipItem(GLMapView map, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
            if (item != null) {
                setPoi(item.getPOI(), false);
            }
        }
    };

    /**
     * Container layouts of the cards. The click listener sets the tapped card's container VERTICAL
     * and the other cards' containers HORIZONTAL. The in-place update path reads that orientation:
     * HORIZONTAL means a collapsed card, shown with a shortened name and small distance text.
     */
    LinearLayout alternateServiceLayout;
//备选服务区
    LinearLayout bottomContainer;

    LinearLayout routePanelLayout;
//收费站
    /**
     * 服务区名称
     */
    TextView distanceText;

    /**
     * 收费站名称
     */
    TextView timeText;

    /**
     * 服务区距离
     */
    TextView distanceText2;

    /**
     * 收费站距离
     */
    TextView speedText;

    /**
     * Text views of the cards, rebound each time a card is tapped. The tapped card fills
     * distanceText and distanceText2 for a service area, or timeText and speedText for a toll
     * station. The other card fills etaText and cameraText, timeText and speedText, or guideText
     * and distanceText3 when both cards are toll stations. Null views are skipped.
     */
    TextView etaText;

    TextView guideText;

    TextView distanceText3;

    /**
     * Its parity chooses which of two same-type facilities sits on the tapped card. Each tap on a
     * card of that shared type increments it, so the pair swaps. It is reset to 0 when the list
     * empties.
     */
    int alternateIndex;


    /**
     * Shows the service areas and toll stations ahead as stacked cards at the bottom left. A list
     * that matches the cards on screen in count and names updates their texts in place. Any other
     * list rebuilds the cards, and the first card is clicked automatically to expand it. A null or
     * empty list removes all cards. Nothing happens while the TMC panel is visible or after
     * exitNavi has cleared containerLayout.
     */
    private void updateServiceFacilities(final ServiceFacilityInfo[] serviceFacilityInfos) {
        if (tmcPanelView != null && tmcPanelView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (containerLayout == null) {
            return;
        }

        // isSame becomes false only when both arrays have the same length and some pair differs in
        // name or type or has a null or empty entry. A null array or a different length leaves it
        // true, and the child count check below then decides which path runs.
        boolean isSame = true;
        if (serviceFacilities != null && serviceFacilityInfos != null
                && serviceFacilities.length == serviceFacilityInfos.length) {
            for (int index = 0, length = serviceFacilities.length; index < length; index++) {
                if (serviceFacilityInfos[index] == null
                        || TextUtils.isEmpty(serviceFacilityInfos[index].name)
                        || serviceFacilities[index] == null
                        || TextUtils.isEmpty(serviceFacilities[index].name)
                        || !serviceFacilityInfos[index].name.equals(serviceFacilities[index].name)
                        || serviceFacilityInfos[index].type != serviceFacilities[index].type) {
                    isSame = false;
                    break;
                }
            }
        } else {
            isSame = true;
        }

        if (serviceFacilityInfos != null && serviceFacilityInfos.length > 0) {
            final int largeTextSize = ResUtil.dipToPixel(getContext(), 13);
            final int largeSpacing = ResUtil.dipToPixel(getContext(), 10);
            final int smallTextSize = ResUtil.dipToPixel(getContext(), 11);

            final ArrayList<View> views = new ArrayList<View>();

            final int length = serviceFacilityInfos.length;

            // A new array of the same length. Entries without a name stay null, so index i still
            // matches the incoming list.
            serviceFacilities = new ServiceFacilityInfo[length];

            for (int index = 0; index < length; index++) {
                ServiceFacilityInfo item = serviceFacilityInfos[index];
                if (item == null || TextUtils.isEmpty(item.name)) {
                    continue;
                }
                serviceFacilities[index] = new ServiceFacilityInfo();
                serviceFacilities[index].type = item.type;
                serviceFacilities[index].name = item.name;
                serviceFacilities[index].remainDist = item.remainDist;

                // 类型0为服务区，类型1为收费站
                if (item.type == 0) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.autonavi_service_ly, null);
                    // The view id carries the facility type (0 service area, 1 toll station) and
                    // the tag carries its data; the click listener reads both.
                    view.setId(item.type);
                    view.setTag(item);
                    views.add(view);
                } else if (item.type == 1) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.autonavi_toll_station_ly, null);
                    view.setId(item.type);
                    view.setTag(item);
                    views.add(view);
                }
            }

            // Base spacing between cards: 60 dp, about 120 px at density 2.0.
            final int itemSpaceHeight = ResUtil.dipToPixel(getContext(), 60);

            // The in-place path needs as many cards on screen as array slots. Null slots get no
            // card, so a list with a nameless entry always goes to the rebuild path.
            if (containerLayout.getChildCount() == serviceFacilities.length && isSame) {
                for (int index = 0; index < views.size(); index++) {
                    final View view = views.get(index);
                    //服务区
                    if (view.getId() == 0) {
                        ServiceFacilityInfo item;
                        //服务区类型时交替显示
                        if (getServiceFacilityType(serviceFacilities) == 0) {
                            // With two service areas, an even alternateIndex puts facility 1 on
                            // this card and an odd one puts facility 0; the other card gets the
                            // opposite facility below.
                            item = serviceFacilities[alternateIndex % 2 == 0 ? 1 : 0];
                        } else {
                            item = (ServiceFacilityInfo) view.getTag();
                        }
                        boolean isHorizontal = infoLayout != null && infoLayout.getOrientation() == LinearLayout.HORIZONTAL;
                        // 进行裁减
                        String shortenEtaName = item.name;
                        if (isHorizontal) {
                            shortenEtaName = AutoNaviState.shortenName(shortenEtaName);
                            if (distanceText2 != null) {
                                setDistanceText(distanceText2, item.remainDist, smallTextSize, smallTextSize);
                            }
                        } else {
                            if (distanceText2 != null) {
                                setDistanceText(distanceText2, item.remainDist, largeTextSize, largeSpacing);
                            }

                        }
                        if (distanceText != null) {
                            distanceText.setText(shortenEtaName);
                        }
                        for (int itemIndex = 0; itemIndex < views.size(); itemIndex++) {
                            View itemView = views.get(itemIndex);
                            if (itemView != view) {
                                if (itemView.getId() == 0) {
                                    item = serviceFacilities[alternateIndex % 2 == 0 ? 0 : 1];
                                    if (item == null) {
                                        // A missing second facility ends the whole update here and
                                        // leaves the remaining cards unchanged.
                                        return;
                                    }
                                    shortenEtaName = item.name;
                                    isHorizontal = alternateServiceLayout != null && alternateServiceLayout.getOrientation() == LinearLayout.HORIZONTAL;
                                    // 进行裁减
                                    if (isHorizontal) {
                                        shortenEtaName = AutoNaviState.shortenName(shortenEtaName);
                                        if (cameraText != null) {
                                            setDistanceText(cameraText, item.remainDist, smallTextSize, smallTextSize);
                                        }
                                    } else {
                                        if (cameraText != null) {
                                            setDistanceText(cameraText, item.remainDist, largeTextSize, largeSpacing);
                                        }
                                    }
                                    if (etaText != null) {
                                        etaText.setText(shortenEtaName);
                                    }
                                } else if (itemView.getId() == 1) {
                                    item = (ServiceFacilityInfo) itemView.getTag();
                                    shortenEtaName = item.name;
                                    isHorizontal = routePanelLayout != null && routePanelLayout.getOrientation() == LinearLayout.HORIZONTAL;
                                    // 进行裁减
                                    if (isHorizontal) {
                                        shortenEtaName = AutoNaviState.shortenName(shortenEtaName);
                                        if (speedText != null) {
                                            setDistanceText(speedText, item.remainDist, smallTextSize, smallTextSize);
                                        }
                                    } else {
                                        if (speedText != null) {
                                            setDistanceText(speedText, item.remainDist, largeTextSize, largeSpacing);
                                        }
                                    }
                                    if (timeText != null) {
                                        timeText.setText(shortenEtaName);
                                    }
                                }
                            }
                        }
                    } else if (view.getId() == 1) {
                        //收费站
                        ServiceFacilityInfo item;
                        if (getServiceFacilityType(serviceFacilities) == 1) {
                            item = serviceFacilities[alternateIndex % 2 == 0 ? 1 : 0];
                        } else {
                            item = (ServiceFacilityInfo) view.getTag();
                        }
                        String shortenEtaName = item.name;
                        boolean isHorizontal = routePanelLayout != null && routePanelLayout.getOrientation() == LinearLayout.HORIZONTAL;
                        // 进行裁减
                        if (isHorizontal) {
                            shortenEtaName = AutoNaviState.shortenName(shortenEtaName);
                            if (speedText != null) {
                                setDistanceText(speedText, item.remainDist, smallTextSize, smallTextSize);
                            }
                        } else {
                            if (speedText != null) {
                                setDistanceText(speedText, item.remainDist, largeTextSize, largeSpacing);
                            }

                        }
                        if (timeText != null) {
                            timeText.setText(shortenEtaName);
                        }
                        for (int itemIndex = 0; itemIndex < views.size(); itemIndex++) {
                            View itemView = views.get(itemIndex);
                            if (itemView != view) {
                                if (itemView.getId() == 0) {
                                    item = (ServiceFacilityInfo) itemView.getTag();
                                    shortenEtaName = item.name;
                                    isHorizontal = alternateServiceLayout != null && alternateServiceLayout.getOrientation() == LinearLayout.HORIZONTAL;
                                    // 进行裁减
                                    if (isHorizontal) {
                                        shortenEtaName = AutoNaviState.shortenName(shortenEtaName);
                                        if (cameraText != null) {
                                            setDistanceText(cameraText, item.remainDist, smallTextSize, smallTextSize);
                                        }
                                    } else {
                                        if (cameraText != null) {
                                            setDistanceText(cameraText, item.remainDist, largeTextSize, largeSpacing);
                                        }
                                    }
                                    if (etaText != null) {
                                        etaText.setText(shortenEtaName);
                                    }
                                } else if (itemView.getId() == 1) {
                                    item = serviceFacilities[alternateIndex % 2 == 0 ? 0 : 1];
                                    if (item == null) {
                                        return;
                                    }
                                    shortenEtaName = item.name;
                                    isHorizontal = bottomContainer != null && bottomContainer.getOrientation() == LinearLayout.HORIZONTAL;
                                    // 进行裁减
                                    if (isHorizontal) {
                                        shortenEtaName = AutoNaviState.shortenName(shortenEtaName);
                                        if (distanceText3 != null) {
                                            setDistanceText(distanceText3, item.remainDist, smallTextSize, smallTextSize);
                                        }
                                    } else {
                                        if (distanceText3 != null) {
                                            setDistanceText(distanceText3, item.remainDist, largeTextSize, largeSpacing);
                                        }
                                    }
                                    if (guideText != null) {
                                        guideText.setText(shortenEtaName);
                                    }
                                }
                            }
                        }
                    }
                }
                // Left margin of the card column: in landscape, 6/11 of the width plus 5 dp while
                // the junction view is up, otherwise 185 dp; in portrait, 5 dp.
                final int containerWidth = (isLandscape() ? (isRoadEnlargeVisible() ? (screenWidth / 11 * 6 + ResUtil
                        .dipToPixel(getContext(), 5)) : ResUtil.dipToPixel(getContext(), 185)) : ResUtil.dipToPixel(getContext(), 5));
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                containerParams.setMargins(containerWidth, 0, 0, 0);
            } else {
                // Rebuild path: the old cards are removed, and the container stays hidden until
                // all new cards are added.
                containerLayout.removeAllViews();
                containerLayout.setVisibility(View.GONE);
                for (int index = 0; index < views.size(); index++) {
                    final View view = views.get(index);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    // Stacks the cards upward. With a 120 px base, card 0 sits 120 px above the
                    // bottom and card 1 sits 120 + 80 = 200 px above it; topMargin grows by 30 px
                    // per position.
                    params.bottomMargin = (itemSpaceHeight + (2 * itemSpaceHeight / 3) * index);
                    params.topMargin = ((index + 1) * 30);

                    params.width = ResUtil.dipToPixel(getContext(), 145);
                    params.height = ResUtil.dipToPixel(getContext(), 68);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a card expands it (vertical layout, full name, large
                            // distance text) and collapses the others (horizontal layout,
                            // shortened name, small text). When both facilities share the tapped
                            // card's type, each tap advances alternateIndex so the two facilities
                            // swap places. Exceptions during the relayout are printed and the tap
                            // has no further effect.
                            final int viewId = v.getId();
                            final int serviceFacilityType = getServiceFacilityType(serviceFacilities);
                            try {
                                // Brings the tapped card above the cards it overlaps.
                                containerLayout.bringChildToFront(v);
                                if (viewId == 0) {
                                    final ServiceFacilityInfo item;
                                    if (serviceFacilityType == 0) {
                                        // Post-increment: the value before the tap picks the
                                        // facility, then the counter moves on. 0 shows facility 0;
                                        // the next tap shows facility 1.
                                        item = serviceFacilities[(alternateIndex++) % 2];
                                    } else {
                                        // findFacilityByType returns the first facility of this
                                        // type, or the last array entry when none matches.
                                        item = findFacilityByType(viewId, serviceFacilities);
                                    }
                                    if (item != null) {
                                        infoLayout = (LinearLayout) v
                                                .findViewById(R.id.service_container);
                                        infoLayout.setOrientation(LinearLayout.VERTICAL);
                                        LinearLayout.LayoutParams distanceParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                        int padding = ResUtil.dipToPixel(getContext(), 4);
                                        distanceParams.setMargins(padding, padding + 2, padding, 0);
                                        distanceText = (TextView) v.findViewById(R.id.service_name);
                                        if (!TextUtils.isEmpty(item.name)) {
                                            distanceText.setText(item.name);
                                        }
                                        distanceText.setLayoutParams(distanceParams);
                                        distanceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                        distanceParams.setMargins(0, 0, padding, padding);

                                        distanceText2 = (TextView) v.findViewById(R.id.service_distance);
                                        distanceText2.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                                        setDistanceText(distanceText2, item.remainDist, largeTextSize, largeSpacing);
                                        distanceText2.setLayoutParams(distanceParams);
                                        for (int itemIndex = 0; itemIndex < views.size(); itemIndex++) {
                                            View itemView = views.get(itemIndex);
                                            if (itemView != v) {
                                                if (itemView.getId() == 0) {
                                                    final ServiceFacilityInfo serviceFacilityInfo = serviceFacilities[alternateIndex % 2];
                                                    if (serviceFacilityInfo == null) {
                                                        return;
                                                    }
                                                    LinearLayout.LayoutParams serviceParams = null;
                                                    // A collapsed card at position 0 aligns its content
                                                    // to the bottom, with top margin padding + 4 and
                                                    // bottom margin padding − 4. At other positions it
                                                    // aligns to the top, with top margin padding + 4.
                                                    int gravity = itemIndex == 0 ? Gravity.BOTTOM
                                                            : Gravity.TOP;
                                                    int topMargin = padding;
                                                    int bottomMargin = padding;
                                                    if (gravity == Gravity.BOTTOM) {
                                                        topMargin = padding + 4;
                                                        bottomMargin = padding - 4;
                                                    } else {
                                                        topMargin = padding + 4;
                                                    }
                                                    alternateServiceLayout = (LinearLayout) itemView
                                                            .findViewById(R.id.service_container);
                                                    alternateServiceLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    alternateServiceLayout.setGravity(gravity);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(padding, topMargin, 0, bottomMargin);
                                                    etaText = (TextView) itemView
                                                            .findViewById(R.id.service_name);
                                                    if (!TextUtils.isEmpty(serviceFacilityInfo.name)) {
                                                        etaText.setText(naviParams.shortenName(serviceFacilityInfo.name));
                                                    }
                                                    etaText.setPadding(0, 0, ResUtil
                                                            .dipToPixel(getContext(), 2), 0);
                                                    etaText.setLayoutParams(serviceParams);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(0, topMargin, padding, bottomMargin);

                                                    cameraText = (TextView) itemView.findViewById(R.id.service_distance);
                                                    cameraText.setGravity(Gravity.RIGHT);
                                                    setDistanceText(cameraText, serviceFacilityInfo.remainDist, smallTextSize, smallTextSize);
                                                    cameraText.setLayoutParams(serviceParams);
                                                } else if (itemView.getId() == 1) {
                                                    final ServiceFacilityInfo serviceFacilityInfo = findFacilityByType(itemView.getId(), serviceFacilities);
                                                    if (serviceFacilityInfo == null) {
                                                        return;
                                                    }
                                                    LinearLayout.LayoutParams serviceParams = null;
                                                    int gravity = itemIndex == 0 ? Gravity.BOTTOM
                                                            : Gravity.TOP;
                                                    int bottomMargin = padding;
                                                    if (gravity == Gravity.BOTTOM) {
                                                        bottomMargin = padding - 4;
                                                    }
                                                    routePanelLayout = (LinearLayout) itemView
                                                            .findViewById(R.id.toll_station_container);
                                                    routePanelLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    routePanelLayout.setGravity(gravity);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(padding, padding, 0, bottomMargin);

                                                    timeText = (TextView) itemView
                                                            .findViewById(R.id.toll_station_name);
                                                    timeText.setLayoutParams(serviceParams);
                                                    if (!TextUtils.isEmpty(serviceFacilityInfo.name)) {
                                                        timeText.setText(naviParams.shortenName(serviceFacilityInfo.name));
                                                    }
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(0, padding, padding, bottomMargin);
                                                    speedText = (TextView) itemView
                                                            .findViewById(R.id.toll_station_distance);
                                                    speedText.setGravity(Gravity.RIGHT);
                                                    setDistanceText(speedText, serviceFacilityInfo.remainDist, smallTextSize, smallTextSize);
                                                    speedText.setLayoutParams(serviceParams);
                                                }
                                            }
                                        }
                                    }
                                } else if (viewId == 1) {
                                    final ServiceFacilityInfo item;
                                    if (serviceFacilityType == 1) {
                                        item = serviceFacilities[(alternateIndex++) % 2];
                                    } else {
                                        item = findFacilityByType(viewId, serviceFacilities);
                                    }
                                    if (item != null) {
                                        routePanelLayout = (LinearLayout) v
                                                .findViewById(R.id.toll_station_container);
                                        routePanelLayout.setOrientation(LinearLayout.VERTICAL);
                                        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                        timeText = (TextView) v
                                                .findViewById(R.id.toll_station_name);
                                        if (!TextUtils.isEmpty(item.name)) {
                                            timeText.setText(item.name);
                                        }
                                        int padding = ResUtil.dipToPixel(getContext(), 4);
                                        timeParams.setMargins(padding, padding + 2, padding, 0);
                                        timeText.setLayoutParams(timeParams);
                                        speedText = (TextView) v
                                                .findViewById(R.id.toll_station_distance);
                                        speedText.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                                        setDistanceText(speedText, item.remainDist, largeTextSize, largeSpacing);
                                        timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                        timeParams.setMargins(0, 0, padding, padding);
                                        speedText.setLayoutParams(timeParams);
                                        for (int i = 0; i < views.size(); i++) {
                                            final View itemView = views.get(i);
                                            if (itemView != v && !itemView.equals(v)) {
                                                if (itemView.getId() == 0) {
                                                    final ServiceFacilityInfo serviceFacilityInfo = findFacilityByType(itemView.getId(), serviceFacilities);
                                                    if (serviceFacilityInfo == null) {
                                                        return;
                                                    }
                                                    LinearLayout.LayoutParams serviceParams = null;
                                                    final int gravity = i == 0 ? Gravity.BOTTOM
                                                            : Gravity.TOP;
                                                    alternateServiceLayout = (LinearLayout) itemView
                                                            .findViewById(R.id.service_container);
                                                    alternateServiceLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    alternateServiceLayout.setGravity(gravity);
                                                    int bottomMargin = padding;
                                                    if (gravity == Gravity.BOTTOM) {
                                                        bottomMargin = padding - 4;
                                                    }
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(padding, padding, 0, bottomMargin);
                                                    etaText = (TextView) itemView
                                                            .findViewById(R.id.service_name);
                                                    etaText.setLayoutParams(serviceParams);
                                                    if (!TextUtils.isEmpty(serviceFacilityInfo.name)) {
                                                        etaText.setText(naviParams.shortenName(serviceFacilityInfo.name));
                                                    }
                                                    etaText.setPadding(ResUtil.dipToPixel(getContext(), 3), 0, 0, 0);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(0, padding, padding, bottomMargin);
                                                    cameraText = (TextView) itemView.findViewById(R.id.service_distance);
                                                    cameraText.setGravity(Gravity.RIGHT);
                                                    setDistanceText(cameraText, serviceFacilityInfo.remainDist, smallTextSize, smallTextSize);
                                                    cameraText.setLayoutParams(serviceParams);
                                                } else if (itemView.getId() == 1) {
                                                    final ServiceFacilityInfo serviceFacilityInfo = serviceFacilities[alternateIndex % 2];
                                                    if (serviceFacilityInfo == null) {
                                                        return;
                                                    }
                                                    LinearLayout.LayoutParams serviceParams = null;
                                                    int gravity = i == 0 ? Gravity.BOTTOM
                                                            : Gravity.TOP;
                                                    int bottomMargin = padding;
                                                    if (gravity == Gravity.BOTTOM) {
                                                        bottomMargin = padding - 4;
                                                    }
                                                    bottomContainer = (LinearLayout) itemView
                                                            .findViewById(R.id.toll_station_container);
                                                    bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
                                                    bottomContainer.setGravity(gravity);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    guideText = (TextView) itemView
                                                            .findViewById(R.id.toll_station_name);
                                                    if (!TextUtils.isEmpty(serviceFacilityInfo.name)) {
                                                        guideText.setText(naviParams.shortenName(serviceFacilityInfo.name));
                                                    }
                                                    serviceParams.setMargins(padding, padding, 0, bottomMargin);
                                                    guideText.setLayoutParams(serviceParams);
                                                    distanceText3 = (TextView) itemView
                                                            .findViewById(R.id.toll_station_distance);
                                                    distanceText3.setGravity(Gravity.RIGHT);
                                                    serviceParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                                    serviceParams.setMargins(0, padding, padding, bottomMargin);
                                                    setDistanceText(distanceText3, serviceFacilityInfo.remainDist, smallTextSize, smallTextSize);
                                                    distanceText3.setLayoutParams(serviceParams);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    containerLayout.addView(view, params);
                    // Once the first card is added, a click on it is posted 50 ms later, so the
                    // new cards get their expanded and collapsed layouts after they are attached.
                    if (index == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View view = views.get(0);
                                view.performClick();
                            }
                        }, 50);
                    }
                }
                containerLayout.setVisibility(View.VISIBLE);
                // Left margin of the column in this path: 185 dp in landscape and 5 dp in
                // portrait, without regard to the junction view.
                int containerWidth = (isLandscape() ? ResUtil.dipToPixel(
                        getContext(), 185) : ResUtil.dipToPixel(
                        getContext(), 5));
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerLayout
                        .getLayoutParams();
                containerParams
                        .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerParams
                        .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                containerParams.setMargins(containerWidth, 0, 0, 0);
            }
        } else {
            // Empty or null input: the list is forgotten, the alternation reset and every card
            // removed.
            serviceFacilities = null;
            alternateIndex = 0;
            containerLayout.removeAllViews();
            containerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set when startAlongSearch begins a search along the route.
     */
    public boolean inAlongSearch = false;

    public boolean isMarked;

    /**
     * GPS-off dialog of onResume. It is built once and shown again on later resumes while GPS
     * stays disabled; onDestroy dismisses it.
     */
    AlertDialog confirmDialog2 = null;

    /**
     * Route shape from the engine (messages 4096 and 286331152). refreshRouteOverlay draws it
     * plain when traffic colouring is off, and onResume replays it through message 65424 after the
     * overlays are added back.
     */
    PointList[] pointLists;


    private BasePointOverlay midTipOverlay;

    /**
     * Set through markDaymodeShown. While it is true, exitNavi finishes the fragment instead of
     * opening the end summary.
     */
    private boolean daymodeShown;

    // 当前面板
    public NaviPanel currentPoi;

    /**
     * Used as a once-per-resume guard: onResume adds the overlays back only while it is false and
     * then sets it, and onPause clears it.
     */
    private boolean isDayMode = false;

    /**
     * Set by speakText and cleared on resume.
     */
    private boolean isLeaving;

    /**
     * Runs delayRunnable, the five-minute automatic day/night recheck. onStop removes the pending
     * run, and onDestroy drops the handler.
     */
    private Handler delayHandler;

    private final Runnable delayRunnable;

    // 定位标志
    private boolean isLocating = false;

    /**
     * True while the system receiver registered in onResume is active. onStop speaks the
     * continue-guidance text when it is set, and unregistering the receiver clears it.
     */
    private boolean isCrossing;

    /**
     * Whether systemKeyCode is registered with the activity. It is read and written only while
     * holding lock.
     */
    private boolean receiverRegistered;

    /**
     * Enables updatePloyTip. It becomes false when the policy text is empty or through resetBusy.
     */
    private boolean isBusy;


    /**
     * onKeyDown reads its last entry to decide whether Back closes a router page or asks to exit.
     */
    public ArrayList<String> historyList;


    /**
     * Guards receiverRegistered together with the register and unregister calls, which onResume,
     * speakText, onDestroy and exitNavi all reach.
     */
    private Lock lock;




    /**
     * Sets the compass icon from the stored NaviMapMode: true (the default) shows car-up, false
     * shows north-up.
     */
    final void updateCompassIcon() {
        boolean isNaviFollowMode = getSharedBoolean("NaviMapMode", true);
        if (isNaviFollowMode) {
            // 车向上模式，
            if (mapModeIcon != null) {
                mapModeIcon.setBackgroundResource(R.drawable.navi_up);
            }
        } else {
            // 正北模式
            if (mapModeIcon != null) {
                mapModeIcon.setBackgroundResource(R.drawable.navi_north);
            }
        }
    }


    /**
     * 清除路宽图层
     */
    private void clearDriveWayView() {
        // Reached from message 4353. count bounds both bitmap arrays that showDriveWay filled.
        if (driveWayView != null) {
            // The view is hidden before its bitmaps are recycled, because drawing a recycled
            // Bitmap throws. Each slot is nulled after recycle() and count is reset to 0, so a
            // second call recycles nothing twice.
            driveWayView.setVisibility(View.GONE);
            DriveWayView wayView = this.driveWayView;
            for (int i = 0; i < wayView.count; i++) {
                if (wayView.backBitmaps[i] != null) {
                    wayView.backBitmaps[i].recycle();
                    wayView.backBitmaps[i] = null;
                }
                if (wayView.frontBitmaps[i] != null) {
                    wayView.frontBitmaps[i].recycle();
                    wayView.frontBitmaps[i] = null;
                }
            }
            if (wayView.leftLine != null) {
                wayView.leftLine.recycle();
                wayView.leftLine = null;
            }
            wayView.count = 0;
        }
    }


    /**
     * 保存当前地图中心点
     */
    @SuppressLint("CommitPrefEdits")
    private void saveMapCenter() {
        // A center at the origin means the map has no position yet, so nothing is saved. commit()
        // writes the X and Y pixel coordinates synchronously.
        if (mapView == null || (mapView.getMapCenter().x == 0 && mapView.getMapCenter().y == 0)) {
            return;
        }
        SharedPreferences.Editor editor = this.getContext().getSharedPreferences("AutoNaviMapCenter",
                Context.MODE_PRIVATE).edit();
        editor.putInt("X", mapView.getMapCenter().x);
        editor.putInt("Y", mapView.getMapCenter().y);
        editor.commit();
    }


    /**
     * 当前是否为道路放大图模式
     */
    public final boolean isRoadEnlargeVisible() {
        // True only while the junction container exists and is VISIBLE; INVISIBLE and GONE both
        // count as hidden.
        return enlargeContainer != null && enlargeContainer.getVisibility() == View.VISIBLE;
    }



    /**
     * 横竖屏切换的时候切换左侧面板的margin
     */
    private void updateLeftMargin() {
        // naviContainer is used without a null check, so this needs onViewCreated to have run.
        int leftMargin = getPanelWidth();
        RelativeLayout.LayoutParams mLayoutPrams = (RelativeLayout.LayoutParams) naviContainer.getLayoutParams();
        mLayoutPrams.leftMargin = leftMargin;
        naviContainer.setLayoutParams(mLayoutPrams);
    }


    /**
     * Scales the TMC bar by 1.1 in landscape and 1.3 in portrait, and sets its bottom margin to
     * 100 or 125 dp.
     */
    private void updateBottomMargin() {
        if (bottomPanel != null) {
            RelativeLayout.LayoutParams mLayoutPrams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
            if (isLandscape()) {
                ViewHelper.setScaleX(bottomPanel, 1.1f);
                ViewHelper.setScaleY(bottomPanel, 1.1f);
                mLayoutPrams.bottomMargin = ResUtil.dipToPixel(getContext(), 100);
            } else {
                ViewHelper.setScaleX(bottomPanel, 1.3f);
                ViewHelper.setScaleY(bottomPanel, 1.3f);
                mLayoutPrams.bottomMargin = ResUtil.dipToPixel(getContext(), 125);
            }
            bottomPanel.setLayoutParams(mLayoutPrams);
        }
    }



    /**
     * Lays the screen out again for the new orientation. The next road name is saved from the old
     * view first, because the views are rebound. Metrics are read before the layout math, and the
     * lanes and the junction view are resized. The TMC chart and any open HUD or settings page are
     * rebuilt for the new layout. The facility cards are cleared, and preview fits the route
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (nextRoadNameView != null) {
            // Captured before applyOrientationLayout rebinds nextRoadNameView and writes the
            // cached name into the new view.
            nextRoadName = nextRoadNameView.getText().toString();
        }
        //重新布局
        updateBottomMargin();
        // Must come before the layout call, which uses the new screenWidth and screenHeight.
        readScreenMetrics();
        boolean land = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.applyOrientationLayout(land);

        //横竖屏切换更改离线导航设置
        if (offlineNavi) {
            // Offline navigation keeps the traffic features off and their buttons hidden in the
            // new layout.
            AutoNaviEngine.getInstance().isOpenTmc(false);
            trafficCheckBox.setVisibility(View.GONE);
            AutoNaviEngine.getInstance().openTrafficeRadio(false);
            reportButton.setVisibility(View.GONE);
            errorReportButton.setVisibility(View.GONE);

        }


        //宽视图
        if (driveWayView != null) {
            driveWayView.updateLayout(screenWidth, screenHeight);
            driveWayView.invalidate();
        }

        //放大图
        if (isRoadEnlargeVisible()) {
            roadEnlargeView.resizeBitmaps(this, isLandscape(), screenWidth, screenHeight);
            roadEnlargeView.invalidate();
        }

        // With null data only the one-time chart step inside updateTmcBar can run; the bar itself
        // is redrawn on the next engine update.
        this.updateTmcBar((TmcBarItem[]) null);
        this.updateTmcChart();
        if (naviPresenter != null) {

            // An open HUD page inflates the layout for the new orientation. Its old bitmap is
            // released first, and the stored mirror state is read back into the checkbox and the
            // view.
            if (currentPoi != null && currentPoi instanceof HudNaviView) {

                HudNaviView hudNavi = (HudNaviView) currentPoi;
                if (hudNavi.hudView != null) {
                    hudNavi.hudView.releaseBitmap();
                    hudNavi.hudView = null;
                }
                hudNavi.setContentView(R.layout.hudlayout);
                hudNavi.initViews();
                hudNavi.initEvents();
                boolean isShown = hudNavi.loadCheckedState();
                if (hudNavi.hudView != null) {
                    hudNavi.checkBox.setChecked(isShown);
                    hudNavi.hudView.mirrored = isShown;
                    hudNavi.hudView.invalidate();
                    hudNavi.hudView.postInvalidate();
                }
                hudNavi.applyCheckedState(hudNavi.loadCheckedState());
            }

        }

        if (naviPresenter != null) {

            // An open settings panel is inflated again for the new orientation and refilled.
            if (currentPoi != null && currentPoi instanceof AutoNaviListener) {
                AutoNaviListener autoNav = (AutoNaviListener) currentPoi;
                autoNav.setContentView(R.layout.v7_autonavi_set_layout);
                autoNav.initViews();

                autoNav.setCanceledOnTouchOutside(true);
                autoNav.initData();
                autoNav.initEvents();
                autoNav.refreshViews();
            }

        }
        if (this.isBusy) {
            // Redraws the policy tip at its position in the new layout.
            this.updatePloyTip();

        }

        if (this.isNaviStarting()) {
            mainHandler.sendEmptyMessage(1);
        }
        // Clears the cards; the next facility message rebuilds them with the new margins.
        updateServiceFacilities((ServiceFacilityInfo[]) null);

        //全览模式下，要加载个timer,来刷新全览
        if(isPreviewChecked()){
            // In preview, the route is fitted to the new screen at once.
            scheduleRefresh(0L);
        }

        super.onConfigurationChanged(newConfig);
    }


    /**
     * 是否导航在开启中
     */
    private boolean isNaviStarting() {
        // False once onDestroy has cleared mainHandler, even if the engine still reports guidance
        // as starting.
        boolean justStartingNavi = false;

        if (mainHandler != null) {

            justStartingNavi = AutoNaviEngine.getInstance().isStartingNavi();
        }
        return justStartingNavi;
    }



    /**
     * Brings the screen back. It stops the app locator unless this screen is locating, applies the
     * layout again, and starts the GPS locator and location receiver once. It warns when GPS is
     * off and adds every overlay back once per resume. It then restores day/night mode and the map
     * center, applies the stored settings and registers the system receiver. Unless skipPauseCheck
     * is set, a paused engine sends message 256, which ends navigation with its summary.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isLocating) {
            CC.Ext.getLocator().doStopLocate();
        }

        isLeaving = false;

        this.naviParams.setHandler(this.mainHandler);
        this.readScreenMetrics();
        this.applyOrientationLayout(this.isLandscape());
        // Clears the cards so they are rebuilt for the current layout on the next facility
        // message.
        this.updateServiceFacilities((ServiceFacilityInfo[]) null);

        // The locator is created once and restarted whenever it is found stopped; onDestroy stops
        // it and sets it to null.
        if (this.naviParams.gpsLocator == null) {
            this.naviParams.gpsLocator = new GpsLocator(this.naviParams.context);
            this.naviParams.gpsLocator.start();
        } else if (this.naviParams.gpsLocator != null && !naviParams.gpsLocator.started) {
            this.naviParams.gpsLocator.start();
        }

        // The flag lives in naviParams so that the local receiver is registered only once.
        // onDestroy unregisters it and clears the flag.
        if (!naviParams.locationReceiverRegistered) {
            naviParams.locationReceiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("sub.autonavi.location.ok");
            intentFilter.addAction("sub.autonavi.location.fail");
            intentFilter.addAction("sub.autonavi.location.netloc.ok");
            LocalBroadcastManager.getInstance(naviParams.context.getApplicationContext()).registerReceiver(naviParams.locationReceiver,
                    intentFilter);
        }

        SharedPreferences declarePrefs = this.getContext().getSharedPreferences("agree_navi_declare_info", Context.MODE_PRIVATE);
        boolean isSelect = declarePrefs.getBoolean("agree_navi_declare", false);
        // The GPS check runs only once the online declaration has been accepted.
        if (isSelect) {
            GpsLocator gpsLocator = this.naviParams.gpsLocator;
            // GPS 未开启时提示
            if (gpsLocator != null && (gpsLocator.locationClient == null
                    || !gpsLocator.locationClient.locationManager.isProviderEnabled("gps"))) {
                // Built once; later resumes show the same dialog again.
                if (this.confirmDialog2 == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.start_navi_msg);
                    builder.setTitle(R.string.caution);
                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }

                    }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
                    this.confirmDialog2 = builder.create();
                }

                // A finishing activity cannot show the dialog, so it is skipped.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    this.confirmDialog2.show();
                }
            }
        }
        this.getMapContainer().getMapManager().getOverlayManager().resumeOverlays();
        // isDayMode guards this block. onPause clears it, so the overlays are rebuilt once per
        // resume.
        if (!isDayMode && mapView != null) {
            mapView.renderResume();
            //每次resume都重新加载overlay
            initOverlays();
            if (mapView != null) {
                // Everything is removed first so that each overlay is added exactly once.
                mapView.getOverlayBundle().removeAll();
                if (this.routeOverlay != null) {
                    routeOverlay.clear();
                    mapView.getOverlayBundle().addOverlay(this.routeOverlay);
                    this.routeOverlay.setMapView(mapView);
                }
                if (this.linerOverlay != null) {
                    linerOverlay.clear();
                    mapView.getOverlayBundle().addOverlay(this.linerOverlay);
                    this.linerOverlay.setMapView(mapView);
                }
                if (this.naviOverlay != null) {
                    mapView.getOverlayBundle().addOverlay(this.naviOverlay);
                    naviOverlay.setMapView(mapView);
                }
                if (widgetOverlays != null) {
                    widgetOverlays.clear();
                    mapView.getOverlayBundle().addOverlay(widgetOverlays);
                }
                if (poiOverlay != null) {
                    poiOverlay.clear();
                    mapView.getOverlayBundle().addOverlay(poiOverlay);
                    poiOverlay.setFocusChangedItemListener(midTipFocusListener);
                }
                if (midTipOverlay != null) {
                    midTipOverlay.clear();
                    mapView.getOverlayBundle().addOverlay(this.midTipOverlay);
                    midTipOverlay.setFocusChangedItemListener(tipFocusListener);
                }
                if (cameraPointOverlay != null) {
                    cameraPointOverlay.clear();
                    mapView.getOverlayBundle().addOverlay(this.cameraPointOverlay);
                    cameraPointOverlay.setOnTabItemListener(this.tabItemListener);
                }
                if (this.cornerOverlay != null) {
                    cornerOverlay.clear();
                    mapView.getOverlayBundle().addOverlay(this.cornerOverlay);
                    cornerOverlay.setOnTabItemListener(this.tipItemListener);
                }
                if (naviOverlay != null) {
                    naviOverlay.resumeMarker();
                }
                if (mainHandler != null) {
                    if (pointLists != null) {
                        // After 1 s, message 65424 redraws the saved route and the tip or search
                        // POIs on the new overlays.
                        mainHandler.sendEmptyMessageDelayed(65424, 1000L);
                    }
                }
            }


            //如果当前是地图模式 就setNaviMode
            if (2 == naviContainer.getMapMode()) {
                // Map mode 2 in the container reopens the map's navi mode after the render
                // resumes.
                mapView.openNaviMode();
            }
            isDayMode = true;
        }
        if (this.mapView != null) {

            // Reads the stored NaviModeSet, which defaults to 16 (automatic) when it was never
            // written.
            this.setNightModeByState(this.getSharedInt("SharedPreferences", "NaviModeSet"));
            GeoPoint point = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
            if (point != null) {
                this.mapView.setMapCenter(point.x, point.y);
                // Returns to the guidance zoom defaultZoomLevel around the engine's car position.
                this.mapView.setMapLevel(this.defaultZoomLevel);
                if (this.mapView instanceof GLMapView) {
                    this.mapView.updateMapParam(point.x, point.y, this.defaultZoomLevel, this.mapView.getMapAngle(),
                            this.cameraDegree);
                }
                // applyNaviSettings runs here only when the engine has a map center.
                this.applyNaviSettings();
            }
        }
        // Acts only while isAutoZoom2 is set.
        resumeNaviIfRunning();

        // While navigation has not ended, the receiver for screen and system dialog events is
        // registered once under the lock. isCrossing is set with it, which makes onStop speak the
        // continue text.
        if (!AutoNaviEngine.getInstance().isNaviEndMsg()) {
            this.lock.lock();
            try {
                if (!this.receiverRegistered) {
                    this.isCrossing = true;
                    IntentFilter ifilter = new IntentFilter();
                    ifilter.addAction("android.intent.action.SCREEN_OFF");
                    ifilter.addAction("android.intent.action.SCREEN_ON");
                    ifilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    getActivity().registerReceiver(this.systemKeyCode, ifilter);
                    this.receiverRegistered = true;
                }
            } finally {
                this.lock.unlock();

            }
        }
        if (!naviParams.skipPauseCheck) {
            if (AutoNaviEngine.getInstance().isPauseNavi()) {
                // A paused engine ends navigation here: message 256 stores the result and leaves
                // through exitNavi.
                mainHandler.sendEmptyMessage(256);
            }
        }
        if (currentPoi != null && currentPoi instanceof HudNaviView) {
            ((HudNaviView) currentPoi).refresh();
        }
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which undoes the portrait lock that onPause may
        // set.
        this.getActivity().setRequestedOrientation(-1);
    }


    /**
     * 读取导航设置并应用，路线模式变化时重新开启导航
     */
    public final void applyNaviSettings() {
        // Applies the stored traffic, TMC, camera and voice settings to the engine. It replans
        // when the route method computed from naviParams differs from naviMethod. Offline mode
        // first forces the traffic settings off and hides their buttons. Ends by asking
        // mainHandler to redraw.
        this.naviParams.setHandler(this.mainHandler);

        if (this.offlineNavi) {
            this.putSharedBoolean("SharedPreferences", "TmcMode", false);
            this.putSharedBoolean("SharedPreferences", "traffic", false);
            this.putSharedBoolean("SharedPreferences", "RoadStatus", false);

            AutoNaviEngine.getInstance().isOpenTmc(false);
            this.trafficCheckBox.setVisibility(View.GONE);
            AutoNaviEngine.getInstance().openTrafficeRadio(false);
            this.reportButton.setVisibility(View.GONE);
            errorReportButton.setVisibility(View.GONE);
        }

        if (this.mapView != null) {
            this.mapView.setTrafficState(this.getSharedBoolean("traffic", false));
        }
        boolean contains = this.getSharedBoolean("RoadStatus", true);
        AutoNaviEngine.getInstance().openTrafficeRadio(contains);

        boolean firstTime = this.getSharedBoolean("TmcMode", true);
        AutoNaviEngine.getInstance().isOpenTmc(firstTime);

        // With TmcMode off the bar is hidden; with it on, the bar is rebuilt from the engine's
        // lengths.
        if (!firstTime) {
            if (this.bottomPanel != null && this.bottomPanel.getVisibility() == View.VISIBLE) {
                this.bottomPanel.setVisibility(View.GONE);
            }
        } else {
            this.updateTmcBar();
        }
        boolean navi_ele_eye = this.getSharedBoolean("PlayEleEye", true);
        AutoNaviEngine.getInstance().isOpenCamera(navi_ele_eye);

        this.updateCompassIcon();
        // voicepackid is "1" when Tts.buildIsGdgVoice() is true and "0" otherwise.
        String middle = (Tts.buildIsGdgVoice() ? "1" : "0");
        AutoNaviEngine.getInstance().setParam("voicepackid", middle);

        String newNaviMethod = Convert.getNaviMethod(this.naviParams.naviMethodType, this.naviParams.naviMethodFlags,
                this.naviParams.naviMethodIndex); // 读取计算方式

        // 如果新的路线模式发生改变
        if (!newNaviMethod.equals(this.naviMethod)) {
            this.naviMethod = newNaviMethod;

            int newNaviType = Convert.getNaviType(this.naviMethod);
            int newFlags = Convert.getNaviFlags(this.naviMethod);
            if (this.offlineNavi) {
                // In offline mode, navi types 4 and 12 fall back to 0 with a tip.
                if (newNaviType == 4 || newNaviType == 12) {
                    CC.showLongTips("离线模式下无法获取路况数据，无法躲避拥堵路段");
                    newNaviType = 0;
                }
            }
            this.naviParams.setNaviType(newNaviType);
            this.naviParams.setNaviFlags(newFlags);
            // Replanning starts from the current position under a fixed name.
            this.naviParams.setStartPoi(POIFactory.createPOI("我的位置", this.naviParams.getCurrentPosition()));
            this.fillDataResult();
            this.naviParams.naviRequestType = 32;
            // Clearing isFollowMode lets onNaviStart start GPS guidance for the new route.
            isFollowMode = false;
            this.startNavi(); // 重新开启导航
        }
        if (this.mainHandler != null) {

            this.mainHandler.sendEmptyMessage(1);
        }
    }


    /**
     * 读取模式设置
     */

    public final void loadMapNaviMode() {
        // Copies the stored NaviMapMode (default true, car-up) into the engine. setPreviewMode and
        // refreshRunnable call it when leaving preview, and jumpCar calls it before snapping back
        // to the car.
        SharedPreferences sharedPreference = this.getContext().getSharedPreferences("SharedPreferences",
                Context.MODE_PRIVATE);

        boolean naviMapMode = sharedPreference.getBoolean("NaviMapMode", true);

        AutoNaviEngine.getInstance().setMapNaviMode(naviMapMode);
    }


    /**
     * Saves the tilt and the map center, pauses rendering and overlays, and clears isDayMode so
     * that onResume rebuilds the overlays. DeviceUtils can lock the activity to portrait (1 is
     * SCREEN_ORIENTATION_PORTRAIT), and onResume releases that lock.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (this.mapView != null) {
            this.cameraDegree = this.mapView.getCameraDegree();
            this.isDayMode = false;
            this.saveMapCenter();
            this.mapView.renderPause();
            this.getMapContainer().getMapManager().getOverlayManager().pauseOverlays();
        }

        if (DeviceUtils.shouldLockPortrait()) {
            this.getActivity().setRequestedOrientation(1);
        }
    }


    /**
     * Clears the marker cache, and speaks the continue-guidance text while the system receiver is
     * active; speakText also unregisters it and cancels the car timer. It then stops the automatic
     * day/night recheck and removes the facility cards.
     */
    @Override
    public void onStop() {
        super.onStop();
        OverlayMarker.clearCache();

        if (this.isCrossing) {
            this.speakText("星途持续为您导航");
        }

        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacks(this.delayRunnable);
        }
        updateServiceFacilities((ServiceFacilityInfo[]) null);

    }



    /**
     * 退出导航
     */
    public final void exitNavi() {
        // Leaves navigation. It drops pending messages, the cards, the progress dialog and the
        // engine links. It restores the online settings after offline navigation, unregisters the
        // receiver, stops the car timer and saves the map center. The final part runs only while
        // naviDataResult exists: it opens AutoNaviEndFragment with the result when the engine
        // reports the end and daymodeShown is false, and otherwise finishes the fragment.
        if (this.mainHandler != null) {
            // Pending engine messages, including a queued end message, are dropped so that nothing
            // reaches the fragment after exit.
            this.mainHandler.removeCallbacksAndMessages(null);
        }

        if (this.containerLayout != null) {
            this.containerLayout.removeAllViews();
            // With containerLayout null, later updateServiceFacilities calls return at once.
            this.containerLayout = null;
        }


        this.destroyProgressDialog();


        // The engine stops posting to this fragment.
        this.naviParams.setHandler((Handler) null);

        AutoNaviEngine.getInstance().cancelNetWork();

        AutoNaviEngine.getInstance().setMapView(null);

        if (this.driveInfoHolder != null) {
            DriveInfoHolder driveInfoHolder = this.driveInfoHolder;
            driveInfoHolder.isShowing = false;
            if (driveInfoHolder.container != null) {
                driveInfoHolder.container.removeAllViews();
            }
            driveInfoHolder.displayIndex = 0;
            driveInfoHolder.itemCount = 0;
            // A null holder makes later TMC updates skip their work.
            this.driveInfoHolder = null;

        }

        if (this.naviDataResult != null) {

            // 设置还原
            if (this.offlineNavi) {
                // Writes back the online values saved in onViewCreated after offline mode forced
                // them off; RoadStatus falls back to false here.
                SharedPreferences offlinenaviConfigPerferences = this.getContext().getSharedPreferences(
                        "OFFLINENAVISETTINGCONFIG", Context.MODE_PRIVATE);
                this.putSharedBoolean("SharedPreferences", "TmcMode",
                        offlinenaviConfigPerferences.getBoolean("TmcMode", true));
                this.putSharedBoolean("SharedPreferences", "traffic",
                        offlinenaviConfigPerferences.getBoolean("traffic", false));
                this.putSharedBoolean("SharedPreferences", "RoadStatus",
                        offlinenaviConfigPerferences.getBoolean("RoadStatus", false));
            }
            this.offlineNavi = false;

            AutoNaviEngine.getInstance().m_bIsOfflineNavi = false;
            AutoNaviEngine.getInstance().m_isReroute = false;
            this.naviParams.naviMethodIndex = -1;

            this.isCrossing = false;

            this.unregisterNaviReceiver();

            this.cancelTimer();
            this.saveMapCenter();
            if (this.mapView != null) {
                this.mapView.onPause();
            }

            // Message 256 sets the engine's end flag before it calls here, so that path opens the
            // summary. With daymodeShown true the fragment is always finished instead.
            if (AutoNaviEngine.getInstance().isNaviEndMsg() && !this.daymodeShown) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("key_navi_data_result", this.naviDataResult);
                this.replaceFragment(AutoNaviEndFragment.class, bundle);
            } else {
                this.finishFragment();
            }
        }

    }



    /**
     * 应用地图模式，正北向上,车头向上
     *
     * @param naviMode true: 车头向上模式, false: 正北向上模式
     */
    final void applyNaviMapMode(boolean naviMode) {
        // Applies car-up (true) or north-up (false). In the navi view state the map angle is reset
        // to 0 and the overlay gets mode 0 or 2. During guidance, car-up turns the map to the car
        // heading and places the car at half the width and 2/3 of the height, for example (540,
        // 1280) on 1080 × 1920. North-up centers the car with angle 0.
        if (this.mapView != null) {

            AutoNaviEngine.getInstance().setMapNaviMode(naviMode);

            if (naviMode) {
                if (AutoNaviEngine.getInstance().isNaviView()) {
                    this.naviOverlay.setNaviMode(this.mapView, 0);
                    this.mapView.setMapAngle(0);// 恢复地图水平方向
                } else {
                    this.naviOverlay.setNaviMode(this.mapView, 0);
                    GeoPoint point = AutoNaviEngine.getInstance().getAutoNaviMapCenter();

                    int iDir = AutoNaviEngine.getInstance().getCarDir();
                    this.mapView.setMapAngle(iDir);

                    this.mapView.setMapCenterScreen(point.x, point.y, this.screenWidth / 2, this.screenHeight * 2 / 3);
                }
            } else {
                if (AutoNaviEngine.getInstance().isNaviView()) {
                    this.naviOverlay.setNaviMode(this.mapView, 2);
                    this.mapView.setMapAngle(0);
                } else {
                    this.naviOverlay.setNaviMode(this.mapView, 1);
                    GeoPoint point = AutoNaviEngine.getInstance().getAutoNaviMapCenter();

                    this.mapView.setMapAngle(0);
                    this.mapView.setMapCenter(point.x, point.y);
                }
            }


            //			再底图切换车头向上和正北向上后，重新更新panel和车标位置
            if (this.isNaviStarting()) {

                // Redraws the car for the new mode while guidance is running.
                this.mainHandler.sendEmptyMessage(1);
            }
        }

    }

    /**
     * Set by the first route result that is not a reroute, so offline downloads are paused only
     * once.
     */
    private boolean isRouteShown = false;

    /**
     * Search results shown on poiOverlay; clearSearchOverlays and onDestroy empty it.
     */
    private ArrayList<POI> poiList;

    /**
     * After showTipPois this is the same list object as tipPois; clearTipOverlays empties it and
     * drops both references.
     */
    private ArrayList<POI> nearbyPois;

    LinearLayout extraInfoLayout;

    private View bottomBarView;

    /**
     * RefreshParams used by message 7 to fit the route. scheduleRefresh creates it and sets its
     * delay.
     */
    private RefreshParams mapStateListener;

    /**
     * NaviTipDialog created on demand for the GPS timeout dialog, the speed choice and the menu
     * requests; released in onDestroy.
     */
    private NaviTipDialog routeListener;

    /**
     * Day/night mode popup. updateNaviView and layoutTopLeftView dismiss it when it is showing.
     */
    private TmcBarController daymodePopup;

    private View clockWisefMPLayout;

    private View landInfoLayout;

    private View landMPLayout;

    private View portMPLayout;

    /**
     * Toggles of the simulated navigation menu; onPrepareOptionsMenu sets the item titles from
     * them.
     */
    private boolean roadConditionShown;

    private boolean tmcBarShown = true;

    /**
     * Handler for delayed UI work: hiding the TMC chart and the policy tip, resuming guidance,
     * updating the zoom buttons and fitting the route (message 7). It is created without a looper
     * argument, so it uses the looper of the thread that runs the constructor.
     */
    Handler uiHandler;

    /**
     * Posts refreshRunnable 8 s after preview or an along-route search starts, which leaves
     * preview.
     */
    private Handler delayHandler2;

    private final Runnable refreshRunnable;


    /**
     * The menu is rebuilt each time it opens, and only simulated navigation has one. The pause
     * item reads continue or start, depending on whether the engine has reached the end.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
        if (this.naviParams.isSimNavi) {
            getActivity().getMenuInflater().inflate(R.menu.menu_simulate_navi, menu);
            if (AutoNaviEngine.getInstance().isPauseNavi()) {
                if (AutoNaviEngine.getInstance().isNaviEndMsg()) {
                    menu.findItem(R.id.navi_menu).setTitle(R.string.btn_navi);
                } else {
                    menu.findItem(R.id.navi_menu).setTitle(R.string.continue_navi);
                }
                menu.findItem(R.id.navi_menu).setIcon(R.drawable.continue_navi_menuicon);
            } else {
                menu.findItem(R.id.navi_menu).setTitle(R.string.pause_navi);
                menu.findItem(R.id.navi_menu).setIcon(R.drawable.pause_navi_menuicon);
            }
            if (this.roadConditionShown) {
                menu.findItem(R.id.road_condition_menu).setTitle(R.string.road_condition_close);
            } else {
                menu.findItem(R.id.road_condition_menu).setTitle(R.string.road_condition_open);
            }
            if (this.tmcBarShown) {
                menu.findItem(R.id.navi_show_tmc).setTitle("不显示光柱图");
            } else {
                menu.findItem(R.id.navi_show_tmc).setTitle("显示光柱图");
            }
        }
    }


    /**
     * Handles the simulated navigation menu. Pause toggles the engine and starts the simulation
     * again after the end. The traffic radio item passes the engine the value roadConditionShown
     * held before the toggle, then flips it. The TMC item hides a visible bar when turning it off.
     * Every branch returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean naviRunning = true;
        int id = item.getItemId();
        if (id == R.id.setgpspoint) {
            if (this.routeListener != null) {
                this.routeListener.requestType = 0;
                this.routeListener.execute();
            }
        } else if (id == R.id.navi_menu) {
            if (AutoNaviEngine.getInstance().isPauseNavi()) {
                if (AutoNaviEngine.getInstance().isNaviEndMsg()) {
                    AutoNaviEngine.getInstance().startEmulatorNavi();
                } else {
                    AutoNaviEngine.getInstance().resumeAutoNavi();
                }
            } else {
                AutoNaviEngine.getInstance().pauseAutoNavi();
            }
            if (AutoNaviEngine.getInstance().isPauseNavi()) {
                naviRunning = false;
            }
            // naviRunning ends up false only when the engine is paused after the toggle.
            AutoNaviEngine.getInstance().setNaviState(naviRunning);
        } else if (id == R.id.navi_speed_setting_menu) {
            if (this.routeListener == null) {
                this.routeListener = new NaviTipDialog(getActivity());
            }
            if (this.routeListener != null) {
                NaviTipDialog naviTipDialog = this.routeListener;
                naviTipDialog.speedDialog = new AlertDialogBuilder(naviTipDialog.context).setTitle(R.string.navi_speed_choice).setSingleChoiceItems(R.array.navi_speed_choice, naviTipDialog.speedIndex, new SpeedChoiceListener(naviTipDialog)).setNegativeButton(R.string.Cancel, null).create();
                naviTipDialog.speedDialog.show();
            }
        } else if (id == R.id.exit_simulate_navi_menu) {
            exitNavi();
        } else if (id == R.id.road_condition_menu) {
            boolean newRoadConditionShown = !this.roadConditionShown;
            AutoNaviEngine.getInstance().openTrafficeRadio(this.roadConditionShown);
            this.roadConditionShown = newRoadConditionShown;
        } else if (id == R.id.navi_show_tmc) {
            boolean newTmcBarShown = !this.tmcBarShown;
            AutoNaviEngine.getInstance().isOpenTmc(newTmcBarShown);
            if (this.tmcBarShown && this.bottomPanel != null && this.bottomPanel.getVisibility() == 0) {
                this.bottomPanel.setVisibility(8);
            }
            this.tmcBarShown = newTmcBarShown;
        } else if (id == R.id.navi_export_txt) {
            if (this.routeListener != null) {
                this.routeListener.requestType = 0;
                this.routeListener.execute();
            }
        } else if (id == R.id.navi_locus) {
            if (this.routeListener == null) {
                this.routeListener = new NaviTipDialog(getActivity());
            }
            this.routeListener.requestType = 16;
            this.routeListener.execute();
        } else if (id == R.id.navi_requestnaviline) {
            AutoNaviEngine.getInstance().stopAutoNaviEngine();
            if (this.routeListener == null) {
                this.routeListener = new NaviTipDialog(getActivity());
            }
            this.routeListener.requestType = 17;
            this.routeListener.execute();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * commit() writes synchronously, so a read right after this call sees the new value.
     */
    final void putSharedBoolean(String name, String key, boolean value) {
        getContext().getSharedPreferences(name, 0).edit().putBoolean(key, value).commit();
    }


    public final int getSharedInt(String name, String key) {
        // Missing keys read as 16, which setNightModeByState treats as automatic.
        return getContext().getSharedPreferences(name, 0).getInt(key, 16);
    }


    public final boolean getSharedBoolean(String key, boolean defValue) {
        // Always reads the "SharedPreferences" file, unlike putSharedBoolean, which takes the file
        // name as an argument.
        return getContext().getSharedPreferences("SharedPreferences", 0).getBoolean(key, defValue);
    }


    /**
     * Removes the pending preview auto-return.
     */
    public final void cancelDelayedCallback() {
        if (delayHandler2 != null) {
            delayHandler2.removeCallbacks(refreshRunnable);
        }
    }


    public final void scheduleDelayedCallback() {
        if (delayHandler2 != null) {
            // Posts refreshRunnable 8000 ms later. Callers cancel first, so only one is pending.
            delayHandler2.postDelayed(refreshRunnable, 8000);
        }
    }


    /** 恢复导航界面 */
    public final void updateNaviView() {
        /** 取消倒数 */
        cancelDelayedCallback();
        // Returns from preview to guidance. The 8 s auto-return is cancelled, and flag 4 hides the
        // controls and shows the distance info. The portrait or landscape panels are shown and the
        // popups and waiting views hidden. The saved zoom and tilt are restored, and the route and
        // TMC bar redrawn. The car is placed for the stored map mode before the navi view state
        // ends.
        setViewsVisibility((byte) 0x4);
        if (isLandscape()) {
            if (this.portMPLayout != null) this.portMPLayout.setVisibility(8);
            if (this.landInfoLayout!= null) this.landInfoLayout.setVisibility(0);
            if (this.landMPLayout != null) this.landMPLayout.setVisibility(0);
        } else {
            if (this.portMPLayout != null) this.portMPLayout.setVisibility(0);
            if (this.landMPLayout != null) this.landMPLayout.setVisibility(8);
        }
        if (this.mapView != null && this.naviOverlay != null) {
            if (this.clockWisefMPLayout != null) this.clockWisefMPLayout.setVisibility(8);
            if (this.daymodePopup != null && this.daymodePopup.isShowing()) this.daymodePopup.dismiss();
            if (this.bottomPanelView != null) this.bottomPanelView.setVisibility(8);
            if (this.bottomBarView != null) this.bottomBarView.setVisibility(8);
            // Leaving preview returns the map to the zoom saved on entering it.
            if (AutoNaviEngine.getInstance().isPreview()) {
                // refreshIntervalMs holds the zoom saved when preview started.
                this.mapView.setMapLevel(this.refreshIntervalMs);
                AutoNaviEngine.getInstance().setPreview(false);
            }
            /** Refresh route overlay */
            if (!this.isTrafficOn) {
                // With traffic off, the plain route replaces the coloured preview line.
                refreshRouteOverlay();
            }
            /** Resume 3d state */
            if (this.mapView != null) {
                this.mapView.setCameraDegree(getSharedBoolean("3Dperspective", true) ? 45 : 0);
            }
            if (MapApplication.getContext().getSharedPreferences("SharedPreferences", 0).getBoolean("TmcMode", true)
                    && this.bottomPanel != null && this.bottomPanel.getVisibility() == 0) {
                updateTmcBar();
            }
            /** Resume map and arrow state */
            if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                this.naviOverlay.setNaviMode(mapView, 0);
                GeoPoint autoNaviMapCenter = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
                int carDir = AutoNaviEngine.getInstance().getCarDir();
                this.mapView.setMapAngle(carDir);
                // Car-up: the car heading becomes the map angle, and the car sits at half the
                // width and 2/3 of the height.
                this.mapView.setMapCenterScreen(autoNaviMapCenter.x, autoNaviMapCenter.y, this.screenWidth / 2, (this.screenHeight * 2) / 3);
            } else {
                this.naviOverlay.setNaviMode(mapView, 1);
                GeoPoint autoNaviMapCenter = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
                this.mapView.setMapAngle(0);
                this.mapView.setMapCenter(autoNaviMapCenter.x, autoNaviMapCenter.y);
            }
            // Camera markers come back only above zoom level 13.
            updateCameraOverlay();

            AutoNaviEngine.getInstance().setIsNaviView(false);
        }
    }


    /**
     * Updates the TMC bar lengths from the engine. The total is the route length plus the driven
     * distance, and the remaining distance is set only once something has been driven. The bar is
     * shown once the holder has data. bottomPanel is used without a null check.
     */
    private void updateTmcBar() {
        // Result is not used; only the resource lookup is made
        if (getResources().getDimensionPixelSize(R.dimen.v4_navi_footer_height) == 0) {
            ResUtil.dipToPixel(getContext(), 33);
        }
        int traveledDistance = this.naviParams.drivenDistance;
        int routeLength = AutoNaviEngine.getInstance().getRouteLength();
        if (this.driveInfoHolder != null) {
            this.driveInfoHolder.setTotalDistance(routeLength + traveledDistance);
        }
        if (traveledDistance != 0) {
            DGNaviInfo naviInfo = AutoNaviEngine.getInstance().getNaviInfo();
            if (naviInfo != null && this.driveInfoHolder != null) {
                this.driveInfoHolder.setRemainDistance(naviInfo.m_RouteRemainDis);
            }
        }
        if (this.driveInfoHolder != null && this.driveInfoHolder.hasData()) {
            this.bottomPanel.setVisibility(0);
        }
    }


    /** 销毁数据 **/
    @Override
    public void onDestroy() {
        // Tears the screen down. It unbinds the router, resumes offline downloads, stops the
        // engine, GPS and receivers, destroys the map, and releases bitmaps, handlers and
        // overlays. For external calls it also destroys the engine, speech and shared resources.
        // It then restores the main map: day mode, the app locator, the shared map view, its
        // traffic state, the system UI and the mainMapActive flag. The navi receiver from
        // onViewCreated is unregistered last.
        OfflineInitionalier.getInstance().RecoveryDownload();
        boolean hasInstance;
        synchronized (AutoNaviFragment.class) {
            // instance is read under the same class lock that publishes it.
            hasInstance = instance != null;
        }
        if (hasInstance) {
            if (this.naviPresenter != null) {
                ((NaviHostBinder) this.naviPresenter).setFragment((AutoNaviFragment) null);
            }
            if (OfflineInitionalier.getInstance().isPausingUseLzl()) OfflineInitionalier.getInstance().autoSetLzl();
            unregisterNaviReceiver();
            this.isCrossing = false;
            cancelTimer();
            if (this.naviParams != null) {
                AutoNaviEngine.getInstance().openTrafficeRadio(false);

                AutoNaviState naviState = this.naviParams;
                if (naviState.locationReceiverRegistered) {
                    LocalBroadcastManager.getInstance(naviState.context.getApplicationContext()).unregisterReceiver(naviState.locationReceiver);
                    naviState.locationReceiverRegistered = false;
                }
                if (naviState.gpsLocator != null) {
                    if (naviState.gpsLocator.started) {
                        naviState.gpsLocator.stop();
                    }
                    if (naviState.gpsLocator.listener != null) {
                        naviState.gpsLocator.listener = null;
                    }
                    naviState.gpsLocator = null;
                }

                AutoNaviEngine.getInstance().stopAutoNaviEngine();
                AutoNaviEngine.getInstance().setIsNaviView(false);
                AutoNaviEngine.getInstance().resetStartingNavi(false);
            }

            if (this.mapView != null) {
                this.mapView.setMapAngle(0);
                this.mapView.getOverlayBundle().removeAll();
                this.mapView.destoryMap();
                this.mapView = null;
            }
            if (this.routeListener != null) {
                this.routeListener.release();
                this.routeListener = null;
            }
            if (this.roadEnlargeView != null) {
                this.roadEnlargeView.recycleBitmaps();
                this.roadEnlargeView = null;
            }
            // The keep-screen-on flag stays set when the stored screenon setting is true.
            if (!new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences).getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.screenon, false)) {
                getActivity().getWindow().clearFlags(128);
            }
            this.pendingTag = null;
            if (this.naviOverlay != null) {
                this.naviOverlay.cleanLineAllItemEx(this.routeOverlay);
                this.naviOverlay.cleanLineAllItemEx(this.linerOverlay);
                this.naviOverlay.recyclyNaviArrow();
                this.naviOverlay = null;
            }
            if (this.naviParams != null) {
                AutoNaviEngine.getInstance().stopAutoNaviEngine();
                AutoNaviEngine.getInstance().setIsNaviView(false);
                AutoNaviEngine.getInstance().resetStartingNavi(false);
                this.naviParams.routeResult = null;
                this.naviParams.naviInfo = null;
                this.naviParams.trafficInfo = null;
                this.naviParams.startPoint = null;
                this.naviParams.endPoint = null;
                this.naviParams.midPoints = null;
                this.naviParams.routeIndex = -1;
                this.naviParams.naviRequestType = -1;
                this.naviParams.calcType = 1;
                this.naviParams.isStarted = false;
                this.naviParams.receiverRegistered = false;
                AutoNaviEngine.getInstance().releaseResource();
            }
            this.naviDataResult = null;
            if (this.mainHandler != null) {
                this.mainHandler.removeMessages(4096);
                this.mainHandler.removeMessages(1);
                this.mainHandler.removeCallbacksAndMessages(null);
                // With mainHandler null, the refresh timer ticks stop posting car steps and
                // isNaviStarting returns false.
                this.mainHandler = null;
            }
            if (this.delayHandler != null) {
                this.delayHandler.removeCallbacks(this.delayRunnable);
                this.delayHandler.removeCallbacksAndMessages(null);
                this.delayHandler = null;
            }
            if (this.delayHandler2 != null) {
                this.delayHandler2.removeCallbacks(this.refreshRunnable);
                this.delayHandler2 = null;
            }
            if (this.uiHandler != null) {
                this.uiHandler.removeCallbacksAndMessages(null);
                this.uiHandler = null;
            }
            if (this.widgetOverlays != null) {
                this.widgetOverlays.clear();
                this.widgetOverlays = null;
            }
            if (this.poiList != null) {
                this.poiList.clear();
                this.poiList = null;
            }
            if (this.nearbyPois != null) {
                this.nearbyPois.clear();
                this.nearbyPois = null;
            }
            if (this.mapStateListener != null) {
                this.mapStateListener.release();
                this.mapStateListener = null;
            }
            if (!(this.naviPresenter == null || this.currentPoi == null || !(this.currentPoi instanceof AutoNaviListener))) {
                this.naviPresenter.close();
            }
            this.pointLists = null;
            instance = null;
            // Only an external call tears down the engine itself and the shared speech, sound and
            // map resources.
            if (this.isExternalCall) {
                DeviceInfoUtil.setCurrentValue((String) null);
                Tts.TTS_Destory();
                if (this.naviParams != null) {
                    AutoNaviEngine.getInstance().stopAutoNaviEngine();
                    AutoNaviEngine.getInstance().destroyAutoNaviEngine();
                }
                NaviSharedResources.release();
                NaviMapResources.release();
                NaviSoundManager.stopAll();
                if (NaviSoundManager.instance != null) {
                    NaviSoundManager.instance = null;
                }
                NaviSoundManager.release();
                NaviTrafficCache.clear();
            }
        }
        // Returns the shared main map to day mode and resumes it after the pause from onCreate.
        getMapView().setNightMode(false);
        if (this.confirmDialog2 != null) {
            this.confirmDialog2.dismiss();
        }
        CC.Ext.getLocator().doStartLocate();
        getMapView().onResume();
        getMapContainer().setTrafficConditionState(this.isTrafficOn, false);
        if (hasSmartBar()) {
            // Restore the system UI through reflection
            try {
                // Restores SYSTEM_UI_FLAG_VISIBLE through reflection, undoing the hide from
                // onCreate; failures are printed.
                Method method = View.class.getMethod("setSystemUiVisibility", int.class);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Field systemUIFlagVisible = View.class.getField("SYSTEM_UI_FLAG_VISIBLE");
                field.get(null);
                method.invoke(getActivity().getWindow().getDecorView(), new Object[]{systemUIFlagVisible.get(null)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NaviConfig.mainMapActive = true;
        // Unregisters from the application context the receiver was registered with in
        // onViewCreated. Android throws IllegalArgumentException for a receiver that is not
        // registered, so onViewCreated must have run.
        getActivity().getApplicationContext().unregisterReceiver(this.naviReceiver);
        super.onDestroy();
    }


    /** 按键事件 **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (key code 4) closes an open router page when the last history entry is a back
        // target; it then leaves preview and restores the guidance views. Otherwise Back asks
        // whether to leave navigation. The search key is consumed, and other keys go to the
        // superclass.
        boolean handled;
        if (keyCode == 4) {
            if (this.historyList != null && this.historyList.size() > 0) {
                String lastEntry = this.historyList.get(this.historyList.size() - 1);
                if (this.naviPresenter != null && ActionRouter.isBackTarget(lastEntry)) {
                    this.naviPresenter.close();
                    resetPreviewCheck();
                    updateNaviView();
                    resetNaviViews();
                    return true;
                }
            }
            this.pendingTag = getResources().getString(R.string.exit_navi_msg);
            // The first text labels the negative button, which showConfirmDialog uses to end
            // navigation; the second labels the positive button.
            showConfirmDialog(getResources().getString(R.string.Ok), getResources().getString(R.string.Cancel));
            handled = true;
        } else {
            // 84: search key
            handled = keyCode == 84 ? true : super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    private boolean isAutoZoom2;
// 小屏状态下的导航布局
    LinearLayout tmcLayout;


    private Timer refreshTimer;


    /**
     * Cancels the car animation timer; startRefreshTimer creates a new one on the next message 1.
     */
    final void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }


    /**
     * Builds the two-button dialog with pendingTag as its message. The negative button replans
     * when its text equals the fixed retry literal. Otherwise it ends navigation: after enough
     * driving (hasDrivenEnough) it records the quit point and sends message 256 for the summary,
     * else it exits directly. The positive button exits only when its text equals the fixed exit
     * literal. Synchronized on the fragment.
     */
    final synchronized void showConfirmDialog(final String negativeText,
                                              final String positiveText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sns_prompt_text);
        builder.setMessage(pendingTag);
        builder.setNegativeButton(negativeText, new android.content.DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (negativeText.equals("重试")) {
                    naviParams.naviRequestType = 32;
                    isFollowMode = false;
                    startNavi();
                } else {
                    if (mapView != null) {
                        if (hasDrivenEnough(AutoNaviFragment.this)) {
                            AutoNaviDataResult adr = naviDataResult;
                            AutoNaviState params = naviParams;
                            GeoPoint geoPoint =
                                    AutoNaviEngine.getInstance().getAutoNaviMapCenter();
                            adr.setQuitMidWayPOI(POIFactory.createPOI("中途退出点", geoPoint));
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(256);
                            }
                        } else {
                            exitNavi();
                        }
                    }
                }
            }
        }).setPositiveButton(positiveText, new android.content.DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (positiveText.equals("退出")) {
                    if (mapView != null) {
                        exitNavi();
                    }
                }

            }
        });
        // A dialog that is still showing is kept. Otherwise a new one is built from this call's
        // message and button texts.
        if (null == confirmDialog || !confirmDialog.isShowing()) {
            confirmDialog = builder.create();
        }
        // isActive() keeps the dialog from showing while the fragment is not active.
        if (isActive() && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }


    /**
     * pendingTag is cleared only when a dialog was actually showing.
     */
    public void destroyProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            pendingTag = null;
        }
    }


    /**
     * The keys match restoreFromBundle: ThrouthPOI holds the via point list and NaviMethod the
     * route method.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 插入关键数据，用于后续恢复
        AutoNaviState params = naviParams;
        outState.putBoolean("ISEXTERNALCALL", isExternalCall);
        outState.putSerializable("StartPOI", params.startPoi);
        outState.putSerializable("ThrouthPOI", params.throughPois);
        outState.putSerializable("EndPOI", params.endPoi);
        outState.putInt("NaviFlags", params.naviFlags);
        outState.putBoolean("IsSimNavi", params.isSimNavi);
        outState.putInt("NaviMethod", params.routeMethod);
    }


    /**
     * 判断屏幕是否是横屏
     *
     * @return
     */
    public final boolean isLandscape() {
        // Read from the current resources, so after a configuration change it already reflects the
        // new orientation.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * 导航进行中且未暂停时，通知恢复导航画面。
     */
    public final void resumeNaviIfRunning() {
        // While isAutoZoom2 is set and the engine is not paused, message 286331137 on uiHandler
        // restores the traffic radio setting, resumes guidance and returns to the guidance view.
        if (isAutoZoom2) {
            AutoNaviEngine navEngine = AutoNaviEngine.getInstance();
            AutoNaviState params = naviParams;
            // 若是停止导航，不用重置地图。
            boolean isPause = navEngine.isPauseNavi();
            if (!isPause && uiHandler != null) {
                uiHandler.sendEmptyMessage(286331137);
            }
        }
    }


    /**
     * action router
     *
     * @param partialAction
     * @param actionExtra
     */
    public final void startAction(String partialAction, Intent actionExtra) {
        // Creates the router on first use; every route call passes true as its third argument.
        if (naviPresenter == null) {
            this.naviPresenter = new ActionRouter(this);
        }
        this.naviPresenter.route(partialAction, actionExtra, true);
    }


    /**
     * 显示引导模式下的腰线和底侧面板
     */
    private void showBottomViews() {
        // Shows the title area and the bottom layout of the current orientation.
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (getBottomView() != null) {
            getBottomView().setVisibility(View.VISIBLE);
        }
    }


    /**
     * 
     * 根据横竖屏获取底部布局的view
     *
     * @return
     */
    private View getBottomView() {
        return isLandscape() ? landBottomLayout : portBottomLayout;
    }


    /**
     * 获取左上角视图的高度
     * 
     * @return
     */
    public final int getLeftWidgetHeight() {
        // Measures with UNSPECIFIED specs, so it returns the widget's natural height even before
        // layout. In landscape it measures the junction title's widget, in portrait the portrait
        // title's widget, looking that title up when it is not cached yet.
        if (isLandscape() && (null != enlargeTitleView)) { // 横屏并且为全览模式
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            LinearLayout layoutWidget =
                    (LinearLayout) enlargeTitleView.findViewById(R.id.autonavi_port_leftwidget_for_enlarge);
            layoutWidget.measure(w, h);
            return layoutWidget.getMeasuredHeight();
        }

        if (portTitleView == null) {
            portTitleView = getView().findViewById(R.id.autonavititleport);
        }

        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        LinearLayout layoutWidget =
                (LinearLayout) (portTitleView.findViewById(R.id.autonavi_port_leftwidget));
        layoutWidget.measure(w, h);

        return layoutWidget.getMeasuredHeight();
    }


    /**
     * 
     * 获取小屏状态下导航引导界面的布局高度
     *
     * @return
     */
    public final int getSmallScreenHeight() {
        // Natural height of the small panel, or 50 dp when the panel has not been found.
        if (bottomLayout == null) {
            return ResUtil.dipToPixel(getContext(), 50);
        }

        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        LinearLayout layoutWidget =
                (LinearLayout) (bottomLayout.findViewById(R.id.small_screen_ly));
        layoutWidget.measure(w, h);

        return layoutWidget.getMeasuredHeight();
    }


    /**
     * 注销广播并停止计时后播报语音文本
     */
    public final void speakText(String text) {
        // Speaks only with voice enabled. It unregisters the system receiver, stops the car timer
        // and marks the screen as leaving. It hands the text to naviParams unless speech is
        // already playing (JniIsPlaying returns 1).
        if (NaviConfig.voiceEnabled) {
            unregisterNaviReceiver();
            cancelTimer();
            isLeaving = true;
            if (Tts.JniIsPlaying() != 1 && naviParams != null) {
                naviParams.speak(text);
            }
        }
    }


    /**
     * 注销接收广播
     */
    public final void unregisterNaviReceiver() {
        // Unregisters only when registered, but resets the flag either way, all under lock.
        lock.lock();
        try {
            if (receiverRegistered) {
                getActivity().unregisterReceiver(systemKeyCode);
                isCrossing = false;
            }
            receiverRegistered = false;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Sends the route fit (message 7) after ms; the zoom runnable it posts then waits min(ms,
     * 200). With 500 ms, the fit runs at 500 ms and the zoom 200 ms later; with 0, both are
     * immediate posts.
     */
    private void scheduleRefresh(long ms) {
        if (mapStateListener == null) {
            mapStateListener = new RefreshParams();
        }
        if (ms >= 200) {
            mapStateListener.delay = 200L;
        } else {
            mapStateListener.delay = ms;
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(7, ms);
        }
    }


    /**
     * Positions the visible TMC panel at the bottom. In landscape, left is 2/3 of the free width
     * plus 10 dp, for example (1920 − 600) × 2 / 3 = 880 px plus 10 dp, and top leaves 29 dp below
     * the panel. In portrait the panel is centered, for example left (1080 − 600) / 2 = 240 px,
     * and bottom is half the bottom layout's height plus the panel height.
     */
    private void layoutBottomBar() {
        if ((tmcPanelView != null) && (tmcPanelView.getVisibility() != View.GONE)) {

            int r = ResUtil.dipToPixel(getActivity(), 5);
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            tmcPanelView.measure(w, h);

            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) tmcPanelView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int l = 0, t = 0, b = 0;

            if (isLandscape()) {

                int bottom = ResUtil.dipToPixel(getActivity(), 29);
                l = (Math.abs(screenWidth - tmcPanelView.getMeasuredWidth()) * 2 / 3)
                        + ResUtil.dipToPixel(getActivity(), 10);
                t = screenHeight - tmcPanelView.getMeasuredHeight() - (bottom << 0);
                b = ResUtil.dipToPixel(getActivity(), 8);
            } else {
                l = (Math.abs(screenWidth - tmcPanelView.getMeasuredWidth()) >> 1);
                View layout = getBottomView();
                layout.measure(w, h);
                b = (layout.getMeasuredHeight() >> 1) + tmcPanelView.getMeasuredHeight();
            }
            lp = (RelativeLayout.LayoutParams) tmcPanelView.getLayoutParams();
            lp.setMargins(l, t, r, b);
            tmcPanelView.setLayoutParams(lp);
        }
    }


    /**
     * 
     * 设置左上角视图的位置坐标
     *
     */
    private void layoutTopLeftView() {
        // Places the top-left view beside the landscape panel (panel width + 8 dp, top 0) or, in
        // portrait, below the left widget plus 10 dp, and closes the day-mode popup.
        if (!(bottomBarView != null && bottomBarView.getVisibility() != View.GONE)) {
            return;
        }
        int l = getPanelWidth() + ResUtil.dipToPixel(getActivity(), 8);
        int t = isLandscape() ? 0 : (getLeftWidgetHeight() + ResUtil.dipToPixel(getActivity(), 10));
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        bottomBarView.measure(w, h);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomBarView.getLayoutParams();
        lp.setMargins(l, t, 0, 0);
        bottomBarView.setLayoutParams(lp);
        if ((daymodePopup != null) && daymodePopup.isShowing()) {
            daymodePopup.dismiss();
        }
    }


    /**
     * 改变panel的显隐 4表示隐藏,8表示显示出来
     */
    private void setViewsVisibility(byte flag) {
        // Shows (8) or hides (4) the map controls, closing the TMC bar and chart first. In
        // landscape, flag 8 leaves the distance info alone and shows the TMC panel only without
        // the junction view; in portrait, flag 8 hides the distance info. Flag 4 shows the
        // distance info and hides the rest in both orientations. Any other value only closes the
        // bar.
        if ((bottomPanel != null) && (bottomPanel.getVisibility() == View.VISIBLE)) {
            bottomPanel.setVisibility(View.GONE);
            if (tmcChartView != null) {
                tmcChartView.setVisibility(View.GONE);
            }
        }
        if (isLandscape()) {
            if (View.GONE == flag) {
                if (tmcPanelView != null) {
                    if (!isRoadEnlargeVisible()) {
                        tmcPanelView.setVisibility(View.VISIBLE);
                        layoutBottomBar();
                    }
                }
                if (overlayView != null) {
                    overlayView.setVisibility(View.VISIBLE);
                }
                if (bottomPanelView != null) {
                    bottomPanelView.setVisibility(View.VISIBLE);
                    layoutOverviewButton();
                }
                if (bottomBarView != null) {
                    bottomBarView.setVisibility(View.VISIBLE);
                    layoutTopLeftView();
                }
            } else if (flag == View.INVISIBLE) {
                if (distanceInfoView != null) {
                    distanceInfoView.setVisibility(View.VISIBLE);
                }
                if (tmcPanelView != null) {
                    tmcPanelView.setVisibility(View.GONE);
                }
                if (bottomPanelView != null) {
                    bottomPanelView.setVisibility(View.GONE);
                }
                if (bottomBarView != null) {
                    bottomBarView.setVisibility(View.GONE);
                }
                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }
            }
        } else {
            if (flag == View.INVISIBLE) {
                if (distanceInfoView != null) {
                    distanceInfoView.setVisibility(View.VISIBLE);
                }
                if (tmcPanelView != null) {
                    tmcPanelView.setVisibility(View.GONE);
                }
                if (bottomPanelView != null) {
                    bottomPanelView.setVisibility(View.GONE);
                }

                if (bottomBarView != null) {
                    bottomBarView.setVisibility(View.GONE);
                }
                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }

            } else if (View.GONE == flag) {
                if (distanceInfoView != null) {
                    distanceInfoView.setVisibility(View.GONE);
                }
                if (overlayView != null) {
                    overlayView.setVisibility(View.VISIBLE);
                }
                if (tmcPanelView != null) {
                    tmcPanelView.setVisibility(View.VISIBLE);
                    layoutBottomBar();
                }
                if (bottomPanelView != null) {
                    bottomPanelView.setVisibility(View.VISIBLE);
                    layoutOverviewButton();
                }

                if (bottomBarView != null) {
                    bottomBarView.setVisibility(View.VISIBLE);
                    layoutTopLeftView();
                }
            }
        }
    }


    /**
     * 更新探头信息
     */
    private void updateCameraOverlay() {
        // At zoom 13 or below the camera icons are removed.
        if (defaultZoomLevel <= 13) {
            clearOverlays();
            return;
        }

        if (widgetOverlays != null) {
            // 探头信息
            widgetOverlays.addNaviCameraDataToMap(widgetOverlays,
                    AutoNaviEngine.getInstance().getPathCameraData());
        }
    }


    /**
     * 清除导航添加的覆盖物,只是清除图标
     */
    public final void clearOverlays() {
        if (widgetOverlays != null) {
            widgetOverlays.clear();
        }
    }


    /**
     * 刷新路线
     */
    final void refreshRouteOverlay() {
        // With traffic on or in preview, the route is drawn as a coloured line from the engine's
        // status. Otherwise the camera icons are cleared and the plain line is drawn from
        // pointLists.
        AutoNaviState params = naviParams;
        if (getSharedBoolean("traffic", false) ||
                (AutoNaviEngine.getInstance().isPreview())) {
            if (naviOverlay != null) {
                NaviOverlay ao = naviOverlay;
                LinerOverlay lo = routeOverlay;
                ao.addColorLineEx(lo, AutoNaviEngine.getInstance().getLocationCodeStatus());
            }
        } else {
            if (widgetOverlays != null) {
                widgetOverlays.clear();
            }
            if (naviOverlay != null) {
                naviOverlay.addNaviLineToOverlay(routeOverlay, pointLists);
            }
        }
    }

    /**
     * Icon type of the last search result; it holds the same value as searchFocusIndex.
     */
    private int poiIndex;


    /**
     * Shows at most 3 tip POIs on endPointOverlay after clearing the search results. The list is
     * copied, and the copy is kept in both nearbyPois and tipPois so that message 65424 can redraw
     * it after a resume.
     */
    public final void showTipPois(final ArrayList<POI> pois) {
        if ((pois != null) && (pois.size() > 0) && (endPointOverlay != null)) {
            ArrayList<POI> tipPois = new ArrayList<POI>(pois);
            // 先清除overlay内容
            clearSearchOverlays();
            this.nearbyPois = tipPois;
            this.tipPois = tipPois;
            int size = tipPois.size();
            if (size >= 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                BasePointOverlayItem overlayItem =
                        new BasePointOverlayItem(tipPois.get(i),
                                OverlayMarker.createIconMarker(mapView, 21));
                endPointOverlay.addItem(overlayItem);
            }
        }
    }


    /**
     * Clears the tip markers and drops both references to the shared tip list.
     */
    private void clearTipOverlays() {
        if (cornerOverlay != null) {
            cornerOverlay.clear();
        }
        if (endPointOverlay != null) {
            endPointOverlay.clear();
        }
        if (nearbyPois != null) {
            nearbyPois.clear();
            nearbyPois = null;
        }
        tipPois = null;
    }


    /**
     * 在地图上显示搜索POIS
     * 
     * @param pois
     * @param iconType
     * @param isToNew
     */
    public final void showSearchResult(final ArrayList<POI> pois,
                                       final int iconType, final boolean isToNew) {
        // Shows search results on poiOverlay after clearing older results and tips. The copy is
        // kept for the redraw after a resume, done by message 65424 with isToNew true so preview
        // is not entered again. isToNew false switches to preview. Empty input clears the results
        // and, except for icon type 21, shows a no-results tip.
        if ((pois != null) && (pois.size() > 0) && (poiOverlay != null)) {
            ArrayList<POI> poiList = new ArrayList<POI>(pois);
            // 先清除overlay内容
            clearSearchOverlays();
            // 清空tip相关overlay
            clearTipOverlays();
            if (bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            this.poiList = poiList;
            this.poiIndex = iconType;
            this.searchPois = poiList;
            this.searchFocusIndex = iconType;

            int size;

            if (iconType == 21) { // 该图标类型最多显示3个
                size = poiList.size();
                if (size >= 3) {
                    size = 3;
                }
            } else {
                size = poiList.size();
            }

            for (int i = 0; i < size; i++) {
                BasePointOverlayItem overlayItem =
                        new BasePointOverlayItem(poiList.get(i),
                                OverlayMarker.createIconMarker(mapView, iconType));
                poiOverlay.addItem(overlayItem);
            }

            // isToNew为false时切换到预览模式
            if (!isToNew) {
                setPreviewMode(true, 0L);
            }
        } else {
            // 在不满足上述条件下，清除搜索overlay内容
            if (iconType != 21) {
                CC.showLongTips("没有找到对应的搜索结果");
            }
            clearSearchOverlays();
        }
    }


    /**
     * Hides the clear button (INVISIBLE keeps its space), clears the result and mid-tip markers,
     * and drops the stored results.
     */
    private void clearSearchOverlays() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
        if (cameraPointOverlay != null) {
            cameraPointOverlay.clear();
        }
        if (poiOverlay != null) {
            poiOverlay.clear();
        }
        if (poiList != null) {
            poiList.clear();
            poiList = null;
        }
        searchPois = null;
    }


    /**
     * 更新比例尺
     */
    private void updateScaleLine() {
        // Continues only in simulated navigation, or when the preview box exists, isCancelled is
        // true and guidance is starting outside the navi view. It then enters preview with a 500
        // ms fit delay and attaches the scale bar.
        AutoNaviState params = naviParams;
        if ((previewCheckBox == null || !isCancelled)
                || !(AutoNaviEngine.getInstance().isStartingNavi() && (!AutoNaviEngine.getInstance().isNaviView()))) {
            if (!naviParams.isSimNavi) {
                return;
            }
        }

        setPreviewMode(true, 500L);

        if (naviContainer != null && scaleLineView != null) {
            naviContainer.setScaleLineView(scaleLineView, true);
        }
    }


    /**
     * isStartPoi true sets the destination; false replaces the via points with this single POI. In
     * both cases the result data is updated and planning restarts.
     */
    public final void setPoi(final POI poi, final boolean isStartPoi) {
        // 设置目的地
        if (poi != null) {
            naviParams.naviRequestType = 32;
            if (isStartPoi) {
                naviParams.setEndPoi(poi);
                naviDataResult.setToPOI(poi);
            } else {
                // 设置经过点
                AutoNaviState params = naviParams;
                if (params.throughPois == null) {
                    params.throughPois = new ArrayList<POI>();
                }
                params.throughPois.clear();
                if (params.throughPoints == null) {
                    params.throughPoints = new ArrayList<GeoPoint>();
                }
                params.throughPoints.clear();
                if (poi != null) {
                    params.throughPois.add(poi);
                    params.throughPoints.add(poi.getPoint());
                }
                naviDataResult.setMidPOI(poi);
            }
            startNavi();
        }
    }


    /**
     * 根据当前位置判断昼夜，更新地图和路线的渲染模式；
     * 优先使用定位点，否则使用记录的位置或地图中心点
     */
    private void updateNightMode() {
        // Chooses day or night from a position. It uses the GPS fix and its location data when
        // present, else the last position, else the engine's map center; with no position nothing
        // changes. Pixel coordinates at level 20 are converted to latitude and longitude for
        // NightModeJudge.
        boolean isNight = true;
        GpsLocator locator = naviParams.gpsLocator;
        if (locator != null && locator.location != null) {
            GeoPoint geo = locator.getCurrentPoint();
            if (geo != null) {
                DPoint latLon = VirtualEarthProjection.PixelsToLatLong(geo.x, geo.y, 20);
                if (NightModeJudge.isDayTime(true, latLon.x, latLon.y, locator.location)) {
                    isNight = false;
                }
                mapView.setNightMode(isNight);
                routeOverlay.useNightStyle(isNight);
                return;
            }
        }
        GeoPoint geo = naviParams.lastPosition;
        if (geo == null) {
            AutoNaviState params = naviParams;
            geo = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
        }
        if (geo != null) {
            DPoint latLon = VirtualEarthProjection.PixelsToLatLong(geo.x, geo.y, 20);
            if (NightModeJudge.isDayTime(false, latLon.x, latLon.y, null)) {
                isNight = false;
            }
            mapView.setNightMode(isNight);
            routeOverlay.useNightStyle(isNight);
        }
    }


    /**
     * 
     * 根据导航功能按钮状态设置导航界面的夜晚模式
     *
     * @param functionState 16自动 17白天 18黑夜
     */
    private void setNightModeByState(int functionState) {
        // 16 is automatic: it judges now and rechecks every 300000 ms, five minutes. 17 is day and
        // 18 night; other values change nothing. dayModeButton is used without a null check.
        if (mapView == null) return;
        if (functionState == 16) {
            updateNightMode();
            // 开启更新渲染的机制，自动模式下每5分钟更新一次渲染方式
            if (delayHandler != null) {
                delayHandler.removeCallbacks(delayRunnable);
                delayHandler.postDelayed(delayRunnable, 300000L);
            }
            dayModeButton.setBackgroundResource(R.drawable.navi_auto_mode);
        } else if (functionState == 17) {
            mapView.setNightMode(false);
            routeOverlay.useNightStyle(false);
            dayModeButton.setBackgroundResource(R.drawable.navi_day_mode);
        } else if (functionState == 18) {
            mapView.setNightMode(true);
            routeOverlay.useNightStyle(true);
            dayModeButton.setBackgroundResource(R.drawable.navi_night_mode);
        }
    }

    public String statusText;

    TextView arriveTimeText;

    private AutoNaviSearchUIController alongSearchController;

    private View cameraLayout;

    public LinerOverlay routeLineOverlay;

    String tipMessage = null;

    
    /**
     * uiHandler message that hides the TMC chart and stores hidetmcchart as false.
     */
    private static final int TMCCHART_REFRESH = 286330880;

    /**
     * uiHandler message that removes the policy tip.
     */
    private static final int PLOY_TIP = 286331136;

    
    /**
     * Shows the TMC chart for 4 s while hidetmcchart is true, its default. The hide message also
     * stores false, so the chart is shown only once until the setting is reset. With TmcMode off,
     * the chart view is removed and the reference set to null, after which this method does
     * nothing.
     */
    private void updateTmcChart() {
        if (getSharedBoolean("hidetmcchart", true) && tmcChartView != null) {
            boolean tableEntryFace = getSharedBoolean("TmcMode", true);
            final RelativeLayout.LayoutParams layoutParams;
            if(tableEntryFace) {
                if(tmcPanelView == null || tmcPanelView.getVisibility() != View.VISIBLE) {
                	if (uiHandler != null) {
                	    uiHandler.removeMessages(TMCCHART_REFRESH);
                	}
            	    tmcChartView.setVisibility(View.VISIBLE);
            	    layoutParams = (RelativeLayout.LayoutParams) tmcChartView.getLayoutParams();
            	    if (isLandscape()) {
            	        layoutParams.bottomMargin = ResUtil.dipToPixel(getContext(), 90);
            	        layoutParams.rightMargin = ResUtil.dipToPixel(getContext(), 30);
            	        ViewHelper.setScaleX(tmcChartView, 0.9f);
                        ViewHelper.setScaleY(tmcChartView, 0.9f);
            	    } else {
            	        layoutParams.bottomMargin = ResUtil.dipToPixel(getContext(), 115);
            	        layoutParams.rightMargin = ResUtil.dipToPixel(getContext(), 40);
            	        ViewHelper.setScaleX(tmcChartView, 1.1f);
                        ViewHelper.setScaleY(tmcChartView, 1.1f);
            	    }
            	    tmcChartView.setLayoutParams(layoutParams);
            	    if (uiHandler != null) {
            	        uiHandler.sendEmptyMessageDelayed(TMCCHART_REFRESH, 4 * 1000);
            	    }
                }
            } else {
                if(tmcChartView != null) {
                    rootLayout.removeView(tmcChartView);
                    tmcChartView = null;
                }
               
                if (uiHandler != null) {
                    uiHandler.removeMessages(TMCCHART_REFRESH);
                }
            }
            
        }
        
    }

    
    /**
     * Shows a tip naming the route policy from naviParams under the title bar for 3 s. An empty
     * policy text ends the busy state instead. Any previous tip and its pending removal are
     * cleared first.
     */
    private void updatePloyTip() {
    	if(isBusy && rootLayout != null) {
            String naviPloyString = Convert.getNaviPloyString(Convert.getNaviMethod(naviParams.avoidJam, naviParams.avoidFee, naviParams.avoidHighway));
            if (TextUtils.isEmpty(naviPloyString)) {
                isBusy = false;
                return;
            }
            if (cameraLayout != null) {
                rootLayout.removeView(cameraLayout);
                cameraLayout = null;
            }
            if (uiHandler != null) {
                uiHandler.removeMessages(PLOY_TIP);
            }
            cameraLayout= LayoutInflater.from(getActivity()).inflate(R.layout.autonavi_ploy_tip, null);
            if(cameraLayout != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    			TextView textView = ((TextView) cameraLayout.findViewById(R.id.navi_poly_tip));
    			SpannableString string = null;
    			int normalTextsize = ResUtil.dipToPixel(getActivity(), 16);
    			int policyPm = ResUtil.dipToPixel(getActivity(), 16);
    			if (!TextUtils.isEmpty("已使用")
    					&& !TextUtils.isEmpty(naviPloyString)
    					&& !TextUtils.isEmpty("方案")) {
    				// The spans split the text into three ranges: prefix, policy and suffix, each
    				// sized 16 dp. Prefix and suffix take colour 0xff002456 and the policy white;
    				// a 2-character policy covers indexes 3 to 5.
    				string = new SpannableString("已使用"
    						+ naviPloyString + "方案");
    				string.setSpan(new AbsoluteSizeSpan(normalTextsize), 0,
    						"已使用".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    				string.setSpan(new ForegroundColorSpan(0xff002456), 0, "已使用"
    						.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    				string.setSpan(new AbsoluteSizeSpan(policyPm),
    						"已使用".length(),
    						"已使用".length() + naviPloyString.length(),
    						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    				string.setSpan(new ForegroundColorSpan(0xffffffff),
    						"已使用".length(),
    						"已使用".length() + naviPloyString.length(),
    						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    				string.setSpan(new AbsoluteSizeSpan(normalTextsize),
    						"已使用".length() + naviPloyString.length(),
    						("已使用" + naviPloyString + "方案").length(),
    						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    				string.setSpan(new ForegroundColorSpan(0xff002456),
    						"已使用".length() + naviPloyString.length(),
    						("已使用" + naviPloyString + "方案").length(),
    						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
    			textView.setText(string);
                
    			int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    			int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    			if (isLandscape()) {
    				if (landTitleView == null) {
    					landTitleView = getView().findViewById(R.id.autonavititleland);
    				}
    				LinearLayout leftWidgetParent = (LinearLayout) landTitleView
    						.findViewById(R.id.autonavi_land_leftwidget);
    				leftWidgetParent.measure(width, height);
    				// In landscape the tip starts right of the left widget; in portrait it
    				// overlaps the title by 20 dp.
    				layoutParams.setMargins(leftWidgetParent.getMeasuredWidth(),
    						0, 0, 0);
    				rootLayout.addView(cameraLayout, layoutParams);
    			} else {
    				if(portTitleView == null) {
    					portTitleView = getView().findViewById(R.id.autonavititleport);
    				}
                    portTitleView.measure(width, height);
                    layoutParams.setMargins(0, portTitleView.getMeasuredHeight()
    						- ResUtil.dipToPixel(getActivity(), 20), 0, 0);
    				rootLayout.addView(cameraLayout, layoutParams);
    			}
                if(uiHandler != null) {
                	uiHandler.sendEmptyMessageDelayed(PLOY_TIP, 3 * 1000);
                }
            } 
    	
    	}
    }


    /**
     * Puts the overview button 15 px from the right edge; for a 120 px wide view on 1080 px the
     * left margin is 1080 − 120 − 15 = 945. Its top is 0 in landscape, or the left widget height
     * plus 10 dp in portrait.
     */
    private void layoutOverviewButton() {
        int top = 0;
        if (isLandscape()) {
            top = 0;
        } else {
            top = getLeftWidgetHeight() + ResUtil.dipToPixel(getActivity(), 10);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomPanelView
                .getLayoutParams();
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        bottomPanelView.measure(width, height);
        layoutParams.setMargins(screenWidth
                - bottomPanelView.getMeasuredWidth() - 15, top, 0, 0);
        bottomPanelView.setLayoutParams(layoutParams);
    }


    /**
     * The preview box state is what several callers use to tell whether preview is active.
     */
    private boolean isPreviewChecked() {
        return previewCheckBox != null && previewCheckBox.isChecked();
    }


    /**
     * Starts a keyword search along the route. Outside preview it first enters the navi view with
     * the 8 s auto-return. An empty point list gets the current position added; a null list is
     * passed on as it is.
     */
    public final void startAlongSearch(ArrayList<String> keywords, int isPalyAnim) {
        if (!AutoNaviEngine.getInstance().isPreview()) {
            cancelDelayedCallback();
            scheduleDelayedCallback();
            naviOverlay.setNaviMode(mapView, 2);
            AutoNaviEngine.getInstance().setIsNaviView(true);
            setViewsVisibility((byte) (View.GONE));
        }
        inAlongSearch = true;
        alongSearchController = new AutoNaviSearchUIController(this, "DATA_CENTER_AUTONAVI_SEARCH_STORE_KEY");
        ArrayList<GeoPoint> pointList = AutoNaviEngine.getInstance().buildRarefyPoint();
        if (pointList != null && pointList.size() <= 0) {
            double[] curPos = new double[2];
            AutoNaviEngine.getInstance().buildCurPoint(curPos);
            pointList.add(new GeoPoint(curPos[0], curPos[1]));
        }
        alongSearchController.startAlongSearch(keywords, pointList, isPalyAnim);
    }


    /**
     * Logs the action kind under page 12500, with the extra JSON when there is one.
     */
    private static void logActionWithData(int kind, JSONObject extra) {
        if (extra == null) {
            LogManager.actionLog(12500, kind);
        } else {
            LogManager.actionLog(12500, kind, extra);
        }
    }


    /**
     * Unchecking the box fires previewToggleListener, which leaves preview.
     */
    public final void resetPreviewCheck() {
        if (naviParams != null && AutoNaviEngine.getInstance().isPreview() && previewCheckBox != null) {
            previewCheckBox.setChecked(false);
        }
    }


    /**
     * Handles a ready route (message 4096). It resets the TMC lengths and closes the progress
     * dialog. Unless this follows a reroute, it starts GPS guidance or shows the GPS timeout
     * dialog. It draws the route from msg.obj, refreshes the cameras and scale bar, pauses offline
     * downloads on the first route and clears search and tip markers. When the settings panel was
     * open it opens the summary. It clears the reroute flags before redrawing.
     */
    public final void onNaviStart(Message msg) {
    	if (bottomPanel != null && driveInfoHolder != null) {
            bottomPanel.setVisibility(View.GONE);
            int driveDis = naviParams.drivenDistance;
            int remainDis = AutoNaviEngine.getInstance().getRouteLength();
            driveInfoHolder.setTotalDistance(driveDis + remainDis);
            if (driveDis != 0) {
                driveInfoHolder.setRemainDistance(remainDis);
            }
        }

        destroyProgressDialog();
        
        // After a reroute isFollowMode is set, so guidance continues instead of restarting and the
        // start time is kept.
        if (!naviParams.isGpsTimeout && !isFollowMode){
            AutoNaviEngine.getInstance().startGPSNavi();
            if (naviDataResult != null) {
                naviDataResult.setStartNaviTime(); 
            }
        }
        else if (naviParams.isGpsTimeout && !isFollowMode) {
        	if (routeListener == null) {
        	    routeListener = new NaviTipDialog(getActivity());
        	}
        	routeListener.reset();
        	routeListener.dialogType = 1;
        	routeListener.showDialog();	
        	hideGpsWaitViews();
        }
        
        updatePloyTip();
        naviParams.pendingRequest = null;
        // msg.obj must be the route's PointList array; it is kept for later redraws.
        this.pointLists = (PointList[]) msg.obj;
        refreshRouteOverlay();

        updateCameraOverlay();
        updateScaleLine();

        if (!isFollowMode && !isRouteShown) {
        	OfflineInitionalier.getInstance().pauseAllByNavi();
            isRouteShown = true;
        }

        clearSearchOverlays();
        clearTipOverlays();
        
        if (naviPresenter != null && currentPoi != null && currentPoi instanceof AutoNaviListener && !isFollowMode) {
            naviPresenter.onRouteReady();
            navigateToSummary();
        }
        
        isFollowMode = false;
        isRerouting = false;
        
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(1);
        }
        
    }


    /**
     * Looks up a hasSmartBar method on android.os.Build by reflection. When that fails, device mx2
     * counts as having one and every other device as not having one.
     */
    private static boolean hasSmartBar() {
        try {
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean)method.invoke(null)).booleanValue();
        } catch (Exception e) {
             e.printStackTrace();         
        }              
        if (Build.DEVICE.equals("mx2")) {
                return true;
        } 
        else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                return false;
        }    
        return false;
    }


    /**
     * Restores the error report button after a report: the image is removed, the normal background
     * set and the button enabled.
     */
    public final void resetErrorReportButton() {
        errorReportButton.setImageBitmap(null);
        errorReportButton.setBackgroundResource(R.drawable.v7_navi_error_report_selector);
        errorReportButton.setEnabled(true);
    }


    /**
     * Formats a distance given in metres. From 1000 up it is shown in kilometres rounded to one
     * decimal, without the decimal when whole: 2000 gives "2" and 2500 gives "2.5". Below 1000 the
     * metres are shown, so 999 gives "999". alignLeft and size are passed through to
     * buildDistanceText.
     */
    private void setDistanceText(TextView view, int distance, int alignLeft, int size) {

        SpannableString spannableString = null;
        if (distance >= 1000) {
        	float km = Math
                    .round(((float) (distance) / 1000.0f) * 10f) / 10f;
            String kmText;
            if ((km * 10 % 10) == 0) {
                kmText = "" + (int) km;
            } else {
                kmText = String.valueOf(km);
            }
            spannableString = AutoNaviState.buildDistanceText(kmText, "公里", alignLeft, size);
        }
        else {
            spannableString = AutoNaviState.buildDistanceText(String.valueOf(distance), "米", alignLeft, size);
        }

        if (view != null) {
            view.setText((spannableString));
        }
    }


    /**
     * Binds the small-screen junction panel and fills its arrow, distance and next road from the
     * cache; the arrow uses getRoadSignResId instead of getIconResId.
     */
    private void initSmallPanelViews() {
        bottomLayout = getView().findViewById(R.id.small_ealargeView);
        arrowImage = (ImageView) getView().findViewById(R.id.small_roadsign);
        if (arrowImage != null) {
            if (turnIcon != 0 && turnIcon != 1) {
                arrowImage.setImageResource(AutoNaviState.getRoadSignResId("sou", turnIcon));
            }
        }
        
        nextRoadSignDisView = (TextView) getView().findViewById(R.id.small_distance_tv);
        if (nextRoadSignDisView != null && segmentDistanceText != null) {
        	updateNextRoadSign();
        }
        
        nextRoadNameView = (TextView) getView().findViewById(R.id.small_next_road_name);
        if (nextRoadNameView != null) {
        	nextRoadNameView.setText(nextRoadName);
        }
    }


    /**
     * At most 480 wide and 858 high: 480 × 854 counts as small, 720 × 1280 does not.
     */
    public final boolean isSmallScreen() {
        return (screenWidth <= 480&& screenHeight <= 858) ? true : false;
    }


    // Returns the shared type when exactly two facilities both have type 0 or both type 1, otherwise -1.
    private static int getServiceFacilityType(ServiceFacilityInfo[] facilityInfos) {
        if (facilityInfos != null && facilityInfos.length > 0) {
            if (facilityInfos.length == 2) {
                if (facilityInfos[0] != null && facilityInfos[1] != null
                        && facilityInfos[0].type == facilityInfos[1].type
                        && facilityInfos[0].type == 0) {
                    return 0;
                } else if (facilityInfos[0] != null && facilityInfos[1] != null
                        && facilityInfos[0].type == facilityInfos[1].type
                        && facilityInfos[0].type == 1) {
                    return 1;
                }
            }
        }
        return -1;
    }


    /**
     * Handles a reroute (message 257). It clears the cards and takes the driven distance so the
     * TMC bar still spans the whole trip. It sets follow mode so the next route result continues
     * guidance, closes the progress dialog and shows the deviation tip unless arg2 is 2. Online,
     * with the plugin loaded, a RerouteMsgCode in msg.obj shows an offline tip and hides the bar.
     */
    public final void onReroute(Message msg) {
        updateServiceFacilities((ServiceFacilityInfo[]) null);
        naviParams.drivenDistance = AutoNaviEngine.getInstance().getNaviStaticInfo().m_nDrivenDist;
        updateTmcBar();
        isFollowMode = true;
        destroyProgressDialog();
        tipMessage = getResources().getString(R.string.navi_deviate_msg);
        updateTipView();
        if (msg.arg2 != 2) {
            naviParams.showTip(tipMessage);
        }
        if (!offlineNavi && AutoNaviEngine.m_bIsLoadPluginTbt && msg.obj != null
                && msg.obj instanceof AutoNaviEngine.RerouteMsgCode) {
            naviParams.notifyState(256);
            AutoNaviEngine.RerouteMsgCode code = (AutoNaviEngine.RerouteMsgCode) msg.obj;
            if (code == AutoNaviEngine.RerouteMsgCode.offline) {
                CC.showLongTips(OfflineMsgCode.CODE_NATIVE_TBT_NAVI_OFFLINE.getStrCodeMsg());
            } else if (code == AutoNaviEngine.RerouteMsgCode.avoidjam_offline) {
                CC.showLongTips(OfflineMsgCode.CODE_NATIVE_TBT_NAVI_OFFLINE_AVOIDJAM.getStrCodeMsg());
            }
            if (bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.GONE);
            }
        } else if (msg.obj != null) {
            Object obj = msg.obj;
        }
    }


    /**
     * Each point becomes a POI with the same fixed name, and the list replaces the via POIs in
     * naviParams.
     */
    public final void addViaPoints(ArrayList<GeoPoint> points) {
        ArrayList<POI> pois = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            pois.add(POIFactory.createPOI("途径点", points.get(i)));
        }
        naviParams.setViaPois(pois);
    }

    View locateCarButton;

    LinearLayout panelLayout;


    /**
     * TrafficJamHelper created on demand for the jam dialog and the traffic report.
     */
    private TrafficJamHelper tmcBarView;

    /**
     * Kept for redraws after resume: searchPois with searchFocusIndex (the icon type), and
     * tipPois.
     */
    private ArrayList<POI> searchPois;

    private int searchFocusIndex;

    private ArrayList<POI> tipPois;

    /**
     * Car position captured for the error report.
     */
    public GeoPoint reportPoint = null;

    public Boolean isFirstEnter = true;

    private final String retryText;

    private final int locateTimeout;

    private final DialogInterface.OnCancelListener progressCancelListener;

    private final String exitText;



    /**
     * Receiver for screen off, screen on and close-system-dialogs broadcasts; registered in
     * onResume.
     */
    private final AutoNaviSystemKeyCode systemKeyCode;

    private int lastState;

    private final int maxPoiCount;

    private boolean isTmcChartShown;

    final int retryLimit;

    /**
     * Click handler for the back, settings, reset-car, overview, compass and zoom buttons. It
     * ignores clicks until viewsReady is set and while mapView is null. The compass flips the
     * engine's map mode, stores it and applies it. The overview button reacts only while guidance
     * is starting.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            boolean newMapNaviMode = true;
            if (AutoNaviFragment.this.viewsReady && AutoNaviFragment.this.mapView != null) {
                if (AutoNaviFragment.this.backButton == view) {
                    AutoNaviFragment.this.pendingTag = AutoNaviFragment.this.getResources()
                            .getString(com.autonavi.minimap.custom.R.string.exit_navi_msg);
                    AutoNaviFragment.this.showConfirmDialog(AutoNaviFragment.this.getResources()
                            .getString(com.autonavi.minimap.custom.R.string.Ok),
                            AutoNaviFragment.this.getResources().getString(com.autonavi.minimap.custom.R.string.Cancel));
                    AutoNaviFragment.sendSimpleEvent(5);
                } else if (AutoNaviFragment.this.mapModeButton == view) {
                    AutoNaviFragment.this.showSettingPanel();
                } else if (AutoNaviFragment.this.overlayView == view) {
                    AutoNaviFragment.returnToNaviView(AutoNaviFragment.this);
                    AutoNaviFragment.this.hideSettingPanel();
                    AutoNaviFragment.this.resumeNaviIfRunning();
                } else {
                    if (AutoNaviFragment.this.overviewButton == view) {
                        if (AutoNaviEngine.getInstance().isStartingNavi()) {
                            AutoNaviFragment.switchOverviewNow(AutoNaviFragment.this, true);
                            return;
                        }
                    }
                    if (AutoNaviFragment.this.mapModeIcon == view) {
                        AutoNaviFragment fragment = AutoNaviFragment.this;
                        if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                            newMapNaviMode = false;
                        }
                        // The new mode is stored before it is applied, so a later resume or
                        // surface creation restores the same mode.
                        fragment.putSharedBoolean("SharedPreferences", "NaviMapMode", newMapNaviMode);
                        fragment.applyNaviMapMode(newMapNaviMode);
                        fragment.updateCompassIcon();
                        AutoNaviFragment.this.hideSettingPanel();
                    } else if (AutoNaviFragment.this.zoomInButton == view) {
                        if (AutoNaviFragment.this.mapView != null) {
                            AutoNaviFragment.this.mapView.zoomIn();
                        }
                        AutoNaviFragment.sendTypeEvent(0);
                    } else if (AutoNaviFragment.this.zoomOutButton == view) {
                        if (AutoNaviFragment.this.mapView != null) {
                            AutoNaviFragment.this.mapView.zoomOut();
                        }
                        AutoNaviFragment.sendTypeEvent(1);
                    }
                }
            }
        }
    };

    private final byte viewInvisible;

    private final byte viewGone;

    private boolean isAutoFollow;

    public final int routeCount;

    public boolean isRerouting;

    private boolean showTrafficBar;

    private boolean showCameraPoints;

    private boolean isFacilityShown;

    private boolean isFirstRoute;

    public boolean isInPreview;

    private ImageView menuButton;

    int requestCount;

    private boolean updatesPaused;


    /**
     * Sets up the handlers, runnables and listeners. The field initializers above run before this
     * body, and the objects the handlers use, such as naviParams, lock and systemKeyCode, are
     * created here.
     */
    public AutoNaviFragment() {
        retryText = "\u91cd\u8bd5";
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                // Messages that arrive after the fragment is detached are ignored.
                if (!AutoNaviFragment.this.isDetached()) {
                    switch (message.what) {
                        case 1:
                            // Message 1 redraws, unless updates are paused. It starts a car
                            // animation to the engine's position, starts the 200 ms timer if none
                            // is running and refreshes the guidance texts.
                            if (!AutoNaviFragment.this.updatesPaused) {
                                GeoPoint autoNaviMapCenter = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
                                int carDir = AutoNaviEngine.getInstance().getCarDir();
                                AutoNaviFragment.startCarAnimation(AutoNaviFragment.this, autoNaviMapCenter, carDir);
                                AutoNaviFragment.startRefreshTimer(AutoNaviFragment.this);
                                AutoNaviFragment.updateNaviInfo(AutoNaviFragment.this, AutoNaviEngine.getInstance().getNaviInfo());
                            }
                            break;
                        case 4:
                            if (AutoNaviFragment.this.naviParams != null) {
                                AutoNaviFragment.this.naviParams.setPassPois(new ArrayList<POI>());
                            }
                            break;
                        case 5:
                            AutoNaviFragment.this.updateServiceFacilities((ServiceFacilityInfo[]) message.obj);
                            break;
                        case 6:
                            AutoNaviFragment.this.updateServiceFacilities(null);
                            break;
                        case 16:
                            if (AutoNaviFragment.this.mapView != null
                                    && AutoNaviFragment.this.naviContainer.getMapMode() == 2) {
                                // After an animation ends in container map mode 2, the overlay is
                                // redrawn once at the final position.
                                AutoNaviFragment.this.naviOverlay.draw_v2(AutoNaviFragment.this.mapView, null, null, 0, null, true);
                            }
                            break;
                        case 256:
                            {
                                // Navigation has ended: store the final state in the result
                                AutoNaviFragment.this.cancelTimer();
                                AutoNaviFragment.this.clearOverlays();
                                AutoNaviFragment.this.resetMapView();
                                if (AutoNaviFragment.this.naviDataResult != null) {
                                    AutoNaviDataResult result = AutoNaviFragment.this.naviDataResult;
                                    // The statistics are stored before the end flag is set and
                                    // exitNavi runs, so the summary opened there gets this result.
                                    result.setNaviStaticInfo(AutoNaviEngine.getInstance().getNaviStaticInfo());
                                    result.setIsNaviEndFinish(AutoNaviEngine.getInstance().isNaviEndMsg() ? 1 : 0);
                                    result.setShareStartPos(AutoNaviEngine.getInstance().getDisplayLastGp());
                                    result.setShareEndPos(AutoNaviEngine.getInstance().getLastGp());
                                    result.setNaviStaticInfo(AutoNaviEngine.getInstance().getNaviStaticInfo());
                                }
                                AutoNaviEngine.getInstance().setIsNaviEndMsg(true);
                                AutoNaviFragment.this.exitNavi();
                                break;
                            }
                        case 257:
                            AutoNaviFragment.this.onReroute(message);
                            break;
                        case 272:
                            if (!AutoNaviFragment.this.updatesPaused) {
                                AutoNaviFragment.updateTrafficPanel(AutoNaviFragment.this, message);
                            }
                            break;
                        case 273:
                            AutoNaviFragment.this.updateTmcChart();
                            break;
                        case 4096:
                            AutoNaviFragment.this.onNaviStart(message);
                            break;
                        case 4112:
                            {
                                // Route request failed
                                AutoNaviFragment fragment = AutoNaviFragment.this;
                                AutoNaviEngine.getInstance().setPointListArray(null);
                                fragment.clearOverlays();
                                fragment.clearPointListOverlay();
                                fragment.destroyProgressDialog();
                                fragment.pendingTag = "\u7ebf\u8def\u8bf7\u6c42\u5931\u8d25,\u8bf7\u7a0d\u5019\u518d\u8bd5.";
                                if (fragment.naviPresenter != null && fragment.currentPoi != null
                                        && fragment.currentPoi instanceof AutoNaviListener) {
                                    fragment.naviPresenter.cancel();
                                }
                                // The first escaped text labels the negative button and the second
                                // the positive one; showConfirmDialog decides their actions by
                                // comparing those texts.
                                fragment.showConfirmDialog("\u91cd\u8bd5", "\u9000\u51fa");
                                break;
                            }
                        case 4113:
                            {
                                // naviStyle 256, the style the offline fallback below sets, makes
                                // the TMC bar and chart be removed instead of drawn.
                                if (256 == AutoNaviFragment.this.naviParams.naviStyle) {
                                    if (AutoNaviFragment.this.bottomPanel != null) {
                                        AutoNaviFragment.this.bottomPanel.setVisibility(8);
                                    }
                                    if (AutoNaviFragment.this.tmcChartView != null && AutoNaviFragment.this.tmcChartView.getParent() != null) {
                                        AutoNaviFragment.this.rootLayout.removeView(AutoNaviFragment.this.tmcChartView);
                                        AutoNaviFragment.this.resetErrorReportButton();
                                    }
                                    break;
                                }
                                SharedPreferences sharedPreferences = AutoNaviFragment.this.getContext()
                                        .getSharedPreferences("SharedPreferences", 0);
                                // With arg2 1 and traffic colouring or preview on, the route is
                                // recoloured before the bar is rebuilt from msg.obj.
                                if (message.arg2 == 1 && (sharedPreferences.getBoolean("traffic", false)
                                        || AutoNaviFragment.this.isPreviewChecked()) && AutoNaviFragment.this.naviOverlay != null) {
                                    AutoNaviFragment.this.naviOverlay.addColorLineEx(AutoNaviFragment.this.routeOverlay,
                                            AutoNaviEngine.getInstance().getLocationCodeStatus());
                                }
                                AutoNaviFragment.this.updateTmcBar((TmcBarItem[]) message.obj);
                                break;
                            }
                        case 4352:
                            AutoNaviFragment.showDriveWay(AutoNaviFragment.this, message);
                            break;
                        case 4353:
                            AutoNaviFragment.this.clearDriveWayView();
                            break;
                        case 4368:
                            AutoNaviFragment.this.resetNaviViews();
                            break;
                        case 4369:
                            if (!AutoNaviFragment.this.updatesPaused) {
                                AutoNaviFragment.showRoadEnlarge(AutoNaviFragment.this, message);
                            }
                            break;
                        case 65424:
                            // Redraws the saved route, then either the tip POIs or, if there are
                            // none, the search results.
                            AutoNaviFragment.this.clearPointListOverlay();
                            AutoNaviFragment.this.refreshRouteOverlay();
                            if (AutoNaviFragment.this.tipPois != null && AutoNaviFragment.this.tipPois.size() > 0) {
                                AutoNaviFragment.this.showTipPois(AutoNaviFragment.this.tipPois);
                                break;
                            }
                            if (AutoNaviFragment.this.searchPois != null && AutoNaviFragment.this.searchPois.size() > 0) {
                                AutoNaviFragment.this.showSearchResult(AutoNaviFragment.this.searchPois,
                                        AutoNaviFragment.this.searchFocusIndex, true);
                            }
                            break;
                        case 65536:
                            AutoNaviFragment.this.updateSatelliteCount();
                            break;
                        case 286261248:
                            AutoNaviFragment.this.refreshRouteOverlay();
                            break;
                        case 286326785:
                            // Route calculation failed
                            AutoNaviFragment.this.pointLists = null;
                            if (AutoNaviFragment.this.naviParams != null) {
                                AutoNaviEngine.getInstance().setPointListArray(null);
                            }
                            AutoNaviFragment.this.clearOverlays();
                            if (AutoNaviFragment.this.naviOverlay != null) {
                                AutoNaviFragment.this.naviOverlay.cleanLineAllItemEx(AutoNaviFragment.this.routeOverlay);
                            }
                            AutoNaviFragment.this.clearOverlays();
                            AutoNaviFragment.this.destroyProgressDialog();
                            // arg1 2 or 3 goes on to the offline fallback below. Other codes only
                            // show a tip, and check for offline data first when the style is
                            // already 256.
                            if (message.arg1 != 2 && message.arg1 != 3) {
                                if (AutoNaviEngine.m_bIsLoadPluginTbt && ToolsOfflinePlugin.isExistOffliePlugin()
                                        && 256 == AutoNaviFragment.this.naviParams.naviStyle) {
                                    POI startPoi = AutoNaviFragment.this.naviParams.startPoi;
                                    POI endPoi = AutoNaviFragment.this.naviParams.endPoi;
                                    // Both endpoints need positive pixel coordinates before
                                    // offline data is looked up.
                                    if (startPoi != null && startPoi.getPoint() != null && startPoi.getPoint().x > 0
                                            && startPoi.getPoint().y > 0 && endPoi != null && endPoi.getPoint() != null
                                            && endPoi.getPoint().x > 0 && endPoi.getPoint().y > 0) {
                                        IOfflineNaviEngine offlineNaviEngine = CC.Ext.getOfflineNaviEngine();
                                        if (offlineNaviEngine != null
                                                && offlineNaviEngine.isDataExistByStartEnd(startPoi.getPoint().getLongitude(),
                                                startPoi.getPoint().getLatitude(), endPoi.getPoint().getLongitude(),
                                                endPoi.getPoint().getLatitude())) {
                                            CC.showLongTips(OfflineMsgCode.CODE_NATIVE_TBT_NORESULT.getStrCodeMsg());
                                        }
                                        break;
                                    }
                                    CC.showLongTips(OfflineMsgCode.CODE_NATIVE_TBT_NODATA.getStrCodeMsg());
                                    break;
                                }
                                CC.showLongTips(AutoNaviFragment.this.getResources()
                                        .getString(com.autonavi.minimap.custom.R.string.request_navi_line_fail));
                                break;
                            }
                            if (!ToolsOfflinePlugin.isExistOffliePlugin()) {
                                CC.showLongTips("\u8def\u5f84\u8ba1\u7b97\u5931\u8d25\u3001\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!");
                                break;
                            }
                            if (AutoNaviEngine.m_bIsLoadPluginTbt && !ToolsOfflinePlugin.isNeedReboot) {
                                if (AutoNaviFragment.this.naviParams != null) {
                                    POI startPoi = AutoNaviFragment.this.naviParams.startPoi;
                                    POI endPoi = AutoNaviFragment.this.naviParams.endPoi;
                                    if (startPoi != null && startPoi.getPoint() != null && startPoi.getPoint().x > 0
                                            && startPoi.getPoint().y > 0 && endPoi != null && endPoi.getPoint() != null
                                            && endPoi.getPoint().x > 0 && endPoi.getPoint().y > 0) {
                                        IOfflineNaviEngine offlineNaviEngine = CC.Ext.getOfflineNaviEngine();
                                        if (AutoNaviEngine.m_bIsLoadPluginTbt && offlineNaviEngine != null
                                                && offlineNaviEngine.isDataExistByStartEnd(startPoi.getPoint().getLongitude(),
                                                startPoi.getPoint().getLatitude(), endPoi.getPoint().getLongitude(),
                                                endPoi.getPoint().getLatitude())) {
                                            // Fall back to offline routing
                                            if (AutoNaviFragment.this.naviParams.routeMethod != 4
                                                    && AutoNaviFragment.this.naviParams.routeMethod != 12) {
                                                CC.showLongTips(OfflineMsgCode.CODE_NATIVE_TBT_NAVI_OFFLINE.getStrCodeMsg());
                                            } else {
                                                // Methods 4 and 12, the types applyNaviSettings also
                                                // refuses offline, fall back to 0 with their own
                                                // tip.
                                                AutoNaviFragment.this.naviParams.setRouteMethod(0);
                                                CC.showLongTips(OfflineMsgCode.CODE_NATIVE_TBT_NAVI_OFFLINE_AVOIDJAM.getStrCodeMsg());
                                            }
                                            // Style 256 switches the plan to offline. A pending
                                            // reroute is repeated with it; otherwise naviMethod is
                                            // recomputed and planning restarts.
                                            AutoNaviFragment.this.naviParams.setNaviStyle(256);
                                            if (AutoNaviFragment.this.isRerouting) {
                                                AutoNaviEngine.getInstance().reroute(AutoNaviFragment.this.naviParams.routeMethod, 256);
                                                break;
                                            }
                                            AutoNaviFragment.this.naviMethod = Convert.getNaviMethod(
                                                    AutoNaviFragment.this.naviParams.routeMethod,
                                                    AutoNaviFragment.this.naviParams.naviStyle,
                                                    AutoNaviFragment.this.naviParams.methodParam);
                                            AutoNaviFragment.this.startNavi();
                                            break;
                                        }
                                    }
                                    AutoNaviFragment.this.isRerouting = false;
                                    CC.showLongTips("\u8def\u5f84\u8ba1\u7b97\u5931\u8d25\u3001\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5!");
                                }
                                break;
                            }
                            CC.showLongTips(OfflineMsgCode.CODE_NATIVE_TBT_NEEDREBOOT.getStrCodeMsg());
                            break;
                        case 286326801:
                            AutoNaviFragment.this.finishExternalCall();
                            break;
                        case 286327040:
                            // Location found: start routing from the current position
                            AutoNaviFragment.this.destroyProgressDialog();
                            // Only a locate that this screen started is stopped here.
                            if (AutoNaviFragment.this.isLocating) {
                                AutoNaviFragment.this.cancelGpsTimeout();
                                CC.Ext.getLocator().doStopLocate();
                            }
                            // The found position in msg.obj becomes the start under a fixed name,
                            // and planning starts.
                            AutoNaviFragment.this.naviParams.setStartPoi(POIFactory.createPOI("\u5f53\u524d\u4f4d\u7f6e",
                                    (GeoPoint) message.obj));
                            AutoNaviFragment.this.resetNaviViews();
                            AutoNaviFragment.this.startNavi();
                            break;
                        case 286327057:
                            {
                                // Shows the traffic jam dialog
                                if (AutoNaviFragment.this.tmcBarView == null) {
                                    AutoNaviFragment.this.tmcBarView = new TrafficJamHelper(AutoNaviFragment.this);
                                }
                                TrafficJamHelper helper = AutoNaviFragment.this.tmcBarView;
                                int rerouteType = message.arg1;
                                String title = (String) message.obj;
                                TrafficJamDialog jamDialog = new TrafficJamDialog();
                                FragmentActivity activity = helper.fragment.getActivity();
                                TrafficJamCallback callback = new TrafficJamCallback(helper, jamDialog, rerouteType);
                                jamDialog.dialog = new AlertDialogBuilder(activity).create();
                                jamDialog.dialog.setCanceledOnTouchOutside(false);
                                jamDialog.dialog.show();
                                // The timer starts once the dialog is shown. The window is
                                // anchored at the bottom (gravity 80, BOTTOM), spans the full
                                // width and wraps its height.
                                jamDialog.timer = jamDialog.new TrafficJamTimer();
                                jamDialog.timer.start();
                                Window window = jamDialog.dialog.getWindow();
                                window.setContentView(com.autonavi.minimap.custom.R.layout.autonavi_plan_traffic_jam_layout);
                                window.setGravity(80);
                                window.setLayout(-1, -2);
                                TrafficJamClickListener jamClickListener = new TrafficJamClickListener(jamDialog, callback);
                                jamDialog.ignoreButton = (Button) window.findViewById(com.autonavi.minimap.custom.R.id.ignore_btn);
                                ((TextView) window.findViewById(com.autonavi.minimap.custom.R.id.title)).setText(title);
                                window.findViewById(com.autonavi.minimap.custom.R.id.avoid_jam_btn)
                                        .setOnClickListener(jamClickListener);
                                jamDialog.ignoreButton.setOnClickListener(jamClickListener);
                                break;
                            }
                        case 286331152:
                            {
                                AutoNaviFragment.this.naviParams.planResult = null;
                                // A new route shape replaces the drawing; a null array leaves the
                                // old lines in place.
                                AutoNaviFragment.this.pointLists = (PointList[]) message.obj;
                                if (AutoNaviFragment.this.pointLists != null) {
                                    AutoNaviFragment.this.clearPointListOverlay();
                                    AutoNaviFragment.this.refreshRouteOverlay();
                                }
                                break;
                            }
                        default:
                            break;
                    }
                }
            }
        };
        // Defaults: guidance zoom 17, tilt 45 degrees, TMC chart shown on the first update, locate
        // timeout 8000 ms.
        isCancelled = false;
        isAutoZoom2 = false;
        defaultZoomLevel = 17;
        cameraDegree = 45;
        isFirstLocate = true;
        locateTimeout = 8000;
        delayHandler2 = new Handler(Looper.getMainLooper());
        // Ends preview 8 s after it started: restores the stored map mode, unchecks the preview
        // box (whose listener leaves preview) and removes itself.
        refreshRunnable = new Runnable() {
            @Override
            public final void run() {
                AutoNaviFragment.this.loadMapNaviMode();
                AutoNaviFragment.this.resetPreviewCheck();
                AutoNaviFragment.this.cancelDelayedCallback();
            }
        };
        progressDialog = null;
        // Cancelling the progress dialog asks whether to leave navigation.
        progressCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface di) {
                AutoNaviFragment.this.pendingTag = AutoNaviFragment.this.getResources()
                        .getString(com.autonavi.minimap.custom.R.string.exit_navi_msg);
                AutoNaviFragment.this.showConfirmDialog(AutoNaviFragment.this.getResources()
                        .getString(com.autonavi.minimap.custom.R.string.Ok),
                        AutoNaviFragment.this.getResources().getString(com.autonavi.minimap.custom.R.string.Cancel));
            }
        };
        exitText = "\u9000\u51fa";
        currentPoi = null;
        routeItems = new ArrayList<>();
        historyList = new ArrayList<>();
        lock = new ReentrantLock();
        systemKeyCode = new AutoNaviSystemKeyCode();
        uiHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what == 286330880) {
                    // Hiding stores false in hidetmcchart, so updateTmcChart shows the chart only
                    // once.
                    AutoNaviFragment.this.putSharedBoolean("SharedPreferences", "hidetmcchart", false);
                    if (AutoNaviFragment.this.tmcChartView != null) {
                        AutoNaviFragment.this.rootLayout.removeView(AutoNaviFragment.this.tmcChartView);
                        AutoNaviFragment.this.resetErrorReportButton();
                    }
                } else if (msg.what == 286331136) {
                    if (AutoNaviFragment.this.cameraLayout != null) {
                        AutoNaviFragment.this.rootLayout.removeView(AutoNaviFragment.this.cameraLayout);
                        // Dropping the reference lets updatePloyTip inflate a fresh tip next time.
                        AutoNaviFragment.this.releaseCameraLayout();
                        AutoNaviFragment.this.updateCameraOverlay();
                    }
                } else if (msg.what == 286331137) {
                    SharedPreferences sp = AutoNaviFragment.this.getContext().getSharedPreferences("SharedPreferences", 0);
                    boolean roadStatus = sp.getBoolean("RoadStatus", true);
                    AutoNaviEngine.getInstance().openTrafficeRadio(roadStatus);
                    AutoNaviEngine.getInstance().resumeAutoNavi();
                    AutoNaviFragment.this.updateNaviView();
                } else if (msg.what == 286331153) {
                    AutoNaviFragment.updateZoomButtons(AutoNaviFragment.this);
                } else if (msg.what == 7) {
                    // Zooms the map so that the whole route fits on screen
                    if (AutoNaviFragment.this.isLandscape()) {
                        // Screen padding around the fitted route: wider at the sides in landscape,
                        // taller in portrait.
                        AutoNaviFragment.this.mapStateListener.setPadding(90, 60, 90, 60);
                    } else {
                        AutoNaviFragment.this.mapStateListener.setPadding(40, 140, 40, 140);
                    }
                    RefreshParams refreshParams = AutoNaviFragment.this.mapStateListener;
                    refreshParams.reset();
                    refreshParams.fragment = AutoNaviFragment.getInstance();
                    if (refreshParams.fragment != null && refreshParams.fragment.routeOverlay != null) {
                        Rect rect = refreshParams.fragment.routeOverlay.getBound();
                        if (rect != null) {
                            GeoPoint center = new GeoPoint(rect.centerX(), rect.centerY());
                            int sourceZoom = refreshParams.fragment.mapView.getZoomLevel();
                            float zoomScale = refreshParams.fragment.mapView.getMapZoomScale();
                            float screenHeight = refreshParams.fragment.screenHeight;
                            float screenWidth = refreshParams.fragment.screenWidth;
                            // The usable screen size times the map zoom scale is compared with the
                            // route bounds on each axis. The smaller of the two resulting zooms
                            // fits both axes, clamped to MIN_ZOOM..MAX_ZOOM.
                            float usableHeight = (screenHeight - refreshParams.verticalPadding) * zoomScale;
                            float usableWidth = zoomScale * (screenWidth - refreshParams.horizontalPadding);
                            float heightZoom = (float) RefreshParams.computeZoom(usableHeight, rect.height());
                            float maxZoom = Math.min((float) RefreshParams.computeZoom(usableWidth, rect.width()), heightZoom);
                            float targetZoom = Math.min(RefreshParams.MAX_ZOOM, Math.max(RefreshParams.MIN_ZOOM, maxZoom));
                            // When the level must change, in either direction, the task carries
                            // the target level; an equal level only recenters.
                            if (sourceZoom > targetZoom) {
                                refreshParams.task = refreshParams.new RefreshTask();
                                refreshParams.task.zoomLevel = targetZoom;
                                refreshParams.task.center = center.clone();
                            } else if (sourceZoom == targetZoom) {
                                refreshParams.task = refreshParams.new RefreshTask();
                                refreshParams.task.center = center.clone();
                            } else if (sourceZoom < targetZoom) {
                                refreshParams.task = refreshParams.new RefreshTask();
                                refreshParams.task.center = center.clone();
                                refreshParams.task.zoomLevel = targetZoom;
                            }
                            try {
                                if (refreshParams.task != null) {
                                    RefreshParams.RefreshTask task = refreshParams.task;
                                    // The recenter runs after mapStateListener.delay, which is at
                                    // most 200 ms.
                                    refreshParams.handler.postDelayed(new RefreshRunnable(task), refreshParams.delay);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        lastState = 1;
        maxPoiCount = 300000;
        delayHandler = new Handler();
        // Rechecks the map mode every five minutes while "NaviModeSet" is 16
        delayRunnable = new Runnable() {
            @Override
            public final void run() {
                if (AutoNaviFragment.this.getSharedInt("SharedPreferences", "NaviModeSet") == 16) {
                    AutoNaviFragment.this.updateNightMode();
                    if (AutoNaviFragment.this.delayHandler != null) {
                        // Reposts itself while the mode stays automatic; any other mode ends the
                        // chain.
                        AutoNaviFragment.this.delayHandler.postDelayed(this, 300000L);
                    }
                } else if (AutoNaviFragment.this.delayHandler != null) {
                    AutoNaviFragment.this.delayHandler.removeCallbacks(AutoNaviFragment.this.delayRunnable);
                }
            }
        };
        tmcChartView = null;
        isTmcChartShown = false;
        retryLimit = 3;
        clickCallback = new AvoidDoubleClickListener() {
            @Override
            public final void onViewClick(View view) {
                if (AutoNaviFragment.this.reportButton == view) {
                    // Traffic event report with the latest recorded track
                    if (AutoNaviFragment.this.tmcBarView == null) {
                        AutoNaviFragment.this.tmcBarView = new TrafficJamHelper(AutoNaviFragment.this);
                    }
                    TrafficJamHelper helper = AutoNaviFragment.this.tmcBarView;
                    // The locator's latest points are converted to latitude and longitude and
                    // joined with commas, so two points give "lonA,lonB" and "latA,latB". Without
                    // points, the report carries no track.
                    if (CC.Ext.getLocator().getLatestGeoPoints() != null
                            && CC.Ext.getLocator().getLatestGeoPoints().size() > 0) {
                        List<GeoPoint> latestGeoPoints = CC.Ext.getLocator().getLatestGeoPoints();
                        StringBuilder longitudes = new StringBuilder();
                        StringBuilder latitudes = new StringBuilder();
                        if (latestGeoPoints != null && latestGeoPoints.size() != 0) {
                            for (int i = 0; i < latestGeoPoints.size(); i++) {
                                GeoPoint point = latestGeoPoints.get(i);
                                DPoint latLong = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
                                longitudes.append(latLong.x);
                                latitudes.append(latLong.y);
                                if (i + 1 < latestGeoPoints.size()) {
                                    longitudes.append(",");
                                    latitudes.append(",");
                                }
                            }
                        }
                        helper.longitudes = longitudes.toString();
                        helper.latitudes = latitudes.toString();
                        helper.setTimes(CC.Ext.getLocator().getLatestTimes());
                        helper.setSpeeds(CC.Ext.getLocator().getLatestSpeeds());
                        helper.setBearings(CC.Ext.getLocator().getLatestBears());
                    }
                    EventReportDialog reportDialog = new EventReportDialog();
                    FragmentActivity activity = helper.fragment.getActivity();
                    TrafficReportCallback callback = new TrafficReportCallback(helper);
                    reportDialog.dialog = new AlertDialogBuilder(activity).create();
                    reportDialog.dialog.setCanceledOnTouchOutside(true);
                    reportDialog.dialog.show();
                    Window window = reportDialog.dialog.getWindow();
                    window.setContentView(com.autonavi.minimap.custom.R.layout.autonavi_event_report_layout);
                    window.setGravity(80);
                    window.setLayout(-1, -2);
                    EventReportClickListener reportClickListener = new EventReportClickListener(reportDialog, callback);
                    window.findViewById(com.autonavi.minimap.custom.R.id.layout_jams).setOnClickListener(reportClickListener);
                    window.findViewById(com.autonavi.minimap.custom.R.id.layout_traffic_accident).setOnClickListener(reportClickListener);
                    window.findViewById(com.autonavi.minimap.custom.R.id.layout_roadblocks).setOnClickListener(reportClickListener);
                    window.findViewById(com.autonavi.minimap.custom.R.id.btn_cancel).setOnClickListener(reportClickListener);
                    window.findViewById(com.autonavi.minimap.custom.R.id.layout_road_closed).setOnClickListener(reportClickListener);
                } else if (AutoNaviFragment.this.errorReportButton == view) {
                    // When isLongDoubleClick returns true, the click ends here without a report.
                    if (DoubleClickUtil.isLongDoubleClick()) {
                        return;
                    }
                    // The report captures the car position and disables the button with a loading
                    // animation until resetErrorReportButton runs. It starts a reverse geocode and
                    // a map screenshot, then calls tryFinish.
                    AutoNaviFragment.this.reportPoint = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
                    ReportErrorManager manager = ReportErrorManager.getInstance();
                    manager.isActive = true;
                    manager.reportBean = null;
                    manager.fragment = AutoNaviFragment.this;
                    if (manager.fragment != null && manager.fragment.naviParams != null && manager.fragment.naviDataResult != null) {
                        AutoNaviFragment reportFragment = manager.fragment;
                        reportFragment.errorReportButton.setBackgroundResource(com.autonavi.minimap.custom.R.drawable.navi_error_report_normal_bg);
                        reportFragment.errorReportButton.setImageResource(com.autonavi.minimap.custom.R.anim.channel_loading);
                        ((AnimationDrawable) reportFragment.errorReportButton.getDrawable()).start();
                        reportFragment.errorReportButton.setEnabled(false);
                        POI poi = POIFactory.createPOI();
                        poi.setPoint(manager.fragment.reportPoint);
                        manager.reportBean = new ReportErrorBean("", "", manager.fragment.naviDataResult.getFromPOI(),
                                manager.fragment.naviDataResult.getToPOI(), manager.fragment.naviDataResult.getMidPOI(),
                                poi, manager.fragment.naviMethod);
                        manager.reportBean.title = manager.reportTitle;
                        manager.isWaitingGeocode = true;
                        ReverseGeocodeManager.getReverseGeocodeResult(manager.fragment.reportPoint,
                                manager.new ReverseGeocodeListener(manager.fragment.reportPoint));
                        ReportErrorCallback reportCallback = new ReportErrorCallback(manager, manager.reportBean);
                        manager.isWaitingCapture = true;
                        manager.callbacks.add(reportCallback);
                        manager.mapView = manager.fragment.mapView;
                        manager.naviContainer = manager.fragment.naviContainer;
                        manager.mapView.createBitmapFromGLSurface(0, 0, manager.mapView.getWidth(), manager.mapView.getHeight(),
                                new ReportBitmapCallback(manager));
                        manager.tryFinish();
                    }
                    LogManager.actionLog(10050, 1);
                } else if (AutoNaviFragment.this.locateCarButton == view) {
                    // Snaps back to the car and hides the button until following stops again.
                    AutoNaviFragment.this.jumpCar();
                    AutoNaviFragment.this.locateCarButton.setVisibility(4);
                } else if (AutoNaviFragment.this.zoomInButton == view) {
                    if (AutoNaviFragment.this.mapView != null) {
                        AutoNaviFragment.this.mapView.zoomIn();
                    }
                    AutoNaviFragment.sendTypeEvent(0);
                } else if (AutoNaviFragment.this.zoomOutButton == view) {
                    if (AutoNaviFragment.this.mapView != null) {
                        AutoNaviFragment.this.mapView.zoomOut();
                    }
                    AutoNaviFragment.sendTypeEvent(1);
                } else if (AutoNaviFragment.this.dayModeButton == view) {
                    AutoNaviFragment.showDayModePopup(AutoNaviFragment.this);
                    // The day and night button returns early, so it neither shows the controls nor restarts
                    // the auto-hide timer.
                    return;
                }
                // Every handled view except the day-mode button shows the controls and restarts
                // the 8 s refreshRunnable timer.
                AutoNaviFragment.this.showBottomViews();
                AutoNaviFragment.this.resetAutoHideTimer();
            }
        };
        viewInvisible = 4;
        viewGone = 8;
        // naviParams is created here, so it exists before onCreate.
        naviParams = new AutoNaviState();
        isAutoFollow = true;
        routeCount = 3;
        isBusy = false;
        mapModeCheckBox = null;
        trafficCheckBox = null;
        isRerouting = false;
        showTrafficBar = true;
        showCameraPoints = true;
        isFacilityShown = false;
        poiOverlay = null;
        cameraPointOverlay = null;
        endPointOverlay = null;
        cornerOverlay = null;
        isFirstRoute = true;
        isInPreview = false;
        mapModeIcon = null;
        menuButton = null;
        mapListener = new MapListener() {
            @Override
            public final void onDoubleTap(MotionEvent event) {}

            @Override
            public final void onUserMapTouchEvent(MotionEvent event) {
                // Action 2 is MotionEvent.ACTION_MOVE: dragging the map during guidance stops
                // following the car.
                if (AutoNaviEngine.getInstance().isStartingNavi() && event.getAction() == 2
                        && AutoNaviFragment.this.naviOverlay != null) {
                    AutoNaviFragment.this.stopCarFollow();
                }
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent event) {
                AutoNaviFragment.this.stopCarFollow();
                if (AutoNaviFragment.this.cameraPointOverlay != null) {
                    AutoNaviFragment.this.cameraPointOverlay.clear();
                }
                if (AutoNaviFragment.this.cornerOverlay != null) {
                    AutoNaviFragment.this.cornerOverlay.clear();
                }
                return true;
            }

            @Override
            public final void onShowPress(MotionEvent event) {}

            @Override
            public final void onMapTipInfo(String s) {}

            @Override
            public final void onMapTipClear() {}

            @Override
            public final void onMapSizeChange() {}

            @Override
            public final void onMapLevelChange(boolean zoomedIn) {
                // The zoom buttons are updated through uiHandler. Outside preview, the new level
                // becomes the guidance zoom and the route is redrawn.
                if (AutoNaviFragment.this.uiHandler != null) {
                    AutoNaviFragment.this.uiHandler.sendEmptyMessage(286331153);
                }
                if (!AutoNaviFragment.this.isPreviewChecked()) {
                    if (AutoNaviFragment.this.mapView != null) {
                        AutoNaviFragment.this.defaultZoomLevel = AutoNaviFragment.this.mapView.getZoomLevel();
                    }
                    AutoNaviFragment.this.refreshRouteOverlay();
                }
            }

            @Override
            public final void onLongPress(MotionEvent event) {
                if (AutoNaviEngine.getInstance().isStartingNavi()) {
                    AutoNaviFragment.this.showBottomViews();
                    AutoNaviFragment.this.resetAutoHideTimer();
                }
            }

            @Override
            public final void onMotionFinished(int i) {}

            @Override
            public final void onHorizontalMove(float f) {}

            @Override
            public final void onHorizontalMoveEnd() {}
        };
        requestCount = 0;
        updatesPaused = false;
        receiverRegistered = false;
        naviReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.autonavi.minimap")) {
                    String stringExtra = intent.getStringExtra("NAVI");
                    if (stringExtra != null) {
                        if ("CLOSE_VOICE".equals(stringExtra)) {
                            NaviConfig.voiceEnabled = false;
                            AutoNaviEngine.getInstance().stopPlaySound();
                        } else if ("OPEN_VOICE".equals(stringExtra)) {
                            NaviConfig.voiceEnabled = true;
                        } else if ("NAVI_EXIT".equals(stringExtra)) {
                            AutoNaviFragment.this.destroyProgressDialog();
                            AutoNaviFragment.this.mainHandler.sendEmptyMessage(256);
                        } else if ("OPEN_NIGHT_MODEL".equals(stringExtra)) {
                            AutoNaviFragment.this.setNightModeByState(18);
                        } else if ("OPEN_DAY_MODEL".equals(stringExtra)) {
                            AutoNaviFragment.this.setNightModeByState(17);
                        }
                    }
                }
            }
        };
    }

    private int valueTextSize;

    private int unitTextSize;

    private int turnIcon;

    private String segmentDistanceText;

    private String restTimeText;

    private int routeRemainDistance;

    private int segmentRemainDistance;

    private AutoNaviTrafficPanelView trafficPanel;

    double stepX;

    double stepY;

    double stepAngle;

    GeoPoint animationStart;

    int animationStep;

    boolean isAnimating;

    double startAngle;

    private View tipView;

    String naviTag = null;

    private int currentZoomLevel;

    private boolean isTipShowing;

    private boolean needSearchParking = true;


    static void startRefreshTimer(final AutoNaviFragment fragment) {
        if (fragment.refreshTimer == null) {
            fragment.refreshTimer = new Timer();
            // The timer ticks on its own background thread every 200 ms, starting immediately,
            // and each tick posts the step to the main thread. A second call does nothing while a
            // timer exists.
            fragment.refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    final Handler handler = fragment.mainHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stepCarAnimation(fragment);
                            }
                        });
                    }
                }
            }, 0L, 200L);
        }
    }


    static boolean resetLocating(AutoNaviFragment fragment) {
        fragment.isLocating = false;
        return false;
    }


    static void playWarningSound(AutoNaviFragment fragment) {
        AssetFileDescriptor descriptor = fragment.getResources()
                .openRawResourceFd(com.autonavi.minimap.custom.R.raw.navi_warning);
        // only play when the ringer is in normal mode
        if (((AudioManager) fragment.getContext().getSystemService("audio")).getRingerMode() == 2) {
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(3);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            try {
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                descriptor.close();
                player.prepare();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
            } catch (IllegalArgumentException e) {
                // Failures are printed and the player released, so the warning is silently
                // skipped.
                e.printStackTrace();
                player.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                player.release();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
            } finally {
                closeDescriptor(descriptor);
            }
        } else {
            closeDescriptor(descriptor);
        }
    }


    private static void closeDescriptor(AssetFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // true once 1 km is driven, or most of a short route is driven
    static boolean hasDrivenEnough(AutoNaviFragment fragment) {
        boolean enough = true;
        boolean result = false;
        if (AutoNaviEngine.getInstance().getNaviStaticInfo() != null) {
            int drivenDist = AutoNaviEngine.getInstance().getNaviStaticInfo().m_nDrivenDist;
            if (drivenDist < 1000) {
                if (AutoNaviEngine.getInstance().getRouteLength() >= 0) {
                    if (AutoNaviEngine.getInstance().getRouteLength() < 2000) {
                        if (!(drivenDist >= AutoNaviEngine.getInstance().getRouteLength() * 0.8)) {
                            enough = false;
                        }
                    } else {
                        enough = false;
                    }
                } else {
                    enough = false;
                }
            }
            result = enough;
        }
        return result;
    }


    // moves the car one step towards its target position and heading
    static void stepCarAnimation(AutoNaviFragment fragment) {
        if (fragment.isAnimating && fragment.mapView != null) {
            GeoPoint autoNaviMapCenter = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
            fragment.animationStep++;
            if (fragment.animationStep++ < 10) {
                int x = (int) (fragment.animationStart.x + fragment.stepX * fragment.animationStep);
                int y = (int) (fragment.animationStart.y + fragment.stepY * fragment.animationStep);
                int angle = (int) (fragment.startAngle + fragment.stepAngle * fragment.animationStep) % 360;
                if (x != 0 || y != 0) {
                    autoNaviMapCenter = new GeoPoint(x, y);
                }
                if (AutoNaviEngine.getInstance().isNaviView()) {
                    if (fragment.naviContainer.getMapMode() == 2) {
                        if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                            Point point = new Point(fragment.screenWidth / 2, fragment.screenHeight / 3);
                            fragment.naviOverlay.draw_v2(fragment.mapView, null, point, angle, autoNaviMapCenter, true);
                        } else {
                            fragment.naviOverlay.draw_v2(fragment.mapView, null, null, angle, autoNaviMapCenter, true);
                        }
                    } else {
                        if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                            if (AutoNaviEngine.getInstance().isMatchRoute()) {
                                fragment.mapView.setMapAngle(angle);
                                return;
                            }
                        }
                        fragment.mapView.setMapAngle(0);
                    }
                } else if (fragment.naviOverlay != null) {
                    int mapWidth = fragment.screenWidth - fragment.getPanelWidth();
                    if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                        Point point = new Point(mapWidth / 2, fragment.screenHeight / 3);
                        fragment.naviOverlay.draw_v2(fragment.mapView, autoNaviMapCenter, point, angle, autoNaviMapCenter, false);
                        if (fragment.naviContainer.getMapMode() != 2) {
                            int offset = (int) (Math.pow(2.0, 20.0 - fragment.mapView.getZoomLevel()) * 260.0);
                            double radians = 3.141592653589793 * (angle - 90) / 180.0;
                            double offsetX = offset * Math.cos(radians);
                            double offsetY = offset * Math.sin(radians);
                            int centerX = (int) offsetX + x;
                            int centerY = (int) offsetY + y;
                            if (AutoNaviEngine.getInstance().isMatchRoute()) {
                                fragment.mapView.setMapAngle(angle);
                            }
                            fragment.mapView.setMapCenterScreen(centerX, centerY, mapWidth / 2, fragment.screenHeight * 2 / 3);
                        }
                    } else {
                        new Point(mapWidth / 2, fragment.screenHeight / 2);
                        fragment.naviOverlay.draw_v2(fragment.mapView, autoNaviMapCenter, null, angle, autoNaviMapCenter, false);
                        if (fragment.naviContainer.getMapMode() != 2) {
                            GeoPoint point = new GeoPoint(x, y);
                            fragment.mapView.setMapAngle(0);
                            fragment.mapView.setMapCenter(point.x, point.y);
                        }
                    }
                }
            } else {
                fragment.isAnimating = false;
                fragment.animationStep = 0;
                fragment.onAnimationFinished();
            }
        }
    }


    static boolean resetTipShowing(AutoNaviFragment fragment) {
        fragment.isTipShowing = false;
        return false;
    }


    static View clearTipView(AutoNaviFragment fragment) {
        fragment.tipView = null;
        return null;
    }


    static AMarker createParkingMarker(AutoNaviFragment fragment, POI poi, int backgroundRes) {
        AMarker marker = null;
        if (poi != null) {
            BaseMapContainer.LayoutParams params = new BaseMapContainer.LayoutParams(-2, -2, poi.getPoint(), 81);
            params.mode = 0;
            View view = ((LayoutInflater) fragment.getActivity().getSystemService("layout_inflater"))
                    .inflate(com.autonavi.minimap.custom.R.layout.autonavi_search_result_tip, null);
            if (view != null && fragment.mapView != null) {
                ((LinearLayout) view.findViewById(com.autonavi.minimap.custom.R.id.requestNaviLineLy))
                        .setBackgroundResource(backgroundRes);
                ((TextView) view.findViewById(com.autonavi.minimap.custom.R.id.txt_distance)).setText(poi.getName());
                HashMap poiExtra = poi.getPoiExtra();
                String chargeText;
                if (poiExtra != null) {
                    String charge = (String) poiExtra.get("parkinfo_charge");
                    String dayPrice = (String) poiExtra.get("parkinfo_prc_c_d_e");
                    if (charge != null && dayPrice != null) {
                        if ("\u662f".equals(charge)) {
                            if (!TextUtils.isEmpty(dayPrice)) {
                                chargeText = "\u5c0f\u8f66\u767d\u5929" + dayPrice + "\u5143/\u5c0f\u65f6";
                            } else {
                                chargeText = null;
                            }
                        } else {
                            chargeText = "\u514d\u8d39";
                        }
                    } else {
                        chargeText = null;
                    }
                    if (!TextUtils.isEmpty((String) poiExtra.get("parkinfo_tag_category"))) {
                        if (chargeText != null) {
                            chargeText = chargeText + "    " + (String) poiExtra.get("parkinfo_tag_category");
                        } else {
                            chargeText = (String) poiExtra.get("parkinfo_tag_category");
                        }
                    }
                } else {
                    chargeText = null;
                }
                if (TextUtils.isEmpty(chargeText)) {
                    view.findViewById(com.autonavi.minimap.custom.R.id.txt_charge).setVisibility(8);
                } else {
                    ((TextView) view.findViewById(com.autonavi.minimap.custom.R.id.txt_charge)).setText(chargeText);
                }
                fragment.mapView.addView(view, params);
                Bitmap bitmap = OverlayMarker.convertViewToBitmap(view);
                if (bitmap != null) {
                    marker = OverlayMarker.createViewMarker(fragment.mapView, 10001, 5, 2, bitmap);
                    fragment.mapView.removeView(view);
                }
            }
        }
        return marker;
    }


    static ServiceFacilityInfo findFacilityByType(int type, ServiceFacilityInfo[] infos) {
        ServiceFacilityInfo info = null;
        if (infos != null && infos.length > 0) {
            for (int index = 0; index < infos.length; index++) {
                info = infos[index];
                if (info.type == type) {
                    return info;
                }
            }
        }
        return info;
    }


    static void tapOverlayItem(AutoNaviFragment fragment, int overlayHash, int itemIndex) {
        int overlayCount = fragment.mapView.getOverlayBundle().getOverlayCount();
        for (int index = 0; index < overlayCount; index++) {
            BaseMapOverlay overlay = fragment.mapView.getOverlayBundle().getOverlay(index);
            if (overlay != null && overlay.hashCode() == overlayHash && overlay != null && overlay instanceof BasePointOverlay) {
                ((BasePointOverlay) overlay).onTap(itemIndex);
            }
        }
    }


    static void handleBundle(AutoNaviFragment fragment, Bundle bundle) {
        if (bundle == null) {
            fragment.initFromNodeBundle(fragment.getNodeFragmentArguments());
        } else {
            fragment.restoreFromBundle(bundle);
        }
    }


    static void updateTrafficPanel(AutoNaviFragment fragment, Message message) {
        if (message != null) {
            Bundle data = message.getData();
            int size = data.getInt("TRAFFICPANELSIZE");
            byte[] byteArray = data.getByteArray("TRAFFICPANELBYTEARRAY");
            if (fragment.trafficPanel != null) {
                fragment.trafficPanel.panelBitmap = BitmapFactory.decodeByteArray(byteArray, 0, size);
                fragment.trafficPanel.invalidate();
            }
        }
    }


    // splits the move to the new car position and heading into 10 steps
    static void startCarAnimation(AutoNaviFragment fragment, GeoPoint point, int direction) {
        if (fragment.mapView != null && fragment.naviOverlay != null) {
            GeoPoint carPos = fragment.naviOverlay.getCarPos();
            if (carPos == null || carPos.x == 0 || carPos.y == 0) {
                carPos = new GeoPoint(point.x, point.y);
            }
            fragment.animationStart = carPos;
            fragment.stepX = (point.x - carPos.x) / 10.0;
            fragment.stepY = (point.y - carPos.y) / 10.0;
            fragment.startAngle = fragment.naviOverlay.getCarDir();
            double angleDelta = direction - fragment.startAngle;
            if (angleDelta > 180.0) {
                angleDelta -= 360.0;
            } else if (angleDelta < -180.0) {
                angleDelta += 360.0;
            }
            fragment.stepAngle = angleDelta / 10.0;
            fragment.animationStep = 0;
            fragment.isAnimating = true;
        }
    }


    static void updateNaviInfo(AutoNaviFragment fragment, DGNaviInfo info) {
        if (info != null && fragment.naviOverlay != null && fragment.mapView != null) {
            fragment.naviInfo = info;
            fragment.nextRoadName = info.m_NextRoadName;
            if (fragment.nextRoadNameView != null && fragment.nextRoadName != null) {
                fragment.nextRoadNameView.setText(fragment.nextRoadName);
            }
            fragment.currentRoadName = info.m_CurRoadName;
            if (info.m_CurSegNum == 0) {
                fragment.currentRoadName = "\u6211\u7684\u4f4d\u7f6e";
            }
            if (fragment.currentRoadName == null || TextUtils.isEmpty(fragment.currentRoadName)) {
                fragment.currentRoadName = "\u672a\u77e5\u9053\u8def";
            }
            fragment.updateCurrentRoadText();
            if (fragment.driveInfoHolder != null && info.m_RouteRemainDis != 0) {
                fragment.driveInfoHolder.updateRemainDistance(info.m_RouteRemainDis);
            }
            if (fragment.arrowImage != null) {
                fragment.turnIcon = info.m_Icon;
                if (fragment.turnIcon != 0 && fragment.turnIcon != 1) {
                    ImageView arrowImage = fragment.arrowImage;
                    arrowImage.setImageResource(AutoNaviState.getIconResId("sou", fragment.turnIcon));
                }
            }
            if (AutoNaviEngine.getInstance().isNaviView()) {
                fragment.updateNaviView();
            } else {
                if (info.m_CameraSpeed != 0 && fragment.limitSpeedView != null) {
                    fragment.limitSpeedView.setText("" + info.m_CameraSpeed);
                    fragment.limitSpeedView.setVisibility(0);
                } else if (info.m_CameraSpeed == 0 && fragment.limitSpeedView != null) {
                    fragment.limitSpeedView.setVisibility(8);
                }
                if (fragment.cameraLayout != null && info.m_CameraDist == -1) {
                    fragment.cameraLayout.setVisibility(8);
                } else if (fragment.cameraLayout != null && info.m_CameraDist != 0) {
                    fragment.cameraLayout.setVisibility(0);
                }
            }
            fragment.routeRemainDistance = info.m_RouteRemainDis;
            if (fragment.restDistanceView != null) {
                int remainDistance = fragment.routeRemainDistance;
                fragment.restDistanceText = AutoNaviEngine.getInstance().switchStrFromMeter_(remainDistance);
                int valueTextSize = fragment.valueTextSize;
                int unitTextSize = fragment.unitTextSize;
                SpannableString distanceSpan = AutoNaviEngine.getInstance()
                        .convertMeterToKilometer(remainDistance, valueTextSize, unitTextSize, -16719001, -16719001);
                fragment.restDistanceView.setText(distanceSpan);
            }
            // near the destination, search parking around it once
            if (fragment.routeRemainDistance <= 1000) {
                if (AutoNaviEngine.getInstance().isStartingNavi() && fragment.needSearchParking && fragment.naviParams.destination != null) {
                    GeoPoint point = fragment.naviParams.destination.getPoint();
                    if (point != null) {
                        fragment.alongSearchController = new AutoNaviSearchUIController(fragment, "DATA_CENTER_AUTONAVI_SEARCH_STORE_KEY");
                        fragment.alongSearchController.startArroundSearch("\u505c\u8f66\u573a", point, fragment.offlineNavi);
                    }
                    fragment.needSearchParking = !fragment.needSearchParking;
                }
            }
            if (fragment.distanceTimeView != null) {
                int remainTime = info.m_RouteRemainTime;
                fragment.restTimeText = AutoNaviEngine.getInstance().getRestTime(remainTime);
                int valueTextSize = fragment.valueTextSize;
                int unitTextSize = fragment.unitTextSize;
                SpannableString spannedStringRestTime = AutoNaviEngine.getInstance()
                        .getSpannedStringRestTime(remainTime, valueTextSize, unitTextSize, -16719001, -16719001);
                fragment.distanceTimeView.setText(spannedStringRestTime);
            }
            fragment.segmentRemainDistance = info.m_SegRemainDis;
            if (fragment.nextRoadSignDisView != null && fragment.segmentRemainDistance >= 0) {
                int segmentDistance = fragment.segmentRemainDistance;
                fragment.segmentDistanceText = AutoNaviEngine.getInstance().switchStrFromMeter_(segmentDistance);
                fragment.nextRoadSignDistance = fragment.segmentRemainDistance;
                fragment.updateNextRoadSign();
            }
            if (fragment.getSharedBoolean("TmcMode", true)) {
                AutoNaviEngine.getInstance().createTmcBar(0);
            }
            fragment.updateTmcBar();
        }
    }


    static boolean resetBusy(AutoNaviFragment fragment) {
        fragment.isBusy = false;
        return false;
    }


    static boolean resetCrossing(AutoNaviFragment fragment) {
        fragment.isCrossing = false;
        return false;
    }


    static void updateZoomButtons(AutoNaviFragment fragment) {
        if (fragment.mapView != null) {
            fragment.currentZoomLevel = fragment.mapView.getZoomLevel();
            if (fragment.currentZoomLevel >= fragment.mapView.getMaxZoomLevel()) {
                fragment.zoomInButton.setEnabled(false);
            } else {
                fragment.zoomInButton.setEnabled(true);
            }
            if (fragment.currentZoomLevel <= fragment.mapView.getMinZoomLevel()) {
                fragment.zoomOutButton.setEnabled(false);
            } else {
                fragment.zoomOutButton.setEnabled(true);
            }
        }
    }


    View naviInfoView;

    LinearLayout linearContainer;


    GeoPoint geoPoint;


    private View enlargeBottomView;


    View popupView;


    private boolean dialogHandled;


    static void showDayModePopup(AutoNaviFragment fragment) {
        fragment.daymodePopup = new TmcBarController();
        int[] location = new int[2];
        fragment.dayModeButton.getLocationOnScreen(location);
        Rect rect = new Rect();
        fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int width = fragment.isLandscape() ? fragment.screenWidth * 3 / 4 : fragment.screenWidth;
        int height = fragment.screenHeight - location[1] - rect.top;
        TmcBarController popup = fragment.daymodePopup;
        popup.width = width;
        popup.height = height;
        int x = fragment.isLandscape() ? 0 : location[0];
        int y = location[1] - rect.top;
        popup.offsetX = x;
        popup.offsetY = y;
        FragmentActivity activity = fragment.getActivity();
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        };
        if (popup.dialog == null) {
            popup.dialog = new AlertDialogBuilder(activity).create();
        }
        popup.dialog.setCanceledOnTouchOutside(true);
        popup.dialog.setCancelable(true);
        popup.dialog.show();
        Window window = popup.dialog.getWindow();
        window.setContentView(com.autonavi.minimap.custom.R.layout.v7_autonavi_daymode_layout);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // top | right
        attributes.gravity = 53;
        attributes.y = popup.offsetY;
        attributes.x = popup.offsetX;
        attributes.width = popup.width;
        attributes.height = popup.height;
        popup.dialog.onWindowAttributesChanged(attributes);
        popup.dialog.setOnDismissListener(dismissListener);
        if (instance != null) {
            popup.closeButton = window.findViewById(com.autonavi.minimap.custom.R.id.btnClosePopup);
            popup.autoModeButton = window.findViewById(com.autonavi.minimap.custom.R.id.navi_mode_auto);
            popup.dayModeButton = window.findViewById(com.autonavi.minimap.custom.R.id.navi_mode_day);
            popup.nightModeButton = window.findViewById(com.autonavi.minimap.custom.R.id.navi_mode_night);
            window.findViewById(com.autonavi.minimap.custom.R.id.autonavi_daymode_layout).setOnClickListener(popup.clickListener);
            if (popup.closeButton != null) {
                popup.closeButton.setOnClickListener(popup.clickListener);
            }
            if (popup.autoModeButton != null) {
                popup.autoModeButton.setOnClickListener(popup.clickListener);
            }
            if (popup.dayModeButton != null) {
                popup.dayModeButton.setOnClickListener(popup.clickListener);
            }
            if (popup.nightModeButton != null) {
                popup.nightModeButton.setOnClickListener(popup.clickListener);
            }
        }
        fragment.clearTipOverlays();
        fragment.dismissMenus();
    }


    static void returnToNaviView(AutoNaviFragment fragment) {
        fragment.updateServiceFacilities((ServiceFacilityInfo[]) null);
        if (fragment.isPreviewChecked()) {
            fragment.resetPreviewCheck();
        }
        if (fragment.naviOverlay != null && fragment.naviParams != null) {
            fragment.clearTipOverlays();
            fragment.dismissMenus();
            fragment.resetMapView();
            fragment.naviOverlay.setNaviMode(fragment.mapView, 2);
            AutoNaviEngine.getInstance().setIsNaviView(true);
            fragment.setViewsVisibility((byte) 8);
            logActionWithData(1, null);
        }
    }


    static boolean markDaymodeShown(AutoNaviFragment fragment) {
        fragment.daymodeShown = true;
        return true;
    }


    static void sendSimpleEvent(int type) {
        logActionWithData(type, null);
    }


    static void showRoadEnlarge(AutoNaviFragment fragment, Message message) {
        if (message != null) {
            if (!AutoNaviEngine.getInstance().isNaviView()) {
                Bundle data = message.getData();
                if (data != null) {
                    if (fragment.bottomPanel != null && fragment.bottomPanel.getVisibility() == View.VISIBLE) {
                        fragment.bottomPanel.setVisibility(View.GONE);
                    }
                    boolean landscape = fragment.isLandscape();
                    if (fragment.enlargeContainer != null) {
                        fragment.enlargeContainer.setVisibility(View.VISIBLE);
                    }
                    if (fragment.roadEnlargeView != null && fragment.driveWayView != null) {
                        if (landscape || !fragment.isPreviewChecked()) {
                            if (AutoNaviEngine.getInstance().getMapNaviMode()) {
                                if (fragment.enlargeTitleView != null && landscape) {
                                    fragment.setupEnlargeLayout();
                                    fragment.enlargeTitleView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fragment.initSmallPanelViews();
                                fragment.enlargeBottomView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fragment.initSmallPanelViews();
                            fragment.enlargeBottomView.setVisibility(View.VISIBLE);
                        }
                        if (fragment.roadEnlargeView != null) {
                            int backgroundSize = data.getInt("BACKGROUNDBYTEARRSIZE");
                            int arrowSize = data.getInt("ARROWBYTEARRSIZE");
                            byte[] backgroundArray = data.getByteArray("BACKGROUNDBYTEARR");
                            byte[] arrowArray = data.getByteArray("ARROWBYTEARR");
                            byte[] backgroundBytes = new byte[backgroundSize];
                            byte[] arrowBytes = new byte[arrowSize];
                            System.arraycopy(backgroundArray, 0, backgroundBytes, 0, backgroundSize);
                            System.arraycopy(arrowArray, 0, arrowBytes, 0, arrowSize);
                            NaviRoadEnlargeView enlargeView = fragment.roadEnlargeView;
                            Bitmap background = BitmapFactory.decodeByteArray(backgroundBytes, 0, backgroundSize);
                            enlargeView.sourceBitmap = NaviRoadEnlargeView.mergeBitmaps(
                                    BitmapFactory.decodeByteArray(arrowBytes, 0, arrowSize), background);
                            if (enlargeView.paint == null) {
                                enlargeView.paint = new Paint();
                                enlargeView.paint.setStyle(Paint.Style.FILL);
                                enlargeView.paint.setAntiAlias(true);
                                enlargeView.paint.setColor(-328723);
                                enlargeView.paint.setStyle(Paint.Style.STROKE);
                                enlargeView.paint.setTextSize(25.0F);
                            }
                            fragment.roadEnlargeView.resizeBitmaps(fragment, landscape, fragment.screenWidth, fragment.screenHeight);
                            fragment.roadEnlargeView.setVisibility(View.VISIBLE);
                            fragment.roadEnlargeView.postInvalidate();
                            if (fragment.driveWayView != null && fragment.driveWayView.getVisibility() == View.VISIBLE) {
                                fragment.driveWayView.updateLayout(fragment.screenWidth, fragment.screenHeight);
                                fragment.driveWayView.invalidate();
                            }
                        }
                        fragment.updateLeftMargin();
                        fragment.updateCurrentRoadText();
                        fragment.updateServiceFacilities(fragment.serviceFacilities);
                    }
                }
            }
        }
    }


    static void setPerspective3D(AutoNaviFragment fragment, boolean enabled) {
        if (fragment.mapView != null) {
            fragment.mapView.setCameraDegree(enabled ? 45 : 0);
            fragment.putSharedBoolean("SharedPreferences", "3Dperspective", enabled);
        }
    }


    static void sendTypeEvent(int type) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logActionWithData(4, object);
    }


    static void showDriveWay(AutoNaviFragment fragment, Message message) {
        if (fragment.driveWayView != null) {
            Bundle data = message.getData();
            byte[] laneBack = data.getByteArray("laneBackInfo");
            byte[] laneSelect = data.getByteArray("laneSelectInfo");
            if (laneBack != null && laneSelect != null) {
                DriveWayView wayView = fragment.driveWayView;
                // If no 15 is found, count keeps whatever value it held before. If the first
                // byte is 15, the count is 0.
                int length = laneBack.length;
                // the lane list ends at the first value 15
                for (int index = 0; index < length; index++) {
                    if (laneBack[index] == 15) {
                        wayView.count = index;
                        break;
                    }
                }
                if (wayView.count != 0) {
                    wayView.backBitmaps = new Bitmap[wayView.count];
                    wayView.frontBitmaps = new Bitmap[wayView.count];
                    int i;
                    for (i = 0; i < wayView.count; i++) {
                        // Each lane byte is used directly as an index into landBackRes, so it must
                        // be non-negative and within that array. laneSelect must hold at least
                        // count entries.
                        wayView.backBitmaps[i] = BitmapFactory.decodeResource(wayView.getResources(),
                                wayView.landBackRes[laneBack[i]]);
                        if (DriveWayView.isArrowCode((int) laneBack[i])) {
                            Bitmap[] front = wayView.frontBitmaps;
                            byte back = laneBack[i];
                            byte select = laneSelect[i];
                            Bitmap bitmap = null;
                            if (back == 10) {
                                if (select == 0) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_a0);
                                } else if (select == 8) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_a8);
                                }
                            } else if (back == 9) {
                                if (select == 0) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_90);
                                } else if (select == 5) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_95);
                                }
                            } else if (back == 2) {
                                if (select == 0) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_20);
                                } else if (select == 1) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_21);
                                }
                            } else if (back == 4) {
                                if (select == 0) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_40);
                                } else if (select == 3) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_43);
                                }
                            } else if (back == 6) {
                                if (select == 1) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_61);
                                } else if (select == 3) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_63);
                                }
                            } else if (back == 7) {
                                if (select == 0) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_70);
                                } else if (select == 1) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_71);
                                } else if (select == 3) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_73);
                                }
                            } else if (back == 11) {
                                if (select == 5) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_b5);
                                } else if (select == 1) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_b1);
                                }
                            } else if (back == 12) {
                                if (select == 8) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_c8);
                                } else if (select == 3) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_c3);
                                }
                            } else if (back == 14) {
                                if (select == 1) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_e1);
                                } else if (select == 5) {
                                    bitmap = BitmapFactory.decodeResource(wayView.getResources(),
                                            com.autonavi.minimap.custom.R.drawable.landfront_e5);
                                }
                            }
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(wayView.getResources(), wayView.landBackRes[back]);
                            }
                            front[i] = bitmap;
                        } else if (DriveWayView.isValidCode(laneSelect[i])) {
                            wayView.frontBitmaps[i] = BitmapFactory.decodeResource(wayView.getResources(),
                                    wayView.landFrontRes[laneSelect[i]]);
                        }
                    }
                    // After the loop i equals count, so this takes the size of the last lane's
                    // background. All lanes are drawn at that size.
                    if (wayView.backBitmaps[i - 1] != null) {
                        wayView.iconWidth = wayView.backBitmaps[i - 1].getWidth();
                        wayView.iconHeight = wayView.backBitmaps[i - 1].getHeight();
                    }
                }
                fragment.driveWayView.updateLayout(fragment.screenWidth, fragment.screenHeight);
                fragment.driveWayView.setVisibility(View.VISIBLE);
                fragment.driveWayView.invalidate();
            }
        }
    }


    static void switchOverviewNow(AutoNaviFragment fragment, boolean enabled) {
        fragment.setPreviewMode(enabled, 0L);
    }


    static View clearPopupView(AutoNaviFragment fragment) {
        fragment.popupView = null;
        return null;
    }


    static boolean markDialogHandled(AutoNaviFragment fragment) {
        fragment.dialogHandled = true;
        return true;
    }


    static void restoreMapNaviMode(AutoNaviFragment fragment) {
        boolean mapNaviMode = fragment.getSharedBoolean("NaviMapMode", true);
        AutoNaviEngine.getInstance().setMapNaviMode(mapNaviMode);
        fragment.applyNaviMapMode(AutoNaviEngine.getInstance().getMapNaviMode());
        fragment.updateCompassIcon();
        if (fragment.isNaviStarting()) {
            fragment.mainHandler.sendEmptyMessage(1);
        }
    }


    static void hideDistanceInfo(AutoNaviFragment fragment) {
        if (fragment.distanceInfoView != null) {
            fragment.distanceInfoView.setVisibility(View.GONE);
        }
    }


    static void clearPoiOverlays(AutoNaviFragment fragment) {
        if (fragment.cornerOverlay != null) {
            fragment.cornerOverlay.clear();
        }
        if (fragment.endPointOverlay != null) {
            fragment.endPointOverlay.clear();
        }
        if (fragment.nearbyPois != null) {
            fragment.nearbyPois.clear();
            fragment.nearbyPois = null;
        }
    }


    static void enterNaviView(AutoNaviFragment fragment) {
        fragment.clearTipOverlays();
        fragment.dismissMenus();
        fragment.resetMapView();
        fragment.updateServiceFacilities((ServiceFacilityInfo[]) null);
        fragment.naviOverlay.setNaviMode(fragment.mapView, 2);
        AutoNaviEngine.getInstance().setIsNaviView(true);
        fragment.setViewsVisibility((byte) 8);
        logActionWithData(1, null);
    }


    private void restoreFromBundle(Bundle bundle) {
        try {
            naviParams.isSimNavi = bundle.getBoolean("IsSimNavi");
            naviParams.setNaviMethod(bundle.getInt("NaviMethod"));
            naviParams.setNaviFlags(bundle.getInt("NaviFlags"));
            naviParams.setStartPoi((POI) bundle.getSerializable("StartPOI"));
            // A saved list of via points is copied as it is. A single saved value gives one entry,
            // which is null when no via point was saved.
            ArrayList<POI> list = new ArrayList<POI>();
            Object through = bundle.getSerializable("ThrouthPOI");
            if (through instanceof ArrayList) {
                list.addAll((ArrayList<POI>) through);
            } else {
                list.add((POI) through);
            }
            naviParams.setMidPois(list);
            naviParams.setEndPoi((POI) bundle.getSerializable("EndPOI"));
            isExternalCall = bundle.getBoolean("ISEXTERNALCALL", false);
            fillDataResult();
            naviParams.naviRequestType = 32;
            startNavi();
        } catch (final Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }


    private void fillDataResult() {
        if (this.isExternalCall == true) {
            OfflineInitionalier.getInstance().init(getActivity(), true, false);
        }
        if (this.naviDataResult == null) {
            this.naviDataResult = new AutoNaviDataResult();
        }
        this.naviDataResult.setFromPOI(this.naviParams.startPoi);
        this.naviDataResult.setFromPOI(this.naviParams.startPoi);
        if (this.naviParams.midPois != null && this.naviParams.midPois.size() > 0) {
            this.naviDataResult.setMidPOI(this.naviParams.midPois.get(0));
        }
        else {
            this.naviDataResult.setMidPOI(null);
        }
        this.naviDataResult.setToPOI(this.naviParams.endPoi);
        this.naviDataResult.setKey(DeviceInfoUtil.getKey());
        this.naviDataResult.setCalcType(this.naviParams.calcType);
        this.naviDataResult.setNaviFlags(this.naviParams.naviFlags);
        this.naviDataResult.setMethod(Convert.getNaviMethod(this.naviParams.calcType, this.naviParams.method, this.naviParams.naviFlags));
    }


    private void initFromNodeBundle(final NodeFragmentBundle bundle) {
        try {
            if (this.isExternalCall = DeviceUtils.handleExternalBundle(bundle, this)) {
                isLocating = true;
                naviParams.reset();
            }
            else if (this.isExternalCall = this.parseNaviUri()) {
                isLocating = true;
                naviParams.reset();
                AutoNaviState.putGlobalParam("vehicleid", ExtBusPathUtil.getVehicleId(getActivity()));
                this.naviParams.setEndPoi(POIFactory.createPOI("未知位置", centerPoint));
            }
            else {
                if (bundle == null) {
                    return;
                }
                this.naviParams.isSimNavi = bundle.getBoolean("IsSimNavi");
                this.naviParams.setNaviMethod(bundle.getInt("NaviMethod"));
                this.naviParams.setNaviFlags(bundle.getInt("NaviFlags"));

                if (bundle.getBoolean("KEY_OFFLINENAVI") && 256 == naviParams.method) {
                    this.offlineNavi = true;

                    SharedPreferences.Editor editor = getContext().getSharedPreferences("SharedPreferences",
                            0).edit();
                    editor.putBoolean("TmcMode", false);
                    editor.putBoolean("traffic", false);
                    editor.putBoolean("RoadStatus", false);
                    editor.commit();
                    AutoNaviEngine.getInstance().isOpenTmc(false);
                    trafficCheckBox.setVisibility(View.GONE);
                    AutoNaviEngine.getInstance().openTrafficeRadio(false);
                    reportButton.setVisibility(View.GONE);

                    CC.showTips("进入离线导航模式");
                }
                else {
                    this.offlineNavi = false;
                }
                AutoNaviEngine.getInstance().m_bIsOfflineNavi = offlineNavi;

                this.naviParams.setStartPoi((POI) bundle.getSerializable("StartPOI"));
                ArrayList<POI> list = new ArrayList<POI>();
                list.add((POI) bundle.getSerializable("ThrouthPOI"));
                this.naviParams.setMidPois(list);
                this.naviParams.setEndPoi((POI) bundle.getSerializable("EndPOI"));
                this.naviParams.routeId = bundle.getInt("RouteId", -1);

                if (bundle.containsKey(PUSH_TO_TBT_BYTE_ARRAY_EXTRA)) {
                    final byte[] byteArray = bundle.getByteArray(PUSH_TO_TBT_BYTE_ARRAY_EXTRA);
                    if (byteArray != null) {
                        this.naviParams.routeData = byteArray;
                    }
                }
                AutoNaviState.putGlobalParam("vehicleid", ExtBusPathUtil.getVehicleId(getActivity()));
            }

            fillDataResult();
            this.naviMethod = Convert.getNaviMethod(this.naviParams.calcType, this.naviParams.method, this.naviParams.naviFlags);

            startNavi();
        } catch (final Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    private View overviewButton = null;

    /** 路况开关 */
    private final CompoundButton.OnCheckedChangeListener trafficToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            AutoNaviFragment.this.trafficCheckBox.setChecked(isChecked);
            AutoNaviFragment.this.putSharedBoolean("SharedPreferences", "traffic", isChecked);
            boolean trafficOn = AutoNaviFragment.this.getSharedBoolean("traffic", false);
            if (AutoNaviFragment.this.mapView != null) {
                AutoNaviFragment.this.mapView.setTrafficState(trafficOn);
            }
            if (AutoNaviFragment.this.isTrafficOn != trafficOn) {
                AutoNaviFragment.this.isTrafficOn = trafficOn;
                if (AutoNaviEngine.getInstance().isStartingNavi() && !AutoNaviFragment.this.isRouteCalculating()) {
                    AutoNaviFragment.this.requestReroute();
                }
            }
            AutoNaviFragment.this.showBottomViews();
            AutoNaviFragment.this.resetAutoHideTimer();
            AutoNaviFragment.sendSimpleEvent(3);
        }
    };

    private CompoundButton.OnCheckedChangeListener perspectiveToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            AutoNaviFragment.this.mapModeCheckBox.setChecked(isChecked);
            AutoNaviFragment.setPerspective3D(AutoNaviFragment.this, isChecked);
            AutoNaviFragment.this.showBottomViews();
            AutoNaviFragment.this.resetAutoHideTimer();
        }
    };

    private final CompoundButton.OnCheckedChangeListener previewToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            AutoNaviFragment.switchOverviewNow(AutoNaviFragment.this, isChecked);
            AutoNaviFragment.sendTypeEvent(2);
        }
    };

    BasePointOverlay.OnTabItemListener tipItemListener = new BasePointOverlay.OnTabItemListener() {
        @Override
        public final void onTipItem(GLMapView view, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
            if (item != null) {
                AutoNaviFragment.this.showPoiTip(item.getPOI(), true);
            }
            AutoNaviFragment.this.updateTipView();
        }
    };

    /** 选中点改变时重画提示标记 */
    private final BasePointOverlay.OnFocusChangedListener tipFocusListener = new BasePointOverlay.OnFocusChangedListener() {
        @Override
        public final void onFocusChanged(BasePointOverlay overlay, BasePointOverlayItem item) {
            if (AutoNaviFragment.this.cornerOverlay != null) {
                AutoNaviFragment.this.cornerOverlay.clear();
            }
            AMarker marker = AutoNaviFragment.createParkingMarker(AutoNaviFragment.this, item.getPOI(),
                    com.autonavi.minimap.custom.R.drawable.tips);
            BasePointOverlayItem focusItem = new BasePointOverlayItem(item.getPoint(), marker);
            AutoNaviFragment.this.cornerOverlay.addItem(focusItem);
            AutoNaviFragment.this.refreshOverlays();
        }
    };

    private final BasePointOverlay.OnFocusChangedListener midTipFocusListener = new BasePointOverlay.OnFocusChangedListener() {
        @Override
        public final void onFocusChanged(BasePointOverlay overlay, BasePointOverlayItem item) {
            if (AutoNaviFragment.this.cameraPointOverlay != null) {
                AutoNaviFragment.this.cameraPointOverlay.clear();
            }
            AMarker marker = AutoNaviFragment.createParkingMarker(AutoNaviFragment.this, item.getPOI(),
                    com.autonavi.minimap.custom.R.drawable.navi_mid_tips);
            BasePointOverlayItem focusItem = new BasePointOverlayItem(item.getPoint(), marker);
            AutoNaviFragment.this.cameraPointOverlay.addItem(focusItem);
            AutoNaviFragment.this.refreshOverlays();
        }
    };

    private Boolean viewsReady = false;

    private void clearPointListOverlay() {
        if (naviOverlay != null) {
            naviOverlay.cleanLineAllItemEx(routeOverlay);
            naviOverlay.cleanLineAllItemEx(linerOverlay);
        }
    }

    private void cancelGpsTimeout() {
        isLocating = false;
        naviParams.isGpsTimeout = false;
    }

    private void resetMapView() {
        if (mapView != null) {
            mapView.setCameraDegree(getSharedBoolean("3Dperspective", true) ? 45 : 0);
            mapView.setMapLevel(defaultZoomLevel);
        }
    }

    private void releaseCameraLayout() {
        cameraLayout = null;
    }

    private void onAnimationFinished() {
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(16);
        }
    }

    private void jumpCar() {
        isAutoFollow = true;
        loadMapNaviMode();
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(1);
        }
    }

    private void stopCarFollow() {
        isAutoFollow = false;
        if (locateCarButton != null) {
            locateCarButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isRouteCalculating() {
        return isRerouting;
    }

    private void requestReroute() {
        isRerouting = true;
        AutoNaviEngine.getInstance().reroute(naviParams.routeMethod, naviParams.naviStyle);
    }

    private void resetAutoHideTimer() {
        cancelDelayedCallback();
        scheduleDelayedCallback();
    }

    /** Opens the navigation settings page over the guidance. */
    private void showSettingPanel() {
        startAction(AutoNaviListener.class.getName(), null);
    }

    private void hideSettingPanel() {
        if (naviPresenter != null && currentPoi instanceof AutoNaviListener) {
            naviPresenter.close();
        }
    }

    private void dismissMenus() {
        if (getActivity() != null) {
            getActivity().closeOptionsMenu();
        }
    }

    private void refreshOverlays() {
        if (mapView != null) {
            mapView.refreshRender();
        }
    }

    private void updateTipView() {
        statusText = tipMessage;
    }

    /** Shows the tapped POI; confirming adds it as a via point and plans again. */
    private void showPoiTip(final POI poi, boolean isAlong) {
        if (poi == null || getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(poi.getName())
                .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPoi(poi, false);
                    }
                }).setNegativeButton(R.string.Cancel, null).show();
    }
}
