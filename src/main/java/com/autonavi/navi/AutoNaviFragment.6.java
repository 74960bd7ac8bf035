package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.navi.naviwidget.DriveWayView;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.naviwidget.NaviRoadEnlargeView;
import com.autonavi.navi.naviwidget.NaviWidgetOverlays;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.autonavi.tbt.TmcBarItem;
import com.sydedex.minimap.map.gmap.GLMapView;
import java.util.ArrayList;
import unnamed.ActionRouter;
import unnamed.CinemaListHost;
import unnamed.DriveInfoHolder;
import unnamed.HudNaviView;
import unnamed.NaviPanel;
import unnamed.NaviState;

/**
 * Fragment that shows turn-by-turn guidance. It keeps one set of view references that are rebound
 * whenever the orientation or the enlarge state changes.
 */
@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements CinemaListHost.NaviEventListener {

    /**
     * The keys are prefixed with the class name so they do not collide with extras from other
     * components.
     */
    public static final String ACTION_EXTRA = AutoNaviFragment.class.getName() + ".action";
    public static final String URI_EXTRA = AutoNaviFragment.class.getName() + ".uri";
    public static final String DATA_EXTRA = AutoNaviFragment.class.getName() + ".data";
    public static final String PUSH_TO_TBT_BYTE_ARRAY_EXTRA = AutoNaviFragment.class.getName() + ".PushToTbtByteArray";

    private static volatile AutoNaviFragment instance = null;

    public boolean offlineNavi = false;
    public RelativeLayout rootLayout;
    String pendingTag = null;
    public View contentView;
    public String naviMethod;
    public boolean isExternalCall = false;
    private View distanceInfoView = null;
    View bottomPanelView;
    private View overlayView = null;
    View naviModeView;
    View leftBar;
    public int screenWidth;
    public int screenHeight;
    public float mapRotation;
    LinearLayout infoLayout;
    LinearLayout extraLayout;
    public ArrayList<NaviPanel> routeItems;
    public GeoPoint mapCenter = null;
    public Boolean autoCenterEnabled = true;
    final int layoutId;
    private int refreshIntervalMs = 18;
    AlertDialog alertDialog;
    private int defaultZoomLevel;
    ServiceFacilityInfo[] serviceFacilities;

    public NaviState naviParams;

    private int defaultMapLevel = 1000;
    public final int mapLevel;
    public GLMapView mapView;

    public boolean isFollowMode;

    private boolean isFirstLocate;
    private boolean gpsWaitDone;
    private int cameraDegree;
    private Handler mainHandler;
    public LinerOverlay linerOverlay;
    public NaviOverlay naviOverlay;
    private BasePointOverlay cameraPointOverlay;
    private BasePointOverlay cornerOverlay;
    private BasePointOverlay poiOverlay;
    private BasePointOverlay endPointOverlay;
    private NaviWidgetOverlays widgetOverlays;
    public LinerOverlay routeOverlay;

    private View portTitleView;
    private View portBottomLayout;
    private View landTitleView;
    private View landBottomLayout;

    TextView cameraText;
    private View enlargeTitleView;
    private ImageView arrowImage;
    private View bottomLayout;
    private View mapModeButton;
    private View backButton;
    private TextView satelliteNumberView;
    private TextView currentRoadNameView;
    private TextView nextRoadSignDisView;
    private TextView etaText2;
    private TextView guideText2;
    private TextView distanceTimeView;
    private TextView limitSpeedView;
    private View electronicEyeView;
    private View landInfoView;
    private CheckBox previewCheckBox;
    private View enlargeContainer;
    private NaviRoadEnlargeView roadEnlargeView;
    private DriveWayView driveWayView;
    private View tmcPanelView;
    private LinearLayout bottomPanel;
    private DriveInfoHolder driveInfoHolder;

    private String nextRoadName;
    private String currentRoadName;
    private int eventType;
    private String restDistanceText;
    private String distanceHint;
    private int nextRoadSignDistance;
    private String destName;
    private DGNaviInfo naviInfo;
    private int nextRoadNameDistance;

    public void finishExternalCall() {
        Intent dataIntent = new Intent();
        // The receiver of the return action gets the isExternalCall flag.
        dataIntent.putExtra("ISEXTERNALCALL", isExternalCall);
        startAction(ActionRouter.RETURN_TARGET, dataIntent);
        logActionWithData(6, null);
    }

    public void navigateToSummary() {
        // The timer is cancelled before leaving so no further updates arrive. naviParams must be
        // non-null for the end POI.
        cancelTimer();
        Intent dataIntent = new Intent();
        dataIntent.putExtra("NEXTROADNAMESTR", nextRoadName);
        dataIntent.putExtra("DISTANCETIMETEXTSTR", destName);
        dataIntent.putExtra("RESID", eventType);
        dataIntent.putExtra("RESTDISTANCESTR", restDistanceText);
        dataIntent.putExtra("NEXTROADNAMEDISTACE", nextRoadNameDistance);
        dataIntent.putExtra("EndPOI", naviParams.endPoi);
        startAction(HudNaviView.class.getName(), dataIntent);
    }

    private void applyOrientationLayout(boolean isLandscape) {
        if (isLandscape) {
            // If a view has not been cached yet, it is looked up by id so it is still hidden.
            if (portTitleView != null) {
                portTitleView.setVisibility(View.GONE);
            } else {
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
            etaText2 = (TextView) getView().findViewById(R.id.autonavi_land_nextRoadNameText);
            guideText2 = (TextView) getView().findViewById(R.id.autonavi_land_restDistance);
            distanceTimeView = (TextView) getView().findViewById(R.id.autonavi_land_distanceTimeText);
            overlayView = getView().findViewById(R.id.autonavi_land_reset_navi_car);
            backButton = getView().findViewById(R.id.autonavi_land_navi_back);
            mapModeButton = getView().findViewById(R.id.autonavi_land_navi_setting);

            // Below defaultMapLevel pixels of width (initially 1000), the back and setting buttons
            // switch to the small drawables. Both casts assume these ids are ImageViews.
            if (screenWidth < defaultMapLevel) {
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

            leftBar = getView().findViewById(R.id.waitGpsLandLy);
            if (gpsWaitDone) {
                leftBar.setVisibility(View.GONE);
            }

            // setupEnlargeLayout runs after the landscape lookups above. When the enlarge view is
            // showing, it rebinds currentRoadNameView, arrowImage, nextRoadSignDisView, etaText2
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

            // 8 is passed when the engine reports the navi view, 4 otherwise. The portrait branch
            // uses the same rule.
            byte size = 4;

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

            // Portrait views are cached on first use and reused on later rotations.
            if (portTitleView == null) {
                portTitleView = getView().findViewById(R.id.autonavititleport);
            }
            if (portBottomLayout == null) {
                portBottomLayout = getView().findViewById(R.id.autonaviportlayoutbottom);
            }
            distanceInfoView = getView().findViewById(R.id.autonavi_port_show_naving_info);
            backButton = getView().findViewById(R.id.autonavi_browser_navi_back);
            mapModeButton = getView().findViewById(R.id.autonavi_browser_navi_setting);

            guideText2 = (TextView) getView().findViewById(R.id.autonavi_port_restDistance);
            distanceTimeView = (TextView) getView().findViewById(R.id.autonavi_port_distanceTimeText);
            overlayView = getView().findViewById(R.id.autonavi_port_reset_navi_car_layout);
            arrowImage = (ImageView) getView().findViewById(R.id.autonavi_port_roadsign);
            nextRoadSignDisView = (TextView) getView().findViewById(R.id.autonavi_port_nextRoadSignDisText);
            etaText2 = (TextView) getView().findViewById(R.id.autonavi_port_nextRoadNameText);
            currentRoadNameView = (TextView) getView().findViewById(R.id.autonavi_port_currentRoadNameText);

            distanceTimeView = (TextView) getView().findViewById(R.id.autonavi_port_distanceTimeText);
            limitSpeedView = (TextView) getView().findViewById(R.id.autonavi_port_limitSpeedText);
            electronicEyeView = getView().findViewById(R.id.autonavi_port_electronic_eye_img);
            satelliteNumberView = (TextView) getView().findViewById(R.id.autonavi_port_valid_satatel_number_view);

            bottomPanelView = getView().findViewById(R.id.waitGpsPortLy);
            if (gpsWaitDone) {
                bottomPanelView.setVisibility(View.GONE);
            }

            if (isRoadEnlargeVisible() && isSmallScreen()) {
                initSmallPanelViews();
            }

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
        // layout does not leave the newly shown texts blank. The arrow is only set when eventType
        // is neither 0 nor 1.
        if (arrowImage != null && eventType != 0 && eventType != 1) {
            arrowImage.setImageResource(NaviState.getIconResId("sou", eventType));
        }

        if (nextRoadSignDisView != null && distanceHint != null) {
            updateNextRoadSign();
        }

        if (etaText2 != null) {
            etaText2.setText(nextRoadName);
        }

        updateCurrentRoadText();

        if (guideText2 != null) {
            guideText2.setText(restDistanceText);
        }

        if (distanceTimeView != null) {
            distanceTimeView.setText(destName);
        }

        updateSatelliteCount();
        updateLeftMargin();
    }

    private void initOverlays() {
        // Each overlay is created only once, so this can be called again without replacing
        // overlays that are already on the map.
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

        // naviParams must be non-null here. The engine is given the same context that is stored in
        // it.
        NaviState param = naviParams;
        param.context = getContext();

        Context context = param.context;
        AutoNaviEngine.getInstance().setNaviEngineContext(context);
    }

    private void readScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // These are raw pixel sizes of the default display. They feed getPanelWidth, the enlarge
        // title width and the drive-way layout.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // mapRotation holds the display density factor, not a rotation.
        mapRotation = metrics.density;
    }

    public final void hideGpsWaitViews() {
        // The flag is set before hiding anything. applyOrientationLayout looks the wait views up
        // again by id and hides them whenever gpsWaitDone is true. References are only cleared
        // when a view was actually visible and got hidden here.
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

    public final int getPanelWidth() {
        // Portrait has no side area, so the width is 0.
        if (!isLandscape()) {
            return 0;
        } else if (isRoadEnlargeVisible()) {
            // Integer division runs first, so 1080 px gives 1080 / 11 = 98, then 98 * 6 = 588 px,
            // not 589. setupEnlargeLayout sizes the enlarge title with the same expression, so the
            // two widths always match.
            return screenWidth / 11 * 6;
        } else {
            return ResUtil.dipToPixel(getActivity(), 180);
        }
    }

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

        if (arrowImage != null && eventType != 0 && eventType != 1) {
            arrowImage.setImageResource(NaviState.getIconResId("sou", eventType));
        }

        nextRoadSignDisView = (TextView) getView().findViewById(R.id.autonavi_port_nextRoadSignDisText_forenlarge);
        if (nextRoadSignDisView != null && distanceHint != null) {
            updateNextRoadSign();
        }

        etaText2 = (TextView) getView().findViewById(R.id.autonavi_port_nextRoadNameText_forenlarge);
        if (etaText2 != null) {
            etaText2.setText(nextRoadName);
        }

        satelliteNumberView = (TextView) getView().findViewById(R.id.autonavi_enlarge_valid_satatel_number_view);
    }

    private void layoutBottomPanel() {
        if (landBottomLayout != null) {
            int dp29 = ResUtil.dipToPixel(getActivity(), 29);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) landBottomLayout.getLayoutParams();

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The panel starts right of the left-hand area. That area is 6/11 of the width when
            // the enlarge view is showing and 180 dp otherwise.
            params.leftMargin = getPanelWidth();
            params.bottomMargin = dp29;

            landBottomLayout.setLayoutParams(params);
            landBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void resetNaviViews() {
        if (roadEnlargeView != null && roadEnlargeView.getVisibility() != View.GONE) {
            if (enlargeContainer != null) {
                enlargeContainer.setVisibility(View.GONE);
            }
            // The enlarge bitmaps are recycled before the view is hidden. The drive-way view is
            // then laid out again over the full screen size.
            roadEnlargeView.recycleBitmaps();
            roadEnlargeView.setVisibility(View.GONE);

            if (driveWayView != null) {
                driveWayView.updateLayout(screenWidth, screenHeight);
                driveWayView.invalidate();
            }
        }
        updateServiceFacilities(serviceFacilities);

        if (enlargeTitleView != null) {
            enlargeTitleView.setVisibility(View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
            bottomLayout = null;
        }
        boolean isLandscape = isLandscape();
        // This runs last so the text views are rebound to the orientation layout after the enlarge
        // views have been hidden and bottomLayout cleared.
        applyOrientationLayout(isLandscape);
    }

    private void updateTmcBar(TmcBarItem[] infos) {
        // The bar is only redrawn while the TMC panel is not visible and the enlarge view is
        // hidden.
        if ((tmcPanelView == null || tmcPanelView.getVisibility() != View.VISIBLE) && !isRoadEnlargeVisible()) {
            if (getResources().getDimensionPixelSize(R.dimen.v4_navi_footer_height) == 0) {
                ResUtil.dipToPixel(getContext(), 33);
            }

            if (infos != null && bottomPanel != null && driveInfoHolder != null) {
                DriveInfoHolder holder = driveInfoHolder;

                // This also requires the static instance to be set. hasDrawn is marked before the
                // old segments are removed and rebuilt.
                if (holder.totalLength != 0 && holder.barWidth != 0 && infos != null && holder.barContainer != null
                        && instance != null) {
                    holder.hasDrawn = true;
                    holder.barContainer.removeAllViews();
                    holder.barContainer.setBackgroundColor(Color.parseColor("#FF999999"));

                    int totalWidth = 0;

                    // each segment gets a width proportional to its share of the route length
                    for (TmcBarItem item : infos) {
                        int status = item.m_Status;
                        // Each segment's width is its share of the route scaled to the bar and
                        // rounded, for example 300 of 1200 m on a 500 px bar gives 125 px. The
                        // guard above keeps totalLength and barWidth non-zero, so this never
                        // divides by zero.
                        int width = (int) Math.round(item.m_Length * holder.barWidth * 1.0 / (holder.totalLength * 1.0));
                        holder.addSegment(status, width);
                        totalWidth += width;
                    }

                    // Rounding each segment can leave the sum short of maxWidth. The gap is filled
                    // with one segment of status -1. A sum that overshoots is left as it is.
                    if (totalWidth < holder.maxWidth) {
                        holder.addSegment(-1, (int) (holder.maxWidth - totalWidth));
                    }

                    holder.barContainer.invalidate();
                }

                if (bottomPanel != null && bottomPanel.getVisibility() != View.VISIBLE &&
                        this.driveInfoHolder.hasContent()) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }

            // The chart update runs once, on the first call after isFirstLocate is set. It runs
            // only if the shared "TmcMode" flag is on, and the flag counts as on when it is unset.
            if (isFirstLocate && getSharedBoolean("TmcMode", true)) {
                updateTmcChart();
                isFirstLocate = false;
            }
        }
    }

    private void updateNextRoadSign() {
        if (distanceHint != null) {
            // At 10 or less a fixed text is shown in place of the distance. Otherwise distanceHint
            // gets a fixed suffix. Callers must make sure nextRoadSignDisView is non-null, because
            // it is not checked here.
            if (nextRoadSignDistance <= 10) {
                nextRoadSignDisView.setText("现在");
            } else {
                nextRoadSignDisView.setText(distanceHint + "后");
            }
        }
    }

    private void hideLimitSpeedAndEye() {
        // Only views that are currently VISIBLE are changed. INVISIBLE ones are left as they are.
        if (limitSpeedView != null && limitSpeedView.getVisibility() == View.VISIBLE) {
            limitSpeedView.setVisibility(View.GONE);
        }
        if (electronicEyeView != null && electronicEyeView.getVisibility() == View.VISIBLE) {
            electronicEyeView.setVisibility(View.GONE);
        }
    }

    private void updateCurrentRoadText() {
        // The text is left unchanged until naviInfo exists and the current road name is non-empty.
        if (currentRoadNameView != null && naviInfo != null && currentRoadName != null && !TextUtils.isEmpty(currentRoadName)) {
            String text = "从 " + currentRoadName + " 进入";
            // Icons 10 and 15 select the alternate phrase. Every other icon uses the first one.
            if (naviInfo.m_Icon == 10 || naviInfo.m_Icon == 15) {
                text = "从 " + currentRoadName + " 到达";
            }
            currentRoadNameView.setText(text);
        }
    }

    private void updateSatelliteCount() {
        if (satelliteNumberView != null) {
            // naviParams must be non-null. A missing gpsInfo counts as 0 satellites.
            int count = naviParams.gpsInfo == null ? 0 : naviParams.gpsInfo.satelliteCount;

            // More than 3 satellites shows green with the GPS icon. From 0 to 3, or with no
            // gpsInfo, it shows grey with the no-GPS icon. The count is shown in both cases.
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

    private void setPreviewMode(boolean flag, long delay) {
        if (mapView != null && naviOverlay != null) {
            // previewCheckBox is used without a null check and must already be bound.
            previewCheckBox.setChecked(flag);
            if (flag) {
                AutoNaviEngine.getInstance().setPreview(flag);
                refreshIntervalMs = defaultZoomLevel;
                AutoNaviEngine.getInstance().setMapNaviMode(false);
                clearOverlays();
                // The current camera degree is kept in cameraDegree before the map is flattened to
                // 0 for preview.
                cameraDegree = mapView.getCameraDegree();
                mapView.setCameraDegree(0);
                NaviOverlay overlay = naviOverlay;
                LinerOverlay liner = routeOverlay;
                int status = AutoNaviEngine.getInstance().getLocationCodeStatus();
                overlay.addColorLineEx(liner, status);

                if (!AutoNaviEngine.getInstance().isNaviView()) {
                    naviOverlay.setNaviMode(mapView, 2);
                    AutoNaviEngine.getInstance().setIsNaviView(true);
                }

                // Any pending callback is cancelled first, so only one is ever scheduled.
                cancelDelayedCallback();
                scheduleDelayedCallback();
                scheduleRefresh(delay);
            } else {
                loadMapNaviMode();
                updateNaviView();
                clearNaviCallbacks();
            }
            // Message 1 is sent on both entering and leaving preview.
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(1);
            }
        }
    }

    BasePointOverlay.OnTabItemListener tabItemListener = new BasePointOverlay.OnTabItemListener() {
        @Override
        public final void onTipItem(GLMapView map, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
            // Null taps are ignored.
            if (item != null) {
                setPoi(item.getPOI(), false);
            }
        }
    };
}
