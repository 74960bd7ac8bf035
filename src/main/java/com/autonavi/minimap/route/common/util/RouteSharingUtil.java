/*
 * Builds share payloads for bus, walking and navigation routes and hands them to
 * CC.Ext.startShare. When a start or end POI still carries a placeholder name such as my location
 * or a point picked on the map, sharing is deferred: a reverse-geocode request is sent, and its
 * listener renames that POI to the returned description and calls the same share method again.
 * Only one such request is tracked, in the static pendingRequest; a new request cancels the
 * previous one, and both listener outcomes clear the field. Each share method turns the
 * ShareType's visible entry codes into channel parameter objects and fills only the channels it
 * created.
 */
package com.autonavi.minimap.route.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.refactshare.ShareData;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.minimap.util.ImageUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultController;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.foot.RouteFootResultController;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.server.ReverseGeocodeResponser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.NaviShareResult;
import unnamed.RouteChoiceUtil;

/**
 * 专门处理路线分享的工具类
 */
public final class RouteSharingUtil
{
	/**
	 * Handle of the reverse-geocode request in flight, shared by all share calls;
	 * requestReverseGeocode sets it, and the listener resets it to null on success or error so a
	 * later request does not cancel one that has already finished.
	 */
	static Callback.Cancelable pendingRequest;
	
	/**
	 * 公交分享。
	 * @param context
	 * @param shareType
	 * @param busPathResult
	 */
	public static void shareBusRoute(Context context, ShareType shareType, IBusRouteResult busPathResult) {
		// Missing input ends the share silently, with no toast and no share screen.
		if(null == busPathResult){
			return;
		}
		if(null == context){
			return;
		}
		
		POI shareFromPOI = busPathResult.getShareFromPOI();
		POI shareToPOI = busPathResult.getShareToPOI();
		
		// 如果是我的位置或者 是在地图上指定的动态起点和终点需要转换成文字描述
		if ((null != shareFromPOI) && (shareFromPOI.getName().equals(context.getString(R.string.my_location)) || shareFromPOI.getName().equals(context.getString(R.string.map_specific_location)))) {
			// The start point is checked first, so if both ends are placeholders only the start is
			// resolved now; the end is caught when the listener re-enters this method.
			requestReverseGeocode(new ReverseGeocodeListener(context, shareFromPOI, busPathResult, shareType));
		} else if ((null != shareToPOI) && (shareToPOI.getName().equals(context.getString(R.string.my_location)) || shareToPOI.getName().equals(context.getString(R.string.map_specific_location)))) {
			requestReverseGeocode(new ReverseGeocodeListener(context, shareToPOI, busPathResult, shareType));
		} else {
			// 在这里处理终于可以处理了，起点终点都不是动态的点了。。。。
			ShareData shareData = new ShareData();
			shareData.shareType = shareType;
			// Entry codes map to channels: 0 SMS, 1 email, 2 send-to-car, 3 WeChat friend, 4
			// WeChat moments, 5 Weibo. Unknown codes are ignored, and a repeated code just
			// replaces the object. An empty array leaves every channel null, but startShare is
			// still called.
			int[] vEntries = shareType.getVisibleEntries();
			for (int entry:vEntries) {
				switch (entry) {
				case 0:
					shareData.smsParam = new ShareData.SmsParam();
					break;
				case 1:
					shareData.emailParam = new ShareData.EmailParam();
					break;
				case 2:
					shareData.sendToCarParam = new ShareData.SendToCarParam();
					break;
				case 3:
					shareData.wechatFriendParam = new ShareData.WechatFriendParam();
					break;
				case 4:
					shareData.wechatCircleParam = new ShareData.WechatCircleParam();
					break;
				case 5:
					shareData.weiboParam = new ShareData.WeiboParam();
					break;
				}
			}
			// The controller builds the per-channel text from the bus result; it must exist before
			// the channel blocks below.
			RouteBusResultController rbrc = new RouteBusResultController(context, busPathResult);

			// Type 1 marks a bus route in the URL; since it is not 0, buildShareUrl passes the
			// method through unconverted. An empty string comes back when either POI or its point
			// is null.
			String shareMsgUrl = buildShareUrl(shareFromPOI, shareToPOI, busPathResult.getMethod(), 1);
			if(null != shareData.weiboParam){
				// Weibo uses the route_bus_line label, while SMS, email and WeChat use route_bus.
				shareData.weiboParam.content = rbrc.getShareSinaBody(context.getString(R.string.route_bus_line) + "：");
				shareData.weiboParam.url = shareMsgUrl;
			}
			
			if(null != shareData.smsParam){
				shareData.smsParam.content = rbrc.getShareSMSBody(context.getString(R.string.route_bus) + "：");
				shareData.smsParam.url = shareMsgUrl;
			}
			
			if(null != shareData.emailParam){
				shareData.emailParam.content = rbrc.getShareEmailBody(context.getString(R.string.route_bus) + "：");
				shareData.emailParam.url = shareMsgUrl;
			}
			
			if(null != shareData.wechatFriendParam){
				shareData.wechatFriendParam.title = rbrc.getShareWeixinTitle(context.getString(R.string.route_bus) + ":");
				shareData.wechatFriendParam.content = rbrc.getShareWeixinBody();
				// The bitmap is decoded separately for each WeChat channel, so enabling both
				// decodes it twice.
				shareData.wechatFriendParam.imgBitmap = com.autonavi.minimap.util.ImageUtil.drawable2Bitmap(context, R.drawable.weixin_route);
				shareData.wechatFriendParam.url = shareMsgUrl;
				// Route shares use sub type 0; navigation shares below use 3.
				shareData.wechatFriendParam.shareSubType = 0;
			}
			
			if(null != shareData.wechatCircleParam){
				shareData.wechatCircleParam.title = rbrc.getShareWeixinTitle(context.getString(R.string.route_bus) + ":");
				shareData.wechatCircleParam.content = rbrc.getShareWeixinBody();
				shareData.wechatCircleParam.imgBitmap = com.autonavi.minimap.util.ImageUtil.drawable2Bitmap(context, R.drawable.weixin_route);
				shareData.wechatCircleParam.url = shareMsgUrl;
				shareData.wechatCircleParam.shareSubType = 0;
			}
			
			CC.Ext.startShare(shareData, null);
		}
		
		
	}
	
