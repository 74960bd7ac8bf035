package com.autonavi.navi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.Convert;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ViewHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.navi.autonavisearchmanager.AutoNaviSearchUIController;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.naviwidget.NaviOverlay;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.tbt.PointList;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.sydedex.minimap.map.gmap.GLMapView;
import java.lang.reflect.Method;
import java.util.ArrayList;
import org.json.JSONObject;
import unnamed.AutoNaviListener;
import unnamed.DriveInfoHolder;
import unnamed.NaviCallbacks;
import unnamed.NaviPanel;
import unnamed.NaviPresenter;
import unnamed.NaviState;
import unnamed.NaviTipDialog;

@SuppressLint("InflateParams")
public class AutoNaviFragment extends NodeFragment implements NaviCallbacks.NaviEventListener {
    
    /**
     * Keys are prefixed with the class name so they cannot clash with other extras in the same
     * bundle.
     */
    public static final String ACTION_EXTRA = AutoNaviFragment.class.getName() + ".action";
    public static final String URI_EXTRA = AutoNaviFragment.class.getName() + ".uri";
    public static final String DATA_EXTRA = AutoNaviFragment.class.getName() + ".data";
    public static final String PUSH_TO_TBT_BYTE_ARRAY_EXTRA = AutoNaviFragment.class.getName() + ".PushToTbtByteArray";
    
    public RelativeLayout rootLayout;
    public String statusText;
    public int screenWidth;
    public int screenHeight;
    public ImageView errorReportButton;
    View bottomPanelView;
    TextView timeText;
    TextView distanceText2;
    TextView speedText;
    TextView etaText;
    private DriveInfoHolder driveInfoHolder;
    private LinearLayout bottomPanel;
    private String nextRoadName;
    private int eventType;
    private String distanceHint;
    TextView distanceText3;
    TextView arriveTimeText;
    private ImageView arrowImage;
    private TextView etaText2;
    private TextView nextRoadSignDisView;
    private View portTitleView;
    private View landTitleView;
    private NaviTipDialog routeListener;
    private View tmcPanelView;
    private CheckBox previewCheckBox;
    private AutoNaviSearchUIController alongSearchController;
    private View cameraLayout;
    private View bottomLayout;
    public GLMapView mapView;
    public NaviOverlay naviOverlay;
    public LinerOverlay routeLineOverlay;
    AlertDialog alertDialog;
    public AutoNaviDataResult naviDataResult;
    ServiceFacilityInfo[] serviceFacilities;
    PointList[] pointLists;
    NaviPresenter naviPresenter;
    private boolean isLocating = false;
    private boolean isRouteShown = false;
    public boolean offlineNavi = false;
    String tipMessage = null;
    public GeoPoint mapCenter = null;
    private Handler mainHandler;
    public NaviPanel currentPoi;
    public ArrayList<NaviPanel> routeItems;
    Handler uiHandler;
    View tmcChartView;
    public NaviState naviParams;
    public boolean isFollowMode;
    private boolean isBusy;
    public boolean inAlongSearch;
    int alternateIndex;
    
    /**
     * Both codes are what-values on uiHandler; they must stay distinct from each other and from
     * any other message sent to that handler, or removeMessages would cancel the wrong pending
     * refresh.
     */
    private static final int TMCCHART_REFRESH = 286330880;
    private static final int PLOY_TIP = 286331136;
    
