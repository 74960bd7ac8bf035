package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.MapFocusPoints;
import com.autonavi.minimap.map.ScaleLineView;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.listener.MapListener;
import com.autonavi.minimap.map.listener.MapOverlayListener;
import com.autonavi.minimap.map.listener.MapSurfaceListener;
import com.autonavi.minimap.widget.ConfirmDlg;
import com.autonavi.minimap.widget.CustomDialog;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.naviwidget.DriveWayView;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.naviwidget.NaviRoadEnlargeView;
import com.autonavi.navi.naviwidget.NaviWidgetOverlays;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.iflytek.tts.TtsService.Tts;
import com.sydedex.minimap.map.gmap.GLMapView;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import unnamed.ActionRouter;
import unnamed.CinemaListHost;
import unnamed.DeviceInfoUtil;
import unnamed.DriveInfoHolder;
import unnamed.NaviState;

/**
 * 导航界面
 */
@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements CinemaListHost.NaviEventListener {

    /**
     * Last fragment whose view was created; null until then. It is written under the class lock
     * and read without it, and volatile keeps that write visible to other threads.
     */
    private static volatile AutoNaviFragment instance = null;

    // 导航广播接收
    private BroadcastReceiver naviReceiver;
    // 地图View
    public GLMapView mapView;

    private CheckBox trafficCheckBox, mapModeCheckBox;
    private ImageView mapModeIcon;
    private ImageView dayModeButton;
    private View backButton;
    private View mapModeButton;
    private View portTitleView;
    private FrameLayout containerLayout;
    private DriveWayView driveWayView;

    private View zoomContainerView;
    private Button zoomInButton;
    private Button zoomOutButton;
    private CheckBox previewCheckBox;
    private View reportButton;
    public ImageView errorReportButton;
    View bottomBar, bottomPanelView;
    private View outLayout;
    TextView textView;

    private View overlayView = null;
    public LinerOverlay routeOverlay, linerOverlay;
    public NaviOverlay naviOverlay;
    private NaviWidgetOverlays widgetOverlays;

    public Boolean autoCenterEnabled = true;

    // navi协议传入的坐标
    private GeoPoint centerPoint;

    LinearLayout topPanelLayout;

    // TMC条布局
    private LinearLayout bottomPanel;

    private View.OnClickListener clickCallback;

    private ScaleLineView scaleLineView;

    // 按钮相关参数
    private boolean isTrafficOn; //路况开启
    private int mapWidthPx;
    private int iconSizePx;

    // 导航参数解析出错
    private boolean isNightMode = false;

    // 路口放大图
    private NaviRoadEnlargeView roadEnlargeView;
    private View enlargeTitleView;
    private View enlargeContainer;

    //TMC详细条
    View tmcChartView;
    private DriveInfoHolder driveInfoHolder; //布局内部包装类

    public AutoNaviDataResult naviDataResult;

    // 声明，文件中取值
    private Boolean agreedDeclare;

    AlertDialog alertDialog;
    AlertDialog confirmDialog;

    /**
     * Extra keys are prefixed with the class name, e.g.
     * "com.autonavi.navi.AutoNaviFragment.action", so they cannot collide with other bundle keys.
     */
    public static final String ACTION_EXTRA = AutoNaviFragment.class
            .getName() + ".action";

    public static final String URI_EXTRA = AutoNaviFragment.class
            .getName() + ".uri";

    public static final String DATA_EXTRA = AutoNaviFragment.class
            .getName() + ".data";

    public static final String PUSH_TO_TBT_BYTE_ARRAY_EXTRA = AutoNaviFragment.class
            .getName() + ".PushToTbtByteArray";

    public View contentView;
    /**
     * Consumes every touch so events on the view it is attached to do not fall through to the map
     * beneath.
     */
    private View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    ActionRouter naviPresenter;

    private Handler mainHandler;
    private final DialogInterface.OnCancelListener cancelListener;

    private final MapListener mapListener;

    private boolean isCancelled;
    String pendingTag = null;
    private ProgressDlg progressDialog;
    public RelativeLayout rootLayout;
    public NaviContainer naviContainer;
    public boolean offlineNavi = false;
    public NaviState naviParams;

    /**
     * Clears the previous route's facilities, point list and overlays before a new route is pushed
     * or requested, so old lines are not drawn over the new one.
     */
    public final void startNavi() {
        this.pendingTag = "导航加载中,请稍候...";
        this.updateServiceFacilities((ServiceFacilityInfo[]) null);
        AutoNaviEngine.getInstance().setPointListArray(null);
        if (this.naviOverlay != null) {
            this.naviOverlay.cleanLineAllItemEx(this.routeOverlay);
            this.naviOverlay.cleanLineAllItemEx(this.linerOverlay);
        }

        if (this.widgetOverlays != null) {
            this.widgetOverlays.clear();
        }

        this.naviParams.setHandler(this.mainHandler);
        // A start point with either coordinate 0 is treated as unset and nothing is requested. The
        // overlays above are still cleared.
        if (this.naviParams.startPoint != null && this.naviParams.startPoint.x != 0 && this.naviParams.startPoint.y != 0) {
            // Any earlier progress dialog is dismissed first so only one is shown. Cancelling it
            // goes through cancelListener.
            this.destroyProgressDialog();
            this.progressDialog = new ProgressDlg(this.getActivity(), this.pendingTag);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setOnCancelListener(this.cancelListener);
            this.progressDialog.show();

            NaviState params = this.naviParams;
            // A running engine is stopped before reuse. Otherwise it is initialised with the
            // caller's context.
            if (AutoNaviEngine.getInstance().isInitTbtEngineSuccess()) {
                AutoNaviEngine.getInstance().stopAutoNaviEngine();
            } else {
                Context context = params.context;
                AutoNaviEngine.getInstance().initNaviEngine(context);
            }

            AutoNaviEngine.getInstance().setStartGeoPoint(params.startPoint);
            AutoNaviEngine.getInstance().setEndGeoPoint(params.endPoint);
            AutoNaviEngine.getInstance().setMidPoint(params.midPoint);
            // Traffic broadcast and TMC both default to on when the preference has never been
            // written.
            SharedPreferences preferences = params.context.getSharedPreferences("SharedPreferences", 0);
            boolean roadStatus = preferences.getBoolean("RoadStatus", true);
            AutoNaviEngine.getInstance().openTrafficeRadio(roadStatus);
            AutoNaviEngine.getInstance().setIsEmulatorNavi(params.emulatorNavi);
            params.applyMode(params.mode);
            params.tmcMode = preferences.getBoolean("TmcMode", true);
            boolean tmcMode = preferences.getBoolean("TmcMode", true);
            AutoNaviEngine.getInstance().isOpenTmc(tmcMode);
            // Prebuilt route data takes priority over a request and is pushed only once. It is
            // cleared afterwards, so the next call requests a line instead.
            if (params.routeData != null) {
                AutoNaviEngine.getInstance().pushRouteDataToTbt(params.routeId, params.strategy, params.routeData, params.routeData.length, params.routeDataType);
                params.routeData = null;
            } else if (params.startPoint != null) {
                // 额外策略与当前策略合并后请求一次
                if (params.extraStrategy == 32) {
                    // The extra strategy is OR-ed in, e.g. 32 | 4 = 36, and reset to 0 afterwards
                    // so it applies to one request only.
                    params.extraStrategy |= params.strategy;
                    AutoNaviEngine.getInstance().requestNaviLine(params.routeId, params.extraStrategy, params.routeFlags, params.pointCount, params.pointArray, 2);
                    params.extraStrategy = 0;
                } else {
                    AutoNaviEngine.getInstance().requestNaviLine(params.routeId, params.strategy, params.routeFlags, params.pointCount, params.pointArray, 2);
                }
            }
        }
    }

    public final void setNaviMode(int mode) {
        // commit() writes synchronously, so the stored mode is in place before the night mode is
        // applied.
        this.getContext().getSharedPreferences("SharedPreferences", 0).edit().putInt("NaviModeSet", mode).commit();
        this.setNightModeByState(mode);
    }

    /**
     * Parses a "navi:" URI of comma-separated fields: latitude, longitude, an integer, mode, a
     * token passed to DeviceInfoUtil, and an option. Returns true whenever the scheme is navi,
     * even if a field failed to parse.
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
                    // Drops the five characters of "navi:"; e.g. "navi:39.9,116.3" leaves
                    // "39.9,116.3".
                    String data = url.substring(5);
                    StringTokenizer st = new StringTokenizer(data, ",");
                    int index = 0;
                    double y = 0.0;
                    while (st.hasMoreTokens()) {
                        try {
                            String token = st.nextToken();
                            // A token that fails to parse raises the error flag and does not
                            // advance index, so the next token is read into the same slot. Tokens
                            // after the sixth slot are ignored.
                            if (index == 0) {
                                y = Double.parseDouble(token);
                            } else if (index == 1) {
                                x = Double.parseDouble(token);
                            } else if (index == 2) {
                                // The value is discarded, but a non-integer token here still
                                // counts as a parse error.
                                Integer.parseInt(token);
                            } else if (index == 3) {
                                this.naviParams.applyMode(Integer.parseInt(token));
                            } else if (index == 4) {
                                DeviceInfoUtil.record(token);
                            } else if (index == 5) {
                                this.naviParams.applyOption(Integer.parseInt(token));
                            }
                            index++;
                        } catch (Exception e) {
                            this.isNightMode = true;
                        }
                    }

                    // isNightMode serves here as the parse-error flag. On error no center point is
                    // set.
                    if (this.isNightMode) {
                        new CustomDialog(this.getActivity()).setDlgTitle(com.autonavi.minimap.custom.R.string.has_wrong)
                                .setMsg(com.autonavi.minimap.custom.R.string.para_wrong)
                                .setPositiveButton(com.autonavi.minimap.custom.R.string.sure, null).show();
                    } else {
                        // Converts latitude and longitude to pixel coordinates at zoom level 20
                        // for the center point.
                        Point point = VirtualEarthProjection.LatLongToPixels(y, x, 20);
                        this.centerPoint = new GeoPoint();
                        this.centerPoint.x = point.x;
                        this.centerPoint.y = point.y;
                    }

                    // Any running engine is stopped whether or not parsing succeeded.
                    if (AutoNaviEngine.getInstance().isInitTbtEngineSuccess()) {
                        AutoNaviEngine.getInstance().stopAutoNaviEngine();
                    }

                    parsed = true;
                }
            }
        }

        return parsed;
    }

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
                // Both members are looked up by reflection, so a platform lacking them throws here
                // and the failure is only logged.
                Method method = View.class.getMethod("setSystemUiVisibility", int.class);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Object[] args = new Object[1];
                try {
                    // If this read fails, args[0] stays null and invoke throws because null cannot
                    // be unboxed to int. The outer catch logs that.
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
        return inflater.inflate(com.autonavi.minimap.custom.R.layout.finalautonavilayout, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.autonavi.minimap");
        // Registered on the application context, so it stays registered beyond this activity until
        // it is unregistered through that same context.
        this.getActivity().getApplicationContext().registerReceiver(this.naviReceiver, filter);
        // 128 is FLAG_KEEP_SCREEN_ON, keeping the display on while this screen is shown.
        this.getActivity().getWindow().addFlags(128);
        synchronized (AutoNaviFragment.class) {
            instance = this;
        }

        // Kept across view recreation; created only when absent.
        if (naviDataResult == null) {
            naviDataResult = new AutoNaviDataResult();
        }

        // 初始化地图图层
        this.naviContainer = (NaviContainer) this.getView().findViewById(com.autonavi.minimap.custom.R.id.autonaviMapView);
        this.mapView = naviContainer.getMapView();
        this.mapView.setBldAndModelVisibility(false);
        // The engine singleton draws into this view; onDestroyView sets it back to null.
        AutoNaviEngine.getInstance().setMapView(this.mapView);
        this.mapView.onResume();
        this.mapView.setZOrderMediaOverlay(true);

        // 放大效果
        this.enlargeContainer = this.getView().findViewById(com.autonavi.minimap.custom.R.id.autonaviroadenlargelayout);
        this.enlargeContainer.setVisibility(View.GONE);
        this.roadEnlargeView = (NaviRoadEnlargeView) this.enlargeContainer.findViewById(com.autonavi.minimap.custom.R.id.naviRoadEnlargeView);
        this.containerLayout = (FrameLayout) getView().findViewById(com.autonavi.minimap.custom.R.id.mNaviContainer);

        // TMC面板
        this.bottomPanel = (LinearLayout) getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_tmc_view_container);
        this.bottomPanel.setVisibility(View.GONE);
        if (this.driveInfoHolder == null) {
            this.driveInfoHolder = new DriveInfoHolder();
        }
        DriveInfoHolder holder = this.driveInfoHolder;
        View panel = this.bottomPanel;
        holder.baseView = panel.findViewById(com.autonavi.minimap.custom.R.id.baseView);
        holder.cursorView = (ImageView) panel.findViewById(com.autonavi.minimap.custom.R.id.navi_tmc_cursor);
        holder.barContainer = (LinearLayout) panel.findViewById(com.autonavi.minimap.custom.R.id.tmc_view_container);
        // instance was assigned above, so this is this fragment's context. These lines must stay
        // after that assignment.
        holder.barHeight = ResUtil.dipToPixel(instance.getContext(), 157);
        holder.cursorHeight = ResUtil.dipToPixel(instance.getContext(), 13);
        // The bar's total length is the remaining route plus the distance already travelled.
        // naviParams must be set before the view is created.
        this.driveInfoHolder.setTotalLength(AutoNaviEngine.getInstance().getRouteLength() + this.naviParams.travelledLength);

        //TMC详细条
        tmcChartView = getView().findViewById(com.autonavi.minimap.custom.R.id.tmc_chart_container);
        this.tmcChartView.setVisibility(View.GONE);
        updateBottomMargin();
        ((ImageView) this.tmcChartView.findViewById(com.autonavi.minimap.custom.R.id.tmc_chart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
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
        // navi_up icon when NaviMapMode is true, which is the default; navi_north otherwise.
        int mapModeResId = this.getSharedBoolean("NaviMapMode", true) ? com.autonavi.minimap.custom.R.drawable.navi_up
                : com.autonavi.minimap.custom.R.drawable.navi_north;
        this.mapModeIcon.setBackgroundResource(mapModeResId);
        this.bottomPanelView = getView().findViewById(com.autonavi.minimap.custom.R.id.autonavilayerportlayout);
        this.outLayout = getView().findViewById(com.autonavi.minimap.custom.R.id.lyOut);
        this.bottomBar = getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_clear_search_result_btn);
        this.trafficCheckBox = (CheckBox) getView().findViewById(com.autonavi.minimap.custom.R.id.btn_port_traffic);
        this.isTrafficOn = this.getSharedBoolean("traffic", false);
        this.trafficCheckBox.setChecked(this.isTrafficOn);
        this.mapModeCheckBox = (CheckBox) getView().findViewById(com.autonavi.minimap.custom.R.id.btn_port_mapmode);
        this.mapModeCheckBox.setChecked(this.getSharedBoolean("3Dperspective", true));
        this.enlargeTitleView = getView().findViewById(com.autonavi.minimap.custom.R.id.autonavi_title_forenlarge);
        this.enlargeTitleView.setVisibility(View.GONE); //default invisible
        // 比例尺
        this.scaleLineView = (ScaleLineView) this.getView().findViewById(com.autonavi.minimap.custom.R.id.ScaleLineView);

        this.initOverlays();
        agreedDeclare = this.getContext().getSharedPreferences("agree_navi_declare_info", 0).getBoolean("agree_navi_declare", false);
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust the music stream while this
        // screen is shown.
        this.getActivity().setVolumeControlStream(3);
        NodeFragmentBundle arguments = this.getNodeFragmentArguments();
        if (arguments != null) {
            // Offline only when KEY_OFFLINENAVI is set and NaviFlags is exactly 256.
            this.offlineNavi = arguments != null && arguments.getBoolean("KEY_OFFLINENAVI") && 256 == arguments.getInt("NaviFlags");
        }

        if (this.offlineNavi) {
            // Offline navigation keeps its own settings file. The current TmcMode, traffic and
            // RoadStatus values are copied into it, and the declaration flag is read from it
            // instead of agree_navi_declare_info.
            SharedPreferences preferences = this.getContext().getSharedPreferences("OFFLINENAVISETTINGCONFIG", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("TmcMode", this.getSharedBoolean("TmcMode", true));
            editor.putBoolean("traffic", this.getSharedBoolean("traffic", false));
            editor.putBoolean("RoadStatus", this.getSharedBoolean("RoadStatus", true));
            editor.commit();
            this.agreedDeclare = preferences.getBoolean("agree_navi_declare", false);
        }

        // Until the declaration is accepted, route setup is deferred to the dialog. Confirm stores
        // true in the file matching the offline mode and continues. Cancel stores false and leaves
        // navigation.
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

                        AutoNaviFragment.onDeclareCanceled(AutoNaviFragment.this);
                        AutoNaviFragment.this.exitNavi();
                    } else if (id == com.autonavi.minimap.custom.R.id.confirm) {
                        if (AutoNaviFragment.this.offlineNavi) {
                            AutoNaviFragment.this.putSharedBoolean("OFFLINENAVISETTINGCONFIG", "agree_navi_declare", true);
                        } else {
                            AutoNaviFragment.this.putSharedBoolean("agree_navi_declare_info", "agree_navi_declare", true);
                        }

                        AutoNaviFragment.this.agreedDeclare = true;
                        AutoNaviFragment.onDeclareConfirmed(AutoNaviFragment.this, savedInstanceState);
                    }

                }
            };
            new ConfirmDlg(this.getActivity(), declareListener, !this.offlineNavi ? 0 : 1).show();
        } else if (savedInstanceState == null) {
            this.initFromNodeBundle(this.getNodeFragmentArguments());
        } else {
            this.restoreFromBundle(savedInstanceState);
        }

        // The TTS engine is initialised only if it has not been created yet.
        if (!Tts.JniIsCreated()) {
            Tts.InitializeTTs();
        }

        this.mapWidthPx = ResUtil.dipToPixel(this.getContext(), 18);
        this.iconSizePx = ResUtil.dipToPixel(this.getContext(), 13);
    }

    @Override
    public void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
        this.initFromNodeBundle(bundle);
    }

    @Override
    public void onDestroyView() {
        // Detaches the map view from the engine singleton before the view is torn down, so the
        // engine does not keep a destroyed view.
        AutoNaviEngine.getInstance().setMapView(null);
        // Dialogs still showing are dismissed so their windows do not outlive the view.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }

        super.onDestroyView();
    }

    /**
     * Returns null until a view has been created.
     */
    public static AutoNaviFragment getInstance() {
        return instance;
    }

    // View监听器集合
    private void bindListeners() {
        // Each view is null-checked, so one that was never found is skipped.
        if (this.mapView != null) {
            this.mapView.setMapListener(mapListener);
            this.mapView.setMapOverlayListener(new MapOverlayListener() {
                @Override
                public final void onPointOverlayClick(int i, int j, MapFocusPoints[] points) {
                    AutoNaviFragment.onPointOverlayClicked(AutoNaviFragment.this, i, j);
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
                    // Once cancelled, a newly created surface no longer triggers setup or
                    // scale-line updates.
                    if (!AutoNaviFragment.this.isCancelled) {
                        AutoNaviFragment.onMapSurfaceReady(AutoNaviFragment.this);
                        AutoNaviFragment.this.updateScaleLine();
                    }
                }

                @Override
                public final void onSurfaceChanged(int i, int j) {
                }
            });
        }

        if (this.backButton != null) {
            this.backButton.setOnClickListener(clickListener);
        }
        if (mapModeButton != null) {
            this.mapModeButton.setOnClickListener(clickListener);
        }
        if (this.portTitleView != null) {
            // The title swallows touches instead of reacting to clicks.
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
            this.previewCheckBox.setOnCheckedChangeListener(mapModeToggleListener);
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
            mapModeCheckBox.setOnCheckedChangeListener(tmcToggleListener);
        }
        if (this.bottomBar != null) {
            this.bottomBar.setOnClickListener(clickCallback);
        }

    }
}
