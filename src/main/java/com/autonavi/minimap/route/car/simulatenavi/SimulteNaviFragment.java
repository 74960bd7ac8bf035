/*
 * Runs a simulated car-navigation screen on the shared map: onCreate reads route parameters from
 * the fragment arguments, and engirneConf puts the engine singleton into emulator mode and either
 * loads the supplied tbtBytes route or asks the engine to calculate one. Engine events arrive as
 * Message codes in NaviHandler, which updates the widgets held by NaviOverlayController2, redraws
 * through NaviOverlayManager and drives an optional 3D view through ThreeDMapController. Map
 * touches switch the page into a browsing state, and a runnable posted on the static uiHandler
 * returns it to following after eight seconds. The lifecycle order matters: onCreate builds the
 * helpers, onViewCreated wires the views and saves the map state, onActivityCreated creates the
 * handler and starts the engine, and onDestroy restores the saved state and releases the engine.
 */
package com.autonavi.minimap.route.car.simulatenavi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.PlayNaviSoundUtils;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.impl.DrivingNavigationSPUtilImpl;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;
import com.autonavi.minimap.route.car.navi.naviwidget.NaviRoadEnlargeView;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.minimap.route.car.simulatenavi.model.AutoNaviBundleData;
import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.autonavi.tbt.TmcBarItem;
import com.autonavi.tbt.ViewCameraInfo;
import com.iflytek.tts.TtsService.Tts;
import com.iflytek.tts.TtsService.TtsManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.CameraInfoPanel;
import unnamed.EmulatorSpeedController;
import unnamed.MapZoomController;
import unnamed.NaviBundleKeys;
import unnamed.NaviOverlayController2;
import unnamed.NaviOverlayManager;
import unnamed.RouteBoardUpdater;
import unnamed.RouteFormatUtil;
import unnamed.ServiceFacilityPanel;
import unnamed.SystemUiHelper;
import unnamed.ThreeDMapController;
import unnamed.TipHideRunnable;
import unnamed.TitleTouchListener;
import unnamed.TmcBarPanel;

/**
 * 模拟导航界面
 */