    private void updateTmcChart() {
        // Works only when "hidetmcchart" is true (default true) and the chart view still exists.
        // Once removed below, it stays null and later calls do nothing.
        if (getSharedBoolean("hidetmcchart", true) && tmcChartView != null) {
            boolean tableEntryFace = getSharedBoolean("TmcMode", true);
            final RelativeLayout.LayoutParams layoutParams;
            if(tableEntryFace) {
                if(tmcPanelView == null || tmcPanelView.getVisibility() != View.VISIBLE) {
                	if (uiHandler != null) {
                	    // Cancels any pending refresh before rescheduling, so at most one
                	    // TMCCHART_REFRESH is queued at a time.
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
                // When TmcMode is off, the chart is taken out of the layout for good and its
                // refresh timer is dropped.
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
     * Shows the route-preference tip once, only while isBusy is set and the root view exists.
     * naviParams must be non-null here. An empty preference string clears isBusy and shows
     * nothing.
     */
    private void updatePloyTip() {
    	if(isBusy && rootLayout != null) {
            String naviPloyString = Convert.getNaviPloyString(Convert.getNaviMethod(naviParams.avoidJam, naviParams.avoidFee, naviParams.avoidHighway));
            if (TextUtils.isEmpty(naviPloyString)) {
                isBusy = false;
                return;
            }
            // Drops the previous tip view and its pending PLOY_TIP first, so only one tip is on
            // screen and only one removal timer is outstanding.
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
    				// The text is a fixed 3-char prefix, the preference string and a 2-char
    				// suffix. For a 4-char preference the spans cover [0,3), [3,7) and [7,9). Only
    				// the middle part gets opaque white. Both sizes are 16dip, so colour alone
    				// sets it apart.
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
                
    			// The views may not be laid out yet, so they are measured unconstrained to get
    			// their natural size before margins are computed.
    			int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    			int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    			if (isLandscape()) {
    				if (landTitleView == null) {
    					landTitleView = getView().findViewById(R.id.autonavititleland);
    				}
    				LinearLayout leftWidgetParent = (LinearLayout) landTitleView
    						.findViewById(R.id.autonavi_land_leftwidget);
    				leftWidgetParent.measure(width, height);
    				// In landscape the tip starts just right of the left widget column.
    				layoutParams.setMargins(leftWidgetParent.getMeasuredWidth(),
    						0, 0, 0);
    				rootLayout.addView(cameraLayout, layoutParams);
    			} else {
    				if(portTitleView == null) {
    					portTitleView = getView().findViewById(R.id.autonavititleport);
    				}
                    portTitleView.measure(width, height);
                    // In portrait the tip overlaps the bottom 20dip of the title bar.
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

    private void layoutOverviewButton() {
        int top = 0;
        if (isLandscape()) {
            top = 0;
        } else {
            // In portrait the panel sits 10dip below the left widgets. In landscape it is at the
            // top.
            top = getLeftWidgetHeight() + ResUtil.dipToPixel(getActivity(), 10);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomPanelView
                .getLayoutParams();
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        bottomPanelView.measure(width, height);
        // Keeps the panel's right edge 15 raw pixels (not dip) from the screen edge. With
        // screenWidth 1080 and a measured width 120, the left margin is 945.
        layoutParams.setMargins(screenWidth
                - bottomPanelView.getMeasuredWidth() - 15, top, 0, 0);
        bottomPanelView.setLayoutParams(layoutParams);
    }

    private boolean isPreviewChecked() {
        return previewCheckBox != null && previewCheckBox.isChecked();
    }

    public final void startAlongSearch(ArrayList<String> keywords, int isPalyAnim) {
        if (!AutoNaviEngine.getInstance().isPreview()) {
            cancelDelayedCallback();
            scheduleDelayedCallback();
            // Outside preview, the map switches to overlay mode 2 and the navigation views are
            // hidden for the search results. The delayed callback restarts from now.
            naviOverlay.setNaviMode(mapView, 2);
            AutoNaviEngine.getInstance().setIsNaviView(true);
            setViewsVisibility((byte) (View.GONE));
        }
        inAlongSearch = true;
        alongSearchController = new AutoNaviSearchUIController(this, "DATA_CENTER_AUTONAVI_SEARCH_STORE_KEY");
        // An empty rarefied point list gets the current position added, so the search has at least
        // one point. A null list is passed on unchanged.
        ArrayList<GeoPoint> pointList = AutoNaviEngine.getInstance().buildRarefyPoint();
        if (pointList != null && pointList.size() <= 0) {
            double[] curPos = new double[2];
            AutoNaviEngine.getInstance().buildCurPoint(curPos);
            pointList.add(new GeoPoint(curPos[0], curPos[1]));
        }
        alongSearchController.startAlongSearch(keywords, pointList, isPalyAnim);
    }

    private static void logActionWithData(int kind, JSONObject extra) {
        if (extra == null) {
            // 12500 is the page id for every action logged here. A null extra uses the overload
            // without data.
            LogManager.actionLog(12500, kind);
        } else {
            LogManager.actionLog(12500, kind, extra);
        }
    }

    public final void resetPreviewCheck() {
        // Unchecks the preview box only while the engine is actually in preview.
        if (naviParams != null && AutoNaviEngine.getInstance().isPreview() && previewCheckBox != null) {
            previewCheckBox.setChecked(false);
        }
    }

    public final void onNaviStart(Message msg) {
    	if (bottomPanel != null && driveInfoHolder != null) {
            bottomPanel.setVisibility(View.GONE);
            int driveDis = naviParams.drivenDistance;
            int remainDis = AutoNaviEngine.getInstance().getRouteLength();
            // Total distance is driven plus remaining, e.g. 2000 m driven and 8000 m left gives
            // 10000 m. Remaining is set only after some distance has been driven, as on a reroute.
            driveInfoHolder.setTotalDistance(driveDis + remainDis);
            if (driveDis != 0) {
                driveInfoHolder.setRemainDistance(remainDis);
            }
        }

        destroyProgressDialog();
        
        // isFollowMode is true after onReroute. GPS navigation start and the start time are then
        // skipped, because guidance is already running.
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
        	// Dialog type 1 is the GPS-timeout tip shown instead of starting GPS navigation.
        	routeListener.dialogType = 1;
        	routeListener.showDialog();	
        	hideGpsWaitViews();
        }
        
        updatePloyTip();
        naviParams.pendingRequest = null;
        // msg.obj must be a PointList[], otherwise this cast throws.
        this.pointLists = (PointList[]) msg.obj;
        refreshRouteOverlay();

        updateCameraOverlay();
        updateScaleLine();

        // Offline downloads are paused only once per fragment, on the first non-reroute route.
        if (!isFollowMode && !isRouteShown) {
        	OfflineInitionalier.getInstance().pauseAllByNavi();
            isRouteShown = true;
        }

        clearSearchOverlays();
        clearTipOverlays();
        
        // The summary is shown only for a fresh route, never after a reroute.
        if (naviPresenter != null && currentPoi != null && currentPoi instanceof AutoNaviListener && !isFollowMode) {
            naviPresenter.onRouteReady();
            navigateToSummary();
        }
        
        // Reset last: every check above needs to see whether this start came from a reroute.
        isFollowMode = false;
        
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(1);
        }
        
    }

    private static boolean hasSmartBar() {
        try {
            // Looks up a vendor-specific static hasSmartBar method on Build by reflection. If it
            // is absent, falls back to the device name, where only "mx2" counts as having one.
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

    public final void resetErrorReportButton() {
        errorReportButton.setImageBitmap(null);
        errorReportButton.setBackgroundResource(R.drawable.v7_navi_error_report_selector);
        errorReportButton.setEnabled(true);
    }

    private void setDistanceText(TextView view, int distance, int alignLeft, int size) {

        SpannableString spannableString = null;
        if (distance >= 1000) {
        	// Distances of 1000 m and up are shown in km, rounded to one decimal. 1250 gives 1.3,
        	// and 2000 gives 2.0, which is printed as "2". Below 1000 the value is shown in whole
        	// metres.
        	float km = Math
                    .round((float) ((float) (distance) / (float) 1000.0f) * 10f) / 10f;
            String kmText;
            if ((km * 10 % 10) == 0) {
                kmText = "" + (int) km;
            } else {
                kmText = String.valueOf(km);
            }
            spannableString = NaviState.buildDistanceText(kmText, "公里", alignLeft, size);
        }
        else {
            spannableString = NaviState.buildDistanceText(String.valueOf(distance), "米", alignLeft, size);
        }

        if (view != null) {
            view.setText((spannableString));
        }
    }

    private void initSmallPanelViews() {
        bottomLayout = getView().findViewById(R.id.small_ealargeView);
        arrowImage = (ImageView) getView().findViewById(R.id.small_roadsign);
        if (arrowImage != null) {
            // Event types 0 and 1 have no road-sign image, so the arrow keeps its current
            // drawable.
            if (eventType != 0 && eventType != 1) {
                arrowImage.setImageResource(NaviState.getRoadSignResId("sou", eventType));
            }
        }
        
        nextRoadSignDisView = (TextView) getView().findViewById(R.id.small_distance_tv);
        // Refills the freshly looked-up small-panel views from the cached road name, event type
        // and distance hint.
        if (nextRoadSignDisView != null && distanceHint != null) {
        	updateNextRoadSign();
        }
        
        etaText2 = (TextView) getView().findViewById(R.id.small_next_road_name);
        if (etaText2 != null) {
        	etaText2.setText(nextRoadName);
        }
    }

    public final boolean isSmallScreen() {
        // Small only if both dimensions are within 480 x 858. A screen that fits on only one side
        // is not small.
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

    public final void onReroute(Message msg) {
        updateServiceFacilities((ServiceFacilityInfo[]) null);
        naviParams.drivenDistance = AutoNaviEngine.getInstance().getNaviStaticInfo().m_nDrivenDist;
        updateDriveInfo();
        // Marks the next onNaviStart as a reroute, so it skips GPS start, download pausing and the
        // summary.
        isFollowMode = true;
        destroyProgressDialog();
        tipMessage = getResources().getString(R.string.navi_deviate_msg);
        updateTipView();
        // arg2 == 2 suppresses the spoken or shown deviation tip. The tip view is still updated.
        if (msg.arg2 != 2) {
            naviParams.showTip(tipMessage);
        }
        // Applies only to online navigation with the plugin engine loaded. The two offline reroute
        // codes each get their own long tip, and the bottom panel is hidden.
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

    public final void addViaPoints(ArrayList<GeoPoint> points) {
        // One POI per point, all with the same fixed name. points must be non-null. An empty list
        // sets an empty via list.
        ArrayList<POI> pois = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            pois.add(POIFactory.createPOI("途径点", points.get(i)));
        }
        naviParams.setViaPois(pois);
    }
}
