package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.Convert;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ViewHelper;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.naviwidget.DriveWayView;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.naviwidget.NaviRoadEnlargeView;
import com.autonavi.navi.naviwidget.NaviWidgetOverlays;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.navi.tools.AutoNaviSystemKeyCode;
import com.autonavi.tbt.PointList;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.autonavi.tbt.TmcBarItem;
import com.iflytek.tts.TtsService.Tts;
import com.sydedex.minimap.map.gmap.GLMapView;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import unnamed.ActionRouter;
import unnamed.HudNaviView;
import unnamed.AutoNaviListener;
import unnamed.DriveInfoHolder;
import unnamed.NaviState;
import unnamed.GpsLocator;
import unnamed.CinemaListHost;
import unnamed.DeviceUtils;
import unnamed.NaviPanel;

/**
 * 导航界面。
 */
@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements CinemaListHost.NaviEventListener {

    /**
     * Extra keys are prefixed with the class name, e.g.
     * "com.autonavi.navi.AutoNaviFragment.action".
     */
    public static final String ACTION_EXTRA = AutoNaviFragment.class.getName() + ".action";
    public static final String URI_EXTRA = AutoNaviFragment.class.getName() + ".uri";
    public static final String PUSH_TO_TBT_BYTE_ARRAY_EXTRA = AutoNaviFragment.class.getName() + ".PushToTbtByteArray";
    public NaviOverlay naviOverlay;
    public LinerOverlay routeOverlay;
    public LinerOverlay linerOverlay;
    public RelativeLayout rootLayout;
    public GLMapView mapView;
    public NaviContainer naviContainer;
    public NaviState naviParams;
    public boolean isFollowMode;
    public AutoNaviDataResult naviDataResult;
    public ImageView errorReportButton;
    public int screenWidth;
    public int screenHeight;
    public boolean inAlongSearch = false;
    public boolean isMarked;
    public String naviMethod;
    AlertDialog confirmDialog;
    AlertDialog alertDialog;
    AlertDialog confirmDialog2 = null;
    PointList[] pointLists;
    View bottomPanelView;
    View bottomBar;
    View leftBar;
    LinearLayout infoLayout;
    TextView cameraText;
    TextView distanceText3;
    View naviModeView;
    ActionRouter naviPresenter;
    final int presetValue;
    public boolean offlineNavi = false;
    private String nextRoadName;
    private DriveInfoHolder driveInfoHolder;
    private Handler mainHandler;
    private BasePointOverlay poiOverlay;
    private BasePointOverlay cameraPointOverlay;
    private BasePointOverlay midTipOverlay;
    private BasePointOverlay cornerOverlay;
    // 放大图
    private NaviRoadEnlargeView roadEnlargeView;
    //地图放大级别
    private int defaultZoomLevel;
    private NaviWidgetOverlays widgetOverlays;
    private boolean daymodeShown;
    // 当前面板
    public NaviPanel currentPoi;
    private TextView etaText2;
    String pendingTag = null;
    /**
     * 放大图
     */
    private View enlargeContainer;
    /**
     * 道路路宽view
     */
    private DriveWayView driveWayView;
    private LinearLayout bottomPanel;
    private View reportButton;
    private boolean isDayMode = false;
    private boolean isLeaving;
    private int cameraDegree;
    private Handler delayHandler;
    private final Runnable delayRunnable;
    /**
     * 地图模式图标
     */
    private ImageView mapModeIcon;
    private FrameLayout containerLayout;
    // 定位标志
    private boolean isLocating = false;
    private boolean isCrossing;
    private CheckBox trafficCheckBox;
    private boolean receiverRegistered;
    private boolean isBusy;

    public ArrayList<String> historyList;

    private Lock lock;

    private final AutoNaviSystemKeyCode keyCode;

    BasePointOverlay.OnTabItemListener tabItemListener = new BasePointOverlay.OnTabItemListener() {
        @Override
        public final void onTipItem(GLMapView view, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
            // Taps that hit no item are ignored.
            if (item != null) {
                AutoNaviFragment.this.showPoiTip(item.getPOI(), false);
            }
        }
    };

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
        if (driveWayView != null) {
            // The view is hidden before its bitmaps are recycled, because drawing a recycled
            // Bitmap throws. Each slot is nulled after recycle() and laneCount is reset to 0, so a
            // second call recycles nothing twice.
            driveWayView.setVisibility(View.GONE);
            DriveWayView wayView = this.driveWayView;
            for (int i = 0; i < wayView.laneCount; i++) {
                if (wayView.laneBitmaps[i] != null) {
                    wayView.laneBitmaps[i].recycle();
                    wayView.laneBitmaps[i] = null;
                }
                if (wayView.laneSelectedBitmaps[i] != null) {
                    wayView.laneSelectedBitmaps[i].recycle();
                    wayView.laneSelectedBitmaps[i] = null;
                }
            }
            if (wayView.frameBitmap != null) {
                wayView.frameBitmap.recycle();
                wayView.frameBitmap = null;
            }
            wayView.laneCount = 0;
        }
    }

    /**
     * 保存当前地图中心点
     */
    @SuppressLint("CommitPrefEdits")
    private void saveMapCenter() {
        // A center of (0,0) is treated as "no center yet" and is never stored, so a center saved
        // earlier is not overwritten by the origin. commit() writes synchronously before
        // returning.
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
        return enlargeContainer != null && enlargeContainer.getVisibility() == View.VISIBLE;
    }


    /**
     * 横竖屏切换的时候切换左侧面板的margin
     */
    private void updateLeftMargin() {
        // The container is shifted right by the panel width of the current orientation.
        int leftMargin = getPanelWidth();
        RelativeLayout.LayoutParams mLayoutPrams = (RelativeLayout.LayoutParams) naviContainer.getLayoutParams();
        mLayoutPrams.leftMargin = leftMargin;
        naviContainer.setLayoutParams(mLayoutPrams);
    }

    private void updateBottomMargin() {
        if (bottomPanel != null) {
            RelativeLayout.LayoutParams mLayoutPrams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
            // Landscape uses scale 1.1 with a 100 dp bottom margin; portrait uses scale 1.3 with
            // 125 dp.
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The next road text is read before applyOrientationLayout rebuilds the layout, so it can
        // be shown again afterwards.
        if (etaText2 != null) {
            nextRoadName = etaText2.getText().toString();
        }
        //重新布局
        updateBottomMargin();
        readScreenMetrics();
        boolean land = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.applyOrientationLayout(land);

        //横竖屏切换更改离线导航设置
        if (offlineNavi) {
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

        this.updateTmcBar((TmcBarItem[]) null);
        this.updateTmcChart();
        if (naviPresenter != null) {

            if (currentPoi != null && currentPoi instanceof HudNaviView) {

                // The old hudView is released before hudlayout is inflated again. The checked
                // state is reloaded from storage, so the HUD choice survives rotation.
                HudNaviView hudNavi = (HudNaviView) currentPoi;
                if (hudNavi.hudView != null) {
                    hudNavi.hudView.release();
                    hudNavi.hudView = null;
                }
                hudNavi.setContentView(R.layout.hudlayout);
                hudNavi.initViews();
                hudNavi.initEvents();
                boolean isShown = hudNavi.loadCheckedState();
                if (hudNavi.hudView != null) {
                    hudNavi.checkBox.setChecked(isShown);
                    hudNavi.hudView.checked = isShown;
                    hudNavi.hudView.invalidate();
                    hudNavi.hudView.postInvalidate();
                }
                hudNavi.applyCheckedState(hudNavi.loadCheckedState());
            }

        }

        if (naviPresenter != null) {

            if (currentPoi != null && currentPoi instanceof AutoNaviListener) {
                // The settings panel is inflated again for the new orientation, and its data is
                // reloaded before events are bound and views refreshed.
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
            this.updatePloyTip();

        }

        // Message 1 is sent only while navigation is starting and mainHandler exists.
        if (this.isNaviStarting()) {
            mainHandler.sendEmptyMessage(1);
        }
        updateServiceFacilities((ServiceFacilityInfo[]) null);

        //全览模式下，要加载个timer,来刷新全览
        if(isPreviewChecked()){
            scheduleRefresh(0L);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * 是否导航在开启中
     */
    private boolean isNaviStarting() {
        // Returns false without asking the engine while mainHandler is null, so callers can send
        // message 1 to mainHandler after a true result.
        boolean justStartingNavi = false;

        if (mainHandler != null) {

            justStartingNavi = AutoNaviEngine.getInstance().isStartingNavi();
        }
        return justStartingNavi;
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!isLocating) {
            CC.Ext.getLocator().doStopLocate();
        }

        isLeaving = false;

        // The handler is attached again on every resume because exitNavi detaches it by setting it
        // to null.
        this.naviParams.setHandler(this.mainHandler);
        this.readScreenMetrics();
        this.applyOrientationLayout(this.isLandscape());
        this.updateServiceFacilities((ServiceFacilityInfo[]) null);

        // One GpsLocator is kept on naviParams. It is created on the first resume and only
        // restarted later if it is not running.
        if (this.naviParams.gpsLocator == null) {
            this.naviParams.gpsLocator = new GpsLocator(this.naviParams.context);
            this.naviParams.gpsLocator.start();
        } else if (this.naviParams.gpsLocator != null && !naviParams.gpsLocator.started) {
            this.naviParams.gpsLocator.start();
        }

        // The flag is set before registering, so the location receiver is registered once for the
        // life of naviParams and not on every resume.
        if (!naviParams.locationReceiverRegistered) {
            naviParams.locationReceiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("sub.autonavi.location.ok");
            intentFilter.addAction("sub.autonavi.location.fail");
            intentFilter.addAction("sub.autonavi.location.netloc.ok");
            LocalBroadcastManager.getInstance(naviParams.context.getApplicationContext()).registerReceiver(naviParams.locationReceiver,
                    intentFilter);
        }

        // The GPS prompt appears only after the user has agreed to the navigation declaration.
        SharedPreferences sharedPerferences2 = this.getContext().getSharedPreferences("agree_navi_declare_info", Context.MODE_PRIVATE);
        boolean isSelect = sharedPerferences2.getBoolean("agree_navi_declare", false);
        if (isSelect) {
            GpsLocator gpsLocator = this.naviParams.gpsLocator;
            // GPS 未开启时提示
            if (gpsLocator != null && (gpsLocator.locationClient == null
                    || !gpsLocator.locationClient.locationManager.isProviderEnabled("gps"))) {
                // The dialog is built once and reused on later resumes.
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

                // Showing a dialog on a finishing activity would fail, so it is shown only while
                // the activity is alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    this.confirmDialog2.show();
                }
            }
        }
        this.getMapContainer().getMapManager().getOverlayManager().resumeOverlays();
        // isDayMode acts as an "overlays already rebuilt" flag here. It starts false, onPause
        // resets it to false and this block sets it to true, so the overlay rebuild runs once per
        // pause/resume cycle and not on every call.
        if (!isDayMode && mapView != null) {
            mapView.renderResume();
            //每次resume都重新加载overlay
            initOverlays();
            if (mapView != null) {
                // All overlays are removed and added back in this order. naviOverlay is not
                // cleared, unlike the others, and resumeMarker below brings its marker back.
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
                        // When route point lists exist, message 65424 is posted after 1000 ms.
                        mainHandler.sendEmptyMessageDelayed(65424, 1000L);
                    }
                }
            }


            //如果当前是地图模式 就setNaviMode
            if (2 == mapView.getMapContainer().getMapMode()) {
                mapView.openNaviMode();
            }
            isDayMode = true;
        }
        if (this.mapView != null) {

            this.setNightModeByState(this.getSharedInt("SharedPreferences", "NaviModeSet"));
            GeoPoint point = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
            // Center, zoom level and navigation settings are applied only when the engine has a
            // map center. With no center, applyNaviSettings is not run from here.
            if (point != null) {
                this.mapView.setMapCenter(point.x, point.y);
                this.mapView.setMapLevel(this.defaultZoomLevel);
                if (this.mapView instanceof GLMapView) {
                    this.mapView.updateMapParam(point.x, point.y, this.defaultZoomLevel, this.mapView.getMapAngle(),
                            this.cameraDegree);
                }
                this.applyNaviSettings();
            }
        }
        resumeNaviIfRunning();

        // The lock makes the check of receiverRegistered and the registration one step, so the
        // screen off, screen on and close-system-dialogs receiver is registered at most once. It
        // also sets isCrossing, which makes onStop speak the "still navigating" prompt.
        if (!AutoNaviEngine.getInstance().isNaviEndMsg()) {
            this.lock.lock();
            try {
                if (!this.receiverRegistered) {
                    this.isCrossing = true;
                    IntentFilter ifilter = new IntentFilter();
                    ifilter.addAction("android.intent.action.SCREEN_OFF");
                    ifilter.addAction("android.intent.action.SCREEN_ON");
                    ifilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    this.registerReceiver(this.keyCode, ifilter);
                    this.receiverRegistered = true;
                }
            } finally {
                this.lock.unlock();

            }
        }
        if (!naviParams.skipPauseCheck) {
            if (AutoNaviEngine.getInstance().isPauseNavi()) {
                mainHandler.sendEmptyMessage(256);
            }
        }
        if (currentPoi != null && currentPoi instanceof HudNaviView) {
            ((HudNaviView) currentPoi).refresh();
        }
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED. It lifts the portrait lock that onPause may set.
        this.getActivity().setRequestedOrientation(-1);
    }

    /**
     * 读取导航设置并应用，路线模式变化时重新开启导航
     */
    public final void applyNaviSettings() {
        this.naviParams.setHandler(this.mainHandler);

        // Offline mode writes TmcMode, traffic and RoadStatus as false before the reads below, so
        // those reads return false whatever their defaults are. exitNavi restores the three values
        // from OFFLINENAVISETTINGCONFIG.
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

        // TmcMode defaults to true. When it is off the TMC bottom panel is hidden; when it is on
        // the bar is refreshed.
        boolean firstTime = this.getSharedBoolean("TmcMode", true);
        AutoNaviEngine.getInstance().isOpenTmc(firstTime);

        if (!firstTime) {
            if (this.bottomPanel != null && this.bottomPanel.getVisibility() == View.VISIBLE) {
                this.bottomPanel.setVisibility(View.GONE);
            }
        } else {
            this.refreshTmcBar();
        }
        boolean navi_ele_eye = this.getSharedBoolean("PlayEleEye", true);
        AutoNaviEngine.getInstance().isOpenCamera(navi_ele_eye);

        this.updateCompassIcon();
        // The voice pack id is "1" or "0" depending on Tts.buildIsGdgVoice().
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
                // Offline there is no traffic data, so route types 4 and 12 fall back to 0 and a
                // tip says congestion cannot be avoided.
                if (newNaviType == 4 || newNaviType == 12) {
                    CC.showLongTips("离线模式下无法获取路况数据，无法躲避拥堵路段");
                    newNaviType = 0;
                }
            }
            this.naviParams.setNaviType(newNaviType);
            this.naviParams.setNaviFlags(newFlags);
            // The route is recomputed from the current position, which is named 我的位置.
            this.naviParams.setStartPoi(POIFactory.createPOI("我的位置", this.naviParams.getCurrentPosition()));
            this.fillDataResult();
            this.naviParams.naviRequestType = 32;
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
        SharedPreferences sharedPreference = this.getContext().getSharedPreferences("SharedPreferences",
                Context.MODE_PRIVATE);

        // Defaults to true, which is the car-up mode in updateCompassIcon.
        boolean naviMapMode = sharedPreference.getBoolean("NaviMapMode", true);

        AutoNaviEngine.getInstance().setMapNaviMode(naviMapMode);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.mapView != null) {
            // The camera degree is saved here so that onResume can pass it back to updateMapParam.
            // Resetting isDayMode makes the next resume rebuild the overlays.
            this.cameraDegree = this.mapView.getCameraDegree();
            this.isDayMode = false;
            this.saveMapCenter();
            this.mapView.renderPause();
            this.getMapContainer().getMapManager().getOverlayManager().pauseOverlays();
        }

        if (DeviceUtils.shouldLockPortrait()) {
            // 1 is SCREEN_ORIENTATION_PORTRAIT, applied only on devices where shouldLockPortrait
            // is true.
            this.getActivity().setRequestedOrientation(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        OverlayMarker.clearCache();

        if (this.isCrossing) {
            this.speakText("星途持续为您导航");
        }

        // The delayed runnable is removed so it does not run while the fragment is stopped.
        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacks(this.delayRunnable);
        }
        updateServiceFacilities((ServiceFacilityInfo[]) null);

    }


    /**
     * 退出导航
     */
    public final void exitNavi() {
        if (this.mainHandler != null) {
            // Every pending message and callback is dropped first, so queued messages (1, 256,
            // 65424) cannot run against views and state that are torn down below.
            this.mainHandler.removeCallbacksAndMessages(null);
        }

        if (this.containerLayout != null) {
            this.containerLayout.removeAllViews();
            this.containerLayout = null;
        }


        this.destroyProgressDialog();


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
            this.driveInfoHolder = null;

        }

        // Nothing below runs when naviDataResult is null, and in that case the fragment is neither
        // replaced nor finished.
        if (this.naviDataResult != null) {

            // 设置还原
            if (this.offlineNavi) {
                // Defaults used when nothing was saved: TmcMode true, traffic false, RoadStatus
                // false.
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
            // -1 resets the route method index for the next navigation.
            this.naviParams.naviMethodIndex = -1;

            this.isCrossing = false;

            this.unregisterNaviReceiver();

            this.cancelTimer();
            this.saveMapCenter();
            if (this.mapView != null) {
                this.mapView.onPause();
            }

            // The end page gets the result only when the engine reports that navigation ended and
            // daymodeShown is false; otherwise the fragment just finishes.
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

                    // In car-up mode outside the navi view, the car sits horizontally centered and
                    // two thirds down the screen; for example, 1080x1920 gives (540, 1280).
                    this.mapView.setMapCenterScreen(point.x, point.y, this.screenWidth / 2, this.screenHeight * 2 / 3);
                }
            } else {
                if (AutoNaviEngine.getInstance().isNaviView()) {
                    // North-up uses overlay mode 2 in the navi view and 1 otherwise, and in both
                    // cases the map angle is 0.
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

                this.mainHandler.sendEmptyMessage(1);
            }
        }

    }
}