@OverlayPage.OverlayPageProperty(overlays = @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GpsOverlay, visible = false))
public class SimulteNaviFragment extends MapInteractiveFragment implements View.OnClickListener,
		PlayNaviSoundUtils.HandleInterruptEvent {
	/**
	 * Holds the view references and UI state that this class and NaviHandler read and write
	 * directly; it is set to null in onDestroy, after which isEnlargeShown reports false.
	 */
	private NaviOverlayController2 widgetManager;
	/**
	 * Draws the route, the car and the cameras; this class toggles its visible and suspended flags
	 * directly instead of going through methods.
	 */
	private NaviOverlayManager overlayManager;

	/**
	 * Its bundleData is always replaced in onCreate, and later code reads it without null checks.
	 */
	private NaviBundleKeys naviData;
	/**
	 * Also acts as a marker in onDestroy: while it is non-null, the engine still has to be
	 * stopped, and cases 6 and 11 play audio only while it exists.
	 */
	private EmulatorSpeedController speedHelper;
	/**
	 * Created in onActivityCreated and handed both to the engine as naviHandler and to
	 * ThreeDMapController, so engine and 3D events arrive on the same queue.
	 */
	private NaviHandler fragmentHandler;

	/** 是否显示路况 */
	private boolean trafficOn;

	/** 是否暂停 */
	private boolean naviPaused;

	/**
	 * True means car-up with a tilted camera and the car overlay shown; false means north-up with
	 * no tilt. The btn_maplayers click toggles it.
	 */
	private boolean headingUp = true;

	/**
	 * Tilt restored in onResume and used by applyCameraDegree; onPause records it again only while
	 * the user has not taken control of the map.
	 */
	private int cameraDegree = 65;

	/**
	 * Cycles 101, 102, 103 and back to 101 on each speed click; startEmulatorNavi sets the speed
	 * helper to 102 without touching this field.
	 */
	private int speedLevel = 102;

	/** 当前放大级别 */
	private int zoomLevel = 17;

	/** 标识一下是否在模拟 */
	private boolean simulating;
	// 用户是否干预了地图
	private boolean userControlled;

	/** 倾斜角 */
	private int defaultTilt = 45;

	/** 重置计时器 */
	private Runnable resetRunnable = new Runnable() {

		// Posted by scheduleReset eight seconds after the last interaction. It does the same as
		// unchecking the preview, except that userControlled stays as it was.
		@Override
		public void run() {
			applyHeadingMode();
			exitSimulate();
		}

	};
	/**
	 * Looked up in onViewCreated; showServiceArea does nothing while this is null.
	 */
	private FrameLayout serviceAreaView;
	/**
	 * Created on the first showServiceArea call that passes the visibility checks, then reused.
	 */
	private ServiceFacilityPanel serviceAreaController;

	/**
	 * 获取当前实例
	 */
	public static SimulteNaviFragment getInstance() {
		// Returns the instance published at the end of onViewCreated; it is null before that and
		// again after onDestroy.
		return instance;
	}

	/**
	 * 计时器的句柄引用
	 */
	private static Handler uiHandler;

	/**
	 * 唯一实例的引用
	 */
	private static volatile SimulteNaviFragment instance = null;
	/**
	 * Created lazily when message 56 arrives; many render-pause and render-resume decisions check
	 * its viewAdded flag.
	 */
	private ThreeDMapController backTo2dController;
	/**
	 * Kept so that case 56 can inflate its view stubs after onViewCreated has returned.
	 */
	private View rootView;
	private FrameLayout naviViewContainer;
	/**
	 * Created only when route bytes were passed in, because the traffic switch is wired only in
	 * that case.
	 */
	private CompoundButton.OnCheckedChangeListener trafficListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this page for sound-interrupt callbacks; onDestroy clears the registration
		// again.
		PlayNaviSoundUtils.setHandleInterruptEventObj(this);
		// 初始化AutoNaviEngine
		if (!AutoNaviEngine.getInstance().isInitialized()) {
			// Initialisation is attempted once; the check after it closes the page if the engine
			// is still not initialised.
			AutoNaviEngine.getInstance().init(CC.getApplication());
		}
		if (!AutoNaviEngine.getInstance().isInitialized()) {
			finishFragment();
		}
		// Starts the speech engine only when its native side is not yet created, so a repeated
		// visit does not start it twice.
		if (!Tts.JniIsCreated()) {
			TtsManager.InitializeTTs();
		}
		// Static and created on the main thread here; onDestroy nulls it, which is why most
		// callers check it before posting.
		uiHandler = new Handler();
		widgetManager = new NaviOverlayController2();
		naviData = new NaviBundleKeys();
		speedHelper = new EmulatorSpeedController();

		// 解析参数
		NaviBundleKeys bundleParser = naviData;
		NodeFragmentBundle arguments = getNodeFragmentArguments();
		// A fresh data object is made for every visit, so no parameters from an earlier page
		// survive.
		bundleParser.bundleData = new AutoNaviBundleData();

		// Missing arguments raise the flag, show the toast and close the page here.
		if (arguments == null || arguments.isEmpty()) {
			bundleParser.bundleData.setParamError(true);
			ToastHelper.showToast(getString(R.string.autonavi_simulate_param_error));
			finishFragment();
			return;
		}
		// Each value is copied into bundleData. For a missing RouteId, -1 is passed as the
		// fallback.
		boolean isSimulate = arguments.getBoolean("IsSimNavi");
		int naviType = arguments.getInt("NaviMethod");
		int naviFlag = arguments.getInt("NaviFlags");
		boolean isOfflineType = arguments.getBoolean("KEY_OFFLINENAVI");
		POI start = (POI) arguments.getSerializable("StartPOI");

		@SuppressWarnings("unchecked")
		ArrayList<POI> pois = (ArrayList<POI>) arguments.getSerializable("ThrouthPOI");
		POI end = (POI) arguments.getSerializable("EndPOI");
		int routeId = arguments.getInt("RouteId", -1);
		// Whether these bytes are present decides several things later: loadRoute versus
		// calculateRoute, whether the traffic switch is wired, and whether the TMC bar is built.
		byte[] tbtBytes = arguments.getByteArray(NaviBundleKeys.keyFourth);
		bundleParser.bundleData.setSimulatedNavi(isSimulate);
		bundleParser.bundleData.setNaviType(naviType);
		bundleParser.bundleData.setNaviFlag(naviFlag);
		bundleParser.bundleData.setStartPoi(start);
		bundleParser.bundleData.setThroughPoi(pois);
		bundleParser.bundleData.setEndPoi(end);
		bundleParser.bundleData.setRouteId(routeId);
		bundleParser.bundleData.setTbtBytes(tbtBytes);
		bundleParser.bundleData.setOfflineNavi(isOfflineType);

		// 参数错误时退出
		if (naviData.bundleData == null || naviData.bundleData.isParamError()) {
			ToastHelper.showToast(getString(R.string.autonavi_simulate_param_error));
			finishFragment();
		}
		// Hides the system navigation bar for the whole visit; onDestroy shows it again.
		SystemUiHelper systemUiHelper = new SystemUiHelper();
		systemUiHelper.hideNavigationBar(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewContainer, Bundle savedInstanceState) {
		// The overlay manager needs the map view, so it is created here rather than in onCreate.
		View view = inflater.inflate(R.layout.simnavi_fragment, viewContainer, false);
		overlayManager = new NaviOverlayManager(getContext(), getMapView());
		overlayManager.simulating = true;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		rootView = view;
		RelativeLayout root = (RelativeLayout) view.findViewById(R.id.mapInteractiveRelativeLayout);

		/* 初始化界面控件 */
		NaviOverlayController2 widgets = widgetManager;
		LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
		widgets.rootLayout = root;
		widgets.inflater = layoutInflater;
		widgets.mapContainer = getMapContainer();
		widgets.owner = this;
		widgets.simulateListener = simulateListener;
		int orientation = root.getResources().getConfiguration().orientation;
		// The camera panel must exist before initView lays the widgets out.
		widgets.cameraController = new CameraInfoPanel(layoutInflater, false);
		widgets.initView(orientation);
		// 记录进入前的地图状态，退出时恢复
		widgets.savedZoomLevel = widgets.mapContainer.getMapView().getZoomLevel();
		widgets.savedCameraDegree = widgets.mapContainer.getMapView().getCameraDegree();
		widgets.savedMapMode = widgets.mapContainer.getMapView().getMapMode();
		widgets.savedTrafficState = widgets.mapContainer.getMapView().getTrafficState();
		// Puts the widgets in scene state 202, the same state exitSimulate uses when the page
		// returns to following.
		widgets.setSceneState(202);
		widgets.rootLayout.findViewById(R.id.port_title).setOnTouchListener(new TitleTouchListener(widgets));
		widgets.routeBoardUpdater = new RouteBoardUpdater();
		// Unlocks the GPS button and turns off animating to the device location, so the emulated
		// car position is not pulled toward the real one.
		getMapContainer().getGpsController().setGpsState(1);
		getMapContainer().getGpsController().unLockGpsButton();
		getMapContainer().getGpsController().setAnimateToGpsLocation(false);
		applyMapPadding();

		// 有TBT数据时才启用路况开关
		boolean hasTbtBytes = naviData.bundleData.getTbtBytes() != null;
		// Toggling traffic saves the preference, applies it to the map and, unless the user
		// controls the map, redraws the route; each toggle also restarts the eight-second reset.
		if (hasTbtBytes) {
			trafficListener = new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					trafficOn = isChecked;
					DrivingNavigationSPUtilImpl.saveTrafficState(trafficOn);
					getMapView().setTrafficState(trafficOn);
					if (!userControlled) {
						overlayManager.drawMainRoute(trafficOn);
					}
					// 延迟自动复位
					scheduleReset();
				}
			};
			// setChecked runs before the listener is attached, so restoring the saved state does
			// not save it again, redraw or schedule a reset.
			trafficOn = DrivingNavigationSPUtilImpl.getTrafficState();
			widgetManager.trafficCheckBox = (CheckBox) widgetManager.rootLayout.findViewById(R.id.btn_traffic);
			if (trafficOn) {
				widgetManager.trafficCheckBox.setChecked(true);
			}
			if (widgetManager.trafficCheckBox != null) {
				widgetManager.trafficCheckBox.setOnCheckedChangeListener(trafficListener);
			}
		}
		serviceAreaView = (FrameLayout) getView().findViewById(R.id.service_area);

		naviViewContainer = (FrameLayout) view.findViewById(R.id.navi_3d_view_container);

		// 使用媒体音量
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/* 屏蔽一些不需要的控件 */
		getMapCustomizeManager().setNaviMode(1);
		getMapCustomizeManager().disableView(-1);

		// Starts on the engine's car position at level 17 with a 45 degree tilt; the day
		// navigation style is then forced below.
		GeoPoint center = AutoNaviEngine.getInstance().getCarPosition();
		GLMapView mapView = getMapView();
		mapView.setMapCenter(center.x, center.y);

		mapView.setMapLevel(17);
		mapView.updateMapParam(center.x, center.y, 17, mapView.getMapAngle(), defaultTilt);

		// 设置白天导航样式
		mapView.setMapModeAndStyle(mapView.getMapMode(), GLMapView.MapViewTime.DAY, GLMapView.MapViewModeState.NAVI_CAR);
		// Buildings and models stay hidden during navigation; onDestroy turns them back on.
		mapView.setBldAndModelVisibility(false);

		// 记录单例
		synchronized (SimulteNaviFragment.class) {
			// Published under the class lock only after the view is wired, so getInstance never
			// returns a half-built page.
			instance = this;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps the screen on for the whole navigation.
		requestScreenOn(true);

		/* 配置engine */
		fragmentHandler = new NaviHandler(this);
		NaviOverlayManager.setVoicePack();
		// 配置Engine
		engirneConf();

		// 音量过低时显示提示
		checkVolume();

		// Needs both managers from the earlier lifecycle steps, because it pushes the size into
		// each of them.
		updateScreenSize();
	}

	/**
	 * 引擎配置
	 */
	private void engirneConf() {
		// The handler is attached before loadRoute or calculateRoute is called, so engine
		// messages, such as 17 which calls startEmulatorNavi, reach this page.
		NaviHandler handler = fragmentHandler;
		AutoNaviBundleData bundleData = naviData.bundleData;
		List<POI> throughPoi = bundleData.getThroughPoi();
		AutoNaviEngine.getInstance().naviHandler = handler;
		// getPoint is called on the start and end POIs without a check, so both must have been in
		// the arguments.
		AutoNaviEngine.getInstance().setStartPoint(bundleData.getStartPoi().getPoint());
		AutoNaviEngine.getInstance().setEndPoint(bundleData.getEndPoi().getPoint());
		AutoNaviEngine.getInstance().setThroughPoints((ArrayList) throughPoi);
		// Tells the engine whether a precomputed route is supplied, which matches the loadRoute or
		// calculateRoute choice below.
		if (bundleData.getTbtBytes() == null) {
			AutoNaviEngine.getInstance().setTbtRoute(false);
		} else {
			AutoNaviEngine.getInstance().setTbtRoute(true);
		}
		// Turns GPS input off and emulator mode on before a route exists, so the route that
		// follows is driven by the emulator.
		AutoNaviEngine.getInstance().setGpsNavi(false);
		AutoNaviEngine.getInstance().setEmulatorNavi(true);
		AutoNaviEngine.getInstance().fromSimulatePage = true;

		if (naviData.bundleData != null) {
			if (naviData.bundleData.getTbtBytes() != null) {
				AutoNaviEngine.getInstance().loadRoute(naviData.bundleData.getNaviType(),
						naviData.bundleData.getNaviFlag(),
						naviData.bundleData.getTbtBytes(),
						naviData.bundleData.getRouteId(),
						naviData.bundleData.getEndPoi());
			} else {
				AutoNaviEngine.getInstance().calculateRoute(naviData.bundleData.getNaviType(),
						naviData.bundleData.getNaviFlag(),
						naviData.bundleData.getRouteId());
			}
		}
	}

	/**
	 * 音量
	 */
	private void checkVolume() {
		NaviOverlayController2 widgets = widgetManager;
		AudioManager audioManager = (AudioManager) CC.getApplication().getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Uses integer division: with a maximum of 15 the threshold is 5, so a volume of 4 shows
		// the tip and a volume of 5 does not.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < maxVolume / 3) {
			View tipView = LayoutInflater.from(CC.getApplication()).inflate(R.layout.autonavi_common_tip, null);
			((ImageView) tipView.findViewById(R.id.navi_tip_icon)).setImageResource(R.drawable.voice);
			((TextView) tipView.findViewById(R.id.navi_tip_text)).setText(R.string.navi_adjust_volume_tip);
			// The initial MATCH_PARENT and WRAP_CONTENT sizes are overwritten with 219 by 46 dp.
			// The tip is centred horizontally, 110 dp above the bottom.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.height = ResUtil.dipToPixel(CC.getApplication(), 46);
			params.width = ResUtil.dipToPixel(CC.getApplication(), 219);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = ResUtil.dipToPixel(CC.getApplication(), 110);
			widgets.rootLayout.addView(tipView, params);
			// 5秒后隐藏提示
			widgets.tipHideRunnable = new TipHideRunnable(widgets, tipView);
			widgets.rootLayout.postDelayed(widgets.tipHideRunnable, 5000L);
		}
	}

	/**
	 * 取消重置计时器
	 */
	private void cancelResetTimer() {
		// Removes only resetRunnable, so other posts on the shared handler are left alone.
		if (uiHandler != null && resetRunnable != null) {
			uiHandler.removeCallbacks(resetRunnable);
		}
	}

	/**
	 * Enters the browsing state: it passes null facilities to the service-area panel, mirrors the
	 * flag into the engine's browsingMap, switches to scene 201 and recomputes the sizes and
	 * padding.
	 */
	private void resumeSimulate() {
		showServiceArea(null);
		simulating = true;
		AutoNaviEngine.getInstance().browsingMap = simulating;
		widgetManager.setSceneState(201);
		updateScreenSize();
		applyMapPadding();
	}

	/**
	 * 延迟重置计时器
	 */
	private void scheduleReset() {
		// Cancelling first keeps at most one reset pending, so each interaction pushes the
		// deadline back to a full eight seconds.
		cancelResetTimer();
		if (uiHandler != null && resetRunnable != null) {
			uiHandler.postDelayed(resetRunnable, 1000 * 8);
		}
	}

	/**
	 * The car overlay is shown only in heading-up mode.
	 */
	private void applyHeadingMode() {
		overlayManager.visible = headingUp;
	}

	/**
	 * Returns to following: it restores the tilt, zoom and scene, unsuspends and redraws the
	 * overlays, and queues a refresh. userControlled is left unchanged; only startSimulate sets
	 * it.
	 */
	private void exitSimulate() {
		simulating = false;
		cancelResetTimer();

		// UI
		applyCameraDegree(headingUp);

		// 缩放级别
		if (!userControlled) {
			getMapView().setMapLevel(zoomLevel);
		}
		widgetManager.setSceneState(202);
		widgetManager.setPortPreviewChecked(false);
		overlayManager.suspended = false;
		// 地图
		AutoNaviEngine.getInstance().browsingMap = simulating;
		overlayManager.visible = headingUp;
		overlayManager.drawMainRoute(trafficOn);
		overlayManager.refreshCarPosition();
		// Queues message 1 so the guidance panel refreshes at once instead of waiting for the next
		// engine tick.
		sendRefreshMessage();
	}

	/**
	 * 模拟开关
	 */
	private final CompoundButton.OnCheckedChangeListener simulateListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The preview checkbox enters or leaves the route preview with no zoom delay.
			startSimulate(isChecked, 0L);
		}
	};

	/**
	 * Both flags follow the checkbox. Checking it hides and suspends the car overlay, draws the
	 * whole route with traffic and flattens the camera; unchecking takes the same path as the
	 * reset timer.
	 */
	private void startSimulate(boolean isChecked, long delay) {
		simulating = isChecked;
		userControlled = isChecked;
		if (isChecked) {
			overlayManager.visible = false;
			overlayManager.suspended = true;

			AutoNaviEngine.getInstance().browsingMap = true;
			widgetManager.setPortPreviewChecked(true);
			overlayManager.drawMainRoute(true);
			// 预览时摄像角无倾角
			getMapView().setCameraDegree(0);
			scheduleReset();
			// The fit-to-route zoom is posted after the delay. It uses margins of 40 px on each
			// side and 60 px (landscape) or 140 px (portrait) top and bottom, over the screen
			// minus the side panel. For example, a 1920 px landscape screen with a 540 px panel
			// zooms within 1380 px.
			if (overlayManager != null) {
				if (simulatePathView == null) {
					simulatePathView = new MapZoomController();
				}
				simulatePathView.setAnimationDelay(delay);
				if (uiHandler != null) {
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (simulatePathView != null) {
								boolean isLandscape = getResources()
										.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
								int size = isLandscape ? 60 : 140;
								simulatePathView.setMargins(40, size, 40, size);
								simulatePathView.mapView = getMapView();
								simulatePathView.setPixelSize(screenWidth
										- getPanelWidth(), screenHeight);
								simulatePathView
										.zoomToRect(overlayManager.overlayController
												.getMainLineOverlay()
												.getBound());
							}
						}
					}, delay);
				}
			}
			sendRefreshMessage();
		} else {
			// This branch ignores the delay, so startEmulatorNavi's call with 500 ms leaves
			// preview at once.
			applyHeadingMode();
			exitSimulate();
		}
	}

	/** 屏幕宽度 */
	private int screenWidth;
	/** 屏幕高度 */
	private int screenHeight;
	/**
	 * Created on the first preview and reused; onDestroy drops the reference.
	 */
	private MapZoomController simulatePathView;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Pausing and unpausing also sets the emulator's static paused flag. Unpausing goes back
		// to following, ending any browsing that the pause started.
		if (id == R.id.autonavi_continue_navi) {
			naviPaused = !naviPaused;
			widgetManager.setPauseState(naviPaused);
			EmulatorSpeedController.setPaused(naviPaused);
			if (!naviPaused) {
				exitSimulate();
			}
		} else if (id == R.id.autonavi_close) {
			finishFragment();
		} else if (id == R.id.btn_maplayers) {
			// 车头向上 / 正北向上切换
			headingUp = !headingUp;
			// Switches heading mode and updates the overlay, the icon and the tilt together, so
			// they cannot disagree.
			overlayManager.visible = headingUp;
			overlayManager.setHeadingUp(headingUp);
			int iconRes = headingUp ? R.drawable.navi_up : R.drawable.navi_north;
			widgetManager.directionButton.setImageResource(iconRes);
			applyCameraDegree(headingUp);
			GLMapView mapView = getMapView();
			// In browsing the angle is always 0. When following heading-up, the car direction is
			// applied and the car is placed at half the width and two thirds of the height; on
			// 1080 by 1920 that is pixel (540, 1280).
			if (headingUp) {
				if (simulating) {
					mapView.setMapAngle(0);
				} else {
					GeoPoint center = AutoNaviEngine.getInstance().getCarPosition();
					mapView.setMapAngle(AutoNaviEngine.getInstance().getCarDirection());
					mapView.setMapCenterScreen(center.x, center.y, screenWidth / 2, screenHeight * 2 / 3);
				}
			} else if (simulating) {
				mapView.setMapAngle(0);
			} else {
				GeoPoint center = AutoNaviEngine.getInstance().getCarPosition();
				mapView.setMapAngle(0);
				mapView.setMapCenter(center.x, center.y);
			}
			sendRefreshMessage();
			// Applies the following-mode angle and centre once more after queuing the refresh; in
			// browsing nothing changes here.
			GLMapView glMapView = getMapView();
			if (headingUp && !simulating) {
				GeoPoint center = AutoNaviEngine.getInstance().getCarPosition();
				glMapView.setMapAngle(AutoNaviEngine.getInstance().getCarDirection());
				glMapView.setMapCenterScreen(center.x, center.y, screenWidth >> 1, screenHeight * 2 / 3);
			} else if (!simulating) {
				GeoPoint center = AutoNaviEngine.getInstance().getCarPosition();
				glMapView.setMapAngle(0);
				glMapView.setMapCenter(center.x, center.y);
			}
		} else if (id == R.id.navigation_zoom_out) {
			getMapView().zoomOut();
			widgetManager.updateZoomButtons();
		} else if (id == R.id.navigation_zoom_in) {
			getMapView().zoomIn();
			widgetManager.updateZoomButtons();
		} else if (id == R.id.autonavi_speed_click_frame) {
			// 模拟速度在 101~103 之间循环
			speedLevel++;
			// Wraps after 103, so the cycle is 102, 103, 101, 102.
			if (speedLevel > 103) {
				speedLevel = 101;
			}
			widgetManager.setSpeedLevel(speedLevel);
			speedHelper.setSpeedLevel(speedLevel);
		}
	}

	@Override
	public boolean onMapLevelChange(boolean isClick) {
		// 记录当前放大级别
		if (uiHandler != null) {
			// The zoom is read inside the queued runnable, after the level change has been
			// applied. It is recorded only while following, so preview zooms do not overwrite the
			// level that exitSimulate restores.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (widgetManager != null) {
						if (!userControlled) {
							zoomLevel = getMapView().getZoomLevel();
						}
						widgetManager.updateZoomButtons();
						overlayManager.updateNaviArrow();
					}
				}
			});
		}

		return super.onMapLevelChange(isClick);
	}

	/**
	 * 地图拖动时，进入浏览状态，并延迟重置
	 */
	@Override
	public boolean onMapTouchEvent(MotionEvent event) {
		// Only drag moves made after the emulator has started enter browsing and push back the
		// reset; the event is always passed on to the superclass.
		if (uiHandler != null && isActive()) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (AutoNaviEngine.getInstance().emulatorStarted) {
						if (event.getAction() == MotionEvent.ACTION_MOVE
								&& overlayManager != null) {
							resumeSimulate();
							scheduleReset();
						}
					}

				}
			});
			return super.onMapTouchEvent(event);
		}
		return super.onMapTouchEvent(event);
	}

	@Override
	public boolean onMapSingleClick(MotionEvent e, GeoPoint geoPoint) {
		// Any tap on an active page enters browsing, even before the emulator starts, and is
		// reported as consumed; otherwise false is returned.
		boolean consumed = false;
		if (uiHandler != null && isActive()) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					resumeSimulate();
					scheduleReset();
				}
			});
			consumed = true;
		}
		return consumed;
	}

	@Override
	public boolean onMapLongPress(MotionEvent e, GeoPoint geoPoint) {
		// Only pushes back the reset timer, and returns false so long-press handling continues
		// elsewhere.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (AutoNaviEngine.getInstance().emulatorStarted) {
					scheduleReset();
				}
			}
		});
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		Logs.e("threeD", "SimulteNaviFragment onPause()");
		// Records the tilt only while following, so a flat preview camera is not restored as the
		// following tilt.
		if (!userControlled) {
			// 记录当前视角
			cameraDegree = getMapView().getCameraDegree();
		}
		getMapView().setNaviMode(false);
		widgetManager.setScaleViewVisible(false);
		// Leaving the page pauses the emulation in the same way an incoming call does; the user
		// must unpause it.
		pauseForCall();
		if (backTo2dController != null && backTo2dController.viewAdded) {
			backTo2dController.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.e("threeD", "SimulteNaviFragment onResume()");
		widgetManager.setScaleViewVisible(true);
		overlayManager.resume();

		// The viewport depends on the lane view and the orientation, which may have changed while
		// the page was away.
		updateViewport();

		overlayManager.drawMainRoute(trafficOn);
		overlayManager.updateCameras();

		getMapView().setNaviMode(true);
		getMapView().setTrafficState(trafficOn);
		getMapView().setCameraDegree(cameraDegree);
		getMapView().setMapModeAndStyle(getMapView().getMapMode(), GLMapView.MapViewTime.DAY,
				GLMapView.MapViewModeState.NAVI_CAR);

		// 2D rendering is resumed first; if the 3D view is still attached, 2D is paused again and
		// the 3D view is fed a car location with match status 1 and the current emulated speed.
		if (getMapView() != null) {
			getMapView().renderResume();
		}
		if (backTo2dController != null && backTo2dController.viewAdded) {
			if (getMapView() != null && !getMapView().isRenderPaused()) {
				Logs.e("threeD", "renderPause");
				getMapView().renderPause();
			}
			DGNaviInfo naviInfo = AutoNaviEngine.getInstance().naviInfo;
			CarLocation carLocation = new CarLocation();
			carLocation.m_Longitude = naviInfo.m_Longitude;
			carLocation.m_Latitude = naviInfo.m_Latitude;
			carLocation.m_CarDir = naviInfo.m_CarDirection;
			carLocation.m_MatchStatus = 1;
			carLocation.m_Speed = speedHelper.getSpeed();
			backTo2dController.resume(trackCallback, carLocation, naviInfo);
		}
	}

	private void showServiceArea(ServiceFacilityInfo[] facilities) {
		// Facilities are shown only when neither the enlarged junction view nor the zoom-in button
		// is visible. The bottom offset is 185 dp in landscape and 5 dp in portrait, which is 370
		// px and 10 px at density 2.
		if (widgetManager != null && !widgetManager.isEnlargeShown()
				&& !widgetManager.isZoomInButtonVisible()) {
			if (serviceAreaView != null) {
				if (serviceAreaController == null) {
					serviceAreaController = new ServiceFacilityPanel(
							getContext());
				}
				boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
				int bottomAlignedDp = isLandscape ? 185 : 5;
				int bottomAlignedPx = ResUtil.dipToPixel(getContext(), bottomAlignedDp);
				serviceAreaController.showFacilities(isLandscape,
						serviceAreaView, bottomAlignedPx, facilities);
			}
		}
	}

	/**
	 * 来电等情况下暂停模拟导航
	 */
	private void pauseForCall() {
		// Does nothing when already paused. Otherwise it also sets simulating, so unpausing later
		// goes through exitSimulate, and it clears the queued voice prompts.
		if (!naviPaused) {
			simulating = true;
			naviPaused = true;
			widgetManager.setPauseState(true);
			EmulatorSpeedController.setPaused(true);

			// 清除播放队列
			PlayNaviSoundUtils.clear();
		}
	}

	/**
	 * Leaves the 3D view if it is shown, and recomputes the padding and then the sizes, because
	 * the panel width may have changed.
	 */
	private void refreshLayout() {
		if (widgetManager != null) {
			widgetManager.resetLayout();
		}
		resumeRender();
		applyMapPadding();
		updateScreenSize();
	}

	public final boolean isEnlargeShown() {
		return widgetManager != null ? widgetManager.isEnlargeShown() : false;
	}

	/**
	 * 路线就绪后开始模拟导航
	 */
	private void startEmulatorNavi() {
		// The TMC bar is built only for supplied routes. It is hidden until message 21 brings
		// items, and it is scaled to the engine's total route length.
		if (naviData.bundleData.getTbtBytes() != null) {
			// 初始化路况条
			NaviOverlayController2 widgets = widgetManager;
			((ViewStub) widgets.rootLayout.findViewById(R.id.viewstub_tmc)).inflate();
			widgets.tmcView = (LinearLayout) widgets.rootLayout.findViewById(R.id.navigation_tmc_view);
			if (widgets.tmcBarPanel == null) {
				widgets.tmcBarPanel = new TmcBarPanel();
				widgets.tmcBarPanel.simulated = true;
			}
			widgets.tmcView.setVisibility(View.GONE);
			if (widgets.tmcBarPanel != null) {
				widgets.tmcBarPanel.attach(widgets.tmcView);
				int routeLength = AutoNaviEngine.getInstance().getRouteLength();
				widgets.tmcBarPanel.setTotalDistance(routeLength);
			}
			widgets.updateTmcOrientation(widgets.rootLayout.getResources().getConfiguration().orientation);
		}
		((TelephonyManager) CC.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Enters browsing and then leaves it at once, so the widgets pass through scene 201 and
		// end in the following scene 202.
		resumeSimulate();
		startSimulate(false, 500L);
		overlayManager.startRoute(trafficOn);
		// Offline downloads are paused while navigating; onDestroy resumes them.
		IOfflineManager service = CC.getService(IOfflineManager.class);
		if (service != null) {
			service.pauseAllByNavi();
		}
		speedHelper.setSpeedLevel(102);
		AutoNaviEngine engine = AutoNaviEngine.getInstance();
		// emulatorStarted is set before the emulator starts, so the first message 1 already passes
		// the check in NaviHandler.
		if (engine.isInitialized()) {
			engine.emulatorStarted = true;
			engine.tbt.startEmulatorNavi();
		}
		AutoNaviBundleData bundleData = naviData.bundleData;
		RouteFormatUtil.recordDestination(bundleData.getEndPoi(), bundleData.getThroughPoi());
	}

	/**
	 * 处理导航引擎消息
	 */
	static final class NaviHandler extends Handler {
		/**
		 * A weak reference lets queued messages outlive the page without holding it; messages
		 * arriving while the page is inactive or detached are dropped.
		 */
		private WeakReference<SimulteNaviFragment> fragmentRef;

		NaviHandler(SimulteNaviFragment fragment) {
			fragmentRef = new WeakReference<SimulteNaviFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragmentRef != null) {
				SimulteNaviFragment fragment = fragmentRef.get();
				if (fragment != null && fragment.isActive()
						&& fragment.isAdded()) {
					switch (msg.what) {
					// Runs only after the emulator has started. It updates the guidance panel, and
					// the 3D car speed is fixed at 60 within 500 m of the segment end: 450 m
					// remaining gives 60, 600 m gives the emulator speed.
					case 1: {
						if (AutoNaviEngine.getInstance().emulatorStarted) {
							DGNaviInfo naviInfo = AutoNaviEngine.getInstance().naviInfo;
							fragment.widgetManager.updateNaviInfo(naviInfo);

							if (fragment.backTo2dController != null && fragment.backTo2dController.viewAdded) {
								//更新3D地图使用的CarLocation
								CarLocation carLocation = new CarLocation();
								carLocation.m_Longitude = naviInfo.m_Longitude;
								carLocation.m_Latitude = naviInfo.m_Latitude;
								carLocation.m_CarDir = naviInfo.m_CarDirection;
								carLocation.m_MatchStatus = 1;
								if (naviInfo.m_SegRemainDis <= 500) {
									carLocation.m_Speed = 60;
								} else {
									carLocation.m_Speed = fragment.speedHelper.getSpeed();
								}
								fragment.backTo2dController.updateCarLocation(carLocation);

								//更新3D地图使用的DGNaviInfo
								fragment.backTo2dController.updateNaviInfo(naviInfo);
							}
							// The cursor uses the remaining distance stored on the widgets, and it
							// is skipped when that distance is 0.
							if (fragment.widgetManager.tmcBarPanel != null
									&& fragment.widgetManager.naviInfo != null
									&& fragment.widgetManager.naviInfo.m_RouteRemainDis != 0) {
								// 更新当前走行进度
								fragment.widgetManager.tmcBarPanel.updateCursor(fragment.widgetManager.naviInfo.m_RouteRemainDis);
							}
							AutoNaviEngine.getInstance().setGuideState(0);
						}
						break;
					}
					case 5: {
						ServiceFacilityInfo[] facilities = (ServiceFacilityInfo[]) msg.obj;
						fragment.showServiceArea(facilities);
						break;
					}
					// Both sound cases play only while speedHelper exists, that is, until
					// onDestroy.
					case 6:
						if (fragment.speedHelper != null) {
							RouteFormatUtil.playRawAudio(R.raw.navi_warning);
						}
						break;
					case 11: {
						if (fragment.speedHelper != null) {
							RouteFormatUtil.playRawAudio(R.raw.camera);
						}
						break;
					}
					case 13:
						fragment.finishFragment();
						break;
					// Lane data is applied only while following, and the viewport is recomputed
					// because the visible lane view moves the portrait top edge from 120 dp to 170
					// dp.
					case 15: {
						if (!fragment.simulating
								&& msg != null
								&& msg.getData() != null) {
							Bundle data = msg.getData();
							byte[] laneBackInfo = data.getByteArray("laneBackInfo");
							byte[] laneSelectInfo = data.getByteArray("laneSelectInfo");
							NaviOverlayController2 widgets = fragment.widgetManager;
							widgets.driveWayView.setLaneInfo(laneBackInfo, laneSelectInfo);
							widgets.layoutLaneView();
							fragment.updateViewport();
						}
						break;
					}
					case 16: {
						fragment.widgetManager.driveWayView.clearLaneInfo();
						fragment.updateViewport();
						break;
					}
					// Starts the emulator; see engirneConf for when the handler is attached.
					case 17:
						fragment.startEmulatorNavi();
						break;
					// Only supplied routes have a TMC bar. The route is redrawn with traffic when
					// arg2 is 1 and traffic matters, and the bar is updated only when neither the
					// zoom-in button nor the enlarged view covers it.
					case 21: {
						if (fragment.naviData.bundleData.getTbtBytes() != null) {
							if (msg.arg2 == 1
									&& (fragment.userControlled || fragment
											.getMapView()
											.getTrafficState())
									&& fragment.overlayManager != null) {
								// 刷新路线 ，地图主动请求最新路况
								fragment.overlayManager.drawMainRoute(true);
							}
							if (!fragment.widgetManager
									.isZoomInButtonVisible()
									&& !fragment.widgetManager
											.isEnlargeShown()) {
								NaviOverlayController2 widgets = fragment.widgetManager;
								TmcBarItem[] items = (TmcBarItem[]) msg.obj;
								if (items != null && widgets.tmcView != null && widgets.tmcBarPanel != null) {
									widgets.tmcBarPanel.setItems(items);
									// The bar is revealed the first time it holds items and is not
									// hidden here afterwards.
									if (widgets.tmcView.getVisibility() != View.VISIBLE && widgets.tmcBarPanel.hasItems()) {
										widgets.tmcView.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						break;
					}
					/** ===============放大图================= */
					case 24: {
						// Enlarged junction images are shown only while following; the service
						// area and the TMC bar are cleared to make room for them.
						if (fragment.overlayManager != null
								&& !fragment.simulating
								&& msg != null
								&& msg.getData() != null) {

							fragment.showServiceArea(null);

							// Evaluates to true when the width is at most 480 px or the car
							// overlay is hidden; for example, a 720 px screen in heading-up gives
							// false.
							boolean landscapeLocked = fragment.screenWidth <= 480
									&& fragment.screenWidth <= 858
									|| !fragment.overlayManager.visible;
							NaviOverlayController2 widgets = fragment.widgetManager;
							widgets.landscapeLocked = landscapeLocked;
							if (msg != null) {
								if (widgets.tmcView != null) {
									widgets.tmcView.setVisibility(View.GONE);
								}
								widgets.resetEnlargeView();
								Bundle data = msg.getData();
								boolean isLandscape = widgets.isEnlargeLandscape();
								// The enlarge view is inflated once into its container and reused;
								// mode 2 means landscape and mode 1 portrait.
								if (widgets.enlargeView == null) {
									widgets.enlargeView = (NaviRoadEnlargeView) LayoutInflater.from(CC.getApplication())
											.inflate(R.layout.navigation_intersection_view_portrait, widgets.enlargeContainer)
											.findViewById(R.id.intersection_view);
								}
								widgets.setEnlargeMode(isLandscape ? 2 : 1);
								if (widgets.enlargeView != null) {
									widgets.enlargeView.setData(data);
									widgets.layoutEnlargeView();
									widgets.updateEnlargeOrientation(widgets.rootLayout.getResources().getConfiguration().orientation);
									if (widgets.driveWayView != null && widgets.driveWayView.getVisibility() == View.VISIBLE) {
										widgets.layoutLaneView();
									}
								}
							}

							// In landscape the shown enlarge view widens the left panel to six
							// elevenths of the screen, so the padding and sizes must be
							// recomputed.
							if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								fragment.applyMapPadding();
								fragment.updateScreenSize();
							}
						}
						break;
					}
					case 25:
						fragment.refreshLayout();
						break;
					case 28:
						ToastHelper
								.showToast(fragment
										.getString(R.string.autonavi_simulate_calc_failed));
						break;
					case 42: {
						NaviOverlayController2 widgets = fragment.widgetManager;
						ArrayList<ViewCameraInfo> cameraInfos = AutoNaviEngine.getInstance().cameraInfos;
						if (widgets.cameraController != null) {
							widgets.cameraController.showCameras(cameraInfos);
						}
						if (fragment.overlayManager != null) {
							fragment.overlayManager.updateEdogItems();
						}
						break;
					}
					// 3D car updates pause 2D rendering, so only the 3D view draws while it is
					// attached.
					case 55: {
						if (msg.obj != null && msg.obj instanceof CarLocation) {
							if (fragment.backTo2dController != null && fragment.backTo2dController.viewAdded) {
								if (fragment.getMapView() != null && !fragment.getMapView().isRenderPaused()) {
									fragment.getMapView().renderPause();
								}
								fragment.backTo2dController.updateCarLocation((CarLocation) msg.obj);
							}
						}
						break;
					}
					// The reset timer is cancelled so browsing does not end while the 3D view is
					// up. The controller is built from stubs on the first message, and the enlarge
					// layout is left before the route is shown.
					case 56: {
						fragment.cancelResetTimer();
						if (fragment.backTo2dController == null) {
							ViewStub loadingView = (ViewStub) fragment.rootView.findViewById(R.id.viewstub_backto2d);
							ImageView mapShotInView = (ImageView) ((ViewStub) fragment.rootView.findViewById(R.id.navi_3d_alpha_in)).inflate();
							fragment.backTo2dController = new ThreeDMapController(fragment.naviViewContainer, loadingView.inflate(), mapShotInView, fragment.fragmentHandler);
						}
						if (fragment.isEnlargeShown()) {
							fragment.refreshLayout();
						}
						fragment.backTo2dController.showRoute(fragment.trackCallback, msg.getData());
						break;
					}
					case 57: {
						fragment.resumeRender();
						break;
					}
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * screenWidth is stored before getPanelWidth runs, because the panel width is derived from it.
	 * The overlays get the width minus the panel: 1920 px with the enlarge view shown gives 1920 −
	 * 1044 = 876 px.
	 */
	private void updateScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		int panelWidth = getPanelWidth();
		overlayManager.setScreenSize(screenWidth - panelWidth, screenHeight);
		widgetManager.screenWidth = screenWidth;
		widgetManager.screenHeight = screenHeight;
	}

	// 模拟界面更新
	private void sendRefreshMessage() {
		// Message 1 is sent only after the emulator has started, matching the check in case 1.
		if (fragmentHandler != null) {
			if (AutoNaviEngine.getInstance().emulatorStarted) {
				fragmentHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Reports whether the lane view exists and is visible.
	 */
	private boolean isIntersectionVisible() {
		return widgetManager.driveWayView != null
				&& widgetManager.driveWayView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Sets the rectangle the overlays keep the car inside. In portrait on 1080 by 1920 at density
	 * 3 without lanes it is 0 to 1080 by 360 to 1440; 1920 / 4 * 3 divides first, giving 1440.
	 */
	private void updateViewport() {
		int orientation = getResources().getConfiguration().orientation;
		Rect validRect = new Rect(0, 0, 0, 0);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (isIntersectionVisible()) {
				validRect.left = 0;
				validRect.right = screenWidth;
				validRect.top = ResUtil.dipToPixel(getContext(), 170);
				validRect.bottom = screenHeight / 4 * 3;
			} else {
				validRect.left = 0;
				validRect.right = screenWidth;
				validRect.top = ResUtil.dipToPixel(getContext(), 120);
				validRect.bottom = screenHeight / 4 * 3;
			}
		} else {
			if (isIntersectionVisible()) {
				// In landscape with lanes the rectangle spans the height fifths, 216 to 864 on a
				// 1080 px height; otherwise it also stops at the side panel.
				validRect.left = 10;
				validRect.right = screenWidth - 10;
				validRect.top = screenHeight / 5;
				validRect.bottom = screenHeight / 5 * 4;
			} else {
				validRect.left = 10;
				validRect.right = screenWidth - getPanelWidth();
				validRect.top = 20;
				validRect.bottom = screenHeight / 5 * 4;
			}
		}
		if (overlayManager != null) {
			overlayManager.setValidRect2(validRect);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the callbacks, restores the map saved at entry, stops and detaches the
		// engine, then drops both handlers with their queued work so no late message or reset
		// runs.
		PlayNaviSoundUtils.setHandleInterruptEventObj(null);

		// 解注册电话监听
		TelephonyManager telephoneManager = (TelephonyManager) CC.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (phoneStateListener != null) {
			telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		instance = null;
		getMapContainer().setPadding(0, 0, 0, 0);
		IOfflineManager service = CC.getService(IOfflineManager.class);
		if (service != null) {
			service.recoveryDownload();
			service.autoSetLzl();
		}
		// 释放媒体
		PlayNaviSoundUtils.release();
		// 销毁环境
		if (widgetManager != null) {
			NaviOverlayController2 widgets = widgetManager;
			if (widgets.rootLayout != null && widgets.tipHideRunnable != null) {
				widgets.rootLayout.removeCallbacks(widgets.tipHideRunnable);
			}
			if (widgets.tmcBarPanel != null) {
				widgets.tmcBarPanel.release();
			}
			// 恢复进入前的地图状态
			widgets.mapContainer.getMapView().setZoomLevel(widgets.savedZoomLevel);
			widgets.mapContainer.getMapView().setCameraDegree(widgets.savedCameraDegree);
			widgets.mapContainer.getMapView().setMapModeAndStyle(widgets.savedMapMode, GLMapView.MapViewTime.DAY);
			widgets.mapContainer.getMapView().setTrafficState(widgets.savedTrafficState);
			widgets.mapContainer.getMapView().setBldAndModelVisibility(true);
			widgetManager = null;
		}
		if (speedHelper != null) {
			// The engine is stopped before its handler is removed and it is released;
			// emulatorStarted is cleared so a later page starts fresh.
			AutoNaviEngine.getInstance().stopNavi();
			AutoNaviEngine.getInstance().naviHandler = null;
			AutoNaviEngine.getInstance().releaseNavi();
			AutoNaviEngine.getInstance().emulatorStarted = false;
			speedHelper = null;
		}
		if (overlayManager != null) {
			overlayManager.destroy();
			overlayManager = null;
		}
		if (simulatePathView != null) {
			simulatePathView = null;
		}
		if (fragmentHandler != null) {
			fragmentHandler.removeCallbacksAndMessages(null);
			fragmentHandler = null;
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
		if (backTo2dController != null) {
			backTo2dController.clearCache();
		}
		SystemUiHelper systemUiHelper = new SystemUiHelper();
		systemUiHelper.showNavigationBar(getActivity());
		getMapView().setBldAndModelVisibility(true);
		// The traffic layer ends in the saved preference, not in the state saved at entry set a
		// few lines above.
		getMapContainer().setTrafficConditionState(DrivingNavigationSPUtilImpl.getTrafficState(), false);
		super.onDestroy();
	}

	/**
	 * 电话状态监听器
	 */
	final PhoneStateListener phoneStateListener = new PhoneStateListener() {
		// Only a ringing call pauses the emulation, and only while the page is active and added;
		// other call states are ignored.
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (isActive() && isAdded()) {
					pauseForCall();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setMakeReceiveCallEvent(boolean value) {

	}

	/**
	 * 3D地图相关回调
	 */
	private ThreeDMapController.RouteCallback trackCallback = new ThreeDMapController.RouteCallback() {

		// Reports not ready when the page is inactive; otherwise it pauses 2D rendering and
		// enables the camera control for the 3D view.
		@Override
		public boolean isReady() {
			if (!isActive()) {
				return false;
			}
			if (getMapView() != null) {
				getMapView().renderPause();
			}

			if (widgetManager != null) {
				widgetManager.setCameraEnabled(true);
			}
			return true;
		}

		@Override
		public void onHide() {
			if (getMapView() != null) {
				getMapView().renderResume();
			}

			if (widgetManager != null) {
				widgetManager.setCameraEnabled(false);
			}
		}

		@Override
		public void onShow() {
			if (getMapView() != null) {
				getMapView().renderPause();
			}

		}
	};

	/**
	 * 恢复渲染
	 */
	private void resumeRender() {
		// Acts only when the 3D view is attached: it resumes 2D rendering if the page is active
		// and then hides the 3D view.
		if (backTo2dController != null && backTo2dController.viewAdded) {
			if (isActive()) {
				getMapView().renderResume();
			}
			backTo2dController.hide(trackCallback);
		}
	}

	final int getPanelWidth() {
		// Is 0 in portrait. In landscape it is six elevenths of the width with the enlarge view
		// shown (2400 px gives 218 × 6 = 1308), and otherwise 180 dp. It relies on screenWidth
		// being current.
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int panelWidth = 0;
		if (isLandscape) {
			if (widgetManager.isEnlargeShown()) {
				panelWidth = screenWidth / 11 * 6;
			} else {
				panelWidth = ResUtil.dipToPixel(getActivity(), 180);
			}
		}
		return panelWidth;
	}

	private void applyMapPadding() {
		int panelWidth = getPanelWidth();
		// Moves the map content to the right of the left panel, so centring ignores the space the
		// panel covers.
		getMapContainer().setPadding(panelWidth, 0, 0, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The sizes are refreshed before the padding, because the padding reads screenWidth; the
		// widgets are then re-laid out and the 3D view follows the new orientation.
		updateScreenSize();
		int orientation = getResources().getConfiguration().orientation;
		applyMapPadding();

		showServiceArea(null);
		widgetManager.initView(orientation);
		updateViewport();
		if (backTo2dController != null && backTo2dController.viewAdded) {
			getMapView().renderPause();
			backTo2dController.onOrientationChanged(newConfig.orientation, trackCallback);
		}

	}

	private void applyCameraDegree(boolean headingUp) {
		GLMapView glMapView = getMapView();
		if (null != glMapView) {
			// Heading-up uses the saved tilt only when the tilt preference is on, and is flat
			// otherwise; north-up is always flat.
			if (headingUp) {
				int cameraDegree2 = 0;
				if (DrivingNavigationSPUtilImpl.isCameraTiltEnabled()) {
					cameraDegree2 = cameraDegree;
				}
				glMapView.setCameraDegree(cameraDegree2);
			} else {
				glMapView.setCameraDegree(0);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Lets the overlay manager stop its work while the page is not visible.
		if (overlayManager != null) {
			overlayManager.stop();
		}
	}

}
