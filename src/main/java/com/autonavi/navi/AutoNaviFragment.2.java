package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.util.Convert;
import com.autonavi.common.util.DoubleClickUtil;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.offline.engine.IOfflineNaviEngine;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.listener.MapListener;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.offline.Offline.dexplugin.ToolsOfflinePlugin;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.reporterror.ReportBitmapCallback;
import com.autonavi.navi.reporterror.ReportErrorCallback;
import com.autonavi.navi.reporterror.ReportErrorManager;
import com.autonavi.navi.reporterror.bean.ReportErrorBean;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.navi.tools.AutoNaviSystemKeyCode;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.tbt.PointList;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.autonavi.tbt.TmcBarItem;
import com.sydedex.minimap.map.gmap.GLMapView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ActionRouter;
import unnamed.AlertDialogBuilder;
import unnamed.AutoNaviListener;
import unnamed.EventReportClickListener;
import unnamed.EventReportDialog;
import unnamed.NaviConfig;
import unnamed.NaviEvents;
import unnamed.NaviPanel;
import unnamed.NaviState;
import unnamed.RefreshParams;
import unnamed.RefreshRunnable;
import unnamed.TrafficJamCallback;
import unnamed.TrafficJamClickListener;
import unnamed.TrafficJamDialog;
import unnamed.TrafficJamHelper;
import unnamed.TrafficReportCallback;

