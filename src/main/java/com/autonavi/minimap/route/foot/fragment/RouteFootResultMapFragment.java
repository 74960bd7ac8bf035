/*
 * Shows a computed walking route on the map and a swipeable footer card with its distance, time,
 * taxi fare and calories. onViewCreated reads the route from the fragment arguments and builds the
 * overlay controller, which RouteOperateLineStation shares so both work on the same station and
 * line overlays. onResume draws the route and focuses its first station after a short delay, and
 * onPause cancels that delay. A long press lets the user pick a new end point, which is requested
 * from the same start and returned through callback or error, so the parent RouteResultFragment
 * can show the new route.
 */
package com.autonavi.minimap.route.foot.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.core.GpsController;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.MapFocusPoints;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.route.common.adapter.ViewPagerAdapter;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.autonavi.minimap.route.foot.RouteFootResultController;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.inter.impl.FootRouteRequestImpl;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.minimap.route.tools.RouteResultMapGeoTools;
import com.autonavi.minimap.widget.AmapTextView;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.net.UnknownHostException;
import java.util.ArrayList;

import unnamed.RouteFootDescUtil;
import unnamed.RouteHistoryHelper;
import unnamed.RouteResultListener;
import unnamed.TrafficConditionController;
import unnamed.TrafficConditionManager;
import unnamed.VoiceController;
import unnamed.VoiceSearchSession;

