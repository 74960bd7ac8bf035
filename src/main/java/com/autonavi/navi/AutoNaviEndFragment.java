/*
 * Shows the trip summary after car navigation ends. onResume reads an AutoNaviDataResult from the
 * fragment arguments and fills distance, time, speed and hint texts from its NaviStaticInfo. It
 * also draws a walking route or a straight line on the map and starts runNaviEndReport, whose
 * callback shows the score and may switch to the payout panel. One click listener dispatches by
 * view identity to the back, error, share, speeding, return-route, share-to-earn and payout
 * actions. Sharing renders an off-screen layout into bitmaps stored on the result, and
 * onDestroyView deletes those files. The handlers read naviDataResult, so onResume must run before
 * them.
 */
package com.autonavi.navi;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.share.ShareCallback;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.util.Convert;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.offline.engine.OfflineNaviQueryMgr;
import com.autonavi.map.payfor.ApplyPayForTypeChooseFragment;
import com.autonavi.map.route.RouteCarResultData;
import com.autonavi.map.route.RouteFootResultController;
import com.autonavi.map.route.RouteResultFragment;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.activities.data.ApplyCheckParams;
import com.autonavi.minimap.activities.data.PayforNaviData;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.data.OnFootNaviResult;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.datacenter.IFootRouteResult;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.util.ImageUtil;
import com.autonavi.minimap.util.banner.DBanner;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.navi.navidata.AutoNaviDataResult;
import com.autonavi.navi.reporterror.ReportErrorListFragment;
import com.autonavi.navi.reporterror.ReportErrorManager;
import com.autonavi.navi.reporterror.bean.ReportErrorBean;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.aos.request.AutoNaviParam;
import com.autonavi.tbt.NaviStaticInfo;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

import unnamed.FootRouteOverlayManager;
import unnamed.BusRouteRequester;
import unnamed.ExtBusPathUtil;
import unnamed.FootRouteResponse;
import unnamed.NaviEndReportCallback;
import unnamed.PayforQueryResult;
import unnamed.SpeedingRecordHelper;

/**
 * 导航结束页，展示本次导航的统计信息，并提供分享、返程、报错等操作
 */
public class AutoNaviEndFragment extends MapInteractiveFragment {
    
    protected boolean isLoading = false;

    View titleLeftButton;
    TextView titleText;
    private TextView runLengthView;
    private TextView travelTimeView;
    private TextView averageSpeedView;
    private TextView highestSpeedView;
    private View returnJourneyView;
    private View errorView;
    private View shareView;
    TextView speedingText;
    TextView polyText;
    TextView naviScoreView;
    View firstPanel;
    View secondPanel;
    
    private TextView naviReportView;
    
    /**
     * endPoint is where the trip stopped and startPoint is the share start position. onResume
     * fills both and passes their x and y to PixelsToLatLong at level 20, so they are treated as
     * pixel coordinates at that level.
     */
    private GeoPoint endPoint, startPoint;
    /**
     * Set to true in onResume when the stop point lies 50 metres or more from the start point.
     */
    private boolean isDistanceFar = false;
    /**
     * Holds the current progress dialog. showProgressDialog and the payout branch dismiss any
     * previous dialog before assigning a new one. dismissProgressDialog sets it to null, so
     * calling it twice does nothing the second time.
     */
    private ProgressDlg progressDlg;
    
    /**
     * Created in onResume after a successful walking route request from the stop point to the
     * destination. It draws that route's station, line and arc overlays.
     */
    public FootRouteOverlayManager footRouteOverlay;
    