	/**
	 * 步行分享。
	 * @param context
	 * @param shareType
	 * @param footPathresult
	 */
	public static void shareFootRoute(Context context, ShareType shareType, IFootRouteResult footPathresult) {		
		// Same flow as shareBusRoute, but with no null checks on the inputs, and it uses the foot
		// controller and URL type 2.
		POI shareFromPOI = footPathresult.getShareFromPOI();
		POI shareToPOI = footPathresult.getShareToPOI();
		
		// 如果是我的位置或者 是在地图上指定的动态起点和终点需要转换成文字描述
		if ((null != shareFromPOI) && (shareFromPOI.getName().equals(context.getString(R.string.my_location)) || shareFromPOI.getName().equals(context.getString(R.string.map_specific_location)))) {
			requestReverseGeocode(new ReverseGeocodeListener(context, shareFromPOI, footPathresult, shareType));
		} else if ((null != shareToPOI) && (shareToPOI.getName().equals(context.getString(R.string.my_location)) || shareToPOI.getName().equals(context.getString(R.string.map_specific_location)))) {
			requestReverseGeocode(new ReverseGeocodeListener(context, shareToPOI, footPathresult, shareType));
		} else {
			// 在这里处理终于可以处理了，起点终点都不是动态的点了。。。。
			ShareData shareData = new ShareData();
			shareData.shareType = shareType;
			int[] vEntries = shareType.getVisibleEntries();
			for (int entry : vEntries) {
				switch (entry) {
				case 0:
					shareData.smsParam = new ShareData.SmsParam();
					break;
				case 1:
					shareData.emailParam = new ShareData.EmailParam();
					break;
				case 2:
					shareData.sendToCarParam = new ShareData.SendToCarParam();
					break;
				case 3:
					shareData.wechatFriendParam = new ShareData.WechatFriendParam();
					break;
				case 4:
					shareData.wechatCircleParam = new ShareData.WechatCircleParam();
					break;
				case 5:
					shareData.weiboParam = new ShareData.WeiboParam();
					break;
				}
			}

			// Unlike the bus controller, this one is built from the result alone, without a
			// context.
			RouteFootResultController rfrc = new RouteFootResultController(footPathresult);

			// Type 2 marks a walking route in the shared URL.
			String shareMsgUrl = buildShareUrl(shareFromPOI, shareToPOI,
					footPathresult.getMethod(), 2);
			if (null != shareData.weiboParam) {
				shareData.weiboParam.content = rfrc
						.getShareSinaBody(context
								.getString(R.string.route_foot_line) + "：");
				shareData.weiboParam.url = shareMsgUrl;
			}

			if (null != shareData.smsParam) {
				shareData.smsParam.content = rfrc.getShareSMSBody(context
						.getString(R.string.route_foot) + "：");
				shareData.smsParam.url = shareMsgUrl;
			}

			if (null != shareData.emailParam) {
				shareData.emailParam.content = rfrc.getShareEmailBody(context
						.getString(R.string.route_foot) + "：");
				shareData.emailParam.url = shareMsgUrl;
			}

			if (null != shareData.wechatFriendParam) {
				shareData.wechatFriendParam.title = rfrc
						.getShareWeixinTitle(context
								.getString(R.string.route_foot) + "：");
				shareData.wechatFriendParam.content = rfrc.getShareWeixinBody();
				shareData.wechatFriendParam.imgBitmap = com.autonavi.minimap.util.ImageUtil.drawable2Bitmap(context, R.drawable.weixin_route);
				shareData.wechatFriendParam.url = shareMsgUrl;
				shareData.wechatFriendParam.shareSubType = 0;
			}

			if (null != shareData.wechatCircleParam) {
				shareData.wechatCircleParam.title = rfrc
						.getShareWeixinTitle(context
								.getString(R.string.route_foot) + "：");
				shareData.wechatCircleParam.content = rfrc.getShareWeixinBody();
				shareData.wechatCircleParam.imgBitmap = com.autonavi.minimap.util.ImageUtil.drawable2Bitmap(context, R.drawable.weixin_route);
				shareData.wechatCircleParam.url = shareMsgUrl;
				shareData.wechatCircleParam.shareSubType = 0;
			}

			CC.Ext.startShare(shareData, null);
		}
	}
	
