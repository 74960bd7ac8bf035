package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.naviwidget.NaviRoadEnlargeView;
import com.autonavi.navi.naviwidget.NaviWidgetOverlays;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.PointList;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.iflytek.tts.TtsService.Tts;
import com.sydedex.minimap.map.gmap.GLMapView;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.AlertDialogBuilder;
import unnamed.NaviHostBinder;
import unnamed.ActionRouter;
import unnamed.TmcBarController;
import unnamed.AutoNaviListener;
import unnamed.DriveInfoHolder;
import unnamed.RefreshParams;
import unnamed.NaviTipDialog;
import unnamed.SpeedChoiceListener;
import unnamed.NaviState;
import unnamed.CinemaListHost;
import unnamed.NaviPanel;
import unnamed.NaviConfig;
import unnamed.NaviSoundManager;
import unnamed.NaviTrafficCache;
import unnamed.NaviMapResources;
import unnamed.NaviSharedResources;
import unnamed.DeviceInfoUtil;

@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements CinemaListHost.NaviEventListener {
    /**
     * The keys are prefixed with the class name so they cannot clash with other extras.
     */
    public static final String ACTION_EXTRA = AutoNaviFragment.class.getName() + ".action";
    public static final String URI_EXTRA = AutoNaviFragment.class.getName() + ".uri";
    public static final String DATA_EXTRA = AutoNaviFragment.class.getName() + ".data";
    public static final String PUSH_TO_TBT_BYTE_ARRAY_EXTRA = AutoNaviFragment.class.getName() + ".PushToTbtByteArray";

    private static volatile AutoNaviFragment instance = null;

    /** 屏幕的宽，地图内部的使用 */
    public int screenWidth;
    /** 屏幕的高，地图内部的使用 */
    public int screenHeight;
    /** 主地图 */
    public GLMapView mapView;
    public NaviContainer naviContainer;
    /** 导航专用覆盖物 */
    public NaviOverlay naviOverlay;
    /** 线路专用覆盖物 */
    public LinerOverlay routeOverlay;
    /** 线专用覆盖物 */
    public LinerOverlay linerOverlay;
    
    AlertDialog alertDialog;
    AlertDialog confirmDialog;
    
    /** 线路数据的获取 */
    public AutoNaviDataResult naviDataResult;
    ServiceFacilityInfo[] serviceFacilities;
    PointList[] pointLists;
    ActionRouter naviPresenter;
    private boolean isRouteShown = false;
    public boolean offlineNavi = false;
    String pendingTag = null;
    public NaviState naviParams;
    private NaviRoadEnlargeView roadEnlargeView;
    private LinearLayout bottomPanel;
    private ArrayList<POI> poiList;
    private ArrayList<POI> nearbyPois;
    public ArrayList<String> historyList;
    public NaviPanel currentPoi;
    View bottomPanelView;
    View leftBar;
    LinearLayout infoLayout;
    LinearLayout extraInfoLayout;
    TextView timeText;
    private View bottomBarView;
    private RefreshParams mapStateListener;
    private NaviTipDialog routeListener;
    private NaviWidgetOverlays widgetOverlays;
    private TmcBarController daymodePopup;
    private View clockWisefMPLayout;
    private View landInfoLayout;
    private View landMPLayout;
    private View portMPLayout;
    private boolean isCrossing;
    /** 当前是否开启实时路况 **/
    private boolean isTrafficOn;
    /**
     * Backs the road_condition_menu toggle.
     */
    private boolean isFollowingCar;
    private DriveInfoHolder driveInfoHolder;
    /**
     * Backs the navi_show_tmc toggle. It starts true.
     */
    private boolean isAutoZoom = true;
    public GeoPoint mapCenter = null;
    public Boolean autoCenterEnabled = true;
    AlertDialog confirmDialog2 = null;
    /**
     * This is the map level restored when leaving route preview.
     */
    private int defaultMapLevel = 18;

    /** 广播接受器对象 */
    private BroadcastReceiver naviReceiver;
    private Handler mainHandler;
    Handler uiHandler;
    private Handler delayHandler;
    private final Runnable delayRunnable;
    private Handler delayHandler2;
    private final Runnable refreshRunnable;
    public boolean isExternalCall = false;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is rebuilt on every prepare. Outside simulated navigation it stays empty.
        menu.clear();
        if (this.naviParams.isSimulate) {
            getActivity().getMenuInflater().inflate(R.menu.menu_simulate_navi, menu);
            if (AutoNaviEngine.getInstance().isPauseNavi()) {
                // The title must match the action in onOptionsItemSelected: btn_navi restarts an
                // ended run, and continue_navi resumes a paused one.
                if (AutoNaviEngine.getInstance().isNaviEndMsg()) {
                    menu.findItem(R.id.navi_menu).setTitle((int) R.string.btn_navi);
                } else {
                    menu.findItem(R.id.navi_menu).setTitle((int) R.string.continue_navi);
                }
                menu.findItem(R.id.navi_menu).setIcon(R.drawable.continue_navi_menuicon);
            } else {
                menu.findItem(R.id.navi_menu).setTitle((int) R.string.pause_navi);
                menu.findItem(R.id.navi_menu).setIcon(R.drawable.pause_navi_menuicon);
            }
            if (this.isFollowingCar) {
                menu.findItem(R.id.road_condition_menu).setTitle((int) R.string.road_condition_close);
            } else {
                menu.findItem(R.id.road_condition_menu).setTitle((int) R.string.road_condition_open);
            }
            // The title names the action the item will take, so "不显示光柱图" appears while the bar is
            // on.
            if (this.isAutoZoom) {
                menu.findItem(R.id.navi_show_tmc).setTitle((String) "不显示光柱图");
            } else {
                menu.findItem(R.id.navi_show_tmc).setTitle((String) "显示光柱图");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean z = true;
        int id = item.getItemId();
        if (id == R.id.setgpspoint) {
            if (this.routeListener != null) {
                this.routeListener.requestType = 0;
                this.routeListener.execute();
            }
        } else if (id == R.id.navi_menu) {
            // While paused, navigation that has reached its end restarts the emulator run from the
            // start. Otherwise it resumes where it paused.
            if (AutoNaviEngine.getInstance().isPauseNavi()) {
                if (AutoNaviEngine.getInstance().isNaviEndMsg()) {
                    AutoNaviEngine.getInstance().startEmulatorNavi();
                } else {
                    AutoNaviEngine.getInstance().resumeAutoNavi();
                }
            } else {
                AutoNaviEngine.getInstance().pauseAutoNavi();
            }
            // The state passed on is true when navigation is running after the toggle, and false
            // when it is paused.
            if (AutoNaviEngine.getInstance().isPauseNavi()) {
                z = false;
            }
            AutoNaviEngine.getInstance().setNaviState(z);
        } else if (id == R.id.navi_speed_setting_menu) {
            if (this.routeListener == null) {
                this.routeListener = new NaviTipDialog(getActivity());
            }
            if (this.routeListener != null) {
                NaviTipDialog naviTipDialog = this.routeListener;
                // A new speed dialog is built on each selection, preselected at the current
                // speedIndex.
                naviTipDialog.speedDialog = new AlertDialogBuilder(naviTipDialog.context).setTitle((int) R.string.navi_speed_choice).setSingleChoiceItems(R.array.navi_speed_choice, naviTipDialog.speedIndex, new SpeedChoiceListener(naviTipDialog)).setNegativeButton((int) R.string.Cancel, null).create();
                naviTipDialog.speedDialog.show();
            }
        } else if (id == R.id.exit_simulate_navi_menu) {
            exitNavi();
        } else if (id == R.id.road_condition_menu) {
            // openTrafficeRadio receives the flag's value before the toggle, and the flag is
            // flipped afterwards.
            boolean z2 = !this.isFollowingCar;
            AutoNaviEngine.getInstance().openTrafficeRadio(this.isFollowingCar);
            this.isFollowingCar = z2;
        } else if (id == R.id.navi_show_tmc) {
            boolean z3 = !this.isAutoZoom;
            AutoNaviEngine.getInstance().isOpenTmc(z3);
            // The TMC bar panel is hidden only when the bar is being turned off and the panel is
            // currently visible.
            if (this.isAutoZoom && this.bottomPanel != null && this.bottomPanel.getVisibility() == 0) {
                this.bottomPanel.setVisibility(8);
            }
            this.isAutoZoom = z3;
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
            // The engine is stopped before a new line is requested.
            AutoNaviEngine.getInstance().stopAutoNaviEngine();
            if (this.routeListener == null) {
                this.routeListener = new NaviTipDialog(getActivity());
            }
            this.routeListener.requestType = 17;
            this.routeListener.execute();
        }
        // The super result is returned for every item, including the ones handled here.
        return super.onOptionsItemSelected(item);
    }

    BasePointOverlay.OnTabItemListener tabItemListener = new BasePointOverlay.OnTabItemListener() {
        @Override
        public final void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> baseMapOverlay, BasePointOverlayItem tabItem) {
            // Taps that carry no item are ignored.
            if (tabItem != null) {
                AutoNaviFragment.this.setPoi(tabItem.getPOI(), false);
            }
        }
    };

    final void putSharedBoolean(String name, String key, boolean value) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously before returning.
        getContext().getSharedPreferences(name, 0).edit().putBoolean(key, value).commit();
    }

    public final int getSharedInt(String name, String key) {
        // Returns 16 when the key is absent.
        return getContext().getSharedPreferences(name, 0).getInt(key, 16);
    }

    public final boolean getSharedBoolean(String key, boolean defValue) {
        return getContext().getSharedPreferences("SharedPreferences", 0).getBoolean(key, defValue);
    }

    public final void cancelDelayedCallback() {
        if (delayHandler2 != null) {
            delayHandler2.removeCallbacks(refreshRunnable);
        }
    }

    public final void scheduleDelayedCallback() {
        if (delayHandler2 != null) {
            // The countdown fires after 8000 ms. Each call posts another copy, and
            // cancelDelayedCallback removes every pending copy.
            delayHandler2.postDelayed(refreshRunnable, 8000);
        }
    }

    /** 恢复导航界面 */
    public final void updateNaviView() {
        /** 取消倒数 */
        cancelDelayedCallback();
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
            // Leaving preview returns the map to defaultMapLevel.
            if (AutoNaviEngine.getInstance().isPreview()) {
                this.mapView.setMapLevel(this.defaultMapLevel);
                AutoNaviEngine.getInstance().setPreview(false);
            }
            /** Refresh route overlay */
            if (!this.isTrafficOn) {
                refreshRouteOverlay();
            }
            /** Resume 3d state */
            if (this.mapView != null) {
                // A 45 degree camera tilt is used when the "3Dperspective" preference is set
                // (default true); otherwise the map is flat at 0.
                this.mapView.setCameraDegree(getSharedBoolean("3Dperspective", true) ? 45 : 0);
            }
            // "TmcMode" defaults to true. The bar is only refreshed while the bottom panel is
            // already visible.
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
                // The car is placed at the horizontal middle and two thirds of the way down the
                // screen, which leaves more of the road ahead visible. On a 1080x1920 screen that
                // is (540, 1280). The map is also rotated to the car's direction.
                // getAutoNaviMapCenter must not return null here.
                this.mapView.setMapCenterScreen(autoNaviMapCenter.x, autoNaviMapCenter.y, this.screenWidth / 2, (this.screenHeight * 2) / 3);
            } else {
                this.naviOverlay.setNaviMode(mapView, 1);
                GeoPoint autoNaviMapCenter2 = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
                this.mapView.setMapAngle(0);
                this.mapView.setMapCenter(autoNaviMapCenter2.x, autoNaviMapCenter2.y);
            }
            updateCameraOverlay();

            AutoNaviEngine.getInstance().setIsNaviView(false);
        }
    }

    private void updateTmcBar() {
        // Result is not used; only the resource lookup is made
        if (getResources().getDimensionPixelSize(R.dimen.v4_navi_footer_height) == 0) {
            ResUtil.dipToPixel(getContext(), 33);
        }
        int traveledDistance = this.naviParams.traveledDistance;
        int routeLength = AutoNaviEngine.getInstance().getRouteLength();
        if (this.driveInfoHolder != null) {
            // Total distance is the remaining route length plus the distance already travelled.
            // For example, 12000 m left and 3000 m travelled gives 15000.
            this.driveInfoHolder.setTotalDistance(routeLength + traveledDistance);
        }
        // The remaining distance is only updated once some distance has been travelled. A null
        // DGNaviInfo leaves the previous value in place.
        if (traveledDistance != 0) {
            DGNaviInfo naviInfo = AutoNaviEngine.getInstance().getNaviInfo();
            if (naviInfo != null && this.driveInfoHolder != null) {
                this.driveInfoHolder.setRemainDistance(naviInfo.m_RouteRemainDis);
            }
        }
        // bottomPanel is not null-checked here. The caller only calls this method after checking
        // that the panel is non-null and visible.
        if (this.driveInfoHolder != null && this.driveInfoHolder.hasData()) {
            this.bottomPanel.setVisibility(0);
        }
    }

    /** 销毁数据 **/
    @Override
    public void onDestroy() {
        OfflineInitionalier.getInstance().RecoveryDownload();
        boolean hasInstance;
        // instance is volatile, and it is read under the class lock. All of the teardown below is
        // skipped when no instance is set.
        synchronized (AutoNaviFragment.class) {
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

                NaviState naviState = this.naviParams;
                // The local receiver is unregistered only if it was registered, and the flag is
                // cleared so a second pass does nothing.
                if (naviState.receiverRegistered) {
                    LocalBroadcastManager.getInstance(naviState.context.getApplicationContext()).unregisterReceiver(naviState.receiver);
                    naviState.receiverRegistered = false;
                }
                if (naviState.guide != null) {
                    if (naviState.guide.isRunning) {
                        naviState.guide.stop();
                    }
                    if (naviState.guide.listener != null) {
                        naviState.guide.listener = null;
                    }
                    naviState.guide = null;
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
                this.roadEnlargeView.release();
                this.roadEnlargeView = null;
            }
            if (!new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences).getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.screenon, false)) {
                // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON. The screen may turn off
                // again unless the user's "screenon" preference is set; that preference defaults
                // to false.
                getActivity().getWindow().clearFlags(128);
            }
            this.pendingTag = null;
            if (this.naviOverlay != null) {
                this.naviOverlay.cleanLineAllItemEx(this.routeOverlay);
                this.naviOverlay.cleanLineAllItemEx(this.linerOverlay);
                this.naviOverlay.recyclyNaviArrow();
                this.naviOverlay = null;
            }
            // The navigation fields are reset to their empty values: routeIndex and naviType -1,
            // calcType 1, not started. Engine resources are released after that.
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
                this.naviParams.naviType = -1;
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
            // The presenter is closed only when currentPoi is an AutoNaviListener.
            if (!(this.naviPresenter == null || this.currentPoi == null || !(this.currentPoi instanceof AutoNaviListener))) {
                this.naviPresenter.close();
            }
            this.pointLists = null;
            instance = null;
            // An external launch also tears down TTS, the engine, and the shared map, sound and
            // traffic resources.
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
        // The steps from here on run even when no instance was set. They return the main map to
        // day mode, restart locating, resume it and restore its traffic state.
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
                Method method = View.class.getMethod("setSystemUiVisibility", int.class);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Field systemUIFlagVisible = View.class.getField("SYSTEM_UI_FLAG_VISIBLE");
                // Exceptions are only printed, so a device without these members still finishes
                // onDestroy.
                field.get(null);
                method.invoke(getActivity().getWindow().getDecorView(), new Object[]{systemUIFlagVisible.get(null)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NaviConfig.mainMapActive = true;
        // naviReceiver must have been registered on the application context. Android throws
        // IllegalArgumentException for a receiver that is not registered.
        getActivity().getApplicationContext().unregisterReceiver(this.naviReceiver);
        super.onDestroy();
    }

    /** 按键事件 **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z;
        // 4 is KEYCODE_BACK. If the last history entry is a back target, back closes that page and
        // restores the navigation view. Otherwise exiting navigation must be confirmed.
        if (keyCode == 4) {
            if (this.historyList != null && this.historyList.size() > 0) {
                String str = this.historyList.get(this.historyList.size() - 1);
                if (this.naviPresenter != null && ActionRouter.isBackTarget(str)) {
                    this.naviPresenter.close();
                    resetPreviewCheck();
                    updateNaviView();
                    restoreNaviLayout();
                    return true;
                }
            }
            this.pendingTag = getResources().getString(R.string.exit_navi_msg);
            showConfirmDialog(getResources().getString(R.string.Ok), getResources().getString(R.string.Cancel));
            z = true;
        } else {
            // 84: search key
            z = keyCode == 84 ? true : super.onKeyDown(keyCode, event);
        }
        return z;
    }
}