@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements NaviEvents.NaviEventListener {
    /**
     * The extra keys are prefixed with the class name so they cannot clash with other extras in
     * the same Intent.
     */
    public static final String EXTRA_ACTION = AutoNaviFragment.class.getName() + ".action";
    public static final String EXTRA_URI = AutoNaviFragment.class.getName() + ".uri";
    public static final String EXTRA_DATA = AutoNaviFragment.class.getName() + ".data";
    public static final String EXTRA_PUSH_TO_TBT_BYTE_ARRAY = AutoNaviFragment.class.getName() + ".PushToTbtByteArray";
    public RelativeLayout rootLayout;
    public String naviMethod;
    public int screenWidth;
    public int screenHeight;
    public float mapRotation;
    public ImageView errorReportButton;
    View locateCarButton;
    LinearLayout infoLayout;
    LinearLayout panelLayout;
    TextView timeText;
    TextView speedText;
    TextView guideText;
    private LinearLayout tmcBarLayout;
    private RefreshParams mapStateListener;
    private Button zoomInButton;
    private Button zoomOutButton;
    private TrafficJamHelper tmcBarView;
    private View reportButton;
    private View cameraLayout;
    private ArrayList<POI> searchPois;
    private int searchFocusIndex;
    private ArrayList<POI> tipPois;
    public GLMapView mapView;
    public NaviContainer naviContainer;
    public NaviOverlay naviOverlay;
    public LinerOverlay routeOverlay;
    public LinerOverlay linerOverlay;
    AlertDialog alertDialog;
    public AutoNaviDataResult naviDataResult;
    ServiceFacilityInfo[] serviceFacilities;
    PointList[] pointLists;
    ActionRouter naviPresenter;
    private boolean isLocating = false;
    public boolean inAlongSearch = false;
    String pendingTag = null;
    public boolean isExternalCall = false;
    public GeoPoint reportPoint = null;
    public Boolean isFirstEnter = true;
    BasePointOverlay.OnTabItemListener tabItemListener = new BasePointOverlay.OnTabItemListener() {
        @Override
        public final void onTipItem(GLMapView view, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
            // A tap that carries no item is ignored.
            if (item != null) {
                AutoNaviFragment.this.showPoiTip(item.getPOI(), false);
            }
        }
    };
    private final String retryText;
    private Handler mainHandler;
    private boolean isCancelled;
    private boolean isAutoZoom2;
    private int defaultZoomLevel;
    private int cameraDegree;
    private boolean isFirstLocate;
    private final int locateTimeout;
    private Handler delayHandler2;
    private final Runnable refreshRunnable;
    private ProgressDlg progressDialog;
    private final DialogInterface.OnCancelListener progressCancelListener;
    private final String exitText;
    public NaviPanel currentPoi;
    public ArrayList<NaviPanel> naviPanels;
    public ArrayList<String> panelTags;
    private Lock lock;
    private final AutoNaviSystemKeyCode systemKeyCode;
    Handler uiHandler;
    private int lastState;
    private final int maxPoiCount;
    private Handler delayHandler;
    private final Runnable delayRunnable;
    View tmcChartView;
    private boolean isTmcChartShown;
    final int retryLimit;
    private View.OnClickListener clickListener;
    private final byte viewInvisible;
    private final byte viewGone;
    public NaviState naviParams;
    private boolean isAutoFollow;
    public final int routeCount;
    private boolean isBusy;
    private CheckBox mapModeCheckBox;
    private CheckBox trafficCheckBox;
    public boolean isRerouting;
    private boolean showTrafficBar;
    private boolean showCameraPoints;
    private boolean isFacilityShown;
    private BasePointOverlay poiOverlay;
    private BasePointOverlay cameraPointOverlay;
    private BasePointOverlay endPointOverlay;
    private BasePointOverlay cornerOverlay;
    private boolean isFirstRoute;
    public boolean isInPreview;
    private ImageView mapModeIcon;
    private ImageView menuButton;
    private final MapListener mapListener;
    int requestCount;
    private boolean updatesPaused;
    private boolean receiverRegistered;
    private BroadcastReceiver naviReceiver;

    public AutoNaviFragment() {
        retryText = "\u91cd\u8bd5";
        // Bound to the main looper, so the engine's messages are handled on the UI thread
        // whichever thread posts them.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                // Messages that arrive after the fragment is detached are dropped without touching
                // any view.
                if (!AutoNaviFragment.this.isDetached()) {
                    switch (message.what) {
                        case 1:
                            // A paused fragment skips only position, info and guide refreshes
                            // (cases 1, 272 and 4369). All other messages are still handled.
                            if (!AutoNaviFragment.this.updatesPaused) {
                                GeoPoint autoNaviMapCenter = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
                                int carDir = AutoNaviEngine.getInstance().getCarDir();
                                AutoNaviFragment.this.updateCarPosition(autoNaviMapCenter, carDir);
                                AutoNaviFragment.this.updateRouteProgress();
                                AutoNaviFragment.this.updateNaviInfo(AutoNaviEngine.getInstance().getNaviInfo());
                            }
                            break;
                        case 4:
                            if (AutoNaviFragment.this.naviParams != null) {
                                // Pass-through POIs are cleared by replacing the list with an
                                // empty one, not with null.
                                AutoNaviFragment.this.naviParams.setPassPois(new ArrayList<POI>());
                            }
                            break;
                        case 5:
                            AutoNaviFragment.this.updateServiceFacilities((ServiceFacilityInfo[]) message.obj);
                            break;
                        case 6:
                            AutoNaviFragment.this.clearServiceFacilities();
                            break;
                        case 16:
                            if (AutoNaviFragment.this.mapView != null
                                    && AutoNaviFragment.this.mapView.getMapContainer().getMapMode() == 2) {
                                // This redraw happens only in map mode 2.
                                AutoNaviFragment.this.naviOverlay.draw_v2(AutoNaviFragment.this.mapView, null, null, 0, null, true);
                            }
                            break;
                        case 256:
                            {
                                // Navigation has ended: store the final state in the result
                                AutoNaviFragment.this.onNaviFinished();
                                AutoNaviFragment.this.clearRouteOverlays();
                                AutoNaviFragment.this.resetMapView();
                                if (AutoNaviFragment.this.naviDataResult != null) {
                                    AutoNaviDataResult result = AutoNaviFragment.this.naviDataResult;
                                    result.setNaviStaticInfo(AutoNaviEngine.getInstance().getNaviStaticInfo());
                                    result.setIsNaviEndFinish(AutoNaviEngine.getInstance().isNaviEndMsg() ? 1 : 0);
                                    result.setShareStartPos(AutoNaviEngine.getInstance().getDisplayLastGp());
                                    result.setShareEndPos(AutoNaviEngine.getInstance().getLastGp());
                                    result.setNaviStaticInfo(AutoNaviEngine.getInstance().getNaviStaticInfo());
                                }
                                AutoNaviEngine.getInstance().setIsNaviEndMsg(true);
                                AutoNaviFragment.this.finishNavi();
                                break;
                            }
                        case 257:
                            AutoNaviFragment.this.onReroute(message);
                            break;
                        case 272:
                            if (!AutoNaviFragment.this.updatesPaused) {
                                AutoNaviFragment.this.onNaviInfoMessage(message);
                            }
                            break;
                        case 273:
                            AutoNaviFragment.this.refreshNaviPanel();
                            break;
                        case 4096:
                            AutoNaviFragment.this.handleNaviModeMessage(message);
                            break;
                        case 4112:
                            {
                                // Route request failed
                                AutoNaviFragment fragment = AutoNaviFragment.this;
                                // The engine's point list array is cleared together with the local
                                // overlays, so a later redraw cannot bring back the failed route.
                                AutoNaviEngine.getInstance().setPointListArray(null);
                                fragment.clearAlternativeRoutes();
                                fragment.clearPointListOverlay();
                                fragment.destroyProgressDialog();
                                fragment.pendingTag = "\u7ebf\u8def\u8bf7\u6c42\u5931\u8d25,\u8bf7\u7a0d\u5019\u518d\u8bd5.";
                                // The presenter is cancelled only when the current panel is an
                                // AutoNaviListener. The confirm dialog is shown in either case.
                                if (fragment.naviPresenter != null && fragment.currentPoi != null
                                        && fragment.currentPoi instanceof AutoNaviListener) {
                                    fragment.naviPresenter.cancel();
                                }
                                fragment.showConfirmDialog("\u91cd\u8bd5", "\u9000\u51fa");
                                break;
                            }
                        case 4113:
                            {
                                // Style 256 is the one set when falling back to offline routing.
                                // In that style the TMC bar is hidden and the chart is removed
                                // rather than updated.
                                if (256 == AutoNaviFragment.this.naviParams.naviStyle) {
                                    if (AutoNaviFragment.this.tmcBarLayout != null) {
                                        // 8 is View.GONE, so the bar gives up its space.
                                        AutoNaviFragment.this.tmcBarLayout.setVisibility(8);
                                    }
                                    if (AutoNaviFragment.this.tmcChartView != null && AutoNaviFragment.this.tmcChartView.getParent() != null) {
                                        AutoNaviFragment.this.rootLayout.removeView(AutoNaviFragment.this.tmcChartView);
                                        AutoNaviFragment.this.checkErrorButton();
                                    }
                                    break;
                                }
                                SharedPreferences sharedPreferences = AutoNaviFragment.this.getContext()
                                        .getSharedPreferences("SharedPreferences", 0);
                                // The colored traffic line is redrawn only when arg2 is 1, and
                                // only if the "traffic" preference or the preview checkbox is on.
                                // The TMC bar below is updated in every non-256 case.
                                if (message.arg2 == 1 && (sharedPreferences.getBoolean("traffic", false)
                                        || AutoNaviFragment.this.isPreviewChecked()) && AutoNaviFragment.this.naviOverlay != null) {
                                    AutoNaviFragment.this.naviOverlay.addColorLineEx(AutoNaviFragment.this.routeOverlay,
                                            AutoNaviEngine.getInstance().getLocationCodeStatus());
                                }
                                AutoNaviFragment.this.updateTmcBar((TmcBarItem[]) message.obj);
                                break;
                            }
                        case 4352:
                            AutoNaviFragment.this.handleLaneMessage(message);
                            break;
                        case 4369:
                            if (!AutoNaviFragment.this.updatesPaused) {
                                AutoNaviFragment.this.refreshGuideOverlay(message);
                            }
                            break;
                        case 65424:
                            AutoNaviFragment.this.clearPointListOverlay();
                            AutoNaviFragment.this.drawPointLists();
                            // Tip POIs take precedence. Search results are redrawn only when there
                            // are no tip POIs, so the two are never shown together.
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
                            AutoNaviFragment.this.updateGpsStatus();
                            break;
                        case 286261248:
                            AutoNaviFragment.this.redrawRoute();
                            break;
                        case 286326785:
                            // Route calculation failed
                            AutoNaviFragment.this.pointLists = null;
                            // The engine's point list array is cleared only when naviParams
                            // exists. The local pointLists field is cleared unconditionally.
                            if (AutoNaviFragment.this.naviParams != null) {
                                AutoNaviEngine.getInstance().setPointListArray(null);
                            }
                            AutoNaviFragment.this.clearAlternativeRoutes();
                            if (AutoNaviFragment.this.naviOverlay != null) {
                                AutoNaviFragment.this.naviOverlay.cleanLineAllItemEx(AutoNaviFragment.this.routeOverlay);
                            }
                            AutoNaviFragment.this.clearRouteOverlays();
                            AutoNaviFragment.this.destroyProgressDialog();
                            // arg1 values other than 2 and 3 report the failure directly. Only 2
                            // and 3 go on to the offline plugin checks below.
                            if (message.arg1 != 2 && message.arg1 != 3) {
                                if (AutoNaviEngine.m_bIsLoadPluginTbt && ToolsOfflinePlugin.isExistOffliePlugin()
                                        && 256 == AutoNaviFragment.this.naviParams.naviStyle) {
                                    POI startPoi = AutoNaviFragment.this.naviParams.startPoi;
                                    POI endPoi = AutoNaviFragment.this.naviParams.endPoi;
                                    // A coordinate of zero or below on either axis counts as no
                                    // point, so a default-constructed position cannot reach the
                                    // offline lookup.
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
                                        // If both points are valid, the handler stops here whether
                                        // or not offline data exists. The NORESULT tip appears
                                        // only when the offline engine reports data for this start
                                        // and end. With no offline engine or no data, nothing is
                                        // shown.
                                        break;
                                    }
                                    // NODATA is shown only when the start or end point is missing
                                    // or not positive on both axes.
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
                            // The offline fallback needs the TBT plugin loaded and no reboot
                            // pending. A loaded plugin that needs a reboot reaches the NEEDREBOOT
                            // tip instead.
                            if (AutoNaviEngine.m_bIsLoadPluginTbt && !ToolsOfflinePlugin.isNeedReboot) {
                                // With no naviParams, this branch shows no tip at all.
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
                                                AutoNaviFragment.this.naviParams.setRouteMethod(0);
                                                CC.showLongTips(OfflineMsgCode.CODE_NATIVE_TBT_NAVI_OFFLINE_AVOIDJAM.getStrCodeMsg());
                                            }
                                            // The style must be switched to 256 before naviMethod
                                            // is recomputed below. Otherwise the new request would
                                            // carry the online style.
                                            AutoNaviFragment.this.naviParams.setNaviStyle(256);
                                            // While rerouting, the engine reroutes in place with
                                            // the offline style. Otherwise a fresh route request
                                            // is issued with the recomputed naviMethod.
                                            if (AutoNaviFragment.this.isRerouting) {
                                                AutoNaviEngine.getInstance().reroute(AutoNaviFragment.this.naviParams.routeMethod, 256);
                                                break;
                                            }
                                            AutoNaviFragment.this.naviMethod = Convert.getNaviMethod(
                                                    AutoNaviFragment.this.naviParams.routeMethod,
                                                    AutoNaviFragment.this.naviParams.naviStyle,
                                                    AutoNaviFragment.this.naviParams.methodParam);
                                            AutoNaviFragment.this.requestRoute();
                                            break;
                                        }
                                    }
                                    // isRerouting is cleared only when no offline fallback was
                                    // possible. A successful fallback leaves it set for the
                                    // reroute or request that follows.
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
                            // The GPS timeout is cancelled before locating stops, so the timeout
                            // cannot fire after a fix has been accepted.
                            if (AutoNaviFragment.this.isLocating) {
                                AutoNaviFragment.this.cancelGpsTimeout();
                                CC.Ext.getLocator().doStopLocate();
                            }
                            // The located point replaces the start POI. The views are reset before
                            // the route request so that old guidance is not shown over the new
                            // route.
                            AutoNaviFragment.this.naviParams.setStartPoi(POIFactory.createPOI("\u5f53\u524d\u4f4d\u7f6e",
                                    (GeoPoint) message.obj));
                            AutoNaviFragment.this.resetNaviViews();
                            AutoNaviFragment.this.requestRoute();
                            break;
                        case 286327057:
                            {
                                // Shows the traffic jam dialog
                                if (AutoNaviFragment.this.tmcBarView == null) {
                                    // The helper is created lazily and shared with the report
                                    // button, so whichever of the two is used first creates it.
                                    AutoNaviFragment.this.tmcBarView = new TrafficJamHelper(AutoNaviFragment.this);
                                }
                                TrafficJamHelper helper = AutoNaviFragment.this.tmcBarView;
                                int arg1 = message.arg1;
                                String title = (String) message.obj;
                                TrafficJamDialog jamDialog = new TrafficJamDialog();
                                FragmentActivity activity = helper.fragment.getActivity();
                                TrafficJamCallback callback = new TrafficJamCallback(helper, jamDialog, arg1);
                                jamDialog.dialog = new AlertDialogBuilder(activity).create();
                                // The jam prompt cannot be dismissed by tapping outside it. The
                                // event report dialog below can.
                                jamDialog.dialog.setCanceledOnTouchOutside(false);
                                // The custom layout is set on the window only after show().
                                // AlertDialog installs its own content while it is first shown, so
                                // a layout set earlier would be replaced.
                                jamDialog.dialog.show();
                                jamDialog.timer = jamDialog.new TrafficJamTimer();
                                jamDialog.timer.start();
                                Window window = jamDialog.dialog.getWindow();
                                window.setContentView(com.autonavi.minimap.custom.R.layout.autonavi_plan_traffic_jam_layout);
                                // 80 is Gravity.BOTTOM. The layout of -1 by -2 is MATCH_PARENT
                                // wide and WRAP_CONTENT high.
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
                                // Any previous plan result is dropped as soon as new point lists
                                // arrive. A null payload clears pointLists but leaves the old
                                // overlay on the map.
                                AutoNaviFragment.this.naviParams.planResult = null;
                                AutoNaviFragment.this.pointLists = (PointList[]) message.obj;
                                if (AutoNaviFragment.this.pointLists != null) {
                                    AutoNaviFragment.this.clearPointListOverlay();
                                    AutoNaviFragment.this.drawPointLists();
                                }
                                break;
                            }
                        default:
                            break;
                    }
                }
            }
        };
        isCancelled = false;
        isAutoZoom2 = false;
        defaultZoomLevel = 17;
        cameraDegree = 45;
        isFirstLocate = true;
        locateTimeout = 8000;
        delayHandler2 = new Handler(getContext().getMainLooper());
        refreshRunnable = new Runnable() {
            @Override
            public final void run() {
                AutoNaviFragment.this.loadMapNaviMode();
                AutoNaviFragment.this.resetPreviewCheck();
                AutoNaviFragment.this.cancelDelayedTasks();
            }
        };
        progressDialog = null;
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
        naviPanels = new ArrayList<>();
        panelTags = new ArrayList<>();
        lock = new ReentrantLock();
        systemKeyCode = new AutoNaviSystemKeyCode();
        // A no-argument Handler binds to the looper of the thread that constructs the fragment.
        uiHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what == 286330880) {
                    // Hiding the chart stores false under "hidetmcchart" before the view is
                    // removed.
                    AutoNaviFragment.this.putSharedBoolean("SharedPreferences", "hidetmcchart", false);
                    if (AutoNaviFragment.this.tmcChartView != null) {
                        AutoNaviFragment.this.rootLayout.removeView(AutoNaviFragment.this.tmcChartView);
                        AutoNaviFragment.this.checkErrorButton();
                    }
                } else if (msg.what == 286331136) {
                    if (AutoNaviFragment.this.cameraLayout != null) {
                        AutoNaviFragment.this.rootLayout.removeView(AutoNaviFragment.this.cameraLayout);
                        AutoNaviFragment.this.releaseCameraLayout();
                        AutoNaviFragment.this.refreshCameraOverlay();
                    }
                } else if (msg.what == 286331137) {
                    SharedPreferences sp = AutoNaviFragment.this.getContext().getSharedPreferences("SharedPreferences", 0);
                    // Traffic broadcasting defaults to on when "RoadStatus" has never been stored.
                    boolean roadStatus = sp.getBoolean("RoadStatus", true);
                    AutoNaviEngine.getInstance().openTrafficeRadio(roadStatus);
                    AutoNaviEngine.getInstance().resumeAutoNavi();
                    AutoNaviFragment.this.onNaviResumed();
                } else if (msg.what == 286331153) {
                    AutoNaviFragment.this.onMapLevelChanged();
                } else if (msg.what == 7) {
                    // Zooms the map so that the whole route fits on screen
                    if (AutoNaviFragment.this.isLandscape()) {
                        // Landscape uses narrower vertical margins than portrait. The values set
                        // here feed the vertical and horizontal padding used in the zoom math
                        // below.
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
                            // This is the usable height in map units. For example, a 1920 px
                            // screen with verticalPadding 280 and zoomScale 1.0 gives 1640.
                            float usableHeight = (screenHeight - refreshParams.verticalPadding) * zoomScale;
                            float usableWidth = zoomScale * (screenWidth - refreshParams.horizontalPadding);
                            float heightZoom = (float) RefreshParams.computeZoom(usableHeight, rect.height());
                            // The smaller of the width-based and height-based zooms is taken so
                            // that the route's bounds fit in both directions. The result is then
                            // clamped to the range MIN_ZOOM to MAX_ZOOM.
                            float maxZoom = Math.min((float) RefreshParams.computeZoom(usableWidth, rect.width()), heightZoom);
                            float targetZoom = Math.min(RefreshParams.MAX_ZOOM, Math.max(RefreshParams.MIN_ZOOM, maxZoom));
                            // All three branches post a centering task. A zoom level is attached
                            // only when it differs from the current one. Because sourceZoom is an
                            // int, the equal case is hit only when targetZoom is a whole number.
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
                            // An exception while posting the task is printed and swallowed, so the
                            // handler keeps running.
                            try {
                                if (refreshParams.task != null) {
                                    RefreshParams.RefreshTask task = refreshParams.task;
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
                // The runnable reposts itself only while the setting is 16. Any other value
                // removes it, so it stops on its own.
                if (AutoNaviFragment.this.getSharedInt("SharedPreferences", "NaviModeSet") == 16) {
                    AutoNaviFragment.this.updateNightMode();
                    if (AutoNaviFragment.this.delayHandler != null) {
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
        clickListener = new AvoidDoubleClickListener() {
            @Override
            public final void onViewClick(View view) {
                if (AutoNaviFragment.this.reportButton == view) {
                    // Traffic event report with the latest recorded track
                    if (AutoNaviFragment.this.tmcBarView == null) {
                        AutoNaviFragment.this.tmcBarView = new TrafficJamHelper(AutoNaviFragment.this);
                    }
                    TrafficJamHelper helper = AutoNaviFragment.this.tmcBarView;
                    // The recent track goes into the report as two parallel comma-separated
                    // strings. Three points give "x1,x2,x3" and "y1,y2,y3", with no trailing
                    // comma.
                    if (CC.Ext.getLocator().getLatestGeoPoints() != null
                            && CC.Ext.getLocator().getLatestGeoPoints().size() > 0) {
                        List<GeoPoint> latestGeoPoints = CC.Ext.getLocator().getLatestGeoPoints();
                        StringBuilder longitudes = new StringBuilder();
                        StringBuilder latitudes = new StringBuilder();
                        if (latestGeoPoints != null && latestGeoPoints.size() != 0) {
                            for (int i = 0; i < latestGeoPoints.size(); i++) {
                                GeoPoint point = latestGeoPoints.get(i);
                                // Track points are converted to latitude and longitude at pixel
                                // level 20 before they are appended.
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
                        // Times, speeds and bearings are copied only when a track exists.
                        // Otherwise the helper keeps whatever it held before.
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
                    // A long double click returns before anything else runs, so it is neither
                    // logged nor followed by showing the controls.
                    if (DoubleClickUtil.isLongDoubleClick()) {
                        return;
                    }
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
                        // Each waiting flag is raised before its asynchronous request is issued,
                        // so a callback that returns early already sees it set.
                        manager.isWaitingGeocode = true;
                        ReverseGeocodeManager.getReverseGeocodeResult(manager.fragment.reportPoint,
                                manager.new ReverseGeocodeListener(manager.fragment.reportPoint));
                        ReportErrorCallback reportCallback = new ReportErrorCallback(manager, manager.reportBean);
                        manager.isWaitingCapture = true;
                        manager.callbacks.add(reportCallback);
                        manager.mapView = manager.fragment.mapView;
                        manager.naviContainer = manager.fragment.naviContainer;
                        // The screenshot covers the full map view, from (0, 0) to its current
                        // width and height.
                        manager.mapView.createBitmapFromGLSurface(0, 0, manager.mapView.getWidth(), manager.mapView.getHeight(),
                                new ReportBitmapCallback(manager));
                        manager.tryFinish();
                    }
                    LogManager.actionLog(10050, 1);
                } else if (AutoNaviFragment.this.locateCarButton == view) {
                    AutoNaviFragment.this.jumpCar();
                    // 4 is View.INVISIBLE, so the button keeps its place in the layout.
                    AutoNaviFragment.this.locateCarButton.setVisibility(4);
                } else if (AutoNaviFragment.this.zoomInButton == view) {
                    if (AutoNaviFragment.this.mapView != null) {
                        AutoNaviFragment.this.mapView.zoomIn();
                    }
                    AutoNaviFragment.logZoomAction(0);
                } else if (AutoNaviFragment.this.zoomOutButton == view) {
                    if (AutoNaviFragment.this.mapView != null) {
                        AutoNaviFragment.this.mapView.zoomOut();
                    }
                    AutoNaviFragment.logZoomAction(1);
                } else if (AutoNaviFragment.this.menuButton == view) {
                    AutoNaviFragment.this.showMoreMenu();
                    // The menu button returns early, so it neither shows the controls nor restarts
                    // the auto-hide timer.
                    return;
                }
                // Every other click, including clicks on unmatched views, shows the controls and
                // restarts the auto-hide timer.
                AutoNaviFragment.this.showNaviControls();
                AutoNaviFragment.this.resetAutoHideTimer();
            }
        };
        // These mirror View.INVISIBLE (4) and View.GONE (8).
        viewInvisible = 4;
        viewGone = 8;
        naviParams = new NaviState();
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
                // Action 2 is MotionEvent.ACTION_MOVE. Dragging the map stops car following only
                // while navigation is running.
                if (AutoNaviEngine.getInstance().isStartingNavi() && event.getAction() == 2
                        && AutoNaviFragment.this.naviOverlay != null) {
                    AutoNaviFragment.this.stopCarFollow();
                }
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent event) {
                // A single tap always stops following and clears the camera and corner overlays.
                // Returning true consumes the tap.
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
            public final void onMapLevelChange(boolean z) {
                if (AutoNaviFragment.this.uiHandler != null) {
                    AutoNaviFragment.this.uiHandler.sendEmptyMessage(286331153);
                }
                // The zoom level is remembered only outside preview. Otherwise the fit-to-route
                // zoom used in preview would overwrite defaultZoomLevel.
                if (!AutoNaviFragment.this.isPreviewChecked()) {
                    if (AutoNaviFragment.this.mapView != null) {
                        AutoNaviFragment.this.defaultZoomLevel = AutoNaviFragment.this.mapView.getZoomLevel();
                    }
                    AutoNaviFragment.this.drawPointLists();
                }
            }

            @Override
            public final void onLongPress(MotionEvent event) {
                if (AutoNaviEngine.getInstance().isStartingNavi()) {
                    AutoNaviFragment.this.showNaviControls();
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
                        // CLOSE_VOICE also stops the sound that is already playing. OPEN_VOICE
                        // only sets the flag.
                        if ("CLOSE_VOICE".equals(stringExtra)) {
                            NaviConfig.voiceEnabled = false;
                            AutoNaviEngine.getInstance().stopPlaySound();
                        } else if ("OPEN_VOICE".equals(stringExtra)) {
                            NaviConfig.voiceEnabled = true;
                        } else if ("NAVI_EXIT".equals(stringExtra)) {
                            // Exit preparation runs before message 256, which ends navigation
                            // through the main handler.
                            AutoNaviFragment.this.prepareExit();
                            AutoNaviFragment.this.mainHandler.sendEmptyMessage(256);
                        } else if ("OPEN_NIGHT_MODEL".equals(stringExtra)) {
                            // 18 is passed for the night model and 17 for the day model.
                            AutoNaviFragment.this.switchDayNightMode(18);
                        } else if ("OPEN_DAY_MODEL".equals(stringExtra)) {
                            AutoNaviFragment.this.switchDayNightMode(17);
                        }
                    }
                }
            }
        };
    }
}
