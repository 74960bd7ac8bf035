/*
 * Shows the summary screen after a walking navigation ends. It reads a route result and a
 * share-result object from the fragment arguments, draws the smoothed track with start and centre
 * markers, and fills in time, distance, speed and estimated calories. It also requests a
 * reverse-geocoded name for the start point. Exit, feedback and share clicks go through one
 * listener. Sharing takes a map screenshot, crops it, composes it with a logo on a tiled
 * background, saves a full image and a thumbnail, and hands them to the sharing utility unless the
 * progress dialog was cancelled. The share-result object is shared state read by drawing, text
 * filling, geocoding and sharing.
 */
package com.autonavi.minimap.route.foot.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.util.ImageUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.core.GpsController;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.core.MapContainer;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.autonavi.minimap.route.common.util.RouteSharingUtil;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.greenout.param.GreenFootAddMoneyParam;
import com.autonavi.minimap.route.greenout.parser.AosGreenFootAddMoneyResponser;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.ReverseGeocodeResponser;
import com.autonavi.wtbt.NaviStaticInfo;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.FootNaviLevelHelper;
import unnamed.NaviShareResult;
import unnamed.PMInfoResult;
import unnamed.PathPointFilter;
import unnamed.PathPointIterator;
import unnamed.PathSmoother;
import unnamed.TrackPoint;
import unnamed.TrafficConditionController;
import unnamed.TrafficConditionManager;

/**
 * Traffic-condition calls are forwarded to a bridge fetched in onViewCreated. As the touch
 * listener of its own root view, it marks every touch on that view as handled.
 */
