package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.ScaleLineView;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.naviwidget.NaviWidgetOverlays;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.navi.tools.AutoNaviSystemKeyCode;
import com.autonavi.tbt.PointList;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.iflytek.tts.TtsService.Tts;
import com.sydedex.minimap.map.gmap.GLMapView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import unnamed.ActionRouter;
import unnamed.GpsLocator;
import unnamed.NaviConfig;
import unnamed.NaviEventHub;
import unnamed.NaviState;
import unnamed.NightModeJudge;
import unnamed.RefreshParams;
import unnamed.TmcBarController;

@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements NaviEventHub.NaviEventListener {
    /**
     * The class-name prefix keeps these extra keys distinct from other components' keys.
     */
    public static final String ACTION_EXTRA = AutoNaviFragment.class.getName() + ".action";
    public static final String URI_EXTRA = AutoNaviFragment.class.getName() + ".uri";

    public final static String PUSH_TO_TBT_BYTE_ARRAY_EXTRA =
            AutoNaviFragment.class.getName() + ".PushToTbtByteArray";

    public int screenWidth, screenHeight;
    public View contentView;
    public GLMapView mapView;
    public LinerOverlay routeOverlay;
    ActionRouter naviPresenter;
    public NaviState naviParams;
    public boolean isFollowMode;

    public NaviContainer naviContainer;
    public AutoNaviDataResult naviDataResult;
    ServiceFacilityInfo[] serviceFacilities;

    PointList[] pointLists;

    LinearLayout bottomContainer, routePanelLayout;
    View tmcChartView, bottomPanelView;
    View bottomBar;
    private View tmcPanelView;
    private View bottomBarView;
    TextView distanceText, timeText, distanceText2, speedText, etaText, guideText;
    private ImageView dayModeButton;
    private CheckBox previewCheckBox;

    private boolean receiverRegistered;
    private Lock lock;
    // 导航接收监听广播
    private final AutoNaviSystemKeyCode keyCode;
    private boolean isLeaving;

    private boolean isCancelled, isCrossing, isAutoZoom2;
    private int defaultZoomLevel;

    private View landBottomLayout, portBottomLayout;
    private View portTitleView, enlargeTitleView;
    private View bottomLayout;// 小屏状态下的导航布局
    LinearLayout infoLayout, tmcLayout;

    private LinearLayout bottomPanel;
    private ScaleLineView scaleLineView;
    AlertDialog alertDialog;
    public NaviOverlay naviOverlay;

    AlertDialog confirmDialog;
    Handler uiHandler;
    private Handler delayHandler;

    private TmcBarController daymodePopup;

    private ProgressDlg progressDialog;
    private Handler mainHandler;

    /**
     * 自动模式下定时刷新昼夜渲染的Runnable
     */
    private final Runnable delayRunnable;

    private Timer refreshTimer;
    private RefreshParams mapStateListener;

    private NaviWidgetOverlays widgetOverlays;

    private View distanceInfoView = null;
    private View overlayView = null;
    AlertDialog confirmDialog2 = null;
    int alternateIndex;

    /**
     * POI气泡被点击事件监听
     */
    BasePointOverlay.OnTabItemListener tabItemListener =
            new BasePointOverlay.OnTabItemListener() {
                @Override
                public void onTipItem(GLMapView mapView,
                                      BaseMapOverlay<?, ?> baseMapOverlay,
                                      BasePointOverlayItem pointOverlayItem) {
                    // A null item is ignored. The tapped POI becomes the only through point, and
                    // navigation restarts.
                    if (pointOverlayItem == null)
                        return;
                    POI poi = pointOverlayItem.getPOI();
                    setPoi(poi, false);

                }
            };
    String pendingTag = null;
    /**
     * 是否是外部调用
     */
    public boolean isExternalCall = false;

    /**
     * A cancelled Timer cannot be reused, so the field is nulled and a new Timer is needed.
     */
    final void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    final synchronized void showConfirmDialog(final String negativeText,
                                              final String positiveText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sns_prompt_text);
        builder.setMessage(pendingTag);
        builder.setNegativeButton(negativeText, new android.content.DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Behaviour depends on the exact button text. "重试" restarts navigation. Any other
                // negative text records a mid-way exit point or exits, and only while mapView is
                // non-null.
                if (negativeText.equals("重试")) {
                    naviParams.naviRequestType = 32;
                    isFollowMode = false;
                    startNavi();
                } else {
                    if (mapView != null) {
                        if (isSaveMidWay()) {
                            AutoNaviDataResult adr = naviDataResult;
                            NaviState params = naviParams;
                            GeoPoint geoPoint =
                                    AutoNaviEngine.getInstance().getAutoNaviMapCenter();
                            // The exit point is taken from the current map centre and stored
                            // before the message is sent. This path does not call exitNavi.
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
                // Only the text "退出" exits; any other positive text just closes the dialog.
                if (positiveText.equals("退出")) {
                    if (mapView != null) {
                        exitNavi();
                    }
                }

            }
        });
        // The dialog is built only once. Later calls with different texts still show the first
        // dialog's message and buttons, because the new builder is dropped.
        if (null == confirmDialog) {
            confirmDialog = builder.create();
        }
        // Shows only while the fragment is active and the dialog is not already up, so repeated
        // calls do not stack dialogs.
        if (isActive() && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    public void destroyProgressDialog() {
        // pendingTag is cleared only when a showing dialog is dismissed. A dialog that exists but
        // is hidden keeps both references.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            pendingTag = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 插入关键数据，用于后续恢复
        NaviState params = naviParams;
        // Requires naviParams to be non-null. These key strings, including "ThrouthPOI", are the
        // names the state is stored under and must be matched exactly when it is read back.
        outState.putBoolean("ISEXTERNALCALL", isExternalCall);
        outState.putSerializable("StartPOI", params.startPoi);
        outState.putSerializable("ThrouthPOI", params.throughPois);
        outState.putSerializable("EndPOI", params.endPoi);
        outState.putInt("NaviFlags", params.naviFlags);
        outState.putBoolean("IsSimNavi", params.isSimNavi);
        outState.putInt("NaviMethod", params.naviMethod);
    }

    /**
     * 判断屏幕是否是横屏
     *
     * @return
     */
    public final boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 导航进行中且未暂停时，通知恢复导航画面。
     */
    public final void resumeNaviIfRunning() {
        // Acts only when isAutoZoom2 is set, navigation is not paused and uiHandler exists.
        if (isAutoZoom2) {
            AutoNaviEngine navEngine = AutoNaviEngine.getInstance();
            NaviState params = naviParams;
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
        // The router is created on first use and reused afterwards.
        if (naviPresenter == null) {
            this.naviPresenter = new ActionRouter(this);
        }
        this.naviPresenter.route(partialAction, actionExtra, true);
    }

    /**
     * 显示引导模式下的腰线和底侧面板
     */
    private void showBottomViews() {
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
        // UNSPECIFIED specs measure the widget at its natural content height, independent of its
        // parent.
        if (isLandscape() && (null != enlargeTitleView)) { // 横屏并且为全览模式
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            LinearLayout layoutWidget =
                    (LinearLayout) enlargeTitleView.findViewById(R.id.autonavi_port_leftwidget_for_enlarge);
            layoutWidget.measure(w, h);
            return layoutWidget.getMeasuredHeight();
        }

        // Caches the portrait title view on first use; this needs getView() to be non-null at that
        // point.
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
        // Returns a 50dp fallback until the small-screen layout exists.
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
        // Unregistering, cancelling the timer and marking isLeaving happen whenever voice is
        // enabled. The text itself is dropped when Tts.JniIsPlaying() returns 1 or naviParams is
        // null.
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
        // The lock keeps the flag check and the unregister together. The flag ends false even if
        // nothing was registered. isCrossing is reset only when a receiver was actually removed.
        lock.lock();
        try {
            if (receiverRegistered) {
                unregisterReceiver(keyCode);
                isCrossing = false;
            }
            receiverRegistered = false;
        } finally {
            lock.unlock();
        }
    }

    private void scheduleRefresh(long ms) {
        if (mapStateListener == null) {
            mapStateListener = new RefreshParams();
        }
        // Only the stored delay is capped at 200 ms; the message is still posted after the full
        // ms. Example: ms = 500 stores 200 and posts message 7 after 500 ms, while ms = 50 uses 50
        // for both.
        if (ms >= 200) {
            mapStateListener.delay = 200L;
        } else {
            mapStateListener.delay = ms;
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(7, ms);
        }
    }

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
                // Landscape places the panel two thirds of the way across the free width, plus
                // 10dp. Example: screenWidth 1080 and panel width 300 give 780 * 2 / 3 = 520, then
                // add 10dp. Math.abs keeps the margin non-negative when the panel is wider than
                // the screen.
                l = (Math.abs(screenWidth - tmcPanelView.getMeasuredWidth()) * 2 / 3)
                        + ResUtil.dipToPixel(getActivity(), 10);
                // The shift by zero leaves the 29dp value unchanged. The top margin is the screen
                // height minus the panel height minus 29dp. The portrait branch leaves t at 0.
                t = screenHeight - tmcPanelView.getMeasuredHeight() - (bottom << 0);
                b = ResUtil.dipToPixel(getActivity(), 8);
            } else {
                // Portrait centres the panel horizontally: (1080 - 300) >> 1 = 390. The bottom
                // margin is half the bottom layout's height plus the panel's own height, e.g. 200
                // / 2 + 60 = 160.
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
        // Returns early unless bottomBarView is present and not GONE. The left margin is the panel
        // width plus 8dp. The top margin is 0 in landscape, otherwise the left widget height plus
        // 10dp.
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
        // An open day-mode popup is dismissed after the view is moved.
        if ((daymodePopup != null) && daymodePopup.isShowing()) {
            daymodePopup.dismiss();
        }
    }

    /**
     * 改变panel的显隐 4表示隐藏,8表示显示出来
     */
    private void setViewsVisibility(byte flag) {
        // The bottom panel and TMC chart are collapsed first on every call, whatever the flag.
        if ((bottomPanel != null) && (bottomPanel.getVisibility() == View.VISIBLE)) {
            bottomPanel.setVisibility(View.GONE);
            if (tmcChartView != null) {
                tmcChartView.setVisibility(View.GONE);
            }
        }
        if (isLandscape()) {
            // In landscape the TMC panel is shown only while the road enlargement view is not
            // visible. distanceInfoView is left as it is here, unlike the portrait branch, which
            // hides it.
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
        // At zoom level 13 or below, camera icons are cleared instead of drawn.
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
        NaviState params = naviParams;
        // The traffic setting or preview mode draws the coloured traffic line. Otherwise widget
        // icons are cleared and the plain route line is drawn from pointLists.
        if (getSharedBoolean("traffic", false) ||
                (AutoNaviEngine.getInstance().isPreview())) {
            if (naviOverlay != null) {
                NaviOverlay ao = naviOverlay;
                LinerOverlay lo = routeOverlay;
                NaviState params2 = naviParams;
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

    private ArrayList<POI> poiList;
    private ArrayList<POI> nearbyPois;
    private BasePointOverlay cameraPointOverlay, endPointOverlay, cornerOverlay, poiOverlay;
    private int poiIndex;

    public final void showTipPois(final ArrayList<POI> pois) {
        // Null or empty input, or a missing overlay, does nothing and keeps the current markers.
        // The list is copied so later changes by the caller do not affect it. At most 3 markers
        // are added.
        if ((pois != null) && (pois.size() > 0) && (endPointOverlay != null)) {
            ArrayList<POI> tipPois = new ArrayList<POI>(pois);
            // 先清除overlay内容
            clearSearchOverlays();
            this.nearbyPois = tipPois;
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
                // Icon type 21 stays silent on empty results; other types show a toast.
                CC.showLongTips("没有找到对应的搜索结果");
            }
            clearSearchOverlays();
        }
    }

    private void clearSearchOverlays() {
        if (bottomBar != null) {
            // INVISIBLE keeps the bar's layout space, unlike GONE.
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
    }

    /**
     * 更新比例尺
     */
    private void updateScaleLine() {
        NaviState params = naviParams;
        // Preview continues either in simulated navigation, or when previewCheckBox exists,
        // isCancelled is set, navigation is starting and the navi view is not shown. Every other
        // case returns here.
        if ((previewCheckBox == null || !isCancelled)
                || !(AutoNaviEngine.getInstance().isStartingNavi() && (!AutoNaviEngine.getInstance().isNaviView()))) {
            NaviState params2 = naviParams;
            if (!naviParams.isSimNavi) {
                return;
            }
        }

        setPreviewMode(true, 500L);

        if (naviContainer != null && scaleLineView != null) {
            naviContainer.setScaleLineView(scaleLineView, true);
        }
    }

    public final void setPoi(final POI poi, final boolean isStartPoi) {
        // 设置目的地
        if (poi != null) {
            // With isStartPoi true the POI becomes the destination, not the start. Otherwise it
            // replaces all through points with this single one, keeping throughPois and
            // throughPoints the same length. A null POI changes nothing and does not restart
            // navigation.
            naviParams.naviRequestType = 32;
            if (isStartPoi) {
                naviParams.setEndPoi(poi);
                naviDataResult.setToPOI(poi);
            } else {
                // 设置经过点
                NaviState params = naviParams;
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
        boolean isNight = true;
        GpsLocator locator = naviParams.gpsLocator;
        // The located point is preferred. After it has set the mode, the method returns so the
        // fallback below is not used.
        if (locator != null && locator.location != null) {
            GeoPoint geo = locator.getCurrentPoint();
            if (geo != null) {
                // The GeoPoint pixel coordinates are converted at level 20 before the day/night
                // test.
                DPoint latLon = VirtualEarthProjection.PixelsToLatLong(geo.x, geo.y, 20);
                if (NightModeJudge.isDayTime(true, latLon.x, latLon.y, locator.location)) {
                    isNight = false;
                }
                mapView.setNightMode(isNight);
                routeOverlay.useNightStyle(isNight);
                return;
            }
        }
        // Falls back to the last position, then to the map centre. If neither exists, the render
        // mode is left unchanged.
        GeoPoint geo = naviParams.lastPosition;
        if (geo == null) {
            NaviState params = naviParams;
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
        if (mapView == null) return;
        if (functionState == 16) {
            updateNightMode();
            // 开启更新渲染的机制，自动模式下每5分钟更新一次渲染方式
            if (delayHandler != null) {
                // Pending callbacks are removed before reposting, so repeated auto selections keep
                // a single 300000 ms (5 minute) refresh chain. Values other than 16, 17 and 18 are
                // ignored.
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

}
