/*
 * Bound service that drives two navigation engines, the bus engine in mBusNavi and the walking
 * engine in mFootNavi, both built in onCreate. A client binds, gets the service from the binder,
 * registers one FrameForBusNaviInterface listener, then calls startEngine, which starts bus
 * navigation and GPS location; each fix passes through onLocationChange into the bus engine.
 * Callbacks from both engines are forwarded to the listener, walking-route requests from the bus
 * engine are passed to the walking engine, and that engine's HTTP requests are posted by
 * requestHttp with the replies fed back into it. stopEngine releases location, both engines and
 * sound, leaving both engine fields null, and only onCreate calls initEngine to build them again.
 */
package com.autonavi.busnavi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.text.format.Time;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.net.Sign;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.wtbt.CarLocation;
import com.autonavi.wtbt.DGNaviInfo;
import com.autonavi.wtbt.IFrameForWTBT;
import com.autonavi.wtbt.NaviGuideItem;
import com.autonavi.wtbt.WTBT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DeviceInfoUtil;
import unnamed.NaviRouteSegment;

/**
 * <b>功能：公交乘车提醒服务</b>
 * 
 */
public class BusRideRemindService extends  Service
		implements
		BusRideRemindLocation.LocationListener,IFrameForBusNavi,IFrameForWTBT {
	private static final String TAG = "RideRemindService";

	static {
		// Loads the native libraries once, when the class loads; a load failure is only printed,
		// so the class still loads.
		try {
			System.loadLibrary("busnavi-1.0.4");
			System.loadLibrary("wtbt-1.0.7");
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		} catch (java.lang.UnsatisfiedLinkError e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}

	/**
	 * Returned by onBind for every bind; its getService gives the client this service instance.
	 */
	private IBinder mBinder = new BusRideRemindBinder();
	private BusNavi mBusNavi;// 公交引擎
	/**
	 * The single client listener; every engine callback checks it for null, so events arriving
	 * with no listener registered are dropped.
	 */
	private FrameForBusNaviInterface mFrameForBusNaviListener = null;
	private BusRideRemindLocation mBusRideRemindLocation = null;
	/**
	 * Cancel handle of the latest post made by requestHttp; destoryFootNaviEngine and StopWalkNavi
	 * cancel it and set it to null.
	 */
	private Callback.Cancelable mNetCancel = null;
	private WTBT mFootNavi;
	/**
	 * Handles returned by the engines' init calls; 0 means not initialized, and stopEngine sets
	 * both back to 0.
	 */
	private int mBusNaviHandler = 0;
	private int mFootNaviHandler = 0;
	/**
	 * Endpoints and type of the last walking request, saved by RequestWalkRoute so
	 * reRequestWalkRoute can repeat it; the type is 3 until the first request.
	 */
	private GeoPoint mFooNaviStartPoint = null;
	private GeoPoint mFootNaviEndPoint = null;
	private int mFootRequestType = 3;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Both engines must exist before the test helper receives the bus engine.
		initEngine();
		BusTestUtil.getInstance().init(mBusNavi, null);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any foreground notification; the engines are released only by stopEngine, not
		// here.
		stopForeground(true);

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/** 注册客户端回调接口 */
	public void registerBusNaviListener(FrameForBusNaviInterface listener) {
		mFrameForBusNaviListener = listener;
	}

	/** 取消客户端回调接口 */
	public void unregisterBusNaviListener() {
		mFrameForBusNaviListener = null;
	}

	/**
	 * True until startEngine runs and again once destoryFootNaviEngine runs during stopEngine.
	 */
	private boolean mNaviEngineIsStop = true;

	/**
	 * 初始化引擎
	 */
	private int initEngine() {
		// If any engine or handle is missing, both engines are rebuilt together under the storage
		// root plus "/autonavi/", the walking engine in a "wtbt" subfolder; the bus handle is
		// returned.
		if (mBusNavi == null || mFootNavi == null || mBusNaviHandler == 0 || mFootNaviHandler == 0) {
			String path = FileUtil.getMapBaseStorage(this) +"/autonavi/";
			mBusNavi = new BusNavi();
			mFootNavi = new WTBT();

			mBusNaviHandler = mBusNavi.Init(this, path);
			mFootNaviHandler = mFootNavi.init(this, path+"/wtbt", "AN_Amap_ADR_FC","0",DeviceInfoUtil.getAppKey());
		}
		
		return mBusNaviHandler;
	}

	/**
	 * 启动引擎
	 */
	public void startEngine() {
		
		// Bus navigation starts only if the bus engine's Init returned a nonzero handle.
		if(mBusNavi != null && mBusNaviHandler != 0) {
			mBusNavi.StartNavi();
		}

		Locator locator = CC.Ext.getLocator();
		// Limits the shared locator to GPS while navigating; stopEngine restores GPS plus network.
		locator.setProvider(Locator.Provider.PROVIDER_GPS);

		if (null == mBusRideRemindLocation) {
			mBusRideRemindLocation = new BusRideRemindLocation();
		}
		// Passing this service makes onLocationChange receive every fix; the location object is
		// kept between starts.
		mBusRideRemindLocation.startLocation(BusRideRemindService.this);
		mNaviEngineIsStop = false;
	}
	
	/**
	 * Returns the walking engine's startGPSNavi result, or 0 when there is no walking engine.
	 */
	public  int startFootNaviEngine(){
		int value = 0;
		if(mFootNavi != null) {
			value = mFootNavi.startGPSNavi();
		}
		return value;
	}

	/**
	 * Pause and resume act on both engines, walking engine first, skipping any that is null.
	 */
	public void pauseNavi() {
		if (null != mFootNavi) {
			mFootNavi.pauseNavi();
		}
		if (null != mBusNavi) {		
			mBusNavi.PauseNavi();
		}
	}

	public void resumeNavi() {
		if (null != mFootNavi) {
			mFootNavi.resumeNavi();
		}
		if (null != mBusNavi) {
			mBusNavi.ResumeNavi();
		}
		
	}

	public boolean naviEngineIsStop() {
		return mNaviEngineIsStop;
	}

	private void destoryFootNaviEngine() {

		// Marks navigation stopped, cancels a pending walking-engine post, then stops emulator and
		// GPS navigation before destroying the engine and zeroing its handle.
		mNaviEngineIsStop = true;

		if (null != mNetCancel && !mNetCancel.isCancelled()) {
			mNetCancel.cancel();
			mNetCancel = null;
		}

		if (mFootNavi != null) {
			mFootNavi.stopEmulatorNavi();
			mFootNavi.stopNavi();
			mFootNavi.destroy();
			mFootNaviHandler = 0;
			mFootNavi = null;
		}

	}

	/**
	 * 关闭引擎
	 */
	public void stopEngine() {

		// Order: test helper cancelled, locator providers restored, location listener dropped,
		// walking engine destroyed, bus engine stopped and destroyed, sound stopped.
		BusTestUtil.getInstance().cancelTest();

		Locator locator = CC.Ext.getLocator();
		locator.setProvider(Locator.Provider.PROVIDER_GPS,Locator.Provider.PROVIDER_NETWORK);
		
		if (null != mBusRideRemindLocation) {
			mBusRideRemindLocation.stopLocation();
			mBusRideRemindLocation = null;
		}
		
		destoryFootNaviEngine();

		if(mBusNavi != null) {
			mBusNavi.StopNavi();
			mBusNavi.Destroy();
			mBusNaviHandler = 0;
			mBusNavi = null;
		}
		
		AutoNaviEngine.getInstance().stopPlaySound();
	}

	public void reRequestWalkRoute(){
		
		// Does nothing before the first RequestWalkRoute; otherwise repeats it, which also
		// notifies the listener again.
		if(mFooNaviStartPoint != null && mFootNaviEndPoint != null) {
			RequestWalkRoute(mFooNaviStartPoint.getLongitude(), mFooNaviStartPoint.getLatitude(),mFootNaviEndPoint.getLongitude(),
					mFootNaviEndPoint.getLatitude(), mFootRequestType);
		}
	}
	
	/**
	 * Builds one pixel polyline per walking-engine segment; returns null when there is no engine
	 * or the segment count is 0 or less.
	 */
	public ArrayList<NaviRouteSegment> getFootNaviRouteData() {

		ArrayList<NaviRouteSegment> segmentList = null;
		if (mFootNavi == null) {
			return segmentList;
		}

		int segSize = mFootNavi.getSegNum();
		if (segSize <= 0) {
			return segmentList;
		}

		segmentList = new ArrayList<NaviRouteSegment>();
		for (int i = 0; i < segSize; i++) {
			int linkSize = mFootNavi.getSegLinkNum(i);

			unnamed.NaviRouteSegment segment = new unnamed.NaviRouteSegment();
			segment.linkOffsets = new int[linkSize];
			
			ArrayList<Integer> xPt = new ArrayList<Integer>();
			ArrayList<Integer> yPt = new ArrayList<Integer>();
			for (int j = 0; j < linkSize; j++) {
				// linkOffsets[j] is the index in xs/ys where link j's points begin; a link with no
				// coordinates gets the same offset as the next link.
				segment.linkOffsets[j] = xPt.size();
				double[] links = mFootNavi.getLinkCoor(i, j);
				if (links == null || links.length == 0) {
					continue;
				}

				// Coordinates come in pairs with longitude at k and latitude at k+1, each pair
				// projected to pixels at level 20.
				int length = (links != null ? links.length : 0);
				int startIndex = 0;
				// Every link after points have been added skips its first pair; for links of 3 and
				// 2 pairs this stores 3 + 1 = 4 points with offsets 0 and 3.
				if(xPt.size() > 0 ) {
					startIndex = 2;
				}
				for (int k = startIndex; k < (length); k = k + 2) { 
					Point px = VirtualEarthProjection.LatLongToPixels(links[k + 1], links[k], 20);
					xPt.add(px.x);
					yPt.add(px.y);
				}
				
			}
			
			segment.xs =  new int[xPt.size()];
			for (int j = 0; j < xPt.size(); j++) {
				segment.xs[j] = xPt.get(j);
			}
			
			segment.ys =  new int[yPt.size()];
			for (int j = 0; j < yPt.size(); j++) {
				segment.ys[j] = yPt.get(j);
			}
			 
			// endPoint holds the last pixel x and y, not longitude and latitude, and keeps its
			// default values when the segment has no points.
			segment.endPoint = new GeoPoint(); 
			if (segment.xs.length > 0) {
				segment.endPoint.x = segment.xs[segment.xs.length-1];
				segment.endPoint.y =  segment.ys[segment.xs.length-1];
			}
			segmentList.add(segment);
		}

		return segmentList;
	}

	/**
	 * 添加位置信息 nLocType gps 或非gps地位信息 nAccuray精度 dLon
	 * 经度 bdll09 dLat 纬度 bdll09 dSpeed 速度 dHeading 航向 nYear 年 nMonth 月 nDay
	 * 日 nHour 时 nMin 分 nSec 秒
	 */
	private void setLocationInfo(int nLocType, int nAccuray, int nCoord,
			double dLon, double dLat, double dSpeed, double dHeading, int nYear,
			int nMonth, int nDay, int nHour, int nMin, int nSec) {
		// Fixes are dropped once stopEngine has destroyed the bus engine.
		if (mBusNavi == null) {
			return;
		}
		mBusNavi.SetLocationInfo(nLocType, nAccuray, nCoord, dLon, dLat,
				dSpeed, dHeading, nYear, nMonth, nDay, nHour, nMin, nSec);
	}

	/**
	 * 传入公交路线引擎计算结果 seg 公交路线引擎计算结果
	 */
	public void pushDataToBusNavi(byte[] seg) {
		int ret = mBusNavi.PushRouteData(seg,seg.length);
	}

	/**
	 * 选择引擎要计算的路线 selectRoute 公交路线引擎要计算路线序号
	 */
	public void setSelectRoute(int selectRoute) {
		int ret = mBusNavi.SelectRoute(selectRoute);
	}

	/**
	 * 换乘公交线路 busLineID 从线路查询界面得到的busLineID pBusLine 从线路查询界面得到的BusLine
	 */
	public void changeBusLine(int busLineID, int reverse, byte[] pBusLine) {
		// Null line data is passed to the engine with length 0.
		int len = (pBusLine == null ? 0 : pBusLine.length);
		int isChange = mBusNavi.ChangeBusLine(busLineID, reverse, pBusLine,len);
		// Only a return of 1 triggers getLastNaviInfo.
		if(isChange == 1) {//公交换线成功
			getLastNaviInfo();
		}
	}

	/**
	 * busLineID 路线id direction 公交方向 name 站点名
	 */
	public void changeBusLineById(int busLineID, int direction,
			String nextStopName) {
		int isChange = mBusNavi.ChangeBusLineById(busLineID, direction,
				nextStopName);
		if(isChange == 1) {//公交换线成功
			getLastNaviInfo();
		}
	}

	public boolean hasBusLine(int busLineID, int direction, String nextStopName) {
		int isSuccess = mBusNavi.HasBusLine(busLineID, direction, nextStopName);
		// 1 means the line exists; any other value gives false.
		return isSuccess==1?true:false;

	}

	/**
	 * 获得上个点导航信息
	 */
	public void getLastNaviInfo() {
		if (mBusNavi != null) {
			mBusNavi.GetLastNaviInfo();
		}
	}

	private NotificationManager mNotificationManager;

	/**
	 * Lets a bound client in the same process reach the service instance directly.
	 */
	public class BusRideRemindBinder extends Binder {
		public BusRideRemindService getService() {
			return BusRideRemindService.this;
		}
	}

	// 转入后台运行
	public void backStage() {
		// Posts the notification under the id busrideremind_backrun_info, which backFront cancels
		// and updateBackStageInfo replaces.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification mNotification = new Notification(
                R.drawable.ic_launcher,
                "公交导航服务开启",
                System.currentTimeMillis());
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;		
		
        Intent notificationIntent = new Intent(BusRideRemindService.this, NewMapActivity.class);
        notificationIntent.putExtra("OWNER", "bus_navi");
        // Tapping the notification opens NewMapActivity with OWNER set to bus_navi; single-top
        // with clear-top reuses a running instance instead of stacking a new one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(BusRideRemindService.this, 0, notificationIntent, 0);
        mNotification.setLatestEventInfo(BusRideRemindService.this, "示例导航", "公交导航将在后台持续为您服务", contentIntent);
 
        mNotificationManager.notify(R.string.busrideremind_backrun_info, mNotification);

	}

	public void backFront() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(R.string.busrideremind_backrun_info);
		}
	}

	/**
	 * Cancels the current notification, then posts one under the same id with topStr as ticker and
	 * title and notity as body text.
	 */
	public void updateBackStageInfo(String topStr, String notity) {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(R.string.busrideremind_backrun_info);
		}
		
		String tickerText = topStr;
        Notification mNotification = new Notification(
                R.drawable.ic_launcher,
                tickerText,
                System.currentTimeMillis());
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;		
		
        Intent notificationIntent = new Intent(BusRideRemindService.this, NewMapActivity.class);
        notificationIntent.putExtra("OWNER", "bus_navi");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(BusRideRemindService.this, 0, notificationIntent, 0);
        mNotification.setLatestEventInfo(BusRideRemindService.this,topStr,notity, contentIntent);
 
        mNotificationManager.notify(R.string.busrideremind_backrun_info, mNotification);
	}

	@Override
	public void RequestHTTP(int nNetHandleSP, int nNetHandle, int nMethed,
			String host, String strURL, byte[] pData, int nDateLen) {
	}

	/**
	 * These bus engine callbacks only forward to the listener, with OffRoute mapped to busOffRoute
	 * and OnRoute to BusOnRoute.
	 */
	@Override
	public void UpdateNaviInfo(BusNaviInfo naviInfo) {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.updateBusRideRemindInfo(naviInfo);
		}
	}

	@Override
	public void ShowTurning(int mNextIcon, TurnInfo mNextName) {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.showTurning(mNextIcon, mNextName);
		}
	}

	@Override
	public void HideTurning() {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.hideTurning();
		}
	}

	@Override
	public void ArriveDestination() {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.arriveDestination();
		}
	}

	@Override
	public void OffRoute() {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.busOffRoute();
		}

	}

	@Override
	public void RequestWalkRoute(double dLongitude_start,
			double dLatitude_start, double dLongitude_end,
			double dLatitude_end, int nType) {

		// Called by the bus engine when a walking leg needs a route: logs the points, saves them
		// for reRequestWalkRoute, tells the listener, then asks the walking engine.
		BusTestUtil.getInstance().writeLog("RequestWalkRoute dLongitude_start = " + dLongitude_start);
		BusTestUtil.getInstance().writeLog("RequestWalkRoute dLatitude_start = " + dLatitude_start);
		BusTestUtil.getInstance().writeLog("RequestWalkRoute dLongitude_end = " + dLongitude_end);
		BusTestUtil.getInstance().writeLog("RequestWalkRoute dLatitude_end = " + dLatitude_end);
		mFooNaviStartPoint = new GeoPoint(dLongitude_start,dLatitude_start);
		mFootNaviEndPoint = new GeoPoint(dLongitude_end,dLatitude_end);
		mFootRequestType = nType;
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.RequestWalkRoute(dLongitude_start,
					dLatitude_start, dLongitude_end, dLatitude_end, nType);
		}
		
		if(mFootNavi != null) {
			// The walking engine's position is set to the start point before the route request.
			mFootNavi.setCarLocation(2, dLongitude_start, dLatitude_start);
			double[] juli2 = { dLongitude_end, dLatitude_end };
			double[] juli = { dLongitude_start, dLatitude_start };
			
			mFootNavi.requestRouteWithStart(nType,1024, 1, juli, 1, juli2, 0, null);			
		}

	}

	@Override
	public void SetWalkNaviGps(int dwVersionNO, int dwGpsSeqNO, int nLocType,
			double dLon, double dLat, double dSpeed, double dHeading,
			int nYear, int nMonth, int nDay, int nHour, int nMin, int nSec) {
		// The version and sequence numbers are not passed on to the walking engine.
		if(mFootNavi != null) {
			mFootNavi.setGPSInfo(nLocType, dLon, dLat, dSpeed, dHeading, nYear, nMonth, nDay, nHour, nMin, nSec);
		}
		
	}

	@Override
	public void BusLocationChange(double dLon, double dLat, int nCoord,
			int nLineID, int nIndex) {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.BusLocationChange(dLon, dLat, nCoord,
					nLineID, nIndex);
		}
	}

	@Override
	public void PlayBusNaviSound(int mType, String mPath) {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.PlayNaviSound(mType, mPath);
		}
	}

	@Override
	public int GetPlayState() {
		// Always reports a play state of 0.
		return 0;
	}

	@Override
	public void onLocationChange(int locType, Location l) {

		// Accuracy is truncated to an int, and speed goes from m/s to km/h, so 5 m/s becomes 18.0.
		int nAccuray = (int) l.getAccuracy();
		double dSpeed = l.getSpeed() * 3.6;
		double dLon = l.getLongitude();
		double dLat = l.getLatitude();
		// The coordinate flag is 1 in the mainland and 2 otherwise, judged from CC's latest
		// position rather than from this fix.
		int bdll09 = 1;
		if (!CC.getLatestPosition().inMainland()) {
			bdll09 = 2;
		}

		double dHeading = l.getBearing();

		Time time = new Time();
		// Time splits the fix timestamp into fields in the device's default time zone.
		time.set(l.getTime());
		int nYear = time.year;
		// Time.month counts from 0, so January becomes 1.
		int nMonth = time.month + 1;
		int nDay = time.monthDay;
		int nHour = time.hour;
		int nMin = time.minute;
		int nSec = time.second;

		setLocationInfo(locType, nAccuray, bdll09, dLon, dLat, dSpeed,
				dHeading, nYear, nMonth, nDay, nHour, nMin, nSec);

		// The same converted values go to the test helper, which writes them as GPS data.
		BusTestUtil.getInstance().writeGpsData(locType, nAccuray, bdll09, dLon,
				dLat, dSpeed, dHeading, nYear, nMonth, nDay, nHour, nMin, nSec);
	}
	
	/**
	 * The walking engine's HTTP hook; the method and strURL are not used, and the post goes to the
	 * base URL plus host.
	 */
	@Override
	public void requestHttp(final int nNetHandleSP, final int nNetHandle,
			int nMethed, String host, String strURL, byte[] pData, int nDateLen) {

		String postStr = new String(pData);
		Map<String, String> params = new HashMap<String, String>();
		// The whole request body is stored under a null key, next to the common device parameters.
		params.put(null, postStr);
		params.putAll(DeviceInfoUtil.getCommonParams());
		
		// The sign input joins IMEI, MAC address, OS version, app key, model, channel and screen
		// info in that order, with null values added as empty strings.
		StringBuilder signStr = new StringBuilder();
		String imei = DeviceInfoUtil.getImei();
		signStr.append(imei == null ? "" : imei);
		String macAddress = DeviceInfoUtil.getMacAddress();
		signStr.append(macAddress == null ? "" : macAddress);
		String osVersion = DeviceInfoUtil.getOsVersion();
		signStr.append(osVersion == null ? "" : osVersion);
		String appKey = DeviceInfoUtil.getAppKey();
		signStr.append(appKey == null ? "" : appKey);

		String model = DeviceInfoUtil.getModel();
		signStr.append(model == null ? "" : model);
		String channel = DeviceInfoUtil.getChannel();
		signStr.append(channel == null ? "" : channel);
		String screenInfo = DeviceInfoUtil.getScreenInfo();
		signStr.append(screenInfo == null ? "" : screenInfo);

		String sign = Sign.getSign(signStr.toString());
		params.put("sign", sign);

		// On success the reply bytes are fed back to the walking engine and the request state set
		// to 1; on error the state is set to 2; both do nothing once the engine is null.
		mNetCancel = CC.post(new Callback<byte[]>() {
			public void callback(byte[] data) {
				if (mFootNavi != null) {
					mFootNavi.receiveNetData(nNetHandleSP, nNetHandle, data,
							data.length);
					mFootNavi.setNetRequestState(nNetHandleSP, nNetHandle,1);

				}
			}

			public void error(Throwable ex, boolean isCallbackError) {
				if (mFootNavi != null) {
					mFootNavi.setNetRequestState(nNetHandleSP,nNetHandle, 2);
				}
			}
		}, DeviceInfoUtil.getBaseUrl() + host, params);
	}

	/**
	 * These walking engine callbacks forward to the listener; offRoute maps to footOffRoute, and
	 * playNaviSound reaches the same PlayNaviSound as the bus engine's sound callback.
	 */
	@Override
	public void updateNaviInfo(DGNaviInfo naviinfo) {

		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.updateNaviInfo(naviinfo);
		}
	}

	@Override
	public void playNaviSound(int type, String path) {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.PlayNaviSound(type, path);
		}
	}

	@Override
	public void endEmulatorNavi() {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.endEmulatorNavi();
		}
	}

	@Override
	public void arriveWay(int waySeg) {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.arriveWay(waySeg);
		}
	}

	@Override
	public void offRoute() {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.footOffRoute();
		}
	}

	@Override
	public void routeDestroy() {
	}

	@Override
	public void carLocationChange(CarLocation carLocation) {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.carLocationChange(carLocation);
		}
	}

	@Override
	public void carProjectionChange(CarLocation carLocation) {
	}

	@Override
	public void setRouteRequestState(int state) {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.RouteRequestState(state);
		}
	}

	@Override
	public int getPlayState() {
		return 0;
	}

	@Override
	public void vibratePhoneTips(int msec1, int msec2) {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.vibratePhoneTips(msec1, msec2);
		}
	}

	@Override
	public void lockScreenNaviTips(String text, int usDuration, int usTips) {

	}

	@Override
	public void StopWalkNavi() {

		// Tells the listener, cancels a pending post and stops walking navigation, but keeps the
		// walking engine so a later request can reuse it.
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.StopWalkNavi();
		}
		
		if (null != mNetCancel && !mNetCancel.isCancelled()) {
			mNetCancel.cancel();
			mNetCancel = null;
		}
		
		if(mFootNavi != null) {
			mFootNavi.stopNavi();
		}
	}

	@Override
	public int GetDialect() {
		// Dialect 0 is returned when no listener is registered.
		int ret = 0;
		if (mFrameForBusNaviListener != null) {
			ret = mFrameForBusNaviListener.GetDialect();
		}

		return ret;
	}
	
	/**
	 * Returns null when there is no walking engine, and an empty list when the engine returns no
	 * guide items.
	 */
	public List<NaviGuideItem> getNaviGuideList() {

		List<NaviGuideItem> list = null;
		if (mFootNavi == null) {
			return list;
		}
		NaviGuideItem[] naviList = mFootNavi.getNaviGuideList();
		list = new ArrayList<NaviGuideItem>();
		if (naviList == null) {
			return list;
		}
		for (NaviGuideItem item : naviList) {
			list.add(item);
		}
		return list;
	}
	
	// 是否有交通灯
	public int haveTrafficLights(int segIndex) {
		// Asks about the last link of the segment; -1 means there is no walking engine.
		int haveLights = -1;
		if(mFootNavi != null) {
			int cnt = mFootNavi.getSegLinkNum(segIndex);
			haveLights = mFootNavi.haveTrafficLights(segIndex, cnt-1);
		}
		return haveLights;
	}
	
	public boolean GetLinkIOFlag(int segIndex) {
		boolean IO = false;
		int ioFlag = 0;
		if(mFootNavi != null) {
			int cnt = mFootNavi.getSegLinkNum(segIndex);
			ioFlag = mFootNavi.getLinkIOFlag(segIndex, cnt-1);
			// An IO flag of 1 gives true; 0 or any other value gives false.
			IO = (ioFlag == 0 ? false:ioFlag== 1? true:false);
		}		
		return IO;
	}
	
	// 公交模式供WTBT引擎用
	
	public void setFootGPSInfo(int nLocType, double dLon, double dLat, double dSpeed, double dHeading,
            int nYear, int nMonth, int nDay, int nHour, int nMin, int nSec){		
		// Same as SetWalkNaviGps but without the version and sequence numbers, so callers outside
		// the engine can feed GPS to the walking engine.
		if(mFootNavi != null) {
			mFootNavi.setGPSInfo(nLocType, dLon, dLat, dSpeed, dHeading, nYear, nMonth, nDay, nHour, nMin, nSec);
		}
	}

	@Override
	public void OnRoute() {
		if (mFrameForBusNaviListener != null) {
			mFrameForBusNaviListener.BusOnRoute();
		}
	}

}