public class RouteFootNaviEndFragment extends MapInteractiveFragment implements TrafficConditionController, View.OnTouchListener,
																				LocationMode.LocationNone {
	/**
	 * States for the text under the calorie value: STATE_KCAL shows a level description,
	 * STATE_NOT_LOGIN shows a login prompt, and STATE_LOGIN_ZERO shows a highlighted tip that
	 * opens a web page.
	 */
	private static final int STATE_KCAL = 0;
	private static final int STATE_NOT_LOGIN = 1;
	private static final int STATE_LOGIN_ZERO = 2;
	
	private RelativeLayout feedbackLayout;
	private RelativeLayout exitLayout;
	private RelativeLayout shareLayout;
	private TextView runTimeText, timeUnitText, runLengthText, lengthUnitText, runSpeedText, runSpeedUnitText;
	private TextView comsumeValueText;
	private LinearLayout comsumeLayout;
	/**
	 * These three PM views are package-private so PmWeatherCallback, in the same package, can set
	 * their text and background.
	 */
	TextView pmValueText; //pm2.5的数字
	TextView pmIndicatorText; //污染指标
	LinearLayout pmLayout; //pm2.5区域
	private TextView fromText, toText;
	private LayoutInflater layoutInflater;
	/**
	 * Navigation summary read from bundle_key_obj_result. It stays null when absent, and the
	 * screenshot callback creates an empty one if it is still null when sharing.
	 */
	private NaviShareResult shareParams;
	private ProgressDlg shareProgressDlg;
	protected IFootRouteResult routeResult;

	private LinerOverlay lineOverlay;
	private StationOverlay stationOverlay;
	private RouteOperateLineStation operateLineStation;

	/**
	 * Starts at 1, and setRouteInfo never leaves it below 1.
	 */
	private int kcalValue = 1;
	/**
	 * Bound to the main looper. It runs the reverse-geocode view update and the delayed map fit,
	 * and onDestroy clears anything still pending.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	private TrafficConditionController trafficBridge;
	private TextView kcalText;

	/**
	 * Writes a PMInfoResult count into the PM views. It skips null results, zero counts and
	 * results that arrive once isActive() is false.
	 */
	private final BaseCallback<PMInfoResult> greenFootCallback = new BaseCallback<PMInfoResult>() {
		@Override
		@ServerException.ExceptionType(ServerException.class)
		public void error(ServerException e) {
		}

		@Override
		public void callback(PMInfoResult result) {
			if (result == null || result.info == null || result.info.count == 0) {
				return;
			}

			if (!isActive()) {
				return;
			}

			pmValueText.setText("" + result.info.count);
			pmIndicatorText.setText(getString(R.string.route_foot_navi_end_pm_new));
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait; onDestroy sets it back to unspecified.
        requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        LogManager.actionLogV2("P00031", "B011");
    }

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		layoutInflater = activity.getLayoutInflater();
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.route_foot_navi_end_fragment, null);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		// Must be set before onResume calls setTraffic. The forwarding methods null-check it, so
		// calls made before this line do nothing.
		trafficBridge = TrafficConditionManager.getInstance(this);

        exitLayout = (RelativeLayout) rootView.findViewById(R.id.layout_exit);
        exitLayout.setOnClickListener(clickListener);

        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.layout_feedback);
        feedbackLayout.setOnClickListener(clickListener);

        shareLayout = (RelativeLayout) rootView.findViewById(R.id.layout_share);
        shareLayout.setOnClickListener(clickListener);

        fromText = (TextView) rootView.findViewById(R.id.from_text);
        toText = (TextView) rootView.findViewById(R.id.to_text);
        runTimeText = (TextView) rootView.findViewById(R.id.runTime);
        timeUnitText = (TextView) rootView.findViewById(R.id.timeUnit);
        runLengthText = (TextView) rootView.findViewById(R.id.runLength);
        lengthUnitText = (TextView) rootView.findViewById(R.id.lengthUnit);
        runSpeedText = (TextView) rootView.findViewById(R.id.runSpeed);
        runSpeedUnitText = (TextView) rootView.findViewById(R.id.runSpeedUnit);
        comsumeValueText = (TextView) rootView.findViewById(R.id.comsumeValue);
        comsumeLayout = (LinearLayout) rootView.findViewById(R.id.comsumeLayout);

        pmValueText = (TextView)rootView.findViewById(R.id.pmValue);
		pmIndicatorText = (TextView)rootView.findViewById(R.id.pmIndicator);
		pmLayout = (LinearLayout) rootView.findViewById(R.id.pmLayout);
		kcalText = (TextView)rootView.findViewById(R.id.kcal_text);

        getMapCustomizeManager().disableView(-1);
		NodeFragmentBundle arguments = getNodeFragmentArguments();
		if (arguments != null) {
			// Both objects are optional. Without shareParams, no route is drawn and the route
			// texts keep their layout defaults.
			routeResult = (IFootRouteResult) arguments.getObject("bundle_key_result");
			this.shareParams = (NaviShareResult) arguments.getObject("bundle_key_obj_result");
			if (this.shareParams != null) {
				//绘制路线
				refreshRouteOverlays();
				
				// A provisional "my position →" label, replaced when the reverse-geocode result
				// arrives.
				fromText.setText(getResources().getString(R.string.route_my_position) + " " + "\u2192" + " ");
				if (toText != null && !TextUtils.isEmpty(shareParams.shareTitle)){
					toText.setText(shareParams.shareTitle);
				}
				GeoPoint startPt = shareParams.startPos;
				if (startPt != null) {
					//请求起点的逆地址编码信息
					if(reverseGeocodeCall != null) {
						// Cancels any earlier request so that only the latest result updates
						// fromText.
						reverseGeocodeCall.cancel();
						reverseGeocodeCall = null;
					}
					// The handle is kept so that onDestroy can cancel a request still in flight.
					reverseGeocodeCall = ReverseGeocodeManager.getReverseGeocodeResult(startPt, new ReverseGeocodeListener());
				}	
				//设置出行时间和出行距离
				if(shareParams.naviInfo != null){
					setRouteInfo();
				}
			}
		}

		rootView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch that reaches the root view.
		return true;
	}

	@Override
    public void setTraffic(NodeFragment nodeFragment) {
        if (trafficBridge != null) {
            trafficBridge.setTraffic(nodeFragment);
        }
    }

    @Override
    public void setDefaultTrafficConditionState(boolean isOpen) {
        if (trafficBridge != null) {
            trafficBridge.setDefaultTrafficConditionState(isOpen);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// The traffic-light map style is switched on while this screen is resumed and switched off
		// again in onPause.
		getMapView().setTrafficLightStyle(true);
		// Redraws on every resume; refreshRouteOverlays clears both overlays first, so repeated
		// calls do not stack line items or markers.
		refreshRouteOverlays();
		setTraffic(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getMapView().setTrafficLightStyle(false);
	}

	/**
	 * 绘制路线
	 */
	private void refreshRouteOverlays() {
		// Both overlays are created on the first call and reused afterwards, so the
		// RouteOperateLineStation built below keeps pointing at the same objects.
		if(shareParams != null) {
			if(stationOverlay == null){
	            stationOverlay = getOverlayHolder().getPointTool().create(StationOverlay.class);
	        }
	        stationOverlay.clear();
			if(lineOverlay == null){
	            lineOverlay = getOverlayHolder().getLineTool().create();
	        }
	        lineOverlay.clear();

			lineOverlay.setDrawBackground(true,0xFF2385DC);
			ArrayList<TrackPoint> trackPoints = shareParams.trackPoints;
	        // At least three track points are needed to draw the line; with fewer, only the start
	        // and centre markers are added.
	        if (trackPoints != null && trackPoints.size() > 2) {
	        	ArrayList<GeoPoint> pointsArray = new ArrayList<GeoPoint>();
	        	GeoPoint[] points = null;
	        	{
					new PathPointFilter();
					// The track is filtered into an iterator and smoothed. Once smoothing returns,
					// the iterator's index is set back to 0.
					PathPointIterator trackPointIterator = PathPointFilter.createIterator(trackPoints);
					if (trackPointIterator != null) {
						ArrayList<TrackPoint> trackPointArray = PathSmoother.smoothPath(trackPointIterator);
						trackPointIterator.index = 0;
						if (trackPointArray != null && trackPointArray.size() > 0) {
							Iterator<TrackPoint> iterator = trackPointArray.iterator();
			        		while (iterator.hasNext()) {
			        			TrackPoint point = iterator.next();
			        			// Null points are skipped, so the GeoPoint array can be shorter
			        			// than the smoothed list.
			        			if (point != null) {
			        				pointsArray.add(new GeoPoint(point.lon, point.lat));
								}
			        		}
			        		points = (com.autonavi.common.model.GeoPoint[]) pointsArray.toArray(new GeoPoint[pointsArray.size()]);
			        		// The same point array feeds three items added in order: a 4dp white
			        		// item, a 3dp coloured item, then a 4dp arrow-textured item.
			        		LineItem item = new LineItem();
			        		item.points = points;
			        		item.width = ResUtil.dipToPixel(CC.getApplication(), 4);
							item.color = 0xFFFFFFFF;
			        		item.styleId = 0;
			        		item.texturedid = 3000;
			        		item.night_texure_id = 3002;
			        		lineOverlay.addLineItem(item);

			        		item = new LineItem();
			        		item.points = points;
			        		item.width = ResUtil.dipToPixel(CC.getApplication(), 3);
			        		item.color = 0xFF34BAF9;
			        		item.styleId = 0;
			        		item.texturedid = 3000;
			        		item.night_texure_id = 3002;
			        		lineOverlay.addLineItem(item);

							// 箭头线
							if (points != null) {
								LineItem arrowItem = new LineItem();
								arrowItem.width = ResUtil.dipToPixel(CC.getApplication(), 4);
								arrowItem.color = 0xFF188AFF;
								arrowItem.texturedid = 3003;
								arrowItem.points = points;
								lineOverlay.addLineItem(arrowItem);
							}
						}
					}
				}
	        }
			// start
			if (shareParams.startPos != null) {
				// Start and centre markers use fixed icon ids and empty names; each is added only
				// when its position is non-null.
				addStationPoi(shareParams.startPos.x,shareParams.startPos.y,10012,"");	
			}

			// center
			if (null != shareParams.centerPos){
				addStationPoi(shareParams.centerPos.x,shareParams.centerPos.y,10013,"");
			}

			// Built once, bound to the overlays that exist on the first call, and reused on later
			// refreshes.
			if(operateLineStation == null){
				GLMapView mapView = this.getMapView();
				GpsController gpsController = this.getMapContainer().getGpsController();
				this.getMapManager().getGpsOverlay();
				operateLineStation = new RouteOperateLineStation(mapView, stationOverlay, lineOverlay, null,
						gpsController);
				operateLineStation.setScreenDisplayMargin(50, 90, 50, 280);
			}

	        // After 500 ms, the camera tilt is reset to 0 and the view is fitted to the start and
	        // centre points. onDestroy removes this runnable if it is still pending.
	        uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					getMapView().setCameraDegree(0);
					operateLineStation.showRouteBound(null, shareParams.startPos, shareParams.centerPos);
				}
			}, 500);
		}
	}


	/**
	 * Does nothing until stationOverlay exists, so it must run after refreshRouteOverlays has
	 * created it.
	 */
	private void addStationPoi(int x, int y,int iconId,String pointName){
        if(stationOverlay!=null){
            POI poi = POIFactory.createPOI("", new GeoPoint(x, y));
            poi.setName(pointName);
            poi.setIconId(iconId);
            stationOverlay.addStation(poi, -100, 5);
        }
	}

	private void setRouteInfo() {
		NaviStaticInfo info = shareParams.naviInfo;
		if(info != null ){
			if(runTimeText != null && timeUnitText != null){
				int timeResult = info.m_nDrivenTime;
				// Times above 60 are shown in minutes by integer division: 150 becomes "2" with
				// the minutes unit. A time of 60 or less is shown unchanged with the other unit.
				if (timeResult > 60) {
					timeUnitText.setText(getString(R.string.route_minutes));
					timeResult = timeResult / 60;
					runTimeText.setText(String.valueOf(timeResult));
				}else{
					timeUnitText.setText(getString(R.string.autonavi_dlg_count_down_unit));
					runTimeText.setText(String.valueOf(timeResult));
				}
			}
			if(runLengthText != null && lengthUnitText != null){
				int runLength = info.m_nDrivenDist;
				// The distance is shown as a raw number; lengthUnitText is checked but not changed
				// here.
				runLengthText.setText(String.valueOf(runLength));
			}

			// The time > 0 check prevents division by zero.
			if(runSpeedText != null && runSpeedUnitText != null && info.m_nDrivenTime > 0){

				// Speed is 60 × distance ÷ time, truncated by the int cast: distance 1200 and time
				// 700 give 102.85, shown as "102".
				double speed = ((double)60.0*(double)info.m_nDrivenDist)/(double)info.m_nDrivenTime;
				runSpeedText.setText(String.format("%d", ((int)speed)));
			}

			if(comsumeValueText != null && comsumeLayout != null){
				int runLength = info.m_nDrivenDist; // meter
				// 按距离估算消耗的卡路里
				kcalValue = (int)(runLength * 0.001 * 60 * 0.83);
				if(kcalValue == 0){
					kcalValue = 1;
				}
				comsumeValueText.setText("" + kcalValue);
				comsumeLayout.setBackgroundResource(R.drawable.route_foot_navi_end_comsume_normal);

				updateGreenState(STATE_KCAL);
			}
		}
	}

	private void updateGreenState(int state) {
		switch (state) {
		case STATE_KCAL:
			// The listener is cleared so a click handler from another state does not remain
			// attached.
			kcalText.setText(FootNaviLevelHelper.getLevelDescription(kcalValue));
			kcalText.setOnClickListener(null);
			break;
		case STATE_NOT_LOGIN:
			kcalText.setText(getContext().getText(R.string.foot_green_no_login_tip));
			kcalText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Acts only while logged out. The distance is captured before the login flow
					// starts so that the request sends it.
					if (!CC.getAccount().isLogin()) {
						final int distance = shareParams.naviInfo.m_nDrivenDist;
						CC.getAccount().login(new Callback<Boolean>() {
							
							@Override
							public void error(Throwable ex, boolean isCallbackError) {
								
							}
							
							@Override
							public void callback(Boolean v) {
								// After a successful login, it reports the walk with a timestamp
								// in seconds and the distance. A response with errorCode 1 and a
								// positive earnMoney switches to STATE_LOGIN_ZERO.
								if (v) {
									Callback<AosGreenFootAddMoneyResponser> callback = new Callback<AosGreenFootAddMoneyResponser>() {

										@Override
										public void error(Throwable ex, boolean isCallbackError) {

										}

										@Override
										public void callback(AosGreenFootAddMoneyResponser responser) {
											if (responser.errorCode == 1) {
												int earnMoney = responser.earnMoney;
												if (earnMoney > 0) {
													updateGreenState(STATE_LOGIN_ZERO);
												}
											}
										}
									};

									GreenFootAddMoneyParam addMoneyParam = new GreenFootAddMoneyParam();
									addMoneyParam.ts = System.currentTimeMillis()/1000;
									addMoneyParam.distance = distance;
									CC.get(new AosGreenFootAddMoneyResponser.GreenFootAddMoneyCallback(callback), addMoneyParam);
								}
							}
						});
					}
				}
			});
			
			break;
		case STATE_LOGIN_ZERO:
			SpannableString spanString = new SpannableString(getString( R.string.foot_green_login_tip));
			// Colours characters 10 to 12 of the tip string. The string resource must be at least
			// 13 characters long, or setSpan throws.
			spanString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.feedback_list_yellow)), 10, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			kcalText.setText(spanString);
			kcalText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens a web page whose URL comes from the configuration key
					// activity_green_out, with the right button, bottom bar and loading animation
					// turned off.
					String url = ConfigerHelper.getInstance().getKeyValue("activity_green_out");
					NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.ExtendWeb","com.autonavi.minimap.custom");
					bundle.putString("url", url);
					bundle.putBoolean("show_right_btn_for_other", false);
					bundle.putBoolean("show_bottom_bar", false);
					bundle.putBoolean("show_loading_anim", false);
					startFragment(bundle);
				}
			});
			
			break;

		default:
			break;
		}
	}

	/**
	 * Set true when the progress dialog is cancelled. The screenshot callback reads it to skip
	 * sharing and then resets it.
	 */
	protected boolean shareCancelled = false;
	private AvoidDoubleClickListener clickListener = new AvoidDoubleClickListener() {

		@Override
		public final void onViewClick(View v) {
			// Dispatches by view id; each branch also writes its own action log entry.
			final int vId = v.getId();
			if (vId == R.id.title_btn_left) {
				finishAllFragmentsWithoutRoot();
				LogManager.actionLogV2("P00032", "B004");
            }else if (vId == R.id.layout_exit) {
            	finishAllFragmentsWithoutRoot();
            	// 退出结束界面
            	LogManager.actionLogV2("P00032", "B003");
			}else if (vId == R.id.layout_feedback) {
				// 反馈
				if (routeResult != null) {
					// Feedback starts only when a route result was passed in and the error-report
					// service is available; the log entry is written either way.
					IErrorReportStarter starter = CC.getService(IErrorReportStarter.class);
	                if (starter != null) {
	                    starter.startNaviFootError(RouteFootNaviEndFragment.this, routeResult, true);
	                }
				}
				LogManager.actionLogV2("P00032", "B002");
			}else if (vId == R.id.layout_share) {
				// 分享
				try {
					String title = getString(R.string.route_foot_navi_end_getting_share_content);
					// A failure while building or showing the dialog is only printed, and sharing
					// goes on without a dialog.
					try {
						dismissShareDialog();
						// Resets the flag so that a cancellation from an earlier share does not
						// suppress this one.
						shareCancelled = false;
						if (TextUtils.isEmpty(title)) {
							title = "";
						}
						shareProgressDlg = new ProgressDlg(RouteFootNaviEndFragment.this.getActivity(), title, "");
						shareProgressDlg.setCancelable(true);
						shareProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public final void onCancel(DialogInterface dialog) {
								
								shareCancelled = true;
							}
						});
						shareProgressDlg.show();
					}
					catch (Exception e){
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
					
					// A screenshot is taken only when the navigation info exists; otherwise a
					// failure toast is shown and the dialog is closed.
					if (shareParams != null && shareParams.naviInfo != null) {
						getMapContainer().screenShot(screenShotCallback);
					} else {
						ToastHelper.showToast(getString(R.string.screenshot_fail));
						dismissShareDialog();
					}
				} catch (Throwable t) {
					ToastHelper.showLongToast(getString(R.string.route_foot_navi_end_share_fail));
					dismissShareDialog();
				}
				LogManager.actionLogV2("P00032", "B001");
			}
		}
	};
	
    private MapContainer.ScreenShotCallback screenShotCallback = new MapContainer.ScreenShotCallback(){
    	@Override
        public final void onScreenShot(String path) {
            if (TextUtils.isEmpty(path)) {
                ToastHelper.showToast(getString(R.string.screenshot_fail));
                dismissShareDialog();
            }else {
            	Bitmap screenbitmap = BitmapFactory.decodeFile(path);
            	int screenWidth = screenbitmap.getWidth();
	            int screenHeight = screenbitmap.getHeight();
	            // Crops 70dp from the top and 45dp from the bottom. At density 3, a 1080×1920 shot
	            // becomes 1080×(1920−210−135) = 1080×1575.
	            int topClipHeight = ResUtil.dipToPixel(getContext(),70);
	            int bottomClipHeight = ResUtil.dipToPixel(getContext(),45);
	            
	            Bitmap subBitmap = Bitmap.createBitmap(screenWidth, screenHeight - topClipHeight - bottomClipHeight, Bitmap.Config.ARGB_4444);
	            
	            // 把原图中按长宽裁剪位置，画到裁剪出来的空白图片上
	            Canvas canvas = new Canvas(subBitmap);
	            // Drawing at −topClipHeight shifts the top strip off the canvas, and the bottom
	            // strip falls past the smaller bitmap's edge.
	            canvas.drawBitmap(screenbitmap, 0, -topClipHeight, new Paint());
	            // The full screenshot is recycled once drawn, since only the crop is used
	            // afterwards.
	            screenbitmap.recycle();
	            
            	// Makes sure there is an object to save images into and to pass to the sharing
            	// utility.
            	if(null == shareParams){
            		shareParams = new NaviShareResult();
            	}
            	Bitmap bitmap = composeShareImage(subBitmap); // 绘制分享图片
            	if (subBitmap != null) {
            		// The crop is recycled after composing, because composeShareImage has already
            		// drawn it into its own bitmap.
            		subBitmap.recycle();
				}
            	
            	if (bitmap != null) {
            		int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// The thumbnail is one eighth of each side via >>3, so 1080×1622 becomes
					// 135×202. It is saved before the full image.
					shareParams.saveBitmap(ImageUtil.zoomBitmap(bitmap, width >> 3, height>>3), "EndNaviShareThumbnail.png");
					shareParams.saveBitmap(bitmap, "EndNaviShare.png");
				} else {
					// A null composed image closes the dialog and ends the share.
					dismissShareDialog();
					return;
				}
            	
            	// When the dialog was cancelled, the images are still saved but no share sheet
            	// opens, and the flag is reset for the next share.
            	if (shareCancelled) {
            		shareCancelled = false;
				}else {
					ShareType share = new ShareType();
	            	share.setVisibleEntries(5, 3, 4);
	            	RouteSharingUtil.shareNaviData(getContext(), share, shareParams);
	            	dismissShareDialog();
				}
            }
        }
    };

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
    	// Back closes every fragment except the root; TYPE_IGNORE is returned after that.
    	finishAllFragmentsWithoutRoot();
    	return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
    }

    @Override
    public void onDestroy() {
    	requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    	if (reverseGeocodeCall != null) {
    		reverseGeocodeCall.cancel();
    		reverseGeocodeCall = null;
    	}
    	// Removes the pending map-fit runnable and any queued geocode update, so neither touches
    	// views after destroy.
    	uiHandler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }


    private Callback.Cancelable reverseGeocodeCall;
    /**
     * 起点逆地址编码结果回调，更新起点描述
     */
    class ReverseGeocodeListener implements Callback<ReverseGeocodeResponser> { 
    	@Override
    	public void error(Throwable ex, boolean isCallbackError) {
    		if(ex != null) {
    			ex.printStackTrace();
    		}
    	}

    	@Override
    	public void callback(final ReverseGeocodeResponser bean) {
			if(bean != null) {
				// The view update is posted to the main-looper handler before fromText and toText
				// are set.
				uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// Falls back to "my position" when the geocoder returns an empty
						// description.
						String startDesc = getString(R.string.route_my_position);
						if (!TextUtils.isEmpty(bean.getDesc())) {
							startDesc = bean.getDesc();
						}

						fromText.setText(startDesc + " " + "\u2192" + " ");
						if (toText != null && !TextUtils.isEmpty(shareParams.shareTitle)){
							toText.setText(shareParams.shareTitle);
						}
					}
				});
			}
    	}
    }

    /**
     * Safe to call repeatedly: the field is cleared after dismissing, so later calls do nothing.
     */
    private void dismissShareDialog(){
    	if(null != shareProgressDlg){
        	shareProgressDlg.dismiss();
        	shareProgressDlg = null;
        }
    }

    private Bitmap composeShareImage(Bitmap mapImgBitmap) {
		Bitmap shareImage = null;
		Context context = getContext();
		// Returns null when there is no context or no map image.
		if (context != null && null != mapImgBitmap) {
			int left = ResUtil.dipToPixel(getContext(), 10);
			int right = ResUtil.dipToPixel(getContext(), 10);
            int mapTop = ResUtil.dipToPixel(getContext(), 15);
            int mapBottom = ResUtil.dipToPixel(getContext(), 15);
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            int imgWidth = dm.widthPixels;
            int imgHeight = dm.heightPixels;
            // The map image fills the screen width minus 10dp on each side. At density 3 on a
            // 1080-wide screen, mapWidth is 1080−30−30 = 1020.
            int mapWidth = imgWidth - left - right;
            try {
            	// The crop's aspect ratio is kept: a 1080×1575 crop scaled to 1020 wide gives
            	// 1020×1575/1080 = 1487 (integer division).
            	int mapHeight = mapWidth * mapImgBitmap.getHeight() / mapImgBitmap.getWidth();
            	Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.footnavi_share_logo);
            	// The height stacks top margin, map, a gap, the logo and a bottom margin. At
            	// density 3 with 45px margins, that is 45+45+1487+45 plus the logo height.
            	int shareImgHeight = mapTop + mapBottom + mapHeight + mapBottom + logoBitmap.getHeight();

            	shareImage = Bitmap.createBitmap(imgWidth, shareImgHeight, Bitmap.Config.ARGB_4444);
            	Canvas canvas = new Canvas(shareImage); // 在空白的图片上画出截取出来的地图图片和logo图片
            	// 绘制背景底色
            	BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_blue)); //得到主题色背景
            	drawable.setBounds(0, 0, imgWidth, shareImgHeight); //给背景设置边界
            	// The background bitmap is tiled in both directions to cover the whole canvas.
            	drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); //设置可重叠出现
            	drawable.draw(canvas); //把背景画到画布上

            	Rect fromRect = new Rect(0, 0, mapImgBitmap.getWidth(), mapImgBitmap.getHeight());
            	// The destination rectangle scales the crop into the area between the side margins
            	// and below the top margin.
            	Rect toRect = new Rect(left, mapTop, imgWidth - right, mapTop + mapHeight); // 设置绘制出来的图片尺寸和位置
            	canvas.drawBitmap(mapImgBitmap, fromRect, toRect, null);
            	// 绘制logo图标
            	float logoLeft = (imgWidth - logoBitmap.getWidth()) / 2f;
            	float logoTop = mapTop + mapHeight + mapBottom;
            	canvas.drawBitmap(logoBitmap, logoLeft, logoTop, null);
			} catch (OutOfMemoryError e) {
				// 绘制过程中出错，这个图不要了
				ToastHelper.showToast(getString(R.string.route_screenshots_error));
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
		return shareImage;
	}

}