public class RouteFootResultMapFragment extends MapInteractiveFragment
						implements TrafficConditionController, RouteResultListener{

	

	/**步行公交距离判断条件为10Km，如果大于10Km则在界面上提示用户*/
	private static int tooLongDistance = 10*1000;
	/**
	 * Delay in milliseconds after which the too-long warning shown in onViewCreated hides itself
	 * again.
	 */
	private static int tooLongHideDelay = 5*1000;

	private LayoutInflater layoutInflater;
	
	public RouteOperateLineStation routeOperateLineStation;
	/**
	 * Route shown by this screen, set from the "key_result" argument; when it is null, no overlays
	 * or footer card are built.
	 */
	RouteFootResultData routeResultData;
	/**
	 * When true, onMapLongPress ignores long presses, so a saved route cannot be re-planned.
	 */
	private boolean isFromFavorites = false;
	
	/**地图长按选点标注*/
	private BasePointOverlay pointOverlay;
	/**步行结果列表下方的viewpager*/
	private ViewPager footerViewPager;
	/**步行路线覆盖物控制器*/ 
	private RouteFootResultController footRouteController;
	private RouteResultMapGeoTools routeResultMapGeoTools;
	private TrafficConditionController trafficDelegate;
	
	/**
	 * Static, so every instance posts to the same handler; focusRunnable is removed in onPause,
	 * while the too-long hide runnable simply checks that the view still exists.
	 */
	private static Handler handler = new Handler();
	/**
	 * Focuses the first station; onResume first sets the focus index to -1 and posts this 200 ms
	 * later, after the route lines have been added.
	 */
	private final Runnable focusRunnable = new Runnable() {
		@Override
		public void run() {
			routeOperateLineStation.focusIndex = 0;
			routeOperateLineStation.showFocusStation();
		}
	};
	AmapTextView tooLongWarningView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.route_foot_result_map_fragment, null);
	}
	
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// The delegate must be assigned before the next call, because
		// setDefaultTrafficConditionState forwards to it and does nothing while it is null.
		this.trafficDelegate = TrafficConditionManager.getInstance(this);
		this.setDefaultTrafficConditionState(false);
		getMapCustomizeManager().enableView(-33511202);
		getMapContainer().manualSetTrafficState(false);

		footerViewPager = (ViewPager) view.findViewById(R.id.footer_viewpager);
		// Makes the pager take focus itself instead of the buttons inside the footer card.
		footerViewPager.setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);
		tooLongWarningView = (AmapTextView)view.findViewById(R.id.route_foot_too_long_warning);

		NodeFragmentBundle arguments = getNodeFragmentArguments();
		RouteFootResultData result = (RouteFootResultData) arguments.get("key_result");
		isFromFavorites = arguments.getBoolean("key_favorites", false);
		this.routeResultData = result;
		// The controller and line-station helper are built once and reused if the view is
		// recreated; an existing controller is cleared and given the new result instead.
		if(routeResultData != null){			
			if (footRouteController == null) {
				
				StationOverlay stationOverlay = getOverlayHolder().getPointTool().create(StationOverlay.class);
				LinerOverlay lineOverlay = getOverlayHolder().getLineTool().create();
				
				footRouteController = new RouteFootResultController(routeResultData, stationOverlay, lineOverlay);
			}else {
				footRouteController.clearOverlay();
				footRouteController.setFootRouteResult(routeResultData);
			}
			
			if (routeOperateLineStation == null) {
				GLMapView mapView = getMapContainer().getMapView();
				StationOverlay stationOverlay = footRouteController.getStationOverlay();
				LinerOverlay lineOverlay = footRouteController.getLineOverLay();
				ArcOverlay arcOverlay = getOverlayHolder().getArcTool().create();
				GpsController gpsController = getMapContainer().getGpsController();
				getMapManager().getGpsOverlay();
				// Shares the controller's station and line overlays, so focusing a station here
				// acts on the same route the controller draws.
				routeOperateLineStation = new RouteOperateLineStation(mapView, stationOverlay, lineOverlay, arcOverlay, gpsController);
			}
			
			// Closes any long-press popup still open from an earlier view.
			if(routeResultMapGeoTools != null){
				routeResultMapGeoTools.dismiss();
			}
		}
		
		ArrayList<View> footerViews = new ArrayList<View>();
		if(routeResultData != null){
			OnFootNaviResult footResult = routeResultData.getOnFootPlanResult();
			if (footResult != null && footResult.mOnFootNaviPath != null) {
				
				// Only the first path is shown, so the array must hold at least one path.
				final OnFootNaviPath planPath = footResult.mOnFootNaviPath[0];
				View view1 =  layoutInflater.inflate(R.layout.v4_fromto_walk_footer_content_title, null);
				AmapTextView disAmapTextView = (AmapTextView) view1.findViewById(R.id.walk_footer_main_des);
				AmapTextView timeAmapTextView = (AmapTextView) view1.findViewById(R.id.walk_footer_time_des);
				AmapTextView taxiAmapTextView = (AmapTextView) view1.findViewById(R.id.walk_footer_taxi_des);
				AmapTextView calorieAmapTextView = (AmapTextView) view1.findViewById(R.id.walk_footer_calorie_des);
				//导航按钮
				view1.findViewById(R.id.foot_footer_preview).setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
				    		// Navigation starts only while the fragment is active and the GPS
				    		// provider check passes; the action log below is written in both
				    		// branches.
				    		if(isActive() && NormalUtil.isOpenGpsProviderDialog(getActivity())){

					    		final NodeFragmentBundle bundle = new NodeFragmentBundle();
					    		bundle.putObject("bundle_key_result", routeResultData);
					    		bundle.putObject("startPoint", routeResultData.getFromPOI().getPoint());
					    		bundle.putObject("endPoint", routeResultData.getShareToPOI().getPoint());
					    		bundle.putString("endPointName", routeResultData.getToPOI().getName());
					    		 
					    		 // If the route does not start at the "我的位置" point, the user is
					    		 // asked whether to navigate from the current position instead.
					    		 if (!"我的位置".equals(
										routeResultData.getFromPOI().getName())){
					    		
						    		NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(getActivity())
									.setTitle(getString(R.string.navi_tip))
									.setAutoFinished(false)
									.setPositiveButton(getString(R.string.yes), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
										@Override
										public void onClick(NodeAlertDialogFragment fragment) {
											if (isActive()) {
												// If the latest position is more than 1,000,000
												// getDistance units from the end point, the dialog
												// closes with a toast and no navigation starts.
												if(MapUtil.getDistance(
														CC.getLatestPosition(),
														(GeoPoint) bundle.getObject("endPoint")) > (1*1000*1000)){
													
													ToastHelper
															.showLongToast("暂不支持长距离步行规划");
													fragment.finishFragment();
													return;
												}
												// Overwrites the route's start with the live
												// position, and replaces this fragment rather than
												// stacking on top of it.
												bundle.putObject("startPoint",CC.getLatestPosition());
												replaceFragment(OnFootNaviMap.class, bundle);
											}
										}
									})
									.setNegativeButton(getString(R.string.no), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
										@Override
										public void onClick(NodeAlertDialogFragment fragment) {
											if (isActive()) {
												fragment.finishFragment();
											}
										}
									});
					    	       CC.startAlertDialogFragment(builder);

					    		 }else {
					    			 // Starting from the current position, the original route data
					    			 // is passed along and navigation is pushed on top of this
					    			 // screen.
					    			 bundle.putObject("routeData", routeResultData.getRouteData());
					    			 startFragment(OnFootNaviMap.class, bundle);
								}
							
							LogManager.actionLogV2("P00094", "B001");
				    		}						
		    		}
		     	
				});	    		
		    	
				// Tapping the card body outside the navigation button opens the step-by-step
				// detail screen for the same result.
				view1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isActive()) {		
							NodeFragmentBundle bundle = new NodeFragmentBundle();
							bundle.putObject("bundle_result_key", routeResultData);
							startFragment(RouteFootResultDetailFragment.class, bundle);							
							LogManager.actionLogV2("P00094", "B002");
						}
					}
				});
				
				int pathLength = planPath.mPathlength;
				if (tooLongWarningView != null) {
					// Only lengths strictly above tooLongDistance show the warning: 12000 shows it
					// for tooLongHideDelay, while exactly 10000 hides it.
					if (pathLength > tooLongDistance) {
						tooLongWarningView.setVisibility(View.VISIBLE);
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (tooLongWarningView != null) {
									tooLongWarningView.setVisibility(View.GONE);
								}
							}
						}, tooLongHideDelay);
					}else {
						tooLongWarningView.setVisibility(View.GONE);
					}
				}
				// 将距离描述赋值给disAmapTextView
				String length = RouteFootDescUtil.formatDistance(pathLength);
				disAmapTextView.setText(length);
				// 将时间描述赋值给timeAmapTextView
				String time = RouteFootDescUtil.formatDuration(pathLength);
				timeAmapTextView.setText(time);
				
				// The taxi fare line needs both a positive fee and a path over 1000; an 800-long
				// path with a fare keeps it hidden.
				if (planPath.mTaxiFee > 0 && planPath.mPathlength > 1000) {
					taxiAmapTextView.setText(RouteFootDescUtil.getTaxiFeeDesc(planPath), TextView.BufferType.SPANNABLE);
					taxiAmapTextView.setVisibility(View.VISIBLE);
				}
				else {
					taxiAmapTextView.setVisibility(View.GONE);
				}
				//散步的卡路里计算套用步行的计算方式，计算公式：每公里0.83（千卡/kg）*60
				int walkingCalorieCount = (int)(planPath.mPathlength * 60 * 0.001 * 0.83); 
				String calorieDesc = null; 
				calorieDesc = getString(R.string.route_foot_navi_end_comsume_title) + walkingCalorieCount + getString(R.string.route_foot_navi_end_comsume_unit);
				calorieAmapTextView.setText(calorieDesc);
										
				//将View对象加入到列表中
				footerViews.add(view1);
			
				// The adapter gets a single page, so the empty page-select callback has nothing to
				// switch.
				ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(footerViews,
						new ViewPagerAdapter.PageSelectListener() {
							@Override
							public void onPageSelect(int position) {
							}
						});
				// 设置viewpager的Adapter
				footerViewPager.setAdapter(viewPagerAdapter);
				footerViewPager.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		getMapView().setMapModeAndStyle(getMapView().getMapMode(), getMapView().getMapInTime(), GLMapView.MapViewModeState.PREVIEW_FOOT);
		getMapContainer().getGpsController().unLockGpsButton();
		getMapView().setTrafficLightStyle(true);
		
		if(routeResultData != null){
			routeResultData.setFocusStationIndex(-1);
			// footRouteController is non-null here whenever routeResultData is, since
			// onViewCreated builds it in that case; the focus index is reset before the lines are
			// redrawn.
			footRouteController.addLineToOverlay(false, true, 10012, 10013);
			handler.postDelayed(focusRunnable, 200L);
			

		}
		
		// Passes this fragment to the traffic delegate, which turns the layer off again by
		// default.
		this.setTraffic(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops a pending first-station focus from firing after the fragment leaves the screen.
		handler.removeCallbacks(focusRunnable);
		getMapView().setTrafficLightStyle(false);
	}
	
	@Override
	public void onDestroy() {
        if (getMapView() != null) {
            // Before super.onDestroy, switches the map back to day time and resets the traffic
            // layer to the stored preference if this screen changed it.
            getMapView().setMapModeAndStyle(getMapView().getMapMode(), GLMapView.MapViewTime.DAY);
            if (getMapContainer() != null) {
                if(getMapContainer().getTrafficStateFromSp() != getMapView().getTrafficState()) {
                    getMapContainer().setTrafficConditionState(getMapContainer().getTrafficStateFromSp(),false);
                }
            }
        }

        super.onDestroy();
	}
	
	/**
	 * 快报路线结果
	 */
	@Override
	protected void doFastReportError(String phone) {
		// Opens the quick error report for the walking route only if that service is available.
		IErrorReportStarter service = CC.getService(IErrorReportStarter.class);
		if(service != null){
			service.startFastReportErrorFoot(this, routeResultData, phone);
		}
	}
	
	@Override
	public boolean onMapSingleClick(MotionEvent event, GeoPoint p) {
		// A single tap removes the long-press marker and its popup, then falls through to default
		// map handling.
		if(pointOverlay != null)
			pointOverlay.clear();
		if(routeResultMapGeoTools != null){
			routeResultMapGeoTools.dismiss();
		}
		return super.onMapSingleClick(event, p);
	}
	
	@Override
	public boolean onMapLongPress(MotionEvent event, GeoPoint p) {
		if (isFromFavorites) { return true; }
		// Creates the marker overlay and popup tools on first use; if only the tools are missing,
		// the old overlay is cleared and reused.
		if(routeResultMapGeoTools == null || pointOverlay == null){
			if (pointOverlay == null) {
				pointOverlay = getOverlayHolder().getPointTool().create(BasePointOverlay.class);
			}else {
				pointOverlay.clear();
			}
			routeResultMapGeoTools = new RouteResultMapGeoTools(getContext(),
					pointOverlay,
					getMapView(), RouteType.ONFOOT,
					new RouteResultMapGeoTools.OnPoiActionListener() {
				
					@Override
					public void onStartSelected(POI poi) {
					}
					
					@Override
					public void onEndSelected(POI poi) {

						// The new route always keeps the current start; the picked POI becomes the
						// end, and the answer arrives through callback, error or errorCallback.
						POI fromPOI = RouteFootResultMapFragment.this.routeResultData.getFromPOI();
						// Requests farther than 1,000,000 getDistance units from the start are
						// refused with a toast, matching the limit used by the navigation dialog.
						if( MapUtil.getDistance(fromPOI.getPoint(),poi.getPoint()) < 1*1000*1000)
						{
							FootRouteRequestImpl.requestFootRoute(fromPOI, poi, RouteFootResultMapFragment.this);
						}else 
						{
							ToastHelper
							.showLongToast("暂不支持长距离步行规划");
						}

					}
		});
		}
		
		// The pressed point is wrapped in a POI named by route_appoint_position and shown in the
		// popup.
		POI	result = POIFactory.createPOI(this.getString(R.string.route_appoint_position), p);
		routeResultMapGeoTools.showPoint(result);

		return true;
	}

	@Override
	public boolean onPointOverlayClick(int overlayId, int index, MapFocusPoints mapFocusPoints[]) {
		NodeFragmentBundle bundle = getNodeFragmentArguments();
		// Only when opened from voice search: a click whose id matches the traffic overlay's
		// hashCode stops the voice command and ends the session.
		if(bundle.getBoolean("voice_process", false)){  
			try {
				if(getMapManager().getOverlayManager().getTrafficOverlay().hashCode() == overlayId){
					VoiceSearchSession session = VoiceSearchSession.getInstance();
					if(session != null){
						VoiceController commandHandler = session.commandHandler;
						if(commandHandler != null){
							commandHandler.stop();
						}
						session.finishSession();
					}
				}
			} catch (Exception e) {
				// Any failure here is printed and swallowed, so the default overlay click still
				// runs below.
				e.printStackTrace();
			}
			
		}
		return super.onPointOverlayClick(overlayId, index, mapFocusPoints);
	}

	@Override
	public void error(RouteType routeType, ArrayList<POI> poilist_return,
			POI poi_startpoint, Throwable msg, boolean bFromCache) {
		// Only a fresh network request that failed with UnknownHostException gets the network
		// message; cached failures and all other errors get the generic route error.
		if (!bFromCache ) {
			if (msg instanceof UnknownHostException ) {
				ToastHelper.showLongToast(getString(R.string.network_error_message));
			}
			else {
				ToastHelper.showLongToast(getString(R.string.route_request_error));
			}
		}
		else {
			ToastHelper.showLongToast(getString(R.string.route_request_error));
		}
	}

	@Override
	public void callback(IRouteResultData result, RouteType rType) {
		// A null or empty result shows the error toast; otherwise it is saved to history and
		// handed to the parent, which must be a RouteResultFragment for the cast to succeed.
		IFootRouteResult footResult = (IFootRouteResult)result;
		if ( footResult != null && footResult.hasData()) {
			 RouteHistoryHelper.saveFootRouteHistory(footResult);
			 ((RouteResultFragment)getParentFragment()).setRouteResult(result, RouteType.ONFOOT);
		}
		else {
			ToastHelper.showLongToast(getString(R.string.route_request_error));
		}
	}

	@Override
	public void errorCallback(RouteType type, int errorCode, String errorMessage)
	{
		// Shows the server-provided message unchanged.
		ToastHelper.showLongToast(errorMessage);
	}
	
	@Override
	protected void onReportErrorClick() {
		// 用户行为日志，记录报错按钮点击
		actionLogReportError(ResUtil.getString(this, R.string.action_log_type_foot));      

		// The report-error action is logged with the walking type before the default handling
		// runs.
		super.onReportErrorClick();
	}
	
	@Override
	public void setTraffic(NodeFragment fragment) {
		// Before onViewCreated assigns the delegate, this call does nothing.
		if(trafficDelegate != null)
			trafficDelegate.setTraffic(fragment);
	}

	@Override
	public void setDefaultTrafficConditionState(boolean isShowTraffic){
		// The isShowTraffic argument is ignored; the delegate is always given false.
		if(trafficDelegate != null)
			trafficDelegate.setDefaultTrafficConditionState(false);
	}
}
