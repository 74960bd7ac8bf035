/*
 * Runs the bus ride reminder screen. It draws the chosen bus route on the map and shows one
 * swipeable page per route section, with a station strip, alternative-bus chips and real-time
 * arrival cards, while it follows the rider's progress. Progress comes from a navigation engine
 * held by BusRideRemindService. Once the service is bound it calls onNaviInfo, onLocationUpdate,
 * onReroute, onArrive and onBroadcast here, and several of these pass their work to handler as
 * numbered messages. Two indexes into naviItems are shared throughout: selectedIndex is the page
 * on screen and remindIndex is the page that matches the engine's position. Startup runs
 * onViewCreated, then loadData once the declaration is accepted, then startRideService when the
 * reminder is on; clearView and onDestroy tear the engine and service down again.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.busnavi.BusNaviInfo;
import com.autonavi.common.CC;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.PlayNaviSoundUtils;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.common.utils.VibratorUtil;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.widget.LaterImageButton;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IAutoNaviEngine;
import com.autonavi.minimap.map.ArrowLinerOverlay;
import com.autonavi.minimap.map.BusStationNameOverlay;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.ScaleLineView;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.mapinterface.BusRideRemindView;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.minimap.route.bus.localbus.BusRideRemindOverlayManage;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultController;
import com.autonavi.minimap.route.bus.localbus.model.BusBrowserWrapperItem;
import com.autonavi.minimap.route.bus.localbus.uitl.AlterBusesManager;
import com.autonavi.minimap.route.bus.localbus.view.AutoFillTextView;
import com.autonavi.minimap.route.bus.localbus.view.BusIndexView;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.bus.model.Station;
import com.autonavi.minimap.route.bus.model.Trip;
import com.autonavi.minimap.route.bus.navi.BusRideRemindLocation;
import com.autonavi.minimap.route.bus.navi.BusRideRemindService;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.autonavi.minimap.route.greenout.param.GreenBusAddMoneyParam;
import com.autonavi.minimap.route.greenout.parser.AosGreenBusAddMoneyResponser;
import com.autonavi.minimap.widget.AmapTextView;
import com.autonavi.minimap.widget.ConfirmDlg;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.wtbt.CarLocation;
import com.iflytek.tts.TtsService.TtsManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlterBusResult;
import unnamed.BusNaviListener;
import unnamed.BusRealTimeParser;
import unnamed.BusRideRemindHandler;
import unnamed.BusRideTipHandler;
import unnamed.BusRouteUtil;
import unnamed.BusTestUtil;
import unnamed.PeriodicRequest;
import unnamed.RealTimeBusRequestHelper;
import unnamed.RouteCounts;
import unnamed.ScreenSizeHelper;
import unnamed.TrafficConditionController;
import unnamed.TrafficConditionManager;
import unnamed.ZoomClickListener;

/**
 * Besides being the map fragment, the class takes the engine callbacks, forwards traffic calls to
 * trafficController, and is registered with PlayNaviSoundUtils as the interrupt target while the
 * reminder runs.
 */