    /**
     * Serves every button registered in onResume. It compares the clicked view against the stored
     * view fields in order. A view that matches no branch is ignored.
     */
    private final AvoidDoubleClickListener clickListener = new AvoidDoubleClickListener() {
        
        @Override
        public void onViewClick(View view) {
            if (view == titleLeftButton) {// 返回按钮
                // Behaves the same as onBackPressed: every fragment above the root is closed.
                finishAllFragmentsWithoutRoot();
            } else if (view == errorView) {
                // naviDataResult is passed as is. It is null if onResume found no arguments.
                ErrorReportStarter.showCarRouteEndError(AutoNaviEndFragment.this, naviDataResult);
                //日志上传
                LogManager.actionLog(10050, 3);
            } else if (view == shareView) {
            	// The share sheet offers entries 5, 3 and 4. Entry 5 is the one that skips the
            	// thumbnail further down, and the share-to-earn branch uses the same three
            	// entries.
            	ShareType shareType = new ShareType();
    	    	shareType.setVisibleEntries(5, 3, 4);
            	CC.Ext.openShare(shareType, new ShareCallback() {
					
					@Override
					public int getFromPageID() {
						// Page id handed to the share component. The share-to-earn branch returns
						// the same value and logs its action with it.
						return 14108;
					}
					
					@Override
					public void onShareEntryChoose(int shareEnrtyType) {
						try {
							// The dialog is shown before the null checks. An early return still
							// runs the finally block, which dismisses the dialog 500 ms later.
							showProgressDialog("获取分享内容中...");
							if (naviDataResult == null) {
								return;
							}
							final NaviStaticInfo naviStaticInfo = naviDataResult.getNaviStaticInfo();
							if(naviStaticInfo == null){
								return;
							}
							// 删除图片
							if(naviDataResult != null){
								// The three cached share files are deleted before rendering, so
								// the setShareBitmap calls below start from fresh files.
								// onDestroyView deletes the same three paths.
								String cacheStr = naviDataResult.getNaviSharePicPath(".nomedia");
								if (!TextUtils.isEmpty(cacheStr)) {
									ImageUtil.delFile(cacheStr);
								}
								cacheStr = naviDataResult.getNaviSharePicPath("EndNaviShare.png");
								if (!TextUtils.isEmpty(cacheStr)) {
									ImageUtil.delFile(cacheStr);
								}
								cacheStr = naviDataResult.getNaviSharePicPath("EndNaviShareThumbnail.png");
								if (!TextUtils.isEmpty(cacheStr)) {
									ImageUtil.delFile(cacheStr);
								}
							}
							
							// The share image comes from a separate layout inflated without a
							// parent. It is filled field by field and never attached to the
							// screen.
							View layout = LayoutInflater.from(getActivity()).inflate(R.layout.v6_autonavi_share_pic_layout, null);
							// Distances under 1000 m show as plain metres on one background.
							// Longer ones go through formatDistance with another background: 12345
							// m becomes "12.3".
							if (naviStaticInfo.m_nDrivenDist < 1000) {
								((TextView) layout.findViewById(R.id.runLength)).setBackgroundResource(R.drawable.navi_share_digital_bg2);
								((TextView) layout.findViewById(R.id.runLength)).setText(naviStaticInfo.m_nDrivenDist + "");
							} else {
								String formatDistance = formatDistance(naviStaticInfo.m_nDrivenDist);
								((TextView) layout.findViewById(R.id.runLength)).setBackgroundResource(R.drawable.navi_share_digital_bg1);
								((TextView) layout.findViewById(R.id.runLength)).setText(formatDistance);
							}
							
							//电子眼得分
							String naviScore = naviDataResult.getScoreStr();
							if (!TextUtils.isEmpty(naviScore)) {
								layout.findViewById(R.id.divider0).setVisibility(View.VISIBLE);
								layout.findViewById(R.id.naviScore).setVisibility(View.VISIBLE);
								((TextView)layout.findViewById(R.id.naviScore)).setText(naviScore);
							}
							
							((TextView) layout.findViewById(R.id.average_speed)).setText(naviStaticInfo.m_nAverageSpeed + "");
							
							// Driven seconds are turned into whole minutes by integer division.
							// Under 60 minutes the text is the minute count, or "<1" when under 60
							// seconds. From 60 minutes it is hours with one decimal: 9000 s is 150
							// min, 30 of those give 0.5, so the text is "2.5小时".
							String travelTime = null;
							int nDrivenSeconds = naviStaticInfo.m_nDrivenTime;
							int nDrivenMin = nDrivenSeconds / 60;
							StringBuffer sb = new StringBuffer();
							if (nDrivenMin < 60) {
								if (nDrivenMin == 0) {
									sb.append("<1");
									sb.append("分钟");
								} else {
									sb.append(nDrivenMin);
									sb.append("分钟");
								}
							} else {
								int temp = nDrivenMin % 60;
								double mins = temp / 60.0;
								mins = roundToOneDecimal(mins);
								nDrivenMin = nDrivenMin / 60;
								sb.append(nDrivenMin + mins).append("小时");
							}
							travelTime = sb.toString();
							// The unit suffix picks the background drawable and is then stripped,
							// so the picture shows only the number, such as "2.5" or "45".
							if (!TextUtils.isEmpty(travelTime) && travelTime.contains("分钟")) {
								((TextView) layout.findViewById(R.id.travelTime)).setBackgroundResource(R.drawable.navi_share_digital_bg5);
								travelTime = travelTime.replace("分钟", "");
							} else if (!TextUtils.isEmpty(travelTime) && travelTime.contains("小时")) {
								((TextView) layout.findViewById(R.id.travelTime)).setBackgroundResource(R.drawable.navi_share_digital_bg4);
								travelTime = travelTime.replace("小时", "");
							}
							((TextView) layout.findViewById(R.id.travelTime)).setText(travelTime);
							((TextView) layout.findViewById(R.id.runHighest)).setText(naviStaticInfo.m_nHighestSpeed + "");
							
							// The rank is cast to int. A value of 0 or -1 hides its label; any
							// other value is shown as is.
							int speedDepictId = (int)naviDataResult.getRank();
							if(speedDepictId == 0 || speedDepictId == -1){
								layout.findViewById(R.id.speedDepict).setVisibility(View.GONE);
							}else{
								((TextView) layout.findViewById(R.id.speedDepict)).setText(String.valueOf(speedDepictId));
							}
							((TextView) layout.findViewById(R.id.navi_share_start_tv)).setText(naviDataResult.getFromPOI().getName());
							((TextView) layout.findViewById(R.id.navi_share_end_tv)).setText(naviDataResult.getToPOI().getName());
							
							// The avoid-jam mode is detected by looking for the avoid-jam wording
							// in the plan text that Convert returns for the navigation method.
							boolean isAvoidJam = false;
							String currPlan = Convert.getNaviPloyString(naviDataResult.getMethod());
							if(!TextUtils.isEmpty(currPlan)){
								if(currPlan.contains("躲避拥堵")){
									isAvoidJam = true;
								}
							}
							
							// The delta is estimated time minus driven time, in seconds. A value
							// of 60 or more counts as faster than estimated, -60 or less as
							// slower, and anything between as on time. With avoid-jam and a delta
							// of 150 s, 150/60 is the integer 2, so oil is 0.1, CO2 is 1.0 and
							// formatDuration gives "2分钟".
							int deltaDrivenTime = naviStaticInfo.m_nEstimateTime - naviStaticInfo.m_nDrivenTime;
							if (deltaDrivenTime >= 60) {
								if(isAvoidJam){
									double oilcost = deltaDrivenTime / 60 * 0.05;
									oilcost = roundToOneDecimal(oilcost);
									double co2 = deltaDrivenTime / 60 * 0.5;
									co2 = roundToOneDecimal(co2);
									String tip = new StringBuilder().append("使用躲避拥堵方案，为您节省").append(formatDuration(deltaDrivenTime)).append(",")
											.append("减少了").append(oilcost).append("升的油耗和").append(co2).append("的碳排量！").toString();
									((TextView) layout.findViewById(R.id.ployTimeSave)).setText(tip);
								}else{
									((TextView) layout.findViewById(R.id.ployTimeSave)).setText("一路走得很顺啊。");
								}
							}else if(deltaDrivenTime <= -60) {
								// Made positive so the delay reads as a duration: -185 s becomes
								// 185 s, shown as "3分钟".
								deltaDrivenTime = Math.abs(deltaDrivenTime);
								if(isAvoidJam){
									((TextView) layout.findViewById(R.id.ployTimeSave)).setText("还好您明智地使用了躲避拥堵功能。");
								}else{
									String tip = new StringBuilder().append("比预计延时了").append(formatDuration(deltaDrivenTime)).append("下次试试躲避拥堵功能吧。").toString();
									((TextView) layout.findViewById(R.id.ployTimeSave)).setText(tip);
								}
							} else  if (deltaDrivenTime < 60) {
								((TextView) layout.findViewById(R.id.ployTimeSave)).setText("一路走得很顺啊。");
							}
							
							// Jam time under 60 s hides both the jam line and its divider.
							// Otherwise the jam time is shown in whole minutes through
							// formatDuration.
							if(naviStaticInfo.m_nSlowTime < 60){
								layout.findViewById(R.id.jamTime).setVisibility(View.GONE);
								layout.findViewById(R.id.divider1).setVisibility(View.GONE);
							}else{
								layout.findViewById(R.id.jamTime).setVisibility(View.VISIBLE);
								int slowTime = naviStaticInfo.m_nSlowTime;
								String strTip = formatDuration(slowTime);
								((TextView) layout.findViewById(R.id.jamTime)).setText("堵了"+strTip);
							}
							
							// The overspeed count picks one of three texts: 0, more than 2, or any
							// other count.
							if(naviStaticInfo.m_nOverspeedCount == 0){
								((TextView) layout.findViewById(R.id.highestSpeed)).setText("全程无超速，您是大家的好榜样！");
							}else if(naviStaticInfo.m_nOverspeedCount > 2){
								((TextView) layout.findViewById(R.id.highestSpeed)).setText("超了"+naviStaticInfo.m_nOverspeedCount+"次速，回家烧香求佛祖保佑吧！！");
							}else{
								((TextView) layout.findViewById(R.id.highestSpeed)).setText("超了"+naviStaticInfo.m_nOverspeedCount+"次速，但愿没有被摄像头拍到。");
							}
							
							// With no reroutes, the reroute line and its divider are hidden rather
							// than showing zero.
							if(naviStaticInfo.m_nRerouteCount == 0){
								layout.findViewById(R.id.deviate_count).setVisibility(View.GONE);
								layout.findViewById(R.id.divider3).setVisibility(View.GONE);
							}else{
								layout.findViewById(R.id.deviate_count).setVisibility(View.VISIBLE);
								((TextView) layout.findViewById(R.id.deviate_count)).setText("偏了"+naviStaticInfo.m_nRerouteCount+"次航，导航不够准?求拍砖!");
							}
							
							// Zero hard brakes hides the line and its divider. More than 3 gets
							// the stronger warning, and any other count gets the seat-belt text.
							if(naviStaticInfo.m_nBrakesCount == 0){
								layout.findViewById(R.id.divider4).setVisibility(View.GONE);
								layout.findViewById(R.id.brakeCount).setVisibility(View.GONE);
							}else if(naviStaticInfo.m_nBrakesCount > 3){
								((TextView) layout.findViewById(R.id.brakeCount)).setText("急刹车"+naviStaticInfo.m_nBrakesCount+"次，既危险又费油，下次注意哦！");
							}else{
								((TextView) layout.findViewById(R.id.brakeCount)).setText("急刹车"+naviStaticInfo.m_nBrakesCount+"次一定要记得系上安全带啊！");
							}
							
							
							// The average speed in km/h picks the picture: up to 25, 26 to 50, 51
							// to 75, 76 to 100, and above 100. The ranges are contiguous, so any
							// int value lands in exactly one branch.
							int averageSpeed = naviStaticInfo.m_nAverageSpeed;
							ImageView descriptionImgView = (ImageView) layout.findViewById(R.id.ivDescriptionImgView);
							if (averageSpeed <= 25) {// 自行车
								descriptionImgView.setImageResource(R.drawable.default_navi_share_bike);
							} else if (averageSpeed > 25 && averageSpeed <= 50) {// 摩托车
								descriptionImgView.setImageResource(R.drawable.default_navi_share_motorcycle);
							} else if (averageSpeed > 50 && averageSpeed <= 75) {// 小汽车
								descriptionImgView.setImageResource(R.drawable.default_navi_share_car);
							} else if (averageSpeed > 75 && averageSpeed <= 100) {// 飞机
								descriptionImgView.setImageResource(R.drawable.default_navi_share_airplane);
							} else if (averageSpeed > 100) {
								descriptionImgView.setImageResource(R.drawable.default_navi_share_rocket);
							}
							
							// 激活cache
							layout.setDrawingCacheEnabled(true);
							// Measuring with UNSPECIFIED lets the detached layout take its natural
							// size. Laying it out at that size gives the drawing cache real
							// dimensions to render into.
							layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
							// 将此View布局到（0, 0）和（width, height）的位置上
							layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
							// 此时缓存已就绪，将布局缓存成Bitmap
							layout.buildDrawingCache(true);
							Bitmap bitmap = layout.getDrawingCache(true);
							// For any entry type other than 5, a thumbnail at one eighth of each
							// side is saved as well: 720x1280 becomes 90x160. The full image is
							// saved for every type.
							if(shareEnrtyType != 5){
								Bitmap shareThumbnailBitmap = ImageUtil.zoomBitmap(bitmap, (bitmap.getWidth() >>3), (bitmap.getHeight() >> 3));
								naviDataResult.setShareBitmap(shareThumbnailBitmap, "EndNaviShareThumbnail.png");
							}
							naviDataResult.setShareBitmap(bitmap, "EndNaviShare.png");
							// The controller receives the navigation result, which now carries the
							// saved images.
							CC.Ext.getShareController().shareNaviRoute(naviDataResult, shareEnrtyType);
						} catch (Throwable e) {//发生任何异常都告知用户
							CC.showLongTips("分享失败");
						}finally{
							// Dismissal is posted on bannerHandler 500 ms later, whether the share
							// succeeded, failed or returned early.
							bannerHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
								}
							}, 500);
						}
					}
				});
            } else if (view == speedingText) {
            	// Speeding records need API level 11 or higher. Older systems get a tip and the
            	// click does nothing else.
            	if(Build.VERSION.SDK_INT < 11){
            		CC.showLongTips("您的系统版本功能过低，不能使用该功能");
            		return;
            	}
            	
            	// Without an account uid, login runs first. The record opens from the callback
            	// when login reports true and a uid now exists. Login errors are ignored.
            	String accountUid = CC.getAccount().getUid();
            	if(TextUtils.isEmpty(accountUid)){
            		Callback<Boolean> loginCallback = new Callback<Boolean>() {

						@Override
						public void callback(Boolean loggedIn) {
							if(loggedIn != null && loggedIn){
		                		String uid = CC.getAccount().getUid();
		                		if(!TextUtils.isEmpty(uid))
		                		{
		                			SpeedingRecordHelper.openSpeedingRecord(AutoNaviEndFragment.this);
		                		}
		                	}
						}

						@Override
						public void error(Throwable throwable, boolean flag) {
							//不用处理
							
						}
					};
            		
            		CC.getAccount().login(loginCallback);
            	}else{
            		SpeedingRecordHelper.openSpeedingRecord(AutoNaviEndFragment.this);
            	}
            	
            } else if (view == returnJourneyView) {
            	// The return trip swaps the ends: the previous destination becomes the new start
            	// and the previous start becomes the new end. The mid POI is passed unchanged.
            	if(naviDataResult != null){
            		
            		final POI startTemp = naviDataResult.getToPOI();
            		POI endTemp = naviDataResult.getFromPOI();
            		//起点或终点为空，不进行之后的操作
            		if(startTemp == null || endTemp == null){
            			return;
            		}
            		
            		//名称为空时使用默认名称
            		String endPoiName = endTemp.getName();
            		// An empty name is replaced with the default map-point name before the route
            		// request.
            		if(TextUtils.isEmpty(endPoiName)){
            			endTemp.setName("地图指定位置");
            		}
            		String startPoiName = startTemp.getName();
            		if(TextUtils.isEmpty(startPoiName)){
            			startTemp.setName("地图指定位置");
            		}
            		
            		POI navigationEnd = naviDataResult.getToPOI();
					POI navigationStart = naviDataResult.getFromPOI();
					POI navigationmiddel = naviDataResult.getMidPOI();
					String navigationPolciy= naviDataResult.getMethod();
					
    				// On success the car result opens RouteResultFragment, with the CAR type under
    				// key_type and the result under key_result.
    				Callback<ICarRouteResult> carCallback = new Callback<ICarRouteResult>() {
    					@Override
    					public void callback(ICarRouteResult carResult) {
    						NodeFragmentBundle bundle = new NodeFragmentBundle();
    				    	bundle.putInt("key_type", RouteType.CAR.getValue());
    				    	bundle.putObject("key_result", carResult);
    				    	startFragment(RouteResultFragment.class, bundle);
    					}

    					@Override
    					public void error(Throwable e, boolean value) {
    						// 在线算路失败时改用离线算路
    						if (naviDataResult != null) {
    							OfflineNaviQueryMgr naviMgr = new OfflineNaviQueryMgr(getContext());
    							ICarRouteResult carRouteResult = new RouteCarResultData();
    								
    							carRouteResult.setFromPOI(naviDataResult.getToPOI());
    							carRouteResult.setToPOI(naviDataResult.getFromPOI());
    							carRouteResult.setMidPOI(naviDataResult.getMidPOI());

    							int policy = ExtBusPathUtil.getDefaultNaviMethod(getContext(), "0");
    							carRouteResult.setMethod(String.valueOf(policy));
    								
    							naviMgr.requestOfflineRoute(carRouteResult, new OfflineNaviQueryMgr.OnNaviQueryListener(){

									@Override
									public void onNaviQueryResult(OfflineNaviQueryMgr.EnumNaviResponseType naviResponseType,
											ICarRouteResult carRouteResult) {
										// Only SUCCESS with a non-null result opens the result
										// page. FAIL and NODATA show the no-result tip, NOENGINE
										// shows the no-data tip, and other values are ignored.
										switch (naviResponseType) {
										case SUCCESS:
											if (carRouteResult != null) {
												CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_SUCCESS.getStrCodeMsg());
												NodeFragmentBundle bundle = new NodeFragmentBundle();
										        bundle.putInt("key_type", RouteType.CAR.getValue());
										        bundle.putObject("key_result", carRouteResult);
										        startFragment(RouteResultFragment.class, bundle);
											}
											break;
										case FAIL:
											CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_NORESULT.getStrCodeMsg());
											break;
										case NOENGINE:
											CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_NODATA.getStrCodeMsg());
											break;
										case NODATA:
											CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_NORESULT.getStrCodeMsg());
											break;
										default:
											break;
										}
									}
    							});
    						}
    					}
    				};
    				BusRouteRequester.requestCarRoute(navigationEnd, navigationStart, navigationmiddel, carCallback);
            	}
            	
            } else if (view == shareEarnCashView) {
        		// Records which of the share-to-earn and payout actions was clicked last.
        		pendingView = view;
        		//先分享
            	ShareType shareType = new ShareType();
    	    	shareType.setVisibleEntries(5, 3, 4);
            	// Builds and shares the same summary picture as the share button, with the same
            	// deletions, layout and thumbnail rule, and then logs this action.
            	CC.Ext.openShare(shareType, new ShareCallback() {
					
					@Override
					public int getFromPageID() {
						return 14108;
					}
					
					@Override
					public void onShareEntryChoose(int shareEnrtyType) {
						try {
							showProgressDialog("获取分享内容中...");
							if (naviDataResult == null) {
								return;
							}
							final NaviStaticInfo naviStaticInfo = naviDataResult.getNaviStaticInfo();
							if(naviStaticInfo == null){
								return;
							}
							// 删除图片
							if(naviDataResult != null){
								String cacheStr = naviDataResult.getNaviSharePicPath(".nomedia");
								if (!TextUtils.isEmpty(cacheStr)) {
									ImageUtil.delFile(cacheStr);
								}
								cacheStr = naviDataResult.getNaviSharePicPath("EndNaviShare.png");
								if (!TextUtils.isEmpty(cacheStr)) {
									ImageUtil.delFile(cacheStr);
								}
								cacheStr = naviDataResult.getNaviSharePicPath("EndNaviShareThumbnail.png");
								if (!TextUtils.isEmpty(cacheStr)) {
									ImageUtil.delFile(cacheStr);
								}
							}
							
							View layout = LayoutInflater.from(getActivity()).inflate(R.layout.v6_autonavi_share_pic_layout, null);
							if (naviStaticInfo.m_nDrivenDist < 1000) {
								((TextView) layout.findViewById(R.id.runLength)).setBackgroundResource(R.drawable.navi_share_digital_bg2);
								((TextView) layout.findViewById(R.id.runLength)).setText(naviStaticInfo.m_nDrivenDist + "");
							} else {
								String formatDistance = formatDistance(naviStaticInfo.m_nDrivenDist);
								((TextView) layout.findViewById(R.id.runLength)).setBackgroundResource(R.drawable.navi_share_digital_bg1);
								((TextView) layout.findViewById(R.id.runLength)).setText(formatDistance);
							}
							
							//电子眼得分
							String naviScore = naviDataResult.getScoreStr();
							if (!TextUtils.isEmpty(naviScore)) {
								layout.findViewById(R.id.divider0).setVisibility(View.VISIBLE);
								layout.findViewById(R.id.naviScore).setVisibility(View.VISIBLE);
								((TextView)layout.findViewById(R.id.naviScore)).setText(naviScore);
							}
							
							((TextView) layout.findViewById(R.id.average_speed)).setText(naviStaticInfo.m_nAverageSpeed + "");
							
							String travelTime = null;
							int nDrivenSeconds = naviStaticInfo.m_nDrivenTime;
							int nDrivenMin = nDrivenSeconds / 60;
							StringBuffer sb = new StringBuffer();
							if (nDrivenMin < 60) {
								if (nDrivenMin == 0) {
									sb.append("<1");
									sb.append("分钟");
								} else {
									sb.append(nDrivenMin);
									sb.append("分钟");
								}
							} else {
								int temp = nDrivenMin % 60;
								double mins = temp / 60.0;
								mins = roundToOneDecimal(mins);
								nDrivenMin = nDrivenMin / 60;
								sb.append(nDrivenMin + mins).append("小时");
							}
							travelTime = sb.toString();
							if (!TextUtils.isEmpty(travelTime) && travelTime.contains("分钟")) {
								((TextView) layout.findViewById(R.id.travelTime)).setBackgroundResource(R.drawable.navi_share_digital_bg5);
								travelTime = travelTime.replace("分钟", "");
							} else if (!TextUtils.isEmpty(travelTime) && travelTime.contains("小时")) {
								((TextView) layout.findViewById(R.id.travelTime)).setBackgroundResource(R.drawable.navi_share_digital_bg4);
								travelTime = travelTime.replace("小时", "");
							}
							((TextView) layout.findViewById(R.id.travelTime)).setText(travelTime);
							((TextView) layout.findViewById(R.id.runHighest)).setText(naviStaticInfo.m_nHighestSpeed + "");
							
							int speedDepictId = (int)naviDataResult.getRank();
							if(speedDepictId == 0 || speedDepictId == -1){
								layout.findViewById(R.id.speedDepict).setVisibility(View.GONE);
							}else{
								((TextView) layout.findViewById(R.id.speedDepict)).setText(String.valueOf(speedDepictId));
							}
							((TextView) layout.findViewById(R.id.navi_share_start_tv)).setText(naviDataResult.getFromPOI().getName());
							((TextView) layout.findViewById(R.id.navi_share_end_tv)).setText(naviDataResult.getToPOI().getName());
							
							boolean isAvoidJam = false;
							String currPlan = Convert.getNaviPloyString(naviDataResult.getMethod());
							if(!TextUtils.isEmpty(currPlan)){
								if(currPlan.contains("躲避拥堵")){
									isAvoidJam = true;
								}
							}
							
							int deltaDrivenTime = naviStaticInfo.m_nEstimateTime - naviStaticInfo.m_nDrivenTime;
							if (deltaDrivenTime >= 60) {
								if(isAvoidJam){
									double oilcost = deltaDrivenTime / 60 * 0.05;
									oilcost = roundToOneDecimal(oilcost);
									double co2 = deltaDrivenTime / 60 * 0.5;
									co2 = roundToOneDecimal(co2);
									String tip = new StringBuilder().append("使用躲避拥堵方案，为您节省").append(formatDuration(deltaDrivenTime)).append(",")
											.append("减少了").append(oilcost).append("升的油耗和").append(co2).append("的碳排量！").toString();
									((TextView) layout.findViewById(R.id.ployTimeSave)).setText(tip);
								}else{
									((TextView) layout.findViewById(R.id.ployTimeSave)).setText("一路走得很顺啊。");
								}
							}else if(deltaDrivenTime <= -60) {
								deltaDrivenTime = Math.abs(deltaDrivenTime);
								if(isAvoidJam){
									((TextView) layout.findViewById(R.id.ployTimeSave)).setText("还好您明智地使用了躲避拥堵功能。");
								}else{
									String tip = new StringBuilder().append("比预计延时了").append(formatDuration(deltaDrivenTime)).append("下次试试躲避拥堵功能吧。").toString();
									((TextView) layout.findViewById(R.id.ployTimeSave)).setText(tip);
								}
							} else  if (deltaDrivenTime < 60) {
								((TextView) layout.findViewById(R.id.ployTimeSave)).setText("一路走得很顺啊。");
							}
							
							if(naviStaticInfo.m_nSlowTime < 60){
								layout.findViewById(R.id.jamTime).setVisibility(View.GONE);
								layout.findViewById(R.id.divider1).setVisibility(View.GONE);
							}else{
								layout.findViewById(R.id.jamTime).setVisibility(View.VISIBLE);
								int slowTime = naviStaticInfo.m_nSlowTime;
								String strTip = formatDuration(slowTime);
								((TextView) layout.findViewById(R.id.jamTime)).setText("堵了"+strTip);
							}
							
							if(naviStaticInfo.m_nOverspeedCount == 0){
								((TextView) layout.findViewById(R.id.highestSpeed)).setText("全程无超速，您是大家的好榜样！");
							}else if(naviStaticInfo.m_nOverspeedCount > 2){
								((TextView) layout.findViewById(R.id.highestSpeed)).setText("超了"+naviStaticInfo.m_nOverspeedCount+"次速，回家烧香求佛祖保佑吧！！");
							}else{
								((TextView) layout.findViewById(R.id.highestSpeed)).setText("超了"+naviStaticInfo.m_nOverspeedCount+"次速，但愿没有被摄像头拍到。");
							}
							
							if(naviStaticInfo.m_nRerouteCount == 0){
								layout.findViewById(R.id.deviate_count).setVisibility(View.GONE);
								layout.findViewById(R.id.divider3).setVisibility(View.GONE);
							}else{
								layout.findViewById(R.id.deviate_count).setVisibility(View.VISIBLE);
								((TextView) layout.findViewById(R.id.deviate_count)).setText("偏了"+naviStaticInfo.m_nRerouteCount+"次航，导航不够准?求拍砖!");
							}
							
							if(naviStaticInfo.m_nBrakesCount == 0){
								layout.findViewById(R.id.divider4).setVisibility(View.GONE);
								layout.findViewById(R.id.brakeCount).setVisibility(View.GONE);
							}else if(naviStaticInfo.m_nBrakesCount > 3){
								((TextView) layout.findViewById(R.id.brakeCount)).setText("急刹车"+naviStaticInfo.m_nBrakesCount+"次，既危险又费油，下次注意哦！");
							}else{
								((TextView) layout.findViewById(R.id.brakeCount)).setText("急刹车"+naviStaticInfo.m_nBrakesCount+"次一定要记得系上安全带啊！");
							}
							
							
							int averageSpeed = naviStaticInfo.m_nAverageSpeed;
							ImageView descriptionImgView = (ImageView) layout.findViewById(R.id.ivDescriptionImgView);
							if (averageSpeed <= 25) {// 自行车
								descriptionImgView.setImageResource(R.drawable.default_navi_share_bike);
							} else if (averageSpeed > 25 && averageSpeed <= 50) {// 摩托车
								descriptionImgView.setImageResource(R.drawable.default_navi_share_motorcycle);
							} else if (averageSpeed > 50 && averageSpeed <= 75) {// 小汽车
								descriptionImgView.setImageResource(R.drawable.default_navi_share_car);
							} else if (averageSpeed > 75 && averageSpeed <= 100) {// 飞机
								descriptionImgView.setImageResource(R.drawable.default_navi_share_airplane);
							} else if (averageSpeed > 100) {
								descriptionImgView.setImageResource(R.drawable.default_navi_share_rocket);
							}
							
							// 激活cache
							layout.setDrawingCacheEnabled(true);
							layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
							// 将此View布局到（0, 0）和（width, height）的位置上
							layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
							// 此时缓存已就绪，将布局缓存成Bitmap
							layout.buildDrawingCache(true);
							Bitmap bitmap = layout.getDrawingCache(true);
							// Same thumbnail rule as the share button: types other than 5 also get
							// a one-eighth-size copy.
							if(shareEnrtyType != 5){
								Bitmap shareThumbnailBitmap = ImageUtil.zoomBitmap(bitmap, (bitmap.getWidth() >>3), (bitmap.getHeight() >> 3));
								naviDataResult.setShareBitmap(shareThumbnailBitmap, "EndNaviShareThumbnail.png");
							}
							naviDataResult.setShareBitmap(bitmap, "EndNaviShare.png");
							CC.Ext.getShareController().shareNaviRoute(naviDataResult, shareEnrtyType);
						} catch (Throwable e) {//发生任何异常都告知用户
							CC.showLongTips("分享失败");
						}finally{
							bannerHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
								}
							}, 500);
						}
					}
				});
            	// The action is logged right after the share sheet is opened, before any entry is
            	// chosen.
            	LogManager.actionLog(14108, 2);
            } else if (view == applyPayforErrorView) {
            	pendingView = view;
            	// The dialog shown here is dismissed a few lines below. When naviDataResult is
            	// null, it stays on screen.
            	showProgressDialog("正在获取赔付内容...");
            	if (naviDataResult != null) {
            		ApplyCheckParams p = new ApplyCheckParams();
            		// The eligibility request carries the destination POI id and the trip
            		// distance.
            		p.poiid = naviDataResult.getToPOI().getId();
            		p.distance = naviDataResult.getDistance();
            		final Callback.Cancelable c = CC.get(new Callback<JSONObject>(){

						@Override
						public void callback(JSONObject json) {
							dismissProgressDialog();
							int code = json.optInt("code");
							// Code 101 shows the cannot-apply tip. Any code other than 1 shows the
							// network error tip. Only code 1 goes on to read the amount.
							if(code == 101) {
								CC.showLongTips(CC.getApplication().getString(R.string.activities_cannot_apply_payfor));
								return;
								
							}else if(code != 1) {
								CC.showLongTips(CC.getApplication().getString(R.string.ic_net_error_tipinfo));
								return;
							}
							
							double account = json.optDouble("account");
							// The timestamp keeps the part before the first dot: "12345.678"
							// becomes "12345". A dot at index 0 or no dot leaves the text
							// unchanged.
							String time = json.optString("timestamp");
							if(!TextUtils.isEmpty(time)){
								int dot = time.indexOf('.');
								if(dot > 0){
									time = time.substring(0, dot);
								}
							}
							
							// In this class payforNaviData is assigned in runNaviEndReport's
							// callback, so nothing opens here until a report has succeeded.
							if(payforNaviData != null){
								payforNaviData.moneyMaypayed = account;
								payforNaviData.naviTime = time;
								NodeFragmentBundle bundle = new NodeFragmentBundle();
								bundle.putObject(ApplyPayForTypeChooseFragment.naviDataKey, payforNaviData);
								AutoNaviEndFragment.this.startFragment(ApplyPayForTypeChooseFragment.class, bundle);
							}
						
						}

						@Override
						public void error(Throwable e, boolean b) {
							dismissProgressDialog();
							CC.showLongTips(CC.getApplication().getString(R.string.ic_net_error_tipinfo));
							return;
						}
					}, p);
            		// The first dialog is replaced by a cancelable one. Cancelling it also cancels
            		// the pending request through the handle c.
            		dismissProgressDialog();
            		progressDlg = new ProgressDlg(getActivity(),"","");
            		progressDlg.setCancelable(true);
            		progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
            			public void onCancel(DialogInterface dialog){
            				if(c != null){
            					c.cancel();
            				}
            			}
            		});
            		progressDlg.show();

            	}
            	// Logged on every click, even when naviDataResult is null and no request was sent.
            	LogManager.actionLog(14108, 3);
            } else if (view == naviReportView) {
                // Issues recorded during navigation are listed by navi id in
                // ReportErrorListFragment.
                if (naviDataResult != null) {
                	LogManager.actionLog(10050, 3);
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString(ReportErrorListFragment.naviIdKey, naviDataResult.getNaviId());
                    startFragment(ReportErrorListFragment.class, bundle);
                }
            }
        }
    };

    /**
     * Built and saved after a successful end report. The payout branch adds the claimable amount
     * and time before passing it to ApplyPayForTypeChooseFragment.
     */
    PayforNaviData payforNaviData;
	AutoNaviDataResult naviDataResult;
    View shareEarnCashView, applyPayforErrorView;
    DBanner banner;
    protected boolean isProgressCancelled = false;
    /**
     * Message codes for bannerHandler, sent by the banner visibility listener set up in
     * onViewCreated.
     */
    private final int msgShowBanner = 1;
    private final int msgHideBanner = 2;
    
    /**
     * Applies banner visibility from the show and hide messages, ignoring them while banner is
     * null. The share flows also post their delayed dialog dismissal here.
     */
    final Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgShowBanner:
				if(banner != null){
					banner.setVisibility(View.VISIBLE);
				}
				break;
			case msgHideBanner:
				if(banner != null){
					banner.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set when the walking route request succeeds. It feeds footResultController, which supplies
	 * the overlays for footRouteOverlay.
	 */
	protected IFootRouteResult footRouteResult = null;
	RouteFootResultController footResultController;
    
    View pendingView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v7_navi_end_fragment, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        getMapCustomizeManager().disableView(-1);

        titleLeftButton = rootView.findViewById(R.id.title_btn_left);
        titleText = (TextView) rootView.findViewById(R.id.title_text_name);
        returnJourneyView = rootView.findViewById(R.id.returnJourney);
        runLengthView = (TextView) rootView.findViewById(R.id.runLength);
        travelTimeView = (TextView) rootView.findViewById(R.id.travelTime);
        averageSpeedView = (TextView) rootView.findViewById(R.id.average_speed);
        highestSpeedView = (TextView) rootView.findViewById(R.id.highestSpeed);
        shareView = rootView.findViewById(R.id.shareView);
        errorView = rootView.findViewById(R.id.error);
        polyText = (TextView) rootView.findViewById(R.id.polyTv);
        speedingText = (TextView) rootView.findViewById(R.id.speedingTv);
        naviScoreView = (TextView) rootView.findViewById(R.id.naviScore);
        banner = (DBanner) rootView.findViewById(R.id.banner);
        firstPanel = rootView.findViewById(R.id.ly1);
        secondPanel = rootView.findViewById(R.id.ly2);
        shareEarnCashView = rootView.findViewById(R.id.shareEarnCashView);
        applyPayforErrorView = rootView.findViewById(R.id.applyPayforError);
        naviReportView = (TextView) rootView.findViewById(R.id.naviReport);
        
        // Half a second after the view is created, the banner is hidden and a banner request is
        // sent. Its visibility listener posts messages to bannerHandler instead of changing the
        // view directly.
        new Handler().postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		banner.setVisibility(View.GONE);
        		DBanner bannerView = banner;
        		DBanner.OnBannerVisibleListener visibleListener = new DBanner.OnBannerVisibleListener() {
        			@Override
        			public void onVisibleChanged(boolean visible) {
        				if(visible){
        					bannerHandler.sendEmptyMessage(msgShowBanner);
        				}else{
        					bannerHandler.sendEmptyMessage(msgHideBanner);
        				}
        			}
        		};
        		bannerView.bannerManager.requestBanner("9", new DBanner.VisibleListenerShower(bannerView, visibleListener));
        	}
        }, 500);
        
        
        // The map angle and flyover angle are both animated back to 0 in one committed animation.
        getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getMapView().beginMapAnimation();
				getMapView().addMapDstFlyoverAngle(0);
				getMapView().addMapDstAngle(0);
				getMapView().commitMapAnimation();
			}
		});
    }
    @Override
	public void onResume() {
    	// The arguments are read again on every resume, and the score view starts hidden. It
    	// becomes visible again from the report callback.
    	NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
        	naviDataResult = (AutoNaviDataResult) bundle.getObject("key_navi_data_result");
        }
        if (naviScoreView != null) {
			naviScoreView.setVisibility(View.GONE);
		}
        if (null != naviDataResult) {
			endPoint = null;
			// A finished navigation (flag 1) uses the share end position. Otherwise the mid-way
			// quit POI's point is used, and endPoint stays null when that POI is missing.
			if (naviDataResult.getIsNaviEndFinish() == 1) {
				endPoint = naviDataResult.getShareEndPos();
			} else {
				POI endMidWayPoi = naviDataResult.getQuitMidWayPOI();
				if (endMidWayPoi != null) {
					endPoint = endMidWayPoi.getPoint();
				}
			}
			startPoint = naviDataResult.getShareStartPos();
			
	        // Both points go from level-20 pixels to coordinates. distanceBetween takes latitude
	        // before longitude, so y is passed before x.
	        if(endPoint != null && startPoint != null){
	        	float[] results = new float[1];
	        	
	        	DPoint endDPoint = VirtualEarthProjection.PixelsToLatLong(endPoint.x, endPoint.y, 20);
	        	DPoint startDPoint = VirtualEarthProjection.PixelsToLatLong(startPoint.x, startPoint.y, 20);
	        	
	        	Location.distanceBetween(endDPoint.y, endDPoint.x, startDPoint.y, startDPoint.x, results);
	        	
	        	// Under 50 m apart, a walking route is requested from the stop point, named as the
	        	// user's position, to the destination. Otherwise the start gets a marker, the map
	        	// centres on it and a straight line joins the two points.
	        	if(results[0] < 50){
	        		POI startPOI = POIFactory.createPOI("我的位置", endPoint);
					POI mEnd = naviDataResult.getToPOI();
					if (mEnd != null) {
						String toPOIName = mEnd.getName();
						if (toPOIName == null || TextUtils.isEmpty(toPOIName)) {
							mEnd.setName("地图指定位置");
						}
						BusRouteRequester.requestPoiRoute(startPOI, mEnd, null, new Callback<FootRouteResponse>() {
							@Override
							public void callback(FootRouteResponse response) {
								if (response != null) {
									IFootRouteResult ftResult = response.footRouteResult;

									// A route is drawn only when the response succeeded, errorCode
									// is 0 and at least one path exists. Each other case shows a
									// tip, and request errors are ignored.
									if (response.isSuccess && ftResult != null) {
										if (response.errorCode == 0) {
											OnFootNaviResult result = ftResult.getOnFootPlanResult();
											if (result == null || result.mPathNum <= 0) {
												CC.showLongTips(getResources().getString(R.string.ic_net_error_noresult));
												return;
											}
											footRouteResult = ftResult;

											// The controller and overlay manager share the
											// overlays created here. drawOverlays must follow
											// addLineToOverlayEx so the added lines are shown.
											footResultController = new RouteFootResultController(footRouteResult, getOverlayHolder().getPointTool().create(StationOverlay.class), (LinerOverlay) getOverlayHolder().getLineTool().create());
											footRouteOverlay = new FootRouteOverlayManager(getMapContainer().getMapView(), footResultController.getStationOverlay(), footResultController.getLineOverLay(), (ArcOverlay) getOverlayHolder().getArcTool().create(), getMapContainer().getGpsController(), getMapManager().getGpsOverlay());
											int mapLevel = getMapContainer().getMapView().getZoomLevel();
											//选择路线id
											int selectPathId = -999;
											footResultController.addLineToOverlayEx(false, mapLevel, false, selectPathId, 15);
											footRouteOverlay.drawOverlays();
										} else {
											CC.showLongTips(response.getErrorMessage());
										}
									} else if (ftResult != null) {
										CC.showLongTips(response.getErrorMessage());
									} else { // 服务器错误!
										CC.showLongTips("请求服务失败，请稍后重试");
									}
								} else {
									
									CC.showLongTips("请求服务失败，请稍后重试");
								}
							}
							@Override
							public void error(Throwable e, boolean ishttpError) {
								
							}
						},false);
					}
				}else{
					// The far branch sets a marker, centres the map and builds its own line
					// overlay from the converted coordinates. A FootRouteOverlayManager with
					// padding 50, 80, 50, 300 is created for that line.
					isDistanceFar = true;
					BasePointOverlay mPointOverlay = (BasePointOverlay) getOverlayHolder().getPointTool().create();
					mPointOverlay.clear();
			        BasePointOverlayItem mapItem = new BasePointOverlayItem(startPoint,OverlayMarker.createIconMarker(getMapView(), 15));
			        mPointOverlay.setItem(mapItem);
			        getMapView().setMapCenter(startPoint.x, startPoint.y);
			        
			        LinerOverlay lineOverlay = new LinerOverlay(getContext(), getMapView());
			        LineItem lineItem = new LineItem();
			        GeoPoint[] points = new GeoPoint[2];
			        points[0] = new GeoPoint(endDPoint.x, endDPoint.y);
			        points[1] = new GeoPoint(startDPoint.x, startDPoint.y);
					lineItem.points = points;
					lineOverlay.addLineItem(lineItem);
					
					FootRouteOverlayManager footRouteManager = new FootRouteOverlayManager(getMapView(), null, lineOverlay, null, null, null);
					footRouteManager.setPadding(50, 80, 50, 300);
					footRouteManager.setRouteListener(null);
					
				}
	        	
	        	// Reached only when both points were found. A placeholder start name is first
	        	// replaced by the looked-up address when that is non-empty. The report runs
	        	// whether or not the lookup succeeds.
	        	if(bundle!=null){
	        		final POI userPoi = naviDataResult.getFromPOI();
	        		String userPoiName = userPoi.getName();
	        		if("我的位置".equals(userPoiName) || 
	        				"未知位置".equals(userPoiName) || 
	        				"地图选点".equals(userPoiName) || 
	        				"地图指定位置".equals(userPoiName)) {
	        			CC.get(new Callback<String>() {

							@Override
							public void callback(String addr) {
								if(!TextUtils.isEmpty(addr)) {
									naviDataResult.getFromPOI().setName(addr);
								}
								runNaviEndReport();
							}

							@Override
							public void error(Throwable throwable, boolean b) {
								runNaviEndReport();
							}
	        				
						}, userPoi.getPoint());	
	        		} else {
	        			runNaviEndReport();
	        		}
	        	}
	        }
		}
        
        // Listeners are set again on each resume. Each setter replaces the previous listener, so
        // nothing stacks.
        if(titleLeftButton != null) {
        	titleLeftButton.setOnClickListener(clickListener);
        }
        if(errorView != null) {
        	errorView.setOnClickListener(clickListener);
        }
        if(shareView != null) {
        	shareView.setOnClickListener(clickListener);
        }
        if (speedingText != null) {
        	speedingText.setOnClickListener(clickListener);
		}
        if(returnJourneyView != null) {
        	returnJourneyView.setOnClickListener(clickListener);
        }
        if(shareEarnCashView != null) {
        	shareEarnCashView.setOnClickListener(clickListener);
        }
        if(applyPayforErrorView != null) {
        	applyPayforErrorView.setOnClickListener(clickListener);
        }
        if (naviReportView != null) {
        	naviReportView.setOnClickListener(clickListener);
		}
        
        if (null != naviDataResult) {
			NaviStaticInfo naviStaticInfo = naviDataResult.getNaviStaticInfo();
			if (naviStaticInfo != null) {
				if (polyText != null) {
				
					boolean isAvoidJam = false;
					String currPlan = Convert.getNaviPloyString(naviDataResult.getMethod());
					if(!TextUtils.isEmpty(currPlan)){
						if(currPlan.contains("躲避拥堵")){
							isAvoidJam = true;
						}
					}
					
					// Same delta rule as the share picture, written to the on-screen tip: a delta
					// of 150 s with avoid-jam shows "2分钟" saved, 0.1 of oil and 1.0 of CO2.
					int deltaDrivenTime = naviStaticInfo.m_nEstimateTime - naviStaticInfo.m_nDrivenTime;
					if (deltaDrivenTime >= 60) {
						if(isAvoidJam){
							double oilcost = deltaDrivenTime / 60 * 0.05;
							oilcost = roundToOneDecimal(oilcost);
							double co2 = deltaDrivenTime / 60 * 0.5;
							co2 = roundToOneDecimal(co2);
							String tip = new StringBuilder().append("使用躲避拥堵方案，为您节省").append(formatDuration(deltaDrivenTime)).append(",")
									.append("减少了").append(oilcost).append("升的油耗和").append(co2).append("升的碳排量！").toString();
							polyText.setText(tip);
						}else{
							polyText.setText("一路走得很顺啊。");
						}
					}else if(deltaDrivenTime <= -60) {
						deltaDrivenTime = Math.abs(deltaDrivenTime);
						if(isAvoidJam){
							polyText.setText("还好您明智地使用了躲避拥堵功能。");
						}else{
							String tip = new StringBuilder().append("比预计延时了").append(formatDuration(deltaDrivenTime)).append("下次试试 躲避拥堵功能吧。").toString();
							polyText.setText(tip);
						}
					} else  if (deltaDrivenTime < 60) {
						polyText.setText("一路走得很顺啊。");
					}
				}
				
				//根据设备分辨率调整某些字体大小
				int digitSize = ResUtil.dipToPixel(getActivity(), 20);
				int textSize = ResUtil.dipToPixel(getActivity(), 13);
				
				if (runLengthView != null) {
					// For example, 850 m shows "850m" and 12345 m shows "12.3km".
					if (naviStaticInfo.m_nDrivenDist < 1000) {
						SpannableString distanceStr = buildDistanceSpan(naviStaticInfo.m_nDrivenDist + "", "m", digitSize, textSize);
						runLengthView.setText(distanceStr);
					} else {
						String formatDistance = formatDistance(naviStaticInfo.m_nDrivenDist);
						SpannableString distanceStr = buildDistanceSpan(formatDistance , "km", digitSize, textSize);
						runLengthView.setText(distanceStr);
					}
				}
				if (travelTimeView != null) {
					int nDrivenSeconds = naviStaticInfo.m_nDrivenTime;
					int nDrivenMin = nDrivenSeconds / 60;
					// Under an hour the minutes are shown, or "<1" under 60 s. From an hour, the
					// rounded fraction is added and the sum is cast to int: 150 min gives 2 + 0.5,
					// shown as "2h".
					if (nDrivenMin < 60) {
						String temp = nDrivenMin == 0 ? "<1" : String.valueOf(nDrivenMin);
						SpannableString distanceStr = buildDistanceSpan(temp, "min", digitSize, textSize);
						travelTimeView.setText(distanceStr);
					} else {
						int temp = nDrivenSeconds / 60;
						StringBuffer sb = new StringBuffer();
						double tempDouble = temp % 60 / 60.0;
						tempDouble = roundToOneDecimal(tempDouble);
						sb.append((int) (temp / 60 + tempDouble));
						SpannableString distanceStr = buildDistanceSpan(sb.toString(), "h", digitSize, textSize);
						travelTimeView.setText(distanceStr);
					}
				}
				if (averageSpeedView != null) {
					SpannableString distanceStr = buildDistanceSpan(naviStaticInfo.m_nAverageSpeed + "", "km/h", digitSize, textSize);
					averageSpeedView.setText(distanceStr);
				}
				if (highestSpeedView != null) {
					SpannableString distanceStr = buildDistanceSpan(naviStaticInfo.m_nHighestSpeed + "", "km/h", digitSize, textSize);
					highestSpeedView.setText(distanceStr);
				}
				if (speedingText != null) {
					// The violation-check link is hidden without overspeeds. Otherwise it shows
					// the count and opens the speeding record on click.
					if (naviStaticInfo.m_nOverspeedCount == 0) {
						speedingText.setVisibility(View.GONE);
					} else {
						String staticstr = "您有" + naviStaticInfo.m_nOverspeedCount + "次超速，查下有没有违章记录吧!";
						speedingText.setText(staticstr);
						speedingText.setVisibility(View.VISIBLE);
					}
				}
				// Shows how many issues ReportErrorManager holds for this navi id. The entry is
				// hidden when the list is null or empty.
				if(naviReportView != null){
					ReportErrorManager reportErrorManager = ReportErrorManager.getInstance();
					AutoNaviDataResult navidata = naviDataResult;
					String naviId = navidata.getNaviId();
					List<ReportErrorBean> list = reportErrorManager.getReportErrorList(naviId);
					int count = list == null? 0 :list.size();
					if(count == 0) {
						naviReportView.setVisibility(View.GONE);
					} else {
						naviReportView.setVisibility(View.VISIBLE);
						naviReportView.setText("您在导航中上报了" + count + "个问题，提给我们吧");
					}
				}
				
				if (naviScoreView != null) {
					naviScoreView.setVisibility(View.GONE);
				}
			}
			
		}
        FragmentActivity activity = getActivity();
        if (activity != null) {
        	// Keeps the screen in portrait while this page is resumed; onPause releases the lock.
        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
        }
        super.onResume();
        
    }
    
    // 上报本次导航结果，成功后显示得分并准备赔付数据
    private void runNaviEndReport() {
    	// Nothing is reported without navigation data. The callback and the request below both
    	// read this same object.
    	if (naviDataResult == null) {
    		return;
    	}
    	AutoNaviDataResult navidata = naviDataResult;
    	Callback<PayforQueryResult> reportCallback = new Callback<PayforQueryResult>() {

			@Override
			public void callback(PayforQueryResult result) {
				// A null result is ignored. Otherwise the score is shown when present, and route
				// index 1 prepares payout data stamped with the current time in seconds.
				if (naviDataResult == null || result == null) {
					return;
				}
				String naviScore = naviDataResult.getScoreStr();
				if (!TextUtils.isEmpty(naviScore) && naviScoreView != null) {
					naviScoreView.setVisibility(View.VISIBLE);
					naviScoreView.setText(naviScore);
				}
				if (naviDataResult.getFocusRouteIndex() == 1) {
					// showPayforPanel runs right away. With a "我的位置" start, payforNaviData is
					// saved only after the lookup returns a non-empty address, and a lookup error
					// leaves it unset.
					if ("我的位置".equals(naviDataResult.getFromPOI().getName())) {
						CC.get(new Callback<String>() {

							@Override
							public void callback(String addr) {
								if (!TextUtils.isEmpty(addr)) {
									naviDataResult.getFromPOI().setName(addr);
									payforNaviData = new PayforNaviData(naviDataResult, String.valueOf(System.currentTimeMillis() / 1000L));
									payforNaviData.save();
								}
							}

							@Override
							public void error(Throwable throwable, boolean b) {
							}
						}, naviDataResult.getFromPOI().getPoint());
					} else {
						payforNaviData = new PayforNaviData(naviDataResult, String.valueOf(System.currentTimeMillis() / 1000L));
						payforNaviData.save();
					}
					showPayforPanel();
				}
			}

			@Override
			public void error(Throwable throwable, boolean b) {
			}
		};
    	
    	// Start and end are sent as POI id plus longitude and latitude strings, and a null POI
    	// leaves its fields unset. The quit point is added when present, followed by the method
    	// and trip figures.
    	AutoNaviParam param = new AutoNaviParam();
    	POI fromPOI = navidata.getFromPOI();
    	POI toPOI = navidata.getToPOI();
    	if (fromPOI != null) {
    		param.start_poiid = fromPOI.getId();
    		param.start_x = String.valueOf(fromPOI.getPoint().getLongitude());
    		param.start_y = String.valueOf(fromPOI.getPoint().getLatitude());
    	}
    	if (toPOI != null) {
    		param.end_poiid = toPOI.getId();
    		param.end_x = String.valueOf(toPOI.getPoint().getLongitude());
    		param.end_y = String.valueOf(toPOI.getPoint().getLatitude());
    	}
    	param.finished = navidata.getIsNaviEndFinish();
    	if (navidata.getQuitMidWayPOI() != null && navidata.getQuitMidWayPOI().getPoint() != null) {
    		param.cur_x = navidata.getQuitMidWayPOI().getPoint().getLongitude();
    		param.cur_y = navidata.getQuitMidWayPOI().getPoint().getLatitude();
    	}
    	param.type = navidata.getMethod();
    	param.drift_count = navidata.getDriftCount();
    	param.duration = navidata.getDuration();
    	param.distance = navidata.getDistance();
    	param.speed = navidata.getSpeed();
    	param.begin_time = navidata.getStartNaviTime();
    	// NaviEndReportCallback receives both the callback and the navigation data the request was
    	// built from.
    	CC.get(new NaviEndReportCallback(reportCallback, navidata), param);
	}
    
    /**
     * Switches from the statistics panel to the payout panel.
     */
    private void showPayforPanel() {
    	if (firstPanel != null) {
    		firstPanel.setVisibility(View.GONE);
    	}
    	if (secondPanel != null) {
    		secondPanel.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Kilometres rounded to one decimal: 12345 gives 12.345, Math.round(123.45) gives 123, so the
     * text is "12.3". Below 1000 the unrounded value is returned, so 850 gives "0.85".
     */
    private static String formatDistance(int m_nDrivenDist) {
    	final float km = m_nDrivenDist / 1000f;
		float f = Math.round(km * 10) / 10f;
		if(m_nDrivenDist >= 1000){
			return String.valueOf(f);
		}else{
			return String.valueOf(km);
		}
	}

	/**
	 * Whole minutes, truncated: 59 s gives "0分钟" and 150 s gives "2分钟".
	 */
	static String formatDuration(int timeDuration){
    	int timeMin = timeDuration / 60;
		String time = timeMin == 0 ? "0分钟" : timeMin + "分钟";
		return time;
    }

	@Override
	public void onDestroyView() {
		// Deletes the three cached share files written by the share flows, so they do not outlive
		// the view.
		if(naviDataResult != null){
			String cacheStr = naviDataResult.getNaviSharePicPath(".nomedia");
			if (!TextUtils.isEmpty(cacheStr)) {
				ImageUtil.delFile(cacheStr);
			}
			cacheStr = naviDataResult.getNaviSharePicPath("EndNaviShare.png");
			if (!TextUtils.isEmpty(cacheStr)) {
				ImageUtil.delFile(cacheStr);
			}
			cacheStr = naviDataResult.getNaviSharePicPath("EndNaviShareThumbnail.png");
			if (!TextUtils.isEmpty(cacheStr)) {
				ImageUtil.delFile(cacheStr);
			}
		}
		super.onDestroyView();
	}

	@Override
	public NodeFragment.ON_BACK_TYPE onBackPressed() {
		// Back closes every fragment above the root, and TYPE_IGNORE is returned.
		finishAllFragmentsWithoutRoot();
		return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
	}

	/**
	 * Rounds half up to one decimal through BigDecimal: 0.25 gives 0.3 and 0.4999 gives 0.5. NaN
	 * gives 0.0.
	 */
	private static double roundToOneDecimal(double value) {  
		double roundResult = 0d;
	    if (!Double.isNaN(value)) {
	    	roundResult = BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();  
	    }
	    return roundResult;
	}
	
	/**
	 * 构建数字跟单位
	 * @param digit 数字文字
	 * @param unit	单位文字
	 * @param digitSize	数字字体大小
	 * @param unitSize	单位字体大小
	 * @return 带样式的文字，数字或单位为空时返回null
	 */
	private static SpannableString buildDistanceSpan(String digit, String unit, int digitSize, int unitSize){
		// For "12.3" plus "km", indices 0 to 4 get the digit size, dark grey and bold, and 4 to 6
		// get the unit size and a lighter grey.
		SpannableString distanceSpan = null;
		if(!TextUtils.isEmpty(digit) && !TextUtils.isEmpty(unit)){
			distanceSpan = new SpannableString(digit +unit);
			int startIndex = 0;
			int endIndex = digit.length();
			distanceSpan.setSpan(new AbsoluteSizeSpan(digitSize), startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			distanceSpan.setSpan(new ForegroundColorSpan(0xFF333333), startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			//字体加粗
			distanceSpan.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			startIndex = endIndex;
			endIndex += unit.length();
			
			distanceSpan.setSpan(new AbsoluteSizeSpan(unitSize), startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			distanceSpan.setSpan(new ForegroundColorSpan(0xFF666666), startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return distanceSpan;
	}


	/**
	 * Any earlier dialog is dismissed first, so progressDlg tracks one dialog. Cancelling sets
	 * isProgressCancelled, and an exception while showing is printed and swallowed.
	 */
	protected final void showProgressDialog(String message){
		try {
			dismissProgressDialog();
			if(TextUtils.isEmpty(message)){
				message = "";
			}
			progressDlg = new ProgressDlg(getActivity(), message, "");
			progressDlg.setCancelable(true);
			progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isProgressCancelled = true;
				}
			});
			progressDlg.show();
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
    }
	
	/**
	 * A dialog that is already dismissed or was never created is skipped.
	 */
	final void dismissProgressDialog() {
		if(progressDlg != null){
			progressDlg.dismiss();
			progressDlg = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Releases the portrait lock set in onResume.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
}