	/**
	 * Cancels any request still pending, so at most one listener's request is tracked at a time.
	 */
	private static void requestReverseGeocode(ReverseGeocodeListener listener) {
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
		
		// The listener supplies the point to resolve and receives the result.
		pendingRequest = ReverseGeocodeManager.getReverseGeocodeResult(
				listener.getPoint(), listener);
	}


	/**
	 * Carries one share job through a reverse-geocode round trip. The constructor overload that is
	 * used fills exactly one of the three result fields, and callback dispatches on whichever is
	 * non-null, checking bus, then foot, then navigation.
	 */
	static class ReverseGeocodeListener implements Callback<ReverseGeocodeResponser> {
		private Context mContext = null;
		private IBusRouteResult mBusPathResult = null;
		private IFootRouteResult mOnFootPathresult = null;
		private NaviShareResult mFootNaviDataResult = null;
		private POI mPoi = null;
		private GeoPoint mGeoPoint = null;
		private ShareType mShareType;
		
		public ReverseGeocodeListener(Context context, POI poi, NaviShareResult poimMapLayer,ShareType shareType) {
			mContext = context;
			mPoi = poi;
			// The point is read once here, so renaming the POI later does not change what is
			// geocoded.
			mGeoPoint = mPoi.getPoint();
			mFootNaviDataResult = poimMapLayer;
			mShareType = shareType;
		}
		
		public ReverseGeocodeListener(Context context, POI poi, IBusRouteResult busPathResult, ShareType shareType) {
			mContext = context;
			mPoi = poi;
			mGeoPoint = mPoi.getPoint();
			mBusPathResult = busPathResult;
			mShareType = shareType;
		}
		