@Locator.LocationPreference(availableOnBackground = true)
@OverlayPage.OverlayPageProperty(overlays = @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GpsOverlay, visible = false))
@SuppressLint({"InflateParams", "HandlerLeak"})
public class BusRideRemindMap extends MapInteractiveFragment implements BusNaviListener, TrafficConditionController,
        PlayNaviSoundUtils.HandleInterruptEvent, LocationMode.LocationIgnore, BusRideRemindView {
    // Built from routeResult in onViewCreated and rebuilt when a real-time refresh returns a new
    // result; refreshNaviItems and the real-time callback read naviItems for the focused path from
    // it.
    private RouteBusResultController resultController;
    // Returned by overlayManage.addBusLineOverlay on each redraw. showSection searches it for the
    // entry whose section type and segment match the shown page, to decide what the map zooms to.
    private List<RouteCounts> overlayItems;
    private ProgressDlg progressDlg;
    // Built with busPath in onViewCreated; it builds the pager pages and receives every
    // BusNaviInfo in onNaviInfo.
    private BusRideTipHandler tipHandler;
    // Opened in onViewCreated. Its editor stores the "agree_busnavi_declare" flag, so the
    // declaration dialog appears only until the user accepts it once.
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private RelativeLayout closeLayout;
    TextView navContinueView;
    private View remindOpenView;
    // Obtained in onViewCreated; setTraffic and setDefaultTrafficConditionState only forward to it
    // and do nothing while it is null.
    private TrafficConditionController trafficController;
    private View remindCloseView;
    private RelativeLayout footerLayout;
    RelativeLayout notExactLayout;
    TextView notExactText;
    View notExactDivider;
    private AutoFillTextView transferRouteGroup;
    private AmapTextView transferRouteText;
    private FrameLayout scaleLineLayout;
    private RelativeLayout realTimeLayout;
    private LinearLayout realMoveLayout;
    private View primaryView;
    private View summaryView;
    // Registered with the locator only while the reminder is closed, because then no service
    // supplies positions. setRemindOpen removes it when the reminder opens and registers a new
    // instance when it closes.
    public MainLocationUpdate mainLocationUpdate;
    public IBusRouteResult routeResult;
    // One entry per pager page, rebuilt by refreshNaviItems; selectedIndex, remindIndex and the
    // indexes of pageViews all point into this list.
    public List<BusBrowserWrapperItem> naviItems;
    // Maps a segment number to the alternative bus sections for that segment. putAlterBuses fills
    // it, showAlterBuses and the layer updates read it, and clearView drops it.
    public Map<Integer, ArrayList<BusPathSection>> alterBuses;
    public LinearLayout busInfoLayout;
    public BusIndexView busIndexView;
    public RelativeLayout transferLayout;
    public LaterImageButton zoomInButton;
    public LaterImageButton zoomOutButton;
    public ViewPager viewPager;
    public LinearLayout stationListLayout;
    private String logTag = "BusRideRemindMap";
    // Kept from startRideService so stopRideService stops and unbinds the same service it started.
    private Intent serviceIntent = null;
    // Null until onServiceConnected. Every engine call checks it first, so a call made before
    // binding completes does nothing.
    public BusRideRemindService service = null;
    public BusRideRemindOverlayManage overlayManage = null;
    private RouteOperateLineStation lineStation = null;
    // Any dialog stored here is finished as soon as the next navi info arrives.
    public NodeFragment dialogFragment = null;
    // The periodic real-time request started by WeakRemindHandler. onPause cancels it, onResume
    // restarts it if it was cancelled, and cancelRealTimeRequest nulls it so a new one can be
    // scheduled.
    private PeriodicRequest realTimeRequest = null;
    // Views of the pager pages, in the same order as naviItems; code that reads the "more" label
    // or the sub description of the current page indexes this list with selectedIndex.
    public List<View> pageViews = null;
    private ConfirmDlg declareDlg = null;
    // Latest position used by drawNaviLine. onLocationUpdate and MainLocationUpdate replace it
    // with a new object, while sensorChanged only rewrites its direction.
    public CarLocation carLocation = null;
    // Every message code sent from this class (0, 4, 5, 7, 22, 23, 24, 41) is interpreted by
    // BusRideRemindHandler; clearView empties its queue, delayed runnables included.
    public Handler handler = new BusRideRemindHandler(this);
    public BusNaviInfo naviInfo = null;
    public BusPath busPath = null;
    // Index into the result's mBusPaths. It picks busPath and is passed to the engine by
    // selectRoute and by every bus line query or change.
    private int focusPathIndex = 0;
    // Route start and end come from the path's start and end objects; the result's overall start
    // or end is used instead when both coordinates are zero. drawNaviLine uses startPoint until a
    // position exists.
    private GeoPoint startPoint = null;
    private GeoPoint endPoint = null;
    private String[] startVoices = null;
    // Loaded in onAttach with the two off-route voice strings.
    public String[] offRouteVoices = null;
    // The segment the engine reports as current, derived in onNaviInfo as m_CurGroupId / 2.
    public int currentSegment = -1;
    // True while the alternative bus chips are shown. While it is set, updateLayersVisibility
    // keeps the transfer panel up and the not-exact banner down.
    public boolean alterVisible = false;
    // Makes startRideService start and bind, and stopRideService stop and unbind, only once per
    // cycle; selectPage also reads it to tell whether the reminder is running.
    boolean serviceStarted = false;
    public boolean inBackground = false;
    public boolean isOffRoute = false;
    // True while the full route preview is shown; entering preview clears the line focus once, not
    // on every tap.
    private boolean previewing = false;
    boolean declareAgreed = false;
    // Set by clearView so that a later onPause skips the background notification and the locator
    // changes.
    private boolean viewCleared = false;
    // One-shot flag: the first qualifying onPause posts the background notification and clears it,
    // and clearView sets it again.
    private boolean showBackgroundNotification = true;
    public int screenWidth = 0;
    public int screenHeight = 0;
    // Whether the get-off reminder, and with it the engine service, is running. It is read from
    // the arguments and flipped by setRemindOpen.
    public boolean remindOpen = false;
    public boolean vibrateEnabled = true;
    private boolean arrived = false;
    // Reset in onResume; while it is true, onPause skips its background handling.
    public boolean ignoreBackstage = false;
    // Page that matches the engine's position. It is -1 until loadData's delayed start or the
    // first navi info sets it, and showSection treats that -1 as page 0.
    public int remindIndex = -1;
    public int selectedIndex = 0;
    // Segment whose alternatives are shown; showAlterBuses copies it from the selected page, and
    // the chip handlers and findAlterIndex read it.
    private int alterSegment = 1;
    // Set by onFragmentResult and used up by the next onResume, which then only marks the screen
    // as in background and resets the locator interval.
    private boolean returnFromBackstage = false;
    // Zero means no level has been recorded yet; otherwise onMapLevelChange compares it with the
    // new level to detect a crossing of level 13.
    private float lastMapLevel = 0.0F;
    // Counts navi infos with tip type 16; requestGreenBusAddMoney sends the count as its station
    // number.
    int getOffCount = 0;
    boolean alterPending = false;
    // Set through setMakeReceiveCallEvent. While it is true, broadcasts are dropped and
    // playNaviSound only logs.
    boolean inCall = false;
    private boolean focusCalculated = false;
    // The order on connect matters: the listener is attached first, then the route data is pushed,
    // the focused path selected and navigation started, each through the now non-null service.
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            BusRideRemindMap.logNavi("onServiceConnected");
            BusRideRemindMap.this.service = ((BusRideRemindService.RideRemindBinder) binder).getService();
            BusRideRemindMap.this.service.naviListener = BusRideRemindMap.this;
            byte[] baseData = BusRideRemindMap.this.routeResult.getBaseData();
            BusRideRemindMap.pushRouteData(BusRideRemindMap.this, baseData);
            BusRideRemindMap.selectRoute(BusRideRemindMap.this, BusRideRemindMap.this.focusPathIndex);
            BusRideRemindMap.startBusRideRemind(BusRideRemindMap.this);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Only logs; service and its engine keep their last values.
            BusRideRemindMap.logNavi("onServiceDisconnected");
        }
    };
    // Visibility of the four panels when the preview starts, plus the page selected then, so that
    // quitting the preview can put them back.
    boolean savedBusInfoVisible = false;
    boolean savedTransferVisible = false;
    boolean savedNotExactVisible = false;
    boolean savedRealTimeVisible = false;
    int savedIndex = -1;
    // The text of navContinueView works as a three-state switch: the full-view label starts a
    // preview, the quit-preview label ends it, and the back-to-position label returns to the
    // rider's page.
    private AvoidDoubleClickListener clickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.busline_rideremind_close_layout) {
                BusRideRemindMap.this.confirmExit();
                BusRideRemindMap.actionLog("B011");
            } else if (viewId == R.id.busnavi_navicontinue_imageview) {
                String text = BusRideRemindMap.this.navContinueView.getText().toString();
                // On entering preview the label becomes back-to-position while the reminder runs,
                // or quit-preview otherwise.
                if (BusRideRemindMap.this.getString(R.string.route_foot_navi_view_full).equals(text)) {
                    if (BusRideRemindMap.this.remindOpen) {
                        BusRideRemindMap.this.navContinueView.setText(R.string.route_navi_backto_mypostion);
                    } else {
                        BusRideRemindMap.this.navContinueView.setText(R.string.bus_navi_quit_preview);
                    }
                    if (!BusRideRemindMap.this.previewing) {
                        BusRideRemindMap.this.previewing = true;
                        if (BusRideRemindMap.this.lineStation != null) {
                            BusRideRemindMap.this.lineStation.showLineStationFocus(null);
                        }
                    }
                    // If the transfer panel is also visible it wins and savedBusInfoVisible ends
                    // false; savedRealTimeVisible ends up set by the last check alone.
                    if (BusRideRemindMap.this.busInfoLayout.getVisibility() == View.VISIBLE) {
                        BusRideRemindMap.this.savedBusInfoVisible = true;
                        BusRideRemindMap.this.savedTransferVisible = false;
                        BusRideRemindMap.this.savedRealTimeVisible = false;
                    } else {
                        BusRideRemindMap.this.savedBusInfoVisible = false;
                    }
                    if (BusRideRemindMap.this.transferLayout.getVisibility() == View.VISIBLE) {
                        BusRideRemindMap.this.savedBusInfoVisible = false;
                        BusRideRemindMap.this.savedTransferVisible = true;
                    } else {
                        BusRideRemindMap.this.savedTransferVisible = false;
                        BusRideRemindMap.this.savedRealTimeVisible = false;
                    }
                    if (BusRideRemindMap.this.notExactLayout.getVisibility() == View.VISIBLE) {
                        BusRideRemindMap.this.savedNotExactVisible = true;
                    } else {
                        BusRideRemindMap.this.savedNotExactVisible = false;
                    }
                    if (BusRideRemindMap.this.realTimeLayout.getVisibility() == View.VISIBLE) {
                        BusRideRemindMap.this.savedRealTimeVisible = true;
                    } else {
                        BusRideRemindMap.this.savedRealTimeVisible = false;
                    }
                    // Panels are hidden only after their state is saved, so the snapshot holds
                    // what the rider saw.
                    BusRideRemindMap.this.savedIndex = BusRideRemindMap.this.selectedIndex;
                    BusRideRemindMap.this.notExactLayout.setVisibility(View.GONE);
                    BusRideRemindMap.this.realTimeLayout.setVisibility(View.GONE);
                    BusRideRemindMap.this.busInfoLayout.setVisibility(View.GONE);
                    BusRideRemindMap.this.transferLayout.setVisibility(View.GONE);
                    BusRideRemindMap.actionLog("B010");
                } else if (BusRideRemindMap.this.getString(R.string.bus_navi_quit_preview).equals(text)) {
                    // restoreLayers brings the panels back only if the same page is still
                    // selected.
                    BusRideRemindMap.this.previewing = false;
                    BusRideRemindMap.restoreLayers(BusRideRemindMap.this, BusRideRemindMap.this.savedBusInfoVisible,
                            BusRideRemindMap.this.savedTransferVisible, BusRideRemindMap.this.savedNotExactVisible,
                            BusRideRemindMap.this.savedRealTimeVisible, BusRideRemindMap.this.savedIndex);
                    BusRideRemindMap.this.showSection(BusRideRemindMap.this.selectedIndex);
                    BusRideRemindMap.this.navContinueView.setText(R.string.route_foot_navi_view_full);
                } else if (BusRideRemindMap.this.getString(R.string.route_navi_backto_mypostion).equals(text)) {
                    BusRideRemindMap.this.savedBusInfoVisible = false;
                    BusRideRemindMap.this.savedTransferVisible = false;
                    BusRideRemindMap.this.savedIndex = -1;
                    BusRideRemindMap.this.previewing = false;
                    BusRideRemindMap.this.viewPager.setCurrentItem(BusRideRemindMap.this.remindIndex);
                    BusRideRemindMap.this.showSection(BusRideRemindMap.this.remindIndex);
                    BusRideRemindMap.this.updateLayersVisibility(BusRideRemindMap.this.naviInfo);
                    BusRideRemindMap.this.navContinueView.setText(R.string.route_foot_navi_view_full);
                    BusRideRemindMap.actionLog("B024");
                }
            } else if (view == BusRideRemindMap.this.remindOpenView) {
                BusRideRemindMap.this.setRemindOpen(false);
            } else if (view == BusRideRemindMap.this.remindCloseView) {
                BusRideRemindMap.this.setRemindOpen(true);
            }
        }
    };
    // Zooms through the map view. Any zoom while the reminder runs turns the label into
    // back-to-position, because the map no longer follows the rider.
    private ZoomClickListener zoomClickListener = new ZoomClickListener() {
        @Override
        public final void onImmediateClick(View view) {}

        @Override
        public final void onLaterClick(View view) {
            if (view.equals(BusRideRemindMap.this.zoomInButton)) {
                BusRideRemindMap.this.getMapView().zoomIn();
                BusRideRemindMap.this.refreshRemindLabel();
            } else {
                BusRideRemindMap.this.getMapView().zoomOut();
                BusRideRemindMap.this.refreshRemindLabel();
            }
        }
    };
    public boolean realTimeShown = false;
    // Keyed by the Station[] array itself, which compares by identity. Each section's station
    // views are inflated once and reused whenever the same array is shown again.
    private HashMap<Station[], View[]> stationViewCache = new HashMap<>();
    // Delays real-time requests and holds the fragment weakly, so a pending delayed message does
    // not keep it alive.
    private Handler realTimeHandler = new WeakRemindHandler(this);
    // Receives the result of each real-time request. When the fragment is no longer active it
    // cancels the periodic request instead of touching views.
    private com.autonavi.common.Callback<BusRealTimeParser> realTimeCallback = new com.autonavi.common.Callback<BusRealTimeParser>() {
        @Override
        public void callback(BusRealTimeParser parser) {
            boolean alterAvailable = true;
            if (!BusRideRemindMap.this.isActive()) {
                BusRideRemindMap.this.cancelRealTimeRequest();
            } else {
                IBusRouteResult result = parser.routeResult;
                // Error code 1 replaces the route result and rebuilds the page items, so the
                // selected page shows fresh trips.
                if (parser.errorCode == 1) {
                    BusRideRemindMap.this.routeResult = result;
                    BusRideRemindMap.this.resultController = new RouteBusResultController(BusRideRemindMap.this.getContext(),
                            BusRideRemindMap.this.routeResult);
                    BusRideRemindMap.this.naviItems = BusRideRemindMap.this.resultController.getBusNaviItemList(BusRideRemindMap.this.busPath,
                            BusRideRemindMap.this.focusPathIndex);
                    BusBrowserWrapperItem item = BusRideRemindMap.this.naviItems.get(BusRideRemindMap.this.selectedIndex);
                    int hasTrips;
                    if (item.mSectionData != null && item.mSectionData.tripList != null
                            && item.mSectionData.tripList.size() > 0) {
                        hasTrips = 1;
                    } else {
                        hasTrips = 0;
                    }
                    boolean hasAlter;
                    if (item.mSectionData != null && item.mSectionData.alter_list != null
                            && item.mSectionData.alter_list.length > 0) {
                        hasAlter = true;
                    } else {
                        hasAlter = false;
                    }
                    boolean hasRealTimeBusLine = result.hasRealTimeBusLine();
                    // Real-time cards are handled here only for pages of section type 14. With
                    // real-time lines and trips they show, with the summary view when alternatives
                    // exist and without it otherwise; in every other case they are hidden.
                    if (item.mSectionType == 14) {
                        if (hasRealTimeBusLine && hasTrips != 0 && hasAlter) {
                            BusRideRemindMap.this.showRealTimeBus(item.mSectionData, true);
                        } else if (hasRealTimeBusLine && hasTrips != 0) {
                            BusRideRemindMap.this.showRealTimeBus(item.mSectionData, false);
                        } else if (hasRealTimeBusLine && hasTrips == 0) {
                            BusRideRemindMap.this.hideRealTimeBus(hasAlter);
                        } else if (!hasRealTimeBusLine) {
                            BusRideRemindMap.this.hideRealTimeBus(hasAlter);
                        }
                    }
                } else {
                    // On any other error code the cards are hidden; hasAlter is true only when the
                    // section has a non-empty alter_list.
                    BusBrowserWrapperItem item = BusRideRemindMap.this.naviItems.get(BusRideRemindMap.this.selectedIndex);
                    boolean hasAlter = item.mSectionData == null || item.mSectionData.alter_list == null
                            || item.mSectionData.alter_list.length <= 0 ? false : alterAvailable;
                    BusRideRemindMap.this.hideRealTimeBus(hasAlter);
                }
            }
        }

        @Override
        public void error(Throwable e, boolean callbackOnUiThread) {}
    };

    // Dismisses any earlier dialog first, so only one dialog is up. Cancelling the dialog cancels
    // the given request, and a null cancelable is allowed.
    static void showProgressDlg(BusRideRemindMap map, final com.autonavi.common.Callback.Cancelable cancelable) {
        map.dismissProgressDlg();
        map.progressDlg = new ProgressDlg(map.getActivity(), "", "");
        map.progressDlg.setCancelable(true);
        map.progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        map.progressDlg.show();
    }

    // Applies the snapshot only when index still equals selectedIndex, so a preview during which
    // the page changed leaves the panels alone. Section type 6 restores all four panels, section
    // type 14 restores the transfer and real-time panels and keeps bus info hidden, and other
    // types change nothing.
    static void restoreLayers(BusRideRemindMap map, boolean busInfoVisible, boolean transferVisible,
            boolean notExactVisible, boolean realTimeVisible, int index) {
        BusBrowserWrapperItem item = map.naviItems.get(map.selectedIndex);
        if (item.mSectionType == 6) {
            if (index == map.selectedIndex) {
                if (busInfoVisible) {
                    map.busInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    map.busInfoLayout.setVisibility(View.GONE);
                }
                if (transferVisible) {
                    map.transferLayout.setVisibility(View.VISIBLE);
                } else {
                    map.transferLayout.setVisibility(View.GONE);
                }
                if (notExactVisible) {
                    map.notExactLayout.setVisibility(View.VISIBLE);
                } else {
                    map.notExactLayout.setVisibility(View.GONE);
                }
                if (realTimeVisible) {
                    map.realTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    map.realTimeLayout.setVisibility(View.GONE);
                }
            }
        } else if (item.mSectionType == 14 && index == map.selectedIndex) {
            map.busInfoLayout.setVisibility(View.GONE);
            if (transferVisible) {
                map.transferLayout.setVisibility(View.VISIBLE);
            } else {
                map.transferLayout.setVisibility(View.GONE);
            }
            if (realTimeVisible) {
                map.realTimeLayout.setVisibility(View.VISIBLE);
            } else {
                map.realTimeLayout.setVisibility(View.GONE);
            }
        }
    }

    // Hands the raw route bytes to the engine; does nothing when data is null or until the service
    // is bound and its engine exists.
    static void pushRouteData(BusRideRemindMap map, byte[] data) {
        if (data != null && map.service != null) {
            BusRideRemindService rideService = map.service;
            if (rideService.busNavi != null && data != null) {
                rideService.busNavi.PushRouteData(data, data.length);
            }
        }
    }

    // Replaces the bus of one segment of the focused path with new route bytes; a null data array
    // is passed on with length 0.
    static void changeBusLine(BusRideRemindMap map, byte[] data, int segment) {
        if (map.service != null) {
            BusRideRemindService rideService = map.service;
            int pathIndex = map.focusPathIndex;
            // The engine addresses segment n as group id 2n + 1. onNaviInfo maps back
            // with m_CurGroupId / 2. Example: segment 2 is sent as group 5, and 5 / 2 gives 2
            // again. hasBusLine and changeBusLineById use the same mapping, so all three must
            // change together.
            int groupId = segment * 2 + 1;
            if (rideService.busNavi != null) {
                rideService.busNavi.ChangeBusLine(pathIndex, groupId, data, data == null ? 0 : data.length);
            }
        }
    }

    // Returns true only when the service is bound, its engine exists and the engine answers 1 for
    // the bus id on that segment. In every other case it returns false, which sends the chip
    // handler down the request path.
    static boolean hasBusLine(BusRideRemindMap map, String busId, int segment) {
        boolean result = true;
        if (map.service != null) {
            BusRideRemindService rideService = map.service;
            int pathIndex = map.focusPathIndex;
            int groupId = segment * 2 + 1;
            if (rideService.busNavi != null) {
                if (rideService.busNavi.HasBusLine(pathIndex, groupId, busId) != 1) {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    // Switches the segment to a bus the engine already holds, addressed by bus id through the same
    // group id mapping.
    static void changeBusLineById(BusRideRemindMap map, String busId, int segment) {
        if (map.service != null) {
            BusRideRemindService rideService = map.service;
            int pathIndex = map.focusPathIndex;
            int groupId = segment * 2 + 1;
            if (rideService.busNavi != null) {
                rideService.busNavi.ChangeBusLineById(pathIndex, groupId, busId);
            }
        }
    }

    // Tells the engine which path of the pushed route data to follow, so the data must be pushed
    // first, as onServiceConnected does.
    static void selectRoute(BusRideRemindMap map, int pathIndex) {
        if (map.service != null) {
            BusRideRemindService rideService = map.service;
            if (rideService.busNavi != null) {
                rideService.busNavi.SelectRoute(pathIndex);
            }
        }
    }

    // All action logs of this screen share this page id; buttonId names the control.
    static void actionLog(String buttonId) {
        LogManager.actionLogV2("P00030", buttonId);
    }

    // commit writes the flag synchronously before loadData runs; the method always returns true.
    static boolean agreeDeclare(BusRideRemindMap map) {
        map.declareAgreed = true;
        map.editor.putBoolean("agree_busnavi_declare", true).commit();
        return true;
    }

    // Posted 200 ms after initOverlay; onStop and clearOverlay pass -1 to the same overlay method.
    static void showNaviDirection(BusRideRemindMap map) {
        if (map.overlayManage != null) {
            map.overlayManage.ShowOrHideNaviDirection(11008);
        }
    }

    // StartNavi is called only when the engine exists and naviInitCode is non-zero. Location is
    // switched to GPS alone and then comes either from the BusTestUtil simulation or from a
    // BusRideRemindLocation that each service creates once.
    static void startBusRideRemind(BusRideRemindMap map) {
        if (map.service != null) {
            BusRideRemindService rideService = map.service;
            if (rideService.busNavi != null && rideService.naviInitCode != 0) {
                rideService.busNavi.StartNavi();
            }
            CC.Ext.getLocator().setProvider(Locator.Provider.PROVIDER_GPS);
            if (BusTestUtil.simulating) {
                BusTestUtil.getInstance().startPolling();
            } else {
                if (rideService.rideLocation == null) {
                    rideService.rideLocation = new BusRideRemindLocation();
                }
                rideService.rideLocation.startLocation(rideService);
            }
            // Clearing stopped lets onResume and onPause treat the service as running.
            rideService.stopped = false;
            logNavi("startBusRideRemind");
        }
    }

    // Reports the get-off count with a timestamp in whole seconds, so 1,234,567 ms becomes 1234.
    // Both callbacks ignore the outcome.
    static void requestGreenBusAddMoney(BusRideRemindMap map) {
        int stationCount = map.getOffCount;
        com.autonavi.common.Callback<AosGreenBusAddMoneyResponser> callback = new com.autonavi.common.Callback<AosGreenBusAddMoneyResponser>() {
            @Override
            public void callback(AosGreenBusAddMoneyResponser responser) {}

            @Override
            public void error(Throwable e, boolean callbackOnUiThread) {}
        };
        GreenBusAddMoneyParam param = new GreenBusAddMoneyParam();
        param.ts = System.currentTimeMillis() / 1000L;
        param.stations = stationCount;
        CC.get(new AosGreenBusAddMoneyResponser.GreenBusAddMoneyCallback(callback), param);
    }

    // The request runs only when login reports Boolean.TRUE; false, null or an error do nothing.
    static void login(final BusRideRemindMap map) {
        CC.getAccount().login(new com.autonavi.common.Callback<Boolean>() {
            @Override
            public void callback(Boolean success) {
                if (Boolean.TRUE.equals(success)) {
                    requestGreenBusAddMoney(map);
                }
            }

            @Override
            public void error(Throwable e, boolean callbackOnUiThread) {}
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        new IntentFilter().addAction("android.intent.action.HEADSET_PLUG");
        requestScreenOn(true);
        requestScreenOrientation(1);
    }

    // The voice strings are loaded on attach, once getString has resources to read from.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        offRouteVoices = new String[]{getString(R.string.bus_navi_off_route_voice1), getString(R.string.bus_navi_off_route_voice2)};
        startVoices = new String[]{getString(R.string.bus_navi_voice_start_voice1),
                getString(R.string.bus_navi_voice_start_voice2), getString(R.string.bus_navi_voice_start_voice3),
                getString(R.string.bus_navi_voice_start_voice4)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.route_bus_ride_remind_fragment, null);
    }

    // Wires the views, reads the route result and focus index from the arguments, works out the
    // start and end points and the first location, and then calls loadData either at once or after
    // the declaration is accepted. If the arguments hold no result, only the views are wired.
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        trafficController = TrafficConditionManager.getInstance(this);
        getMapCustomizeManager().setNaviMode(2);
        footerLayout = (RelativeLayout) view.findViewById(R.id.busline_rideremind_footer_layout);
        closeLayout = (RelativeLayout) view.findViewById(R.id.busline_rideremind_close_layout);
        closeLayout.setOnClickListener(clickListener);
        navContinueView = (TextView) view.findViewById(R.id.busnavi_navicontinue_imageview);
        navContinueView.setOnClickListener(clickListener);
        remindOpenView = view.findViewById(R.id.busnavi_get_off_remind_open_root_view);
        remindOpenView.setOnClickListener(clickListener);
        remindCloseView = view.findViewById(R.id.busnavi_get_off_remind_close_root_view);
        remindCloseView.setOnClickListener(clickListener);
        busIndexView = (BusIndexView) view.findViewById(R.id.busline_index_view);
        transferRouteGroup = (AutoFillTextView) view.findViewById(R.id.busline_rideremind_transfer_route_viewgroup);
        transferRouteText = (AmapTextView) view.findViewById(R.id.busline_rideremind_transfer_route_text);
        this.transferLayout = (RelativeLayout) view.findViewById(R.id.busline_rideremind_transfer_staticon_layout);
        viewPager = (ViewPager) view.findViewById(R.id.busline_rideremind_routestep_preview_pager);
        // Every settled page change goes through selectPage, which resets the panels for the new
        // page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                BusRideRemindMap.selectPage(BusRideRemindMap.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        busInfoLayout = (LinearLayout) view.findViewById(R.id.navi_bus_info_layout);
        stationListLayout = (LinearLayout) view.findViewById(R.id.navi_bus_reminder_listview);
        notExactLayout = (RelativeLayout) view.findViewById(R.id.navi_bus_subway_notexact_layout);
        notExactText = (TextView) view.findViewById(R.id.navi_bus_subway_notexact_text);
        notExactDivider = view.findViewById(R.id.navi_bus_subway_notexact_divider);
        scaleLineLayout = (FrameLayout) view.findViewById(R.id.busnavi_scale_line);
        zoomInButton = (LaterImageButton) view.findViewById(R.id.busnavi_zoom_in);
        zoomInButton.laterClickListener = zoomClickListener;
        zoomOutButton = (LaterImageButton) view.findViewById(R.id.busnavi_zoom_out);
        zoomOutButton.laterClickListener = zoomClickListener;
        // keeps touches on the footer from reaching the map below
        footerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        realTimeLayout = (RelativeLayout) view.findViewById(R.id.bus_real_time_layout);
        realMoveLayout = (LinearLayout) view.findViewById(R.id.bus_real_move_layout);
        primaryView = view.findViewById(android.R.id.primary);
        summaryView = view.findViewById(android.R.id.summary);
        logNavi("initData");
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        routeResult = (IBusRouteResult) nodeFragmentArguments.get("bundle_key_result");
        if (routeResult != null) {
            resultController = new RouteBusResultController(getContext(), routeResult);
            // The caller decides whether the reminder starts on and which page is focused.
            remindOpen = nodeFragmentArguments.getBoolean("bundle_key_default_open_navi");
            selectedIndex = nodeFragmentArguments.getInt("bundle_key_focus_index");
            sharedPreferences = getContext().getSharedPreferences("SharedPreferences", 0);
            editor = sharedPreferences.edit();
            updateRemindSwitchView(remindOpen);
            vibrateEnabled = true;
            declareAgreed = sharedPreferences.getBoolean("agree_busnavi_declare", false);
            // With the reminder off no declaration is needed, and positions come from the locator
            // through MainLocationUpdate.
            if (!remindOpen) {
                mainLocationUpdate = new MainLocationUpdate();
                CC.Ext.getLocator().addStatusCallback(mainLocationUpdate, this);
                declareAgreed = true;
            }
            // Width and height follow the current orientation: with orientation 2 the long side is
            // the width, with 1 the short side is; any other value leaves both at 0.
            int orientation = getActivity().getResources().getConfiguration().orientation;
            if (orientation == 2) {
                screenWidth = ScreenSizeHelper.getInstance(getContext()).getLongSide();
                screenHeight = ScreenSizeHelper.getInstance(getContext()).getShortSide();
            } else if (orientation == 1) {
                screenWidth = ScreenSizeHelper.getInstance(getContext()).getShortSide();
                screenHeight = ScreenSizeHelper.getInstance(getContext()).getLongSide();
            }
            viewCleared = false;
            BusPaths busPathsResult = routeResult.getBusPathsResult();
            focusPathIndex = routeResult.getFocusBusPathIndex();
            GeoPoint latestPosition = CC.getLatestPosition();
            // Seeded from the latest known position with direction 0, so the navi line can be
            // drawn before the first fix.
            carLocation = new CarLocation();
            carLocation.m_CarDir = 0;
            carLocation.m_Latitude = latestPosition.getLatitude();
            carLocation.m_Longitude = latestPosition.getLongitude();
            // busPath is the path the result marks as focused; the code below and the engine use
            // this same index.
            busPath = busPathsResult.mBusPaths[focusPathIndex];
            tipHandler = new BusRideTipHandler(this, busPath);
            int mDisX;
            int mDisY;
            if (busPath.mStartObj != null) {
                mDisX = busPath.mStartObj.mDisX;
                mDisY = busPath.mStartObj.mDisY;
            } else {
                mDisY = 0;
                mDisX = 0;
            }
            // The fallback needs both coordinates to be zero. For example, a start object at (0,
            // 0) takes mstartX and mstartY from the result, while one at (0, 5) is kept.
            if (mDisX == 0 && mDisY == 0) {
                mDisX = busPathsResult.mstartX;
                mDisY = busPathsResult.mstartY;
            }
            startPoint = new GeoPoint(mDisX, mDisY);
            int endX;
            int endY;
            if (busPath.mEndObj != null) {
                endX = busPath.mEndObj.mDisX;
                endY = busPath.mEndObj.mDisY;
            } else {
                endY = 0;
                endX = 0;
            }
            if (endY == 0 && endX == 0) {
                endX = busPathsResult.mendX;
                endY = busPathsResult.mendY;
            }
            endPoint = new GeoPoint(endX, endY);
            // loadData runs right away when the declaration is agreed; otherwise it runs only from
            // the dialog's click, which also stores the agreement.
            if (declareAgreed) {
                loadData();
            } else {
                View.OnClickListener declareListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusRideRemindMap.agreeDeclare(BusRideRemindMap.this);
                        BusRideRemindMap.this.loadData();
                    }
                };
                declareDlg = new ConfirmDlg(getActivity(), declareListener, R.layout.bus_declare);
                declareDlg.show();
            }
        }
    }

    // Part of PlayNaviSoundUtils.HandleInterruptEvent, registered in loadData and setRemindOpen;
    // the flag it stores silences broadcasts and sounds.
    @Override
    public void setMakeReceiveCallEvent(boolean inCall) {
        this.inCall = inCall;
    }

    // Draws the route, builds the pages and then focuses a page after 500 ms. With the reminder
    // on, the delayed step pins both indexes to page 1 and starts the service. With it off, the
    // pager jumps at once and a toast appears when the first page is not the rider's position.
    final void loadData() {
        logNavi("loadData");
        initOverlay();
        refreshNaviItems();
        if (remindOpen) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Page 1 serves as the starting focus before any navi info exists.
                    BusRideRemindMap.this.remindIndex = 1;
                    BusRideRemindMap.this.selectedIndex = 1;
                    BusRideRemindMap.this.viewPager.setCurrentItem(BusRideRemindMap.this.selectedIndex, true);
                    BusRideRemindMap.this.showSection(BusRideRemindMap.this.selectedIndex);
                    BusRideRemindMap.this.startRideService();
                }
            }, 500L);
        } else {
            viewPager.setCurrentItem(selectedIndex, true);
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    BusRideRemindMap.this.showSection(BusRideRemindMap.this.selectedIndex);
                }
            }, 500L);
            CharSequence mainDes = naviItems.get(0).mainDes;
            if (!remindOpen && mainDes != null && !getString(R.string.route_my_position).equals(mainDes.toString())) {
                ToastHelper.showLongToast(getResources().getString(R.string.start_is_not_current_remind_is_closed));
            }
        }
        // Registered here so that interruptions reach setMakeReceiveCallEvent; onDestroyView and
        // closing the reminder unregister it.
        PlayNaviSoundUtils.setHandleInterruptEventObj(this);
    }

    // A visible remindOpenView means the reminder is on; the click listener turns it off when that
    // view is tapped.
    private void updateRemindSwitchView(boolean open) {
        if (open) {
            // INVISIBLE keeps the hidden switch's space, so the two switch views
            // swap in place.
            remindOpenView.setVisibility(View.VISIBLE);
            remindCloseView.setVisibility(View.INVISIBLE);
        } else {
            remindOpenView.setVisibility(View.INVISIBLE);
            remindCloseView.setVisibility(View.VISIBLE);
        }
    }

    // Creates the overlay manager and the line-station helper once and reuses them on later calls,
    // clearing the old overlays instead.
    private void initOverlay() {
        logNavi("initOverlay  0");
        if (overlayManage == null) {
            overlayManage = new BusRideRemindOverlayManage(getActivity(), getMapView(),
                    getOverlayHolder().getPointTool().create(BusStationNameOverlay.class),
                    getOverlayHolder().getPointTool().create(StationOverlay.class),
                    getOverlayHolder().getLineTool().create(),
                    getOverlayHolder().getLineTool().create(ArrowLinerOverlay.class));
        } else {
            overlayManage.clearOverlay();
        }
        // Removing before adding keeps a single copy in the bundle, however often onResume calls
        // this.
        getMapView().getOverlayBundle().removeOverlay(overlayManage);
        getMapView().getOverlayBundle().addOverlay(overlayManage);
        getMapView().setCameraDegreeDelay(0);
        overlayManage.resumeMarker();
        if (lineStation == null) {
            lineStation = new RouteOperateLineStation(getMapView(), overlayManage.getStationOverlay(), overlayManage.getLineOverlay(),
                    getOverlayHolder().getArcTool().create(), null);
            // The margins keep focused lines and points clear of the screen edges and the panels.
            lineStation.setScreenDisplayMargin(100, 180, 100, 160);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                BusRideRemindMap.showNaviDirection(BusRideRemindMap.this);
            }
        }, 200L);
        // Redraws the route and refreshes overlayItems, which showSection needs.
        updateBusLineOverlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        logNavi("onResume");
        ignoreBackstage = false;
        // onPause undoes the traffic light style, and onDestroyView restores the traffic radio
        // from the user's setting.
        getMapView().setTrafficLightStyle(true);
        IAutoNaviEngine engine = CC.getService(IAutoNaviEngine.class);
        if (engine != null) {
            engine.openTrafficeRadio(false);
        }
        getMapView()
                .setMapModeAndStyle(getMapView().getMapMode(), getMapView().getMapInTime(),
                GLMapView.MapViewModeState.NAVI_BUS);
        // A normal resume rebuilds the overlays, cancels the background notification and
        // re-attaches the scale line. A resume flagged by onFragmentResult keeps the background
        // state and only resets the locator interval.
        if (!returnFromBackstage) {
            initOverlay();
            logNavi("onBackFront");
            inBackground = false;
            if (service != null && !service.stopped) {
                updateLocatorInterval(naviInfo);
                BusRideRemindService rideService = service;
                if (rideService.notificationManager != null) {
                    rideService.notificationManager.cancel(R.string.bus_navi_background_running);
                }
            }
            if (isOffRoute) {
                updateOffRouteView();
            }
            // After arrival both providers come back, undoing the network-only switch made in
            // onPause.
            if (arrived) {
                CC.Ext.getLocator().setProvider(Locator.Provider.PROVIDER_GPS, Locator.Provider.PROVIDER_NETWORK);
            }
            getMapContainer().getGpsController().unLockGpsButton();
            // The shared scale line view can have only one parent, so it is detached from its
            // current parent before being added here.
            if (scaleLineLayout != null && getMapContainer() != null) {
                ScaleLineView scaleLineView = getMapContainer().getScaleLineView();
                if (scaleLineView != null) {
                    ViewParent parent = scaleLineView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                }
                scaleLineLayout.removeAllViews();
                ScaleLineView scaleLineView2 = getMapContainer().getScaleLineView();
                if (scaleLineView2 != null) {
                    scaleLineLayout.addView(scaleLineView2);
                }
                // onPause cancels the request, so it is restarted here.
                if (realTimeRequest != null && realTimeRequest.isCancelled()) {
                    realTimeRequest.restart();
                }
            }
        } else {
            returnFromBackstage = false;
            inBackground = true;
            updateLocatorInterval(naviInfo);
        }
        // After 500 ms the map refocuses on the page; with the reminder on that is the engine's
        // page, and the engine resumes.
        if (remindOpen) {
            viewPager.setCurrentItem(remindIndex, true);
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    BusRideRemindMap.this.showSection(BusRideRemindMap.this.remindIndex);
                }
            }, 500L);
            if (service != null) {
                BusRideRemindService rideService = service;
                if (rideService.busNavi != null) {
                    rideService.busNavi.ResumeNavi();
                }
            }
        } else {
            viewPager.setCurrentItem(selectedIndex, true);
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    BusRideRemindMap.this.showSection(BusRideRemindMap.this.selectedIndex);
                }
            }, 500L);
        }
        setTraffic(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        logNavi("onPause");
        getMapView().setTrafficLightStyle(false);
        // Unless the pause is expected or the view is cleared, the screen counts as in background:
        // a running service posts a notification once and the locator interval is adjusted. After
        // arrival only the network provider stays and location updates stop.
        if (!ignoreBackstage && !viewCleared) {
            logNavi("onBackstage");
            inBackground = true;
            if (service != null && !service.stopped) {
                if (showBackgroundNotification) {
                    showBackgroundNotification = false;
                    BusRideRemindService rideService = service;
                    rideService.notificationManager = (NotificationManager) rideService.getSystemService("notification");
                    // The notification reopens the top activity with OWNER set to "bus_navi".
                    Intent intent = new Intent(rideService, CC.getTopActivity().getClass());
                    intent.putExtra("OWNER", "bus_navi");
                    intent.addFlags(603979776);
                    PendingIntent activity = PendingIntent.getActivity(rideService, 0, intent, 0);
                    int notificationIcon = R.drawable.notification_amap;
                    String ticker = rideService.getString(R.string.bus_navi_service_start);
                    String title = rideService.getString(R.string.route_app_name);
                    String content = rideService.getString(R.string.bus_navi_background_running);
                    Notification.Builder builder = new Notification.Builder(CC.getApplication())
                            .setSmallIcon(notificationIcon).setTicker(ticker).setWhen(System.currentTimeMillis())
                            .setContentTitle(title).setContentText(content).setContentIntent(activity);
                    Notification notification;
                    // build() exists from API 16; older devices use getNotification().
                    if (Build.VERSION.SDK_INT >= 16) {
                        notification = builder.build();
                    } else {
                        notification = builder.getNotification();
                    }
                    notification.flags |= 0x10;
                    // The notification id is the string resource id, so onResume and
                    // showNotification address the same notification.
                    rideService.notificationManager.notify(R.string.bus_navi_background_running, notification);
                }
                updateLocatorInterval(naviInfo);
            }
            if (arrived) {
                CC.Ext.getLocator().setProvider(Locator.Provider.PROVIDER_NETWORK);
                if (service != null) {
                    service.stopLocationUpdates();
                }
            }
        }
        // These two steps run on every pause, expected ones included.
        if (scaleLineLayout != null) {
            scaleLineLayout.removeAllViews();
        }
        if (realTimeRequest != null) {
            realTimeRequest.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        logNavi("onStop");
        // Hides the direction marker when the screen stops.
        if (overlayManage != null) {
            overlayManage.ShowOrHideNaviDirection(-1);
        }
    }

    // Teardown order: dismiss the dialog, stop listening for positions, restore both providers,
    // destroy the engine, then stop and unbind the service.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (declareDlg != null) {
            declareDlg.dismiss();
            declareDlg = null;
        }
        CC.Ext.getLocator().removeStatusCallback(mainLocationUpdate);
        CC.Ext.getLocator().setProvider(Locator.Provider.PROVIDER_GPS, Locator.Provider.PROVIDER_NETWORK);
        destroyBusRideRemind();
        stopRideService();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes, so no interrupt reaches a destroyed screen.
        PlayNaviSoundUtils.setHandleInterruptEventObj(null);
        super.onDestroyView();
        try {
            // Switches the traffic radio on or off according to the stored road status setting,
            // which defaults to off, after onResume turned it off; any exception is only logged.
            IAutoNaviEngine engine = CC.getService(IAutoNaviEngine.class);
            if (engine != null) {
                engine.openTrafficeRadio(new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences)
                        .getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.MapRoadStatus, false));
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    // Focuses the map on the part of the route for page index, treating a negative index as page
    // 0. Nothing happens until both naviItems and overlayItems are non-empty.
    private void showSection(int index) {
        RouteCounts focusItem = null;
        if (index < 0) {
            index = 0;
        }
        if (naviItems != null && naviItems.size() > 0 && overlayItems != null && overlayItems.size() > 0) {
            BusBrowserWrapperItem item = naviItems.get(index);
            // The loop keeps the last overlay entry whose section type and segment both match the
            // page; an entry that does not match leaves the previous match in place. For example,
            // with entries [type 6 seg 1, type 14 seg 2] and a page of type 6 seg 1, the loop ends
            // with the first entry.
            int i = 0;
            while (i < overlayItems.size()) {
                RouteCounts overlayItem = overlayItems.get(i);
                if (item.mSectionType != overlayItem.sectionType || item.mCurSegment != overlayItem.segment) {
                    overlayItem = focusItem;
                }
                i++;
                focusItem = overlayItem;
            }
            try {
                if (lineStation != null && focusItem != null) {
                    // Entries of type 1 are lines: the map zooms to that line's bound, or to the
                    // whole line overlay when the line item is missing. Other entries are points,
                    // focused at level 17 with angle 0.
                    if (focusItem.type == 1) {
                        RouteOperateLineStation station = lineStation;
                        int lineIndex = focusItem.lineIndex;
                        if (station.lineOverlay != null) {
                            LineItem lineItem = station.lineOverlay.getLineItem(lineIndex);
                            Rect rect = lineItem != null ? lineItem.getBound() : station.lineOverlay.getBound();
                            station.focusState = 0;
                            station.zoomBound(rect, null);
                        }
                    } else {
                        lineStation.focusPoint(focusItem.point);
                        getMapView().setMapAngle(0);
                        getMapView().setMapLevel(17);
                    }
                }
            } catch (Exception e) {}
        }
    }

    // Must run after every change to busPath, since the pages and their count come from it.
    private void refreshNaviItems() {
        naviItems = resultController.getBusNaviItemList(busPath, focusPathIndex);
        int size = naviItems.size();
        if (tipHandler != null) {
            tipHandler.showBusBrowser(size, getContext());
            tipHandler.setupPagerAdapter();
        }
    }

    // Maps the engine's tip type to a page section type, then finds the page for it. Tip types 1
    // and 17 give 12 on a transfer segment and 0 otherwise; 18 and 19 give 12 on a transfer
    // segment and otherwise keep 14; 2 keeps 14; 4, 8, 16 and 80 give 6; 32, 48 and 112 give 13;
    // 64 gives 3; every other tip type gives 0.
    private int findFocusIndex(BusNaviInfo info) {
        int sectionType = 14;
        int index = 0;
        if (naviItems != null && info != null) {
            switch (info.m_TipType) {
                case 1:
                    if (BusRouteUtil.isTransferSegment(busPath, info.m_CurGroupId / 2)) {
                        sectionType = 12;
                        break;
                    }
                    sectionType = 0;
                    break;
                case 2:
                    break;
                case 4:
                case 8:
                case 16:
                case 80:
                    sectionType = 6;
                    break;
                case 17:
                    if (BusRouteUtil.isTransferSegment(busPath, info.m_CurGroupId / 2)) {
                        sectionType = 12;
                        break;
                    }
                    sectionType = 0;
                    break;
                case 18:
                case 19:
                    if (BusRouteUtil.isTransferSegment(busPath, info.m_CurGroupId / 2)) {
                        sectionType = 12;
                    }
                    break;
                case 32:
                case 48:
                case 112:
                    sectionType = 13;
                    break;
                case 64:
                    sectionType = 3;
                    break;
                default:
                    sectionType = 0;
                    break;
            }
            // Section types 13 and 3 match on type alone, while the others also need the segment.
            // The last match wins and no match gives page 0; for example, tip type 4 with group id
            // 5 finds the last page of type 6 on segment 2.
            int segment = info.m_CurGroupId / 2;
            int focusIndex = 0;
            for (; index < naviItems.size(); index++) {
                BusBrowserWrapperItem item = naviItems.get(index);
                focusIndex = item.mSectionType == sectionType && (sectionType == 13 || sectionType == 3) ? index
                        : item.mSectionType == sectionType && segment == item.mCurSegment ? index : focusIndex;
            }
            if (!focusCalculated) {
                focusCalculated = true;
            }
            index = focusIndex;
        }
        return index;
    }

    // Starts and binds the service once; binding leads to onServiceConnected, which pushes the
    // route and starts navigation.
    private void startRideService() {
        if (!serviceStarted) {
            serviceIntent = new Intent(getActivity(), BusRideRemindService.class);
            getActivity().startService(serviceIntent);
            getActivity().bindService(serviceIntent, serviceConnection, 1);
        }
        serviceStarted = true;
    }

    // Stops and unbinds only when the service was started; the service field is left as it was.
    public final void stopRideService() {
        if (serviceStarted) {
            getActivity().stopService(serviceIntent);
            getActivity().unbindService(serviceConnection);
        }
        serviceStarted = false;
    }

    // Detaches the listener first, so no callback reaches the screen during teardown. Then it
    // resets the BusTestUtil simulation, restores both providers, stops locating, and stops and
    // destroys the engine. Setting naviInitCode to 0 and the engine to null makes later engine
    // calls skip.
    public final void destroyBusRideRemind() {
        if (service != null) {
            service.naviListener = null;
            BusRideRemindService rideService = service;
            BusTestUtil testUtil = BusTestUtil.getInstance();
            testUtil.handler.removeMessages(0);
            if (testUtil.timer != null) {
                testUtil.timer.cancel();
                if (testUtil.timerTask != null) {
                    testUtil.timerTask.cancel();
                }
            }
            testUtil.timerTask = null;
            testUtil.timer = null;
            testUtil.simulatePoints = null;
            testUtil.currentPoint = null;
            BusTestUtil.running = false;
            testUtil.routeData = null;
            testUtil.listener = null;
            CC.Ext.getLocator().setProvider(Locator.Provider.PROVIDER_GPS, Locator.Provider.PROVIDER_NETWORK);
            rideService.stopLocationUpdates();
            if (rideService.busNavi != null) {
                rideService.busNavi.StopNavi();
                rideService.busNavi.Destroy();
                rideService.naviInitCode = 0;
                rideService.busNavi = null;
            }
            PlayNaviSoundUtils.release();
            logNavi("destoryBusRideRemind");
        }
    }

    public final void pauseNavi() {
        if (service != null) {
            BusRideRemindService rideService = service;
            if (rideService.busNavi != null) {
                rideService.busNavi.PauseNavi();
            }
        }
    }

    // Back always goes through confirmExit.
    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        confirmExit();
        return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
    }

    // Uses the same id as the background notification and cancels it first, so the new title and
    // content replace it; it needs the service to be bound.
    public final void showNotification(String title, String content) {
        if (service != null) {
            BusRideRemindService rideService = service;
            if (rideService.notificationManager == null) {
                rideService.notificationManager = (NotificationManager) rideService.getSystemService("notification");
            }
            rideService.notificationManager.cancel(R.string.bus_navi_background_running);
            Intent intent = new Intent(rideService, CC.getTopActivity().getClass());
            intent.putExtra("OWNER", "bus_navi");
            intent.addFlags(603979776);
            PendingIntent activity = PendingIntent.getActivity(rideService, 0, intent, 0);
            int notificationIcon = R.drawable.notification_amap;
            Notification.Builder builder = new Notification.Builder(CC.getApplication()).setSmallIcon(notificationIcon)
                    .setTicker(title).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(content)
                    .setContentIntent(activity);
            Notification notification;
            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            notification.flags |= 0x10;
            rideService.notificationManager.notify(R.string.bus_navi_background_running, notification);
        }
    }

    // Message 23 follows a redraw after 100 ms; message 41 is sent even without an overlay
    // manager.
    private void updateBusLineOverlay() {
        if (overlayManage != null) {
            overlayItems = overlayManage.addBusLineOverlay(busPath, startPoint, endPoint);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(23, 100L);
            }
        }
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 41;
            handler.sendMessage(message);
        }
    }

    // Nulling lineStation makes the next initOverlay build a new one; -1 hides the direction
    // marker.
    public final void clearOverlay() {
        logNavi("clearOverlay");
        lineStation = null;
        if (overlayManage != null) {
            overlayManage.ShowOrHideNaviDirection(-1);
            overlayManage.clearOverlay();
            getMapView().getOverlayBundle().removeOverlay(overlayManage);
            overlayManage = null;
        }
    }

    // Resets the screen's state and panels, drops pending handler work, and removes the location
    // callback and the overlays. It finishes the fragment when finish is true.
    @Override
    public void clearView(boolean finish) {
        logNavi("clearView 0");
        viewCleared = true;
        selectedIndex = 0;
        getOffCount = 0;
        // Removes every pending message and delayed runnable, such as the 500 ms showSection
        // posts.
        handler.removeCallbacksAndMessages(null);
        isOffRoute = false;
        previewing = false;
        showBackgroundNotification = true;
        notExactLayout.setVisibility(View.GONE);
        if (stationListLayout != null) {
            stationListLayout.setVisibility(View.GONE);
        }
        if (alterVisible) {
            hideAlterBuses();
        }
        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
        if (alterBuses != null) {
            alterBuses.clear();
            alterBuses = null;
        }
        naviInfo = null;
        carLocation = null;
        if (transferRouteGroup != null) {
            transferRouteGroup.removeAllViews();
        }
        if (stationListLayout != null) {
            busInfoLayout.removeAllViews();
        }
        lineStation = null;
        VibratorUtil.getInstance(getContext()).cancelVibrator();
        CC.Ext.getLocator().removeStatusCallback(mainLocationUpdate);
        // Engine and service teardown here is tied to declareAgreed, which is also true whenever
        // the reminder started closed.
        if (declareAgreed) {
            destroyBusRideRemind();
            stopRideService();
        }
        clearOverlay();
        if (finish) {
            finishFragment();
        }
        logNavi("clearView 1");
    }

    // Acts only when NormalUtil.isOpenGpsProviderDialog returns true for the activity; otherwise
    // the switch stays as it is.
    public final void setRemindOpen(boolean open) {
        if (NormalUtil.isOpenGpsProviderDialog(getActivity())) {
            if (open) {
                PlayNaviSoundUtils.setHandleInterruptEventObj(this);
            } else {
                PlayNaviSoundUtils.setHandleInterruptEventObj(null);
            }
            remindOpen = open;
            updateRemindSwitchView(open);
            JSONObject object = new JSONObject();
            try {
                object.put("type", open ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogManager.actionLogV2("P00030", "B026", object);
            // Opening hands positions over to the service and drops the locator callback; closing
            // tears the engine down and brings the callback back.
            if (open) {
                CC.Ext.getLocator().removeStatusCallback(mainLocationUpdate);
                startRideService();
                logNavi(getResources().getString(R.string.remind_already_open));
            } else {
                destroyBusRideRemind();
                stopRideService();
                isOffRoute = false;
                mainLocationUpdate = new MainLocationUpdate();
                CC.Ext.getLocator().addStatusCallback(mainLocationUpdate, this);
                // Station arrows are reset to plain circles, since no position is tracked any
                // more.
                if (stationListLayout != null) {
                    for (int i = 0; i < stationListLayout.getChildCount(); i++) {
                        View childAt = stationListLayout.getChildAt(i);
                        childAt.findViewById(R.id.busnavi_arrow_up).setVisibility(View.GONE);
                        childAt.findViewById(R.id.busnavi_arrow_mid).setVisibility(View.GONE);
                        childAt.findViewById(R.id.busnavi_arrow_down).setVisibility(View.GONE);
                        childAt.findViewById(R.id.midCircle).setVisibility(View.VISIBLE);
                    }
                }
                notExactLayout.setVisibility(View.GONE);
                // Puts back the page's own sub description, which updateRemainInfo had replaced
                // with the remaining-stops text.
                if (pageViews != null && selectedIndex < pageViews.size()) {
                    BusBrowserWrapperItem item = naviItems.get(selectedIndex);
                    ((TextView) pageViews.get(selectedIndex).findViewById(R.id.bus_browser_sub_des)).setText(item.subDes);
                }
                logNavi(getResources().getString(R.string.remind_already_close));
            }
        }
    }

    // Exits without asking after arrival or while the reminder is off; only a running reminder
    // gets a confirmation dialog.
    private void confirmExit() {
        if (arrived) {
            exitNavi();
        } else if (remindOpen) {
            String title = getString(R.string.bus_navi_exit_with_remind);
            CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(getActivity()).setTitle(title)
                    .setPositiveButton(R.string.route_navi_button_confim, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                        @Override
                        public void onClick(NodeAlertDialogFragment dialog) {
                            BusRideRemindMap.this.exitNavi();
                        }
                    })
                    .setNegativeButton(R.string.cancle, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                        @Override
                        public void onClick(NodeAlertDialogFragment dialog) {
                            // The builder closes the dialog on every button.
                        }
                    }));
        } else {
            exitNavi();
        }
    }

    // clearView(true) tears everything down and finishes the fragment.
    final void exitNavi() {
        clearView(true);
        LogManager.actionLogV2("P00030", "B011");
    }

    // Sets the panels for an off-route rider from naviInfo. For group type 1 with tip types 4, 8
    // or 16, the transfer panel and chips show when the remind page's segment has alternatives,
    // and a plain off-route tip shows otherwise; the not-exact banner appears only when the rider
    // is looking at the remind page. Group types 2, 3 and 10 show the banner only for tip types 4,
    // 8 and 16.
    public final void updateOffRouteView() {
        if (naviInfo != null) {
            if (naviInfo.m_GroupType == 1) {
                if (naviInfo.m_TipType != 16 && naviInfo.m_TipType != 4 && naviInfo.m_TipType != 8) {
                    transferLayout.setVisibility(View.GONE);
                    busInfoLayout.setVisibility(View.GONE);
                    notExactLayout.setVisibility(View.GONE);
                    notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
                } else {
                    int hasAlter;
                    if (naviItems != null) {
                        BusBrowserWrapperItem item = naviItems.get(remindIndex);
                        ArrayList<BusPathSection> list;
                        if (alterBuses != null && (list = alterBuses.get(item.mCurSegment)) != null && list.size() > 0) {
                            hasAlter = 1;
                        } else {
                            hasAlter = 0;
                        }
                    } else {
                        hasAlter = 0;
                    }
                    if (hasAlter != 0) {
                        if (remindIndex == selectedIndex) {
                            notExactLayout.setVisibility(View.VISIBLE);
                            notExactText.setText(R.string.bus_navi_offroute_tips_and_choose_bus);
                        }
                        transferLayout.setVisibility(View.VISIBLE);
                        busInfoLayout.setVisibility(View.GONE);
                        if (naviItems != null && naviItems.get(selectedIndex) != null && naviItems.get(selectedIndex).mSectionData != null) {
                            showAlterBuses(Boolean.valueOf(true), naviItems.get(selectedIndex).mSectionData.mExactSectionName);
                        }
                        // The "more" label gets an up arrow while the alternatives are open;
                        // selectPage turns the arrows of other pages down.
                        TextView view = (TextView) pageViews.get(selectedIndex).findViewById(R.id.bus_browser_more);
                        Drawable arrowDrawable = getResources().getDrawable(R.drawable.busnavi_blue_arrow_up);
                        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                        view.setCompoundDrawables(null, null, arrowDrawable, null);
                    } else {
                        if (remindIndex == selectedIndex) {
                            notExactLayout.setVisibility(View.VISIBLE);
                            notExactText.setText(R.string.bus_navi_offroute_tips);
                            notExactDivider.setVisibility(View.VISIBLE);
                        }
                        transferLayout.setVisibility(View.GONE);
                        busInfoLayout.setVisibility(View.GONE);
                    }
                }
            } else if (naviInfo.m_GroupType != 2 && naviInfo.m_GroupType != 3 && naviInfo.m_GroupType != 10) {
                notExactLayout.setVisibility(View.GONE);
                notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
            } else if (naviInfo.m_TipType != 16 && naviInfo.m_TipType != 4 && naviInfo.m_TipType != 8) {
                notExactLayout.setVisibility(View.GONE);
                notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
            } else {
                notExactLayout.setVisibility(View.VISIBLE);
                notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
            }
        } else {
            // With no navi info, all three panels are hidden.
            transferLayout.setVisibility(View.GONE);
            busInfoLayout.setVisibility(View.GONE);
            notExactLayout.setVisibility(View.GONE);
            notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
        }
    }

    // Fills the real-time strip with one card per trip, sorted by Trip.RealTimeComparator, and
    // shows it; showSummary picks the summary view over the primary view. A null or empty trip
    // list changes nothing.
    public final void showRealTimeBus(BusPathSection section, boolean showSummary) {
        int i = 0;
        if (section.tripList != null && section.tripList.size() > 0) {
            for (int pageIndex = 0; pageIndex < pageViews.size(); pageIndex++) {
                if (pageIndex == selectedIndex) {
                    TextView view = (TextView) pageViews.get(pageIndex).findViewById(R.id.bus_browser_more);
                    // The selected page's "more" label comes back if it was hidden while showing
                    // the real-time label.
                    if (view.getVisibility() == View.GONE && getString(R.string.real_time_bus).equals(view.getText().toString())) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
            try {
                realMoveLayout.removeAllViews();
                Collections.sort(section.tripList, new Trip.RealTimeComparator());
                for (; i < section.tripList.size(); i++) {
                    Trip trip = section.tripList.get(i);
                    if (trip != null) {
                        View view = getLayoutInflater(null).inflate(R.layout.bus_ride_remind_real_bus_item, null);
                        ((AmapTextView) view.findViewById(R.id.time_tag)).setText(trip.getRealBusDesForBusRemindMap());
                        ((AmapTextView) view.findViewById(R.id.name_tag)).setText(BusRouteUtil.formatLineName(trip.lindName));
                        // Each card is 80 dp wide; at density 3 that is 240 px.
                        realMoveLayout.addView(view, i,
                                new LinearLayout.LayoutParams((int) (80.0F * getResources().getDisplayMetrics().density),
                                -1));
                    }
                }
                realTimeLayout.setVisibility(View.VISIBLE);
                if (showSummary) {
                    summaryView.setVisibility(View.VISIBLE);
                    primaryView.setVisibility(View.GONE);
                } else {
                    summaryView.setVisibility(View.GONE);
                    primaryView.setVisibility(View.VISIBLE);
                }
                realTimeShown = true;
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    // Also drops a pending delayed request message, so no new request starts after the strip is
    // hidden.
    public final void hideRealTimeLayout() {
        realTimeLayout.setVisibility(View.GONE);
        summaryView.setVisibility(View.GONE);
        primaryView.setVisibility(View.GONE);
        realTimeShown = false;
        realTimeHandler.removeMessages(0);
    }

    // Nulling the field lets scheduleRealTimeRequest schedule a fresh request.
    public final void cancelRealTimeRequest() {
        if (realTimeRequest != null) {
            realTimeRequest.cancel();
            realTimeRequest = null;
        }
    }

    // Builds one chip per alternative for the selected page's segment, optionally preceded by a
    // grey chip with the current bus name; nothing is shown when the segment has no alternatives.
    public final void showAlterBuses(Boolean showCurrent, String currentName) {
        if (alterBuses != null) {
            alterSegment = naviItems.get(selectedIndex).mCurSegment;
            transferRouteGroup.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
            if (showCurrent) {
                transferRouteText.setVisibility(View.GONE);
                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.busline_rideremind_transfer_group_item,
                        null);
                TextView view = (TextView) itemLayout.findViewById(R.id.busline_rideremind_transfer_group_item_text);
                view.setTextColor(getContext().getResources().getColor(R.color.gray));
                view.setText(currentName);
                view.setBackgroundResource(R.drawable.autonavi_busline_circle_bg_for_first);
                transferRouteGroup.addView(itemLayout, new AutoFillTextView.LayoutParams());
            } else {
                transferRouteText.setVisibility(View.VISIBLE);
            }
            ArrayList<BusPathSection> list = alterBuses.get(alterSegment);
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    final BusPathSection section = list.get(i);
                    LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.busline_rideremind_transfer_group_item,
                            null);
                    TextView view = (TextView) itemLayout.findViewById(R.id.busline_rideremind_transfer_group_item_text);
                    view.setText(section.mExactSectionName);
                    view.setBackgroundResource(R.drawable.autonavi_busline_circle_bg);
                    final int position = i;
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View clickedView) {
                            // A chip tap takes one of two paths. It switches locally when no
                            // request is needed and the engine already holds the bus; otherwise it
                            // requests new route data for the segment behind a cancellable
                            // progress dialog. Both paths then redraw the route, rebuild the pages
                            // and return the pager to selectedIndex.
                            BusRideRemindMap.this.hideAlterBuses();
                            AlterBusesManager manager = new AlterBusesManager(BusRideRemindMap.this.busPath);
                            if (!section.isNeedRequest && BusRideRemindMap.hasBusLine(BusRideRemindMap.this, section.bus_id,
                                    BusRideRemindMap.this.alterSegment)) {
                                BusRideRemindMap.this.alterPending = false;
                                BusRideRemindMap.this.alterBuses.remove(Integer.valueOf(position));
                                manager.switchBus(section, BusRideRemindMap.this.alterSegment);
                                BusRideRemindMap.changeBusLineById(BusRideRemindMap.this, section.bus_id, BusRideRemindMap.this.alterSegment);
                                BusRideRemindMap.this.updateBusLineOverlay();
                                BusRideRemindMap.this.refreshNaviItems();
                                if (BusRideRemindMap.this.viewPager != null) {
                                    BusRideRemindMap.this.viewPager.setCurrentItem(BusRideRemindMap.this.selectedIndex, true);
                                }
                            } else {
                                ArrayList<BusPathSection> alterList = BusRideRemindMap.this.alterBuses.get(BusRideRemindMap.this.alterSegment);
                                // findAlterIndex gives -1 when the bus id is not in the segment's
                                // list.
                                final int alterIndex = BusRideRemindMap.findAlterIndex(BusRideRemindMap.this, section);
                                com.autonavi.common.Callback.Cancelable cancelable = manager.requestAlterBus(BusRideRemindMap.this.startPoint,
                                        section.bus_id, section.start_id, section.end_id, BusRideRemindMap.this.alterSegment, alterIndex, alterList,
                                        new AlterBusesManager.AlterBusCallback() {
                                    @Override
                                    public final void onNetworkError() {
                                        BusRideRemindMap.this.dismissProgressDlg();
                                        ToastHelper.showLongToast(BusRideRemindMap.this.getString(R.string.network_error_message));
                                    }

                                    @Override
                                    public final void onCancel() {
                                        BusRideRemindMap.this.dismissProgressDlg();
                                        if (!BusRideRemindMap.this.isVisible()) {}
                                    }

                                    @Override
                                    public final void onSuccess(AlterBusResult result, boolean fromCache) {
                                        BusRideRemindMap.this.alterPending = false;
                                        // After a successful request, the returned route bytes
                                        // replace the segment in the engine.
                                        BusRideRemindMap.this.alterBuses.remove(Integer.valueOf(alterIndex));
                                        BusRideRemindMap.changeBusLine(BusRideRemindMap.this, result.routeData,
                                                BusRideRemindMap.this.alterSegment);
                                        BusRideRemindMap.this.updateBusLineOverlay();
                                        BusRideRemindMap.this.refreshNaviItems();
                                        if (BusRideRemindMap.this.viewPager != null) {
                                            BusRideRemindMap.this.viewPager.setCurrentItem(BusRideRemindMap.this.selectedIndex, true);
                                        }
                                    }
                                });
                                BusRideRemindMap.showProgressDlg(BusRideRemindMap.this, cancelable);
                            }
                            BusRideRemindMap.actionLog("B002");
                        }
                    });
                    transferRouteGroup.addView(itemLayout, new AutoFillTextView.LayoutParams());
                }
                transferLayout.setVisibility(View.VISIBLE);
                alterVisible = true;
                viewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onReroute() {
        logNavi("busOffRoute");
        // Hands the reroute to the handler as message 4.
        Message message = handler.obtainMessage();
        message.what = 4;
        handler.sendMessage(message);
    }

    // Each navi info becomes the current one and moves both indexes and the pager to the page the
    // engine is on. It then updates the locator interval, the tip handler and the panels.
    @Override
    public final void onNaviInfo(BusNaviInfo info) {
        if (info != null) {
            // A new tip type stops the vibration and closes the alternatives, which belonged to
            // the previous tip.
            if (this.naviInfo != null && this.naviInfo.m_TipType != info.m_TipType) {
                VibratorUtil.getInstance(getActivity()).cancelVibrator();
                hideAlterBuses();
            }
            if (dialogFragment != null) {
                dialogFragment.finishFragment();
                dialogFragment = null;
            }
            this.naviInfo = info;
            logNavi("updateBusRideRemindInfo stNaviInfo.m_TipType = " + info.m_TipType);
            logNavi("updateBusRideRemindInfo stNaviInfo.m_RemainStopNum = " + info.m_RemainStopNum + ", m_BusRemainTime = "
                    + info.m_BusRemainTime);
            currentSegment = info.m_CurGroupId / 2;
            int focusIndex = findFocusIndex(this.naviInfo);
            selectedIndex = focusIndex;
            remindIndex = focusIndex;
            viewPager.setCurrentItem(focusIndex, true);
            // Tip type 16 is counted as a get-off for requestGreenBusAddMoney.
            if (info.m_TipType == 16) {
                getOffCount++;
            }
            updateLocatorInterval(info);
            if (this.routeResult != null && tipHandler != null) {
                tipHandler.onNaviInfo(info);
            }
            updateLayersVisibility(this.naviInfo);
        }
    }

    // Writes the remaining stops and time into the selected page's sub description, and leaves it
    // unchanged for a null section. For 3 remaining stops the text is route_also + "3" +
    // route_station + ", " + route_about + the section's left time.
    public final void updateRemainInfo(BusNaviInfo info, BusPathSection section) {
        if (section != null) {
            String text = getString(R.string.route_also) + info.m_RemainStopNum + getString(R.string.route_station) + ", "
                    + getString(R.string.route_about) + section.getLeftTime(info.m_BusRemainTime);
            if (pageViews != null && selectedIndex < pageViews.size()) {
                ((TextView) pageViews.get(selectedIndex).findViewById(R.id.bus_browser_sub_des)).setText(text);
            }
        }
    }

    // Rebuilds the station strip for a section from cached views, then colours the lines and
    // circles with the page's section colour. A null section or a null stations array hides the
    // strip, and the bus info panel, if the strip was visible.
    public final void showStations(BusPathSection section) {
        int i = 0;
        if (section != null && section.mStations != null) {
            Station[] mStations = section.mStations;
            if (mStations == null) {
                stationListLayout.removeAllViews();
            } else {
                stationListLayout.removeAllViews();
                if (stationViewCache.get(mStations) == null) {
                    View[] views = new View[mStations.length];
                    for (int index = 0; index < mStations.length; index++) {
                        views[index] = getLayoutInflater(null).inflate(R.layout.busnavi_station_listitem, null);
                    }
                    stationViewCache.put(mStations, views);
                }
                View[] views = stationViewCache.get(mStations);
                for (int index = 0; index < views.length; index++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (getResources()
                            .getDisplayMetrics().density * 80.0F), -2);
                    // When all cards fit on screen, the first one gets a left margin that centres
                    // the row. For example, 3 stations at density 2 take 480 px on a 1080 px
                    // screen, giving (1080 - 480) / 2 = 300.
                    if (views.length * getResources().getDisplayMetrics().density * 80.0F
                            < getResources().getDisplayMetrics().widthPixels && index == 0) {
                        params.setMargins((getResources().getDisplayMetrics().widthPixels
                                - (int) (mStations.length * getResources().getDisplayMetrics().density * 80.0F)) / 2, 0,
                                0, 0);
                    }
                    stationListLayout.addView(views[index], params);
                    TextView view = (TextView) views[index].findViewById(R.id.station_name);
                    String mName = mStations[index].mName;
                    if (mName == null) {
                        mName = "";
                    } else {
                        int length = mName.length();
                        // wrap medium-length station names onto two lines
                        if (length > 4 && length < 12) {
                            // Odd lengths put the longer half first, so 7 characters split as 4 +
                            // 3; names of 4 or fewer, or 12 or more, characters stay on one line.
                            int splitIndex;
                            if (length % 2 == 0) {
                                splitIndex = length / 2;
                            } else {
                                splitIndex = length / 2 + 1;
                            }
                            mName = mName.substring(0, splitIndex) + "\n" + mName.substring(splitIndex);
                        }
                    }
                    view.setText(mName);
                    ImageView upLine = (ImageView) views[index].findViewById(R.id.upBlueLine);
                    ImageView downLine = (ImageView) views[index].findViewById(R.id.downBlueLine);
                    // The first station has no line above it and the last has none below.
                    if (index == 0) {
                        upLine.setVisibility(View.INVISIBLE);
                    } else if (index == mStations.length - 1) {
                        downLine.setVisibility(View.INVISIBLE);
                    }
                }
            }
            for (int index = 0; index < stationListLayout.getChildCount(); index++) {
                View childAt = stationListLayout.getChildAt(index);
                childAt.findViewById(R.id.busnavi_arrow_up).setVisibility(View.GONE);
                childAt.findViewById(R.id.busnavi_arrow_mid).setVisibility(View.GONE);
                childAt.findViewById(R.id.busnavi_arrow_down).setVisibility(View.GONE);
            }
            String mSectionColor = naviItems.get(selectedIndex).mSectionColor;
            int parseColor;
            // A null colour or a bare "#" gives colour 0, and so does a string that
            // Color.parseColor rejects.
            if (mSectionColor != null && !mSectionColor.trim().equals("#")) {
                try {
                    parseColor = Color.parseColor(mSectionColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseColor = 0;
                }
            } else {
                parseColor = 0;
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.round(9.0F * getResources().getDisplayMetrics().density),
                    Math.round(9.0F * getResources().getDisplayMetrics().density), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(1);
            paint.setColor(parseColor);
            paint.setStrokeWidth(2.0F * getResources().getDisplayMetrics().density);
            // With an opaque colour, XOR drawing of the two filled circles clears their overlap.
            // That leaves a ring 1.5 dp wide, between radius 4.5 dp and 3 dp, in a 9 dp bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            canvas.drawCircle(getResources().getDisplayMetrics().density * 4.5F,
                    getResources().getDisplayMetrics().density * 4.5F,
                    getResources().getDisplayMetrics().density * 4.5F, paint);
            canvas.drawCircle(getResources().getDisplayMetrics().density * 4.5F,
                    getResources().getDisplayMetrics().density * 4.5F,
                    3.0F * getResources().getDisplayMetrics().density, paint);
            // Clears the top bit of the alpha, so 0xFF3366CC becomes 0x7F3366CC and the lines are
            // drawn translucent.
            int lineColor = parseColor & 0x7fffffff;
            for (; i < stationListLayout.getChildCount(); i++) {
                View childAt = stationListLayout.getChildAt(i);
                ImageView upLine = (ImageView) childAt.findViewById(R.id.upBlueLine);
                ImageView downLine = (ImageView) childAt.findViewById(R.id.downBlueLine);
                ImageView midCircle = (ImageView) childAt.findViewById(R.id.midCircle);
                upLine.setImageDrawable(new ColorDrawable(lineColor));
                downLine.setImageDrawable(new ColorDrawable(lineColor));
                midCircle.setImageBitmap(bitmap);
            }
        } else if (stationListLayout.getVisibility() == View.VISIBLE) {
            stationListLayout.setVisibility(View.GONE);
            if (busInfoLayout != null) {
                busInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    // Moves the progress arrow along the station strip. Without info the arrows reset and message
    // 24 is sent with 0 and 1 after 500 ms; away from the remind page only that message is sent.
    public final void updateStationArrows(BusNaviInfo info) {
        if (info == null) {
            if (stationListLayout != null) {
                for (int i = 0; i < stationListLayout.getChildCount(); i++) {
                    View childAt = stationListLayout.getChildAt(i);
                    childAt.findViewById(R.id.busnavi_arrow_up).setVisibility(View.GONE);
                    childAt.findViewById(R.id.busnavi_arrow_mid).setVisibility(View.GONE);
                    childAt.findViewById(R.id.busnavi_arrow_down).setVisibility(View.GONE);
                    childAt.findViewById(R.id.midCircle).setVisibility(View.VISIBLE);
                }
                handler.sendMessageDelayed(handler.obtainMessage(24, 0, 1), 500L);
            }
        } else if (stationListLayout != null) {
            if (remindIndex == selectedIndex) {
                for (int i = 0; i < stationListLayout.getChildCount(); i++) {
                    View childAt = stationListLayout.getChildAt(i);
                    childAt.findViewById(R.id.busnavi_arrow_up).setVisibility(View.GONE);
                    childAt.findViewById(R.id.busnavi_arrow_mid).setVisibility(View.GONE);
                    childAt.findViewById(R.id.busnavi_arrow_down).setVisibility(View.GONE);
                    childAt.findViewById(R.id.midCircle).setVisibility(View.VISIBLE);
                }
                // m_CurLinkId is used as the strip index of the current station; an index with no
                // view leaves every station as a plain circle.
                View childAt = stationListLayout.getChildAt(info.m_CurLinkId);
                if (childAt != null) {
                    ImageView arrowUp = (ImageView) childAt.findViewById(R.id.busnavi_arrow_up);
                    ImageView arrowMid = (ImageView) childAt.findViewById(R.id.busnavi_arrow_mid);
                    ImageView arrowDown = (ImageView) childAt.findViewById(R.id.busnavi_arrow_down);
                    ImageView midCircle = (ImageView) childAt.findViewById(R.id.midCircle);
                    // Group types 2, 3 and 10 always show a plain circle and send no message.
                    // Otherwise tip types 2 and 4 show the mid arrow in place of the circle, 8 and
                    // 16 show the down arrow beside it, and other tips show no arrow. Message 24
                    // then carries the link id and state 1, or state 2 for the down arrow.
                    if (info.m_GroupType != 2 && info.m_GroupType != 3 && info.m_GroupType != 10) {
                        int arrowState;
                        if (info.m_TipType != 4 && info.m_TipType != 2) {
                            if (info.m_TipType != 16 && info.m_TipType != 8) {
                                arrowState = 1;
                            } else {
                                arrowUp.setVisibility(View.GONE);
                                arrowMid.setVisibility(View.GONE);
                                arrowDown.setVisibility(View.VISIBLE);
                                midCircle.setVisibility(View.VISIBLE);
                                arrowState = 2;
                            }
                        } else {
                            arrowUp.setVisibility(View.GONE);
                            arrowMid.setVisibility(View.VISIBLE);
                            arrowDown.setVisibility(View.GONE);
                            midCircle.setVisibility(View.GONE);
                            arrowState = 1;
                        }
                        handler.sendMessageDelayed(handler.obtainMessage(24, info.m_CurLinkId, arrowState), 500L);
                    } else {
                        arrowUp.setVisibility(View.GONE);
                        arrowMid.setVisibility(View.GONE);
                        arrowDown.setVisibility(View.GONE);
                        midCircle.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                handler.sendMessageDelayed(handler.obtainMessage(24, 0, 1), 500L);
            }
        }
    }

    // Copies the section's alternatives into alterBuses under the segment, replacing any earlier
    // list. Returns true whenever alter_list exists, even when it is empty, and false for a null
    // section or list.
    public final boolean putAlterBuses(int segment, BusPathSection section) {
        int i = 0;
        if (section != null && section.alter_list != null) {
            int length = section.alter_list.length;
            if (alterBuses == null) {
                alterBuses = new HashMap<>();
            }
            ArrayList<BusPathSection> list = new ArrayList<>();
            for (; i < length; i++) {
                list.add(section.alter_list[i]);
            }
            alterBuses.put(segment, list);
            i = 1;
        }
        return i != 0;
    }

    // The arrival flag changes the behaviour of confirmExit, onPause and onResume; message 7
    // passes the rest to the handler.
    @Override
    public final void onArrive() {
        logNavi("arriveDestination");
        arrived = true;
        Message message = handler.obtainMessage();
        message.what = 7;
        handler.sendMessage(message);
    }

    private void dismissProgressDlg() {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
    }

    // Draws from the current location, or from the route start with direction 0 before any
    // location exists; the last flag is true only for match status 1.
    public final void drawNaviLine() {
        GeoPoint point;
        if (carLocation != null) {
            point = new GeoPoint(carLocation.m_Longitude, carLocation.m_Latitude);
        } else {
            point = startPoint;
        }
        int m_CarDir;
        if (carLocation != null) {
            m_CarDir = carLocation.m_CarDir;
        } else {
            m_CarDir = 0;
        }
        if (overlayManage != null) {
            overlayManage.drawNaviLine_v2(point, null, m_CarDir, null, m_CarDir, point, false, true,
                    carLocation != null && carLocation.m_MatchStatus == 1);
        }
        getMapView().resetRenderTime();
    }

    // Only tip types 2, 4, 8, 16, 17, 18 and 19 change anything. Open alternatives keep the
    // transfer panel and tip 17 hides both panels. Tip 2, and tip 18 with group type 0, show
    // alternatives when the group type is 0 or 1 and the segment has some; the remaining tips show
    // bus info. For example, tip 18 with group 1 shows bus info, while tip 2 with group 3 hides
    // both panels.
    public final void updateLayersVisibility(BusNaviInfo info) {
        if (info != null && (info.m_TipType == 17 || info.m_TipType == 2 || info.m_TipType == 4 || info.m_TipType == 8
                || info.m_TipType == 16 || info.m_TipType == 18 || info.m_TipType == 19)) {
            if (alterVisible) {
                transferLayout.setVisibility(View.VISIBLE);
                busInfoLayout.setVisibility(View.GONE);
            } else if (info.m_TipType == 17) {
                transferLayout.setVisibility(View.GONE);
                busInfoLayout.setVisibility(View.GONE);
            } else if (info.m_TipType != 2 && (info.m_TipType != 18 || info.m_GroupType != 0)) {
                transferLayout.setVisibility(View.GONE);
                busInfoLayout.setVisibility(View.VISIBLE);
            } else if (info.m_GroupType != 1 && info.m_GroupType != 0) {
                transferLayout.setVisibility(View.GONE);
                busInfoLayout.setVisibility(View.GONE);
            } else {
                int hasAlter;
                if (naviItems != null) {
                    BusBrowserWrapperItem item = naviItems.get(selectedIndex);
                    ArrayList<BusPathSection> list;
                    if (alterBuses != null && (list = alterBuses.get(item.mCurSegment)) != null && list.size() > 0) {
                        hasAlter = 1;
                    } else {
                        hasAlter = 0;
                    }
                } else {
                    hasAlter = 0;
                }
                if (hasAlter != 0) {
                    transferLayout.setVisibility(View.VISIBLE);
                    busInfoLayout.setVisibility(View.GONE);
                    if (naviItems.get(selectedIndex) != null && naviItems.get(selectedIndex).mSectionData != null) {
                        showAlterBuses(Boolean.valueOf(true), naviItems.get(selectedIndex).mSectionData.mExactSectionName);
                    }
                    TextView view = (TextView) pageViews.get(selectedIndex).findViewById(R.id.bus_browser_more);
                    Drawable arrowDrawable = getResources().getDrawable(R.drawable.busnavi_blue_arrow_up);
                    arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                    view.setCompoundDrawables(null, null, arrowDrawable, null);
                } else {
                    transferLayout.setVisibility(View.GONE);
                    busInfoLayout.setVisibility(View.GONE);
                }
            }
            // The not-exact banner changes only while the alternatives are closed. Group type 1
            // shows it off route for tips 4, 8 and 16 and hides it on route; group types 2, 3 and
            // 10 show it for the same tips.
            if (!alterVisible) {
                if (info.m_GroupType == 1) {
                    if (isOffRoute) {
                        if (info.m_TipType == 4 || info.m_TipType == 8 || info.m_TipType == 16) {
                            notExactLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        notExactLayout.setVisibility(View.GONE);
                        notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
                    }
                } else if (info.m_GroupType == 2 || info.m_GroupType == 3 || info.m_GroupType == 10) {
                    if (naviInfo.m_TipType != 16 && naviInfo.m_TipType != 4 && naviInfo.m_TipType != 8) {
                        notExactLayout.setVisibility(View.GONE);
                        notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
                    } else {
                        notExactLayout.setVisibility(View.VISIBLE);
                        notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
                    }
                }
            } else {
                notExactLayout.setVisibility(View.GONE);
                notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
            }
        }
    }

    // While the reminder runs, moving the map switches the label to back-to-position.
    final void refreshRemindLabel() {
        if (remindOpen) {
            navContinueView.setText(R.string.route_navi_backto_mypostion);
        }
    }

    // Vibration runs only while vibrateEnabled is set; onNaviInfo and clearView cancel it.
    public final void startVibrator() {
        if (vibrateEnabled) {
            VibratorUtil.getInstance(getActivity()).startVibrator(3000L, 1000L, 1000L, true);
        }
    }

    // The text is always logged and played only when no call is active.
    public final void playNaviSound(String text) {
        logNavi(text);
        if (!inCall) {
            PlayNaviSoundUtils.playNaviSound(text);
        }
    }

    // Message 41 goes out on every level change, but the route is redrawn only when the level
    // crosses 13. A move from 12.5 to 13.2 redraws and one from 13.2 to 15 does not; the first
    // call only records the level and returns true.
    @Override
    public boolean onMapLevelChange(boolean zoomIn) {
        boolean changed = true;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 41;
            handler.sendMessage(message);
        }
        float preciseLevel = getMapView().getPreciseLevel();
        if (lastMapLevel == 0.0F) {
            lastMapLevel = preciseLevel;
        } else if (lastMapLevel < 13.0F && preciseLevel < 13.0F || lastMapLevel >= 13.0F && preciseLevel >= 13.0F) {
            changed = false;
        } else {
            lastMapLevel = preciseLevel;
            updateBusLineOverlay();
        }
        return changed;
    }

    @Override
    public boolean onMapTouchEvent(MotionEvent event) {
        // Touch action 2 refreshes the label, so a dragged map offers the way back.
        switch (event.getAction()) {
            case 2:
                refreshRemindLabel();
                break;
            default:
                break;
        }
        return super.onMapTouchEvent(event);
    }

    // In background the interval is 5 s, except 1 s for tip type 8. In the foreground it is 5 s
    // for tip types 4 and 16 and 1 s otherwise. Null info leaves the interval unchanged.
    private void updateLocatorInterval(BusNaviInfo info) {
        if (info != null) {
            if (inBackground) {
                if (info.m_TipType != 8) {
                    CC.Ext.getLocator().setInterval(5000);
                    return;
                }
            } else if (info.m_TipType == 16 || info.m_TipType == 4) {
                CC.Ext.getLocator().setInterval(5000);
                return;
            }
            CC.Ext.getLocator().setInterval(1000);
        }
    }

    // Each fix replaces carLocation with a new object, and message 0 asks the handler to redraw.
    @Override
    public final void onLocationUpdate(double m_Longitude, double m_Latitude, int m_CarDir, int m_Speed, int m_MatchStatus) {
        carLocation = new CarLocation();
        carLocation.m_Longitude = m_Longitude;
        carLocation.m_Latitude = m_Latitude;
        carLocation.m_CarDir = m_CarDir;
        carLocation.m_Speed = m_Speed;
        carLocation.m_MatchStatus = m_MatchStatus;
        Message message = handler.obtainMessage();
        message.what = 0;
        handler.sendMessage(message);
    }

    // During a call the sound text is dropped; otherwise it goes to the handler as message 5.
    @Override
    public final void onBroadcast(String sound) {
        if (!inCall) {
            Message message = handler.obtainMessage();
            message.what = 5;
            message.obj = sound;
            handler.sendMessage(message);
        }
    }

    @Override
    public final int getStepIndex() {
        return TtsManager.buildIsGdgVoice() ? 1 : TtsManager.buildIsZhouXingxingVoice() ? 5 : 0;
    }

    // Passed to the handler as message 22.
    @Override
    public final void onFinish() {
        logNavi("BusOnRoute");
        Message message = handler.obtainMessage();
        message.what = 22;
        handler.sendMessage(message);
    }

    // Notifying the pager adapter lets the pages redraw their labels after the alternatives close.
    public final void hideAlterBuses() {
        transferLayout.setVisibility(View.GONE);
        alterVisible = false;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setTraffic(NodeFragment fragment) {
        if (trafficController != null) {
            trafficController.setTraffic(fragment);
        }
    }

    @Override
    public void setDefaultTrafficConditionState(boolean state) {
        if (trafficController != null) {
            trafficController.setDefaultTrafficConditionState(state);
        }
    }

    // Only x is used, as the direction; message 0 is sent even when no location exists yet.
    @Override
    public void sensorChanged(float x, float y, float z) {
        if (carLocation != null) {
            carLocation.m_CarDir = (int) x;
        }
        Message message = handler.obtainMessage();
        message.what = 0;
        handler.sendMessage(message);
    }

    // Only request code 0 with an OK result and a non-null bundle sets returnFromBackstage for the
    // next onResume.
    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragmentClass, int requestCode, NodeFragment.ResultType resultType,
            NodeFragmentBundle bundle) {
        super.onFragmentResult(fragmentClass, requestCode, resultType, bundle);
        if (requestCode == 0 && resultType == NodeFragment.ResultType.OK && bundle != null) {
            returnFromBackstage = bundle.getBoolean("bundle_key_boolean_backstage");
            bundle.getBoolean("bundle_key_boolean_lock");
        }
    }

    // Schedules one request 30 s later when none is active and the result has real-time lines;
    // hideRealTimeLayout removes a pending one.
    public final void scheduleRealTimeRequest(IBusRouteResult result) {
        if (result != null && realTimeRequest == null && result.hasRealTimeBusLine()) {
            Message message = realTimeHandler.obtainMessage();
            message.what = 0;
            message.obj = result;
            realTimeHandler.sendMessageDelayed(message, 30000L);
        }
    }

    // Without alternatives, the selected page's real-time "more" label is hidden too; with them,
    // only the strip is hidden.
    public final void hideRealTimeBus(boolean hasAlter) {
        if (hasAlter) {
            hideRealTimeLayout();
        } else {
            for (int i = 0; i < pageViews.size(); i++) {
                if (i == selectedIndex) {
                    TextView view = (TextView) pageViews.get(i).findViewById(R.id.bus_browser_more);
                    if (view.getVisibility() == View.VISIBLE && getString(R.string.real_time_bus).equals(view.getText().toString())) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
            hideRealTimeLayout();
        }
    }

    // Log lines go to BusTestUtil's raw log, not to the platform log.
    private static void logNavi(String text) {
        BusTestUtil.getInstance().appendRawLine(false, text);
    }

    // Runs on every settled page change. It resets the panels and the real-time strip, focuses the
    // map on the page, makes that page selectedIndex and points the "more" arrows of other pages
    // down, then rebuilds the panels for the page.
    static void selectPage(BusRideRemindMap map, int index) {
        if (index >= 0 && index <= map.naviItems.size()) {
            map.transferLayout.setVisibility(View.GONE);
            map.busInfoLayout.setVisibility(View.GONE);
            map.notExactDivider.setVisibility(View.GONE);
            map.notExactLayout.setVisibility(View.GONE);
            map.alterVisible = false;
            map.hideRealTimeLayout();
            map.cancelRealTimeRequest();
            map.showSection(index);
            map.selectedIndex = index;
            for (int i = 0; i < map.pageViews.size(); i++) {
                if (i != map.selectedIndex) {
                    TextView view = (TextView) map.pageViews.get(i).findViewById(R.id.bus_browser_more);
                    if (view.getVisibility() == View.VISIBLE && (map.getString(R.string.busline_all_bus_number)
                            .equals(view.getText().toString())
                            || map.getString(R.string.real_time_bus).equals(view.getText().toString()))) {
                        Drawable arrowDrawable = map.getResources().getDrawable(R.drawable.busnavi_blue_arrow_down);
                        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                        view.setCompoundDrawables(null, null, arrowDrawable, null);
                    }
                }
            }
            BusBrowserWrapperItem item = map.naviItems.get(map.selectedIndex);
            // Section type 6 shows the station strip and the arrows. Item types 2, 3 and 10 show
            // the not-exact banner only when the reminder is on and the tip type is 4, 8 or 16;
            // other item types refresh the off-route view when the rider is off route.
            if (item.mSectionType == 6) {
                map.showStations(map.busPath.mPathSections[item.mCurSegment]);
                map.updateStationArrows(map.naviInfo);
                map.busInfoLayout.setVisibility(View.VISIBLE);
                if (item.mType != 2 && item.mType != 3 && item.mType != 10) {
                    if (map.isOffRoute) {
                        map.updateOffRouteView();
                    }
                } else if (map.naviInfo != null) {
                    if (map.naviInfo.m_TipType != 16 && map.naviInfo.m_TipType != 4 && map.naviInfo.m_TipType != 8) {
                        map.notExactLayout.setVisibility(View.GONE);
                        map.notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
                    } else if (map.remindOpen) {
                        map.notExactLayout.setVisibility(View.VISIBLE);
                        map.notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
                    } else {
                        map.notExactLayout.setVisibility(View.GONE);
                        map.notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
                    }
                } else {
                    map.notExactLayout.setVisibility(View.GONE);
                    map.notExactText.setText(R.string.bus_navi_have_no_signal_in_subway);
                }
                // Arrows mark the rider only on the remind page of a running reminder; elsewhere
                // stations show plain circles.
                if ((!map.serviceStarted || map.remindIndex != map.selectedIndex) && map.stationListLayout != null) {
                    for (int i = 0; i < map.stationListLayout.getChildCount(); i++) {
                        View childAt = map.stationListLayout.getChildAt(i);
                        childAt.findViewById(R.id.busnavi_arrow_up).setVisibility(View.GONE);
                        childAt.findViewById(R.id.busnavi_arrow_mid).setVisibility(View.GONE);
                        childAt.findViewById(R.id.busnavi_arrow_down).setVisibility(View.GONE);
                        childAt.findViewById(R.id.midCircle).setVisibility(View.VISIBLE);
                    }
                }
            }
            // With tip type 2 on a type 14 page, the visible "more" label is clicked to expand it.
            if (map.serviceStarted && map.naviInfo != null && map.naviInfo.m_TipType == 2 && item.mSectionType == 14) {
                TextView view = (TextView) map.pageViews.get(map.selectedIndex).findViewById(R.id.bus_browser_more);
                if (view.getVisibility() == View.VISIBLE) {
                    view.performClick();
                }
            }
            // Real-time info for a type 14 page is opened by clicking its label once, only while
            // on route, not yet shown, and with the service started.
            if (item.mSectionType == 14 && map.routeResult.hasRealTimeBusLine() && !map.isOffRoute && !map.realTimeShown && map.serviceStarted) {
                ((TextView) map.pageViews.get(map.selectedIndex).findViewById(R.id.bus_browser_more)).performClick();
            }
            // Away from the remind page the back-to-position label is offered; on it, the
            // full-view label returns.
            if (map.remindIndex != map.selectedIndex) {
                map.refreshRemindLabel();
            } else {
                map.navContinueView.setText(map.getString(R.string.route_foot_navi_view_full));
            }
        }
    }

    // Looks up the section by bus_id in the current segment's alternatives and returns -1 when it
    // is not found or the list is empty.
    static int findAlterIndex(BusRideRemindMap map, BusPathSection section) {
        ArrayList<BusPathSection> list = map.alterBuses.get(map.alterSegment);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).bus_id.equals(section.bus_id)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    // Holds the fragment weakly so a delayed message cannot keep it alive; messages that arrive
    // after it is collected are dropped.
    static final class WeakRemindHandler extends Handler {
        private WeakReference<BusRideRemindMap> mapRef;

        public WeakRemindHandler(BusRideRemindMap map) {
            mapRef = new WeakReference<>(map);
        }

        @Override
        public final void handleMessage(Message message) {
            BusRideRemindMap map = mapRef.get();
            if (map != null) {
                switch (message.what) {
                    // Message 0 carries the route result; the request starts only while the
                    // fragment is active.
                    case 0:
                        if (map.isActive()) {
                            map.realTimeRequest = RealTimeBusRequestHelper.request((IBusRouteResult) message.obj, map.realTimeCallback, "1");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Locator status callback used while the reminder is off. On each status it copies the latest
    // position into a new carLocation with direction 0 and asks the handler to redraw through
    // message 0.
    public class MainLocationUpdate implements com.autonavi.common.Callback<Locator.Status> {
        @Override
        public void callback(Locator.Status status) {
            GeoPoint latestPosition = CC.getLatestPosition();
            BusRideRemindMap.this.carLocation = new CarLocation();
            BusRideRemindMap.this.carLocation.m_Longitude = latestPosition.getLongitude();
            BusRideRemindMap.this.carLocation.m_Latitude = latestPosition.getLatitude();
            Message message = BusRideRemindMap.this.handler.obtainMessage();
            message.what = 0;
            BusRideRemindMap.this.handler.sendMessage(message);
        }

        @Override
        public void error(Throwable e, boolean callbackOnUiThread) {}
    }
}