		public ReverseGeocodeListener(Context context, POI poi, IFootRouteResult footPathresult, ShareType shareType) {
			mContext = context;
			mPoi = poi;
			mGeoPoint = mPoi.getPoint();
			mOnFootPathresult = footPathresult;
			mShareType = shareType;
		}

		public GeoPoint getPoint() {
			return mGeoPoint;
		}
		
		@Override
		public void error(Throwable ex, boolean isCallbackError) {
			// On failure the share is abandoned after a network-check toast; nothing is retried.
			pendingRequest = null;
			
			ToastHelper.showToast("请检查网络后重试！");
		}

		@Override
		public void callback(ReverseGeocodeResponser pReverseGeo) {
			pendingRequest = null;
			
			// A null response ends the share with no message, though pendingRequest is already
			// cleared.
			if (pReverseGeo == null) {
				return;
			}
			
			if (mPoi != null) {
				// Overwrites the placeholder name in place, so the re-entered share method can get
				// past the placeholder check for this POI.
				mPoi.setName(pReverseGeo.getDesc());
			}
			
			// Re-entry may trigger a second request if the other end is also a placeholder.
			if (mBusPathResult != null) {
				shareBusRoute(mContext, mShareType, mBusPathResult);
			} else if (mOnFootPathresult != null) {
				shareFootRoute(mContext, mShareType, mOnFootPathresult);
			} else if(mFootNaviDataResult!=null){
				shareNaviData(mContext, mShareType, mFootNaviDataResult);
			}
		}
	}
	
	/**
	 * Returns prefix + "?r=fromLat,fromLon,fromName,toLat,toLon,toName,method,type", or an empty
	 * string if either POI or its point is null. For example, from (39.9,116.4) "A" to
	 * (39.91,116.41) "B", method "2", type 1 gives "?r=39.9,116.4,A,39.91,116.41,B,2,1". Names are
	 * URL-encoded, so a comma inside a name becomes %2C and does not split fields.
	 */
	private static String buildShareUrl(POI fromPoi, POI toPoi, String method, int busOrFoot) {
		String url = "";
		if((null !=fromPoi) && (null != toPoi)){
			StringBuilder parameter = new StringBuilder();
			
			// 地址
			GeoPoint fromGp = fromPoi.getPoint();
			GeoPoint toGp = toPoi.getPoint();
			if((null != fromGp) && (null != toGp)){
				String fromPoiName = fromPoi.getName();
				if(null == fromPoiName || fromPoiName.length() <= 0){
					fromPoiName = "指定位置";
				}
				// UTF-8 is a charset every Java runtime must support, so this catch does not fire
				// in practice; if it did, the start name and its trailing comma would be missing.
				try {
					parameter.append("?r=").append(fromGp.getLatitude()).append(",").append(fromGp.getLongitude()).append(",").append(URLEncoder.encode(fromPoiName, "UTF-8")).append(",");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				String toPoiName = toPoi.getName();
				if(null == toPoiName || toPoiName.length() <= 0){
					toPoiName = "指定位置";
				}
				try {
					parameter.append(toGp.getLatitude()).append(",").append(toGp.getLongitude()).append(",").append(URLEncoder.encode(toPoiName, "UTF-8")).append(",");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// 方式（路线类型）
				if(null == method){
					// A null method is sent as "0".
					method = "0";
				}
				
				// Negative types are clamped to 0, and only type 0 has its method converted
				// through RouteChoiceUtil; the callers in this class pass 1 and 2.
				if(busOrFoot < 0){
					busOrFoot = 0;
				}
				if(0 == busOrFoot){
					method = RouteChoiceUtil.convertMethod(method) + "";
				}
	
				// 类型
				parameter.append(method).append(",").append(busOrFoot);
				
				// The base URL comes from configuration and is joined to the query with no
				// separator added.
				String prefix = ConfigerHelper.getInstance().getShareMsgUrl();
				url = prefix + parameter.toString();
			}
		}
		
		return url;
	}
	
	/**
	 * 导航分享。
	 * @param context
	 * @param shareType
	 * @param footResult
	 */
	public static void shareNaviData(Context context, ShareType shareType, NaviShareResult footResult) {	
		// The navigation result and both of its POIs must exist, otherwise nothing is shared.
		if(null == footResult || null == footResult.getFromPOI() || null == footResult.getToPOI()){
			return;
		}
		
		POI shareFromPOI = footResult.getFromPOI();
		POI shareToPOI = footResult.getToPOI();
		
		// 判断是否有微博调用，有的话处理动态的数据转换，没有的话不需要转换。
		int[] vEntries = shareType.getVisibleEntries();
		// Reverse geocoding runs only when Weibo (code 5) is visible; otherwise placeholder names
		// are shared unchanged.
		boolean isContainSina = false;
		for (int entry:vEntries) {
			if(5 == entry){
				isContainSina = true;
			}
		}

		if(isContainSina){
			// 如果有新浪微博分享权限才进行后续操作。
			if((null != shareFromPOI) && ((!TextUtils.isEmpty(shareFromPOI.getName())) && (shareFromPOI.getName().equals(context.getString(R.string.my_location)) || shareFromPOI.getName().equals(context.getString(R.string.map_specific_location))||(shareFromPOI.getName().equals(context.getString(R.string.current_location)))))){
				requestReverseGeocode(new ReverseGeocodeListener(context, shareFromPOI, footResult, shareType));
				return;
			} else if((null != shareToPOI) && (!TextUtils.isEmpty(shareToPOI.getName())) && (shareToPOI.getName().equals(context.getString(R.string.map_specific_location)) || shareToPOI.getName().equals(context.getString(R.string.select_point_from_map))||shareToPOI.getName().equals(context.getString(R.string.unkown_place)))){
				requestReverseGeocode(new ReverseGeocodeListener(context, shareToPOI, footResult, shareType));
				return;
			} 
		}
		
		// 在这里处理终于可以处理了，起点终点都不是动态的点了。。。。
		ShareData shareData = new ShareData();
		shareData.shareType = shareType;
		int[] shareEntries = shareType.getVisibleEntries();
		// Navigation sharing fills only WeChat friend, WeChat moments and Weibo; codes 0 to 2
		// create nothing here.
		for (int entry : shareEntries) {
			switch (entry) {
			case 3:
				shareData.wechatFriendParam = new ShareData.WechatFriendParam();
				break;
			case 4:
				shareData.wechatCircleParam = new ShareData.WechatCircleParam();
				break;
			case 5:
				shareData.weiboParam = new ShareData.WeiboParam();
				break;
			}
		}

		if (null != shareData.wechatFriendParam) {
			// WeChat gets the saved thumbnail as its bitmap and the full picture's path, with no
			// URL; short-URL conversion is off and sub type 3 marks a navigation share.
			shareData.wechatFriendParam.imgBitmap = footResult.getThumbnailsBitmap(footResult.getNaviSharePicPath("EndNaviShareThumbnail.png"));
			shareData.wechatFriendParam.bigBitmapPath = footResult.getNaviSharePicPath("EndNaviShare.png");
			shareData.wechatFriendParam.needToShortUrl =false;
			shareData.wechatFriendParam.shareSubType =3;
		}

		if (null != shareData.wechatCircleParam) {
			shareData.wechatCircleParam.imgBitmap =  footResult.getThumbnailsBitmap(footResult.getNaviSharePicPath("EndNaviShareThumbnail.png"));
			shareData.wechatCircleParam.bigBitmapPath =footResult.getNaviSharePicPath("EndNaviShare.png");
			shareData.wechatCircleParam.needToShortUrl = false;
			shareData.wechatCircleParam.shareSubType = 3;
		}

		if(null != shareData.weiboParam){
			// Weibo gets the result's own text body, the full picture path and the navigation
			// flag, with short-URL conversion off.
			shareData.weiboParam.content = footResult.getShareSinaWeiboBody();
			shareData.weiboParam.isFromNavi = true;
			shareData.weiboParam.imgUrl =footResult.getNaviSharePicPath("EndNaviShare.png");
			shareData.weiboParam.needToShortUrl = false;
		}
		CC.Ext.startShare(shareData, null);
		
	}
}
