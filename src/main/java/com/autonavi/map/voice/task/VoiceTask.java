/*
 * Base class for voice tasks. createTask picks a concrete subclass from the recognized task type,
 * gives it the shared context, result and session, and swaps in a reset task if init fails.
 * Recognition output enters through onRecognizeResult and onNoSpeech. When the result carries a
 * schema, the reply is handled as a yes/no confirmation of it. Otherwise, short or silent input
 * raises the persisted no-result count and longer text starts a search. Shared helpers build
 * navigation URIs, find the user's location and request routes, then open a result page or fall
 * back to a walking route.
 */
package com.autonavi.map.voice.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.manger.IIntentUtil;
import com.autonavi.map.manger.MapInterfaceFactory;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.fragment.LocationConfirmFragment;
import com.autonavi.map.voice.fragment.VoiceMainFragment;
import com.autonavi.map.search.voice.model.VoiceRequestParams;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IRoutePathManager;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.foot.inter.IFootRouteRequest;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.inter.IRouteRequestHelper;
import com.autonavi.minimap.route.inter.IRouteUtil;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RouteChoiceUtil;
import unnamed.RouteResultListener;
import unnamed.VoiceSearchSession;
import unnamed.VoiceEvent;
import unnamed.VoiceTaskResult;
import unnamed.TwiceNaviTask;
import unnamed.SaveTextTask;
import unnamed.LocateMeTask;
import unnamed.ResetVoiceTask;
import unnamed.VoicePoiSearchTask;
import unnamed.VoiceNavigationTask;
import unnamed.TrafficVoiceTask;
import unnamed.TrafficABVoiceTask;
import unnamed.UnsupportedVoiceTask;
import unnamed.BackFavoriteVoiceTask;

public abstract class VoiceTask {
	/**
	 * Subclasses throw this from init(), and createTask catches it and substitutes a
	 * ResetVoiceTask.
	 */
	public static class TaskInitException extends Exception {
		private static final long serialVersionUID = 1L;

		public TaskInitException(final String msg) {
		    super(msg);
		}
	}

	/**
	 * Resolved once at class load from the plugin application's resources, and used as both the
	 * spoken tip and the event payload when a walking route is refused as too long.
	 */
	private final static String maxLengthTips = PluginManager.getApplication().getString(R.string.max_length_tips);
	private static final String TAG = "VoiceSearchManager";

	/**
	 * taskInfo, context and controller are assigned by newTask or createTask after construction
	 * rather than by a constructor, and the methods here assume all three are set.
	 */
	public VoiceTaskResult taskInfo;
	public Context context;
	public VoiceSearchSession controller;

	/**
	 * Only createTask sets this, so it stays null for tasks from newTask and for the reset
	 * fallback.
	 */
	public byte[] audioData;

	// 语音模糊次数
	private int fuzzyRetries = 3;
	// 搜索、路线、导航类任务下的语音模糊次数
	private int speechRetries = 2;

	/**
	 * Runs after createTask has assigned the fields, so subclasses can read taskInfo, context and
	 * controller here. Throwing TaskInitException replaces the task with a reset task.
	 */
	public void init() throws TaskInitException {

	}

	/**
	 * 创建重置任务
	 */
	public VoiceTask newTask(final Context activity, final VoiceSearchSession controller) {
		// The receiver's own state is not used; the reset task takes the session's current result
		// and has no audio data.
		final ResetVoiceTask reset = new ResetVoiceTask();
		reset.context = activity;
		reset.taskInfo = controller.result;
		reset.controller = controller;
		return reset;
	}

	/**
	 * The session's current result drives the type choice and is shared with the new task, and
	 * selectTask may write voiceText into it for twice tasks. The reset task used on init failure
	 * gets no audioData and is not initialized itself.
	 */
	public VoiceTask createTask(final Context activity, final VoiceSearchSession controller, final VoiceRequestParams request, final byte[] data) {
		final VoiceTaskResult result = controller.result;
		VoiceTask task = selectTask(result.taskType, request, result);
		task.context = activity;
		task.taskInfo = result;
		task.controller = controller;
		task.audioData = data;
		try {
			task.init();
		} catch (final TaskInitException e) {
			Logs.i(TAG, "init Task error:" + e);
			task = new ResetVoiceTask();
			task.context = activity;
			task.taskInfo = result;
			task.controller = controller;
		}
		return task;
	}

	public boolean needsConfirm() {
		return false;
	}

	/** Whether leaving the page hands this task on to the next search (second-turn navigation). */
	public boolean isTransferable() {
		return false;
	}

	public void onReset() {

	}

	/**
	 * The pending text is consumed once: it is cleared before beginSearch, so a second call goes
	 * to switchToVoiceTask instead.
	 */
	public void playPendingTip() {
		final String tips = taskInfo.voiceText;
		if (!TextUtils.isEmpty(tips)) {
			taskInfo.voiceText = null;
			controller.beginSearch(tips);
		} else {
			controller.switchToVoiceTask();
		}
	}

	/**
	 * While a schema is pending, partial and final results both go to handleResult as confirmation
	 * replies. Otherwise partial results are ignored. For example, with a no-result limit of 3,
	 * the third short final result in a row (count 1, 2, 3) resets the count and shows the
	 * too-short tip, while the first two ask the user to speak again. The count is persisted, and
	 * a long enough result does not clear it here.
	 */
	public final void onRecognizeResult(final String text, boolean lastResult) {
		if (!TextUtils.isEmpty(taskInfo.schema)) {
			handleResult(text, lastResult);
		} else {
			if (lastResult) {
				if (VoiceUtils.isRecognizeResultShort(text)) {// 超出识别最短规定
					int times = VoiceSharedPref.addNoResultTimes();
					int noResultLimit = VoiceSearchSession.getNoResultLimit();
					// Posted before the branch on the session's own bus, carrying the updated
					// count and the limit.
					controller.eventBus.post(VoiceEvent.ofArgs(18, times, noResultLimit));
					if (times >= noResultLimit) {
						VoiceSharedPref.clearNoResultTimes();
						controller.showTip(R.string.voice_tips_speach_too_short);
						controller.addFlag(1);
						controller.markTaskTransfer();
					} else {
						controller.showTip(R.string.voice_tips_no_speak_respeak);
						controller.addFlag(32);
					}
				} else {
					controller.startSearch(text);
				}
			}
		}
	}

	/**
	 * With a schema pending, silence is passed on as an empty final reply. Otherwise it follows
	 * the same count-and-limit rule as a short result, with its own event code and tip.
	 */
	public final void onNoSpeech() {
		if (!TextUtils.isEmpty(taskInfo.schema)){
			handleResult("", true);
		}else {
			int times = VoiceSharedPref.addNoResultTimes();
			int noResultLimit = VoiceSearchSession.getNoResultLimit();
			controller.eventBus.post(VoiceEvent.ofArgs(17, times, noResultLimit));
			if (times >= noResultLimit) {
				VoiceSharedPref.clearNoResultTimes();
				controller.showTip(R.string.voice_tips_no_speak);
				controller.addFlag(1);
				controller.markTaskTransfer();
			} else {
				controller.addFlag(32);
				controller.showTip(R.string.voice_tips_no_speak_respeak);
			}
		}
	}

	public void cancel() {
		controller.pauseSession();
	}

	/**
	 * 处理结果
	 */
	private void handleResult(final String text, final boolean lastResult) {
		//回复 "确认"
		if (VoiceUtils.isPositiveValue(this.context, text)) {
			// A partial result means recording is still running, so it is stopped once the reply
			// has been classified.
			if (!lastResult) {
				controller.commandHandler.stopListening();// 停止录音
			}
			// Collects query parameters in order. For example,
			// "...?poiname=A%20B&lat=39.9&lon=116.3" gives poiname "A B" after decoding, lat
			// "39.9" and lon "116.3". A missing lat or lon, or one that Double.valueOf cannot
			// parse, jumps to the catch branch, which launches the schema as an intent instead.
			try {
				String schema = this.taskInfo.schema;
				String poiname ;
				String lat;
				String lon;
				Pattern pattern = Pattern.compile("(\\?|&+)(.+?)=([^&]*)");
				Matcher matcher = pattern.matcher(schema);
				Map<String, String> parameter = new LinkedHashMap<String, String>();
				while (matcher.find()) {
					parameter.put(matcher.group(2), matcher.group(3));
				}
				poiname = Uri.decode(parameter.get("poiname"));
				lat = parameter.get("lat");
				lon = parameter.get("lon");
				if (lon == null || lat == null) {
					throw new NumberFormatException("lat or lon missing");
				}
				Double thelongitude = Double.valueOf(lon);
				Double Thelatitude = Double.valueOf(lat);
				// GeoPoint takes longitude first, then latitude.
				GeoPoint point = new GeoPoint(thelongitude,Thelatitude);
				POI poi = POIFactory.createPOI(poiname,point);
				// Cleared before navigation so that later results are no longer handled as
				// confirmation replies. It stays cleared even if no fragment, activity or service
				// is available to start navigation.
				this.taskInfo.schema = null;
				NodeFragment lastFragment = CC.getLastFragment();
				if (null != lastFragment ) {
					FragmentActivity activity = lastFragment.getActivity();
					if (null != activity) {
						IRoutePathManager iRoutePathManager = CC.getService(IRoutePathManager.class);
						if (null != iRoutePathManager) {
							iRoutePathManager.startAutonavi(activity,poi);
						}
					}
				}
			} catch (NumberFormatException e) {
				// 回复”确认”，未走备选路线判断，执行schema
				e.printStackTrace();
				String schema = this.taskInfo.schema;
				if (!TextUtils.isEmpty(schema)) {
					// Rewrites the value after the last "style=" using the code for the last
					// routing choice, so "...&style=0&dev=0" becomes "...&style=N&dev=0".
					// String.replace swaps every occurrence of the matched text, not only the last
					// one.
					int beginIndex = schema.lastIndexOf("style=");
					if (beginIndex != -1) {
						IRouteUtil iRouteUtil = (IRouteUtil) CC.getService(IRouteUtil.class);
						String router = "style=" + String.valueOf(this.computeCode(iRouteUtil != null ? iRouteUtil.getLastRoutingChoice() : null));
						int endIndex = schema.indexOf("&", beginIndex);
						String changeStr = null;
						if (endIndex == -1)
							changeStr = schema.substring(beginIndex);
						else
							changeStr = schema.substring(beginIndex, endIndex);

						schema = schema.replace(changeStr, router);
					}

					this.controller.notifyVoiceStarted();
					this.taskInfo.schema = null;
					// NEW_TASK lets the start succeed from a non-Activity context, and setPackage
					// keeps the view intent inside this app.
					final Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					final Uri uri = Uri.parse(schema);
					intent.setData(uri);
					intent.setPackage(this.context.getPackageName());
					this.context.startActivity(intent);
				}
			}
		} else if (VoiceUtils.isNegativeValue(this.context, text)){
			if (!lastResult) {
				controller.commandHandler.stopListening();// 停止录音
			}
			// A negative reply drops the pending schema and returns to the general voice task.
			taskInfo.schema = null;
			controller.switchToVoiceTask();
		} else {
			// Only final results count against retries. The task type is read from the session's
			// current task, not from this instance. With speechRetries at 2, the first unclear
			// reply leaves 1 and asks again, and the second leaves 0 and gives up. Search, route
			// and navigation tasks therefore get one re-ask, and other tasks get two.
			if (lastResult) {
				VoiceTask task = controller.task;
				boolean isSpeech = (task instanceof VoicePoiSearchTask)
						|| (task instanceof TwiceNaviTask.RouteToPoiTask) || (task
								instanceof VoiceNavigationTask) || (task instanceof BackFavoriteVoiceTask);
				boolean shouldLoop = isSpeech ? --this.speechRetries > 0 : --this.fuzzyRetries > 0;
				if (shouldLoop) {
					controller.showTip(R.string.voice_tips_too_fuzzy_speak_again);
					if (TextUtils.isEmpty(text)) {
						// Posted on the default bus, not on the session's eventBus used elsewhere
						// in this class.
						EventBus.getDefault().post(VoiceEvent.of(17));
					}
				} else {// 报错之后终止语音技能
					taskInfo.schema = null;
					controller.switchToVoiceTask();

					if (controller != null) {
						controller.markTaskTransfer();
					}
				}
			}
		}
	}

	/*
	 * 导航页入参
	 * */
	public static String buildNaviUri(POI poi) {
		// Converts the POI's pixel coordinates at level 20 to latitude and longitude, and returns
		// null when IRouteUtil is unavailable. Locale.US keeps a dot as the decimal mark, and %f
		// prints six decimals, so 39.9 becomes "39.900000". The name is URI-encoded to match the
		// Uri.decode in handleResult.
		DPoint dPoint = VirtualEarthProjection.PixelsToLatLong(poi.getPoint().x,poi.getPoint().y,20);
		IRouteUtil iRouteUtil = (IRouteUtil) CC.getService(IRouteUtil.class);
		if (null == iRouteUtil) {
			return null;
		}
		return String.format(Locale.US, "androidamap://navi?poiname=%s&lat=%f&lon=%f&dev=0&style="+ RouteChoiceUtil.getStyle(iRouteUtil.getLastRoutingChoice()), Uri.encode(poi.getName()),dPoint.y, dPoint.x);
	}

	/**
	 * Public and non-final, so subclasses can change how a routing choice maps to the style number
	 * put into a schema.
	 */
	public int computeCode(String choice) {
		return RouteChoiceUtil.toRouteStyle(choice);
	}
	public final POI getCurrentLocationPoi() {
		// Returns null when there is no latest position; otherwise the POI's name and address are
		// both the R.string.LocationMe text.
		final GeoPoint point = CC.getLatestPosition(1);
		if (point == null) {
			return null;
		}
		final String name = context.getString(R.string.LocationMe);
		final POI poi = POIFactory.createPOI(name, point);
		poi.setAddr(name);
		return poi;
	}

	/**
	 * 路径规划调起
	 */
	public final void launchIntent(final POI from, final POI to, final RouteType type, final String keyword) {
		// The context must be an Activity, because the cast fails otherwise. Pending work is
		// started only when the util reports that there is some.
		Intent intent = new Intent();
		intent.putExtra("routeType", type.getValue());
		intent.putExtra("fromPOI", from);
		intent.putExtra("toPOI", to);
		intent.putExtra("voice_process", true);
		intent.putExtra("voice_keyword", keyword);
		IIntentUtil util = (IIntentUtil)MapInterfaceFactory.getInstance().getIntentUtil((Activity) context, intent);
		util.processIntent();
		if(util.haveSuspendTask()) {
			util.startSuspendTask();
		}
	}

	/**
	 * 做路径规划
	 */
	public final void planRoute(final RouteType type, final POI from, final POI to, final String keyword) {
		// Walking routes with a getDistance above 1E06 are refused without a request. The session
		// stops listening and speaks maxLengthTips, and the event is posted even when controller
		// is null.
		if (type == RouteType.ONFOOT) {
			if (MapUtil.getDistance(from.getPoint(), to.getPoint()) > 1E06F) {
				if (controller != null) {
					controller.commandHandler.stop();
					controller.beginSearch(maxLengthTips);
					controller.addFlag(1);
				}
				EventBus.getDefault().post(VoiceEvent.ofObject(19, maxLengthTips));
				return;
			}
		}
		// On success it opens the route result page, adding it on top when the voice main page is
		// current and replacing the current page otherwise.
		final RouteResultListener listener = new RouteResultListener() {
			@Override
			public final void callback(final IRouteResultData result, final RouteType routeType) {
				controller.notifyVoiceStarted();
				NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.RouteResultFragment",
						"com.autonavi.minimap.custom");
				bundle.putInt("key_type", routeType.getValue());
				bundle.putObject("key_result", result);
				bundle.putBoolean("voice_process", true);
				bundle.putString("voice_keyword", keyword);

				IRoutePathManager iRoutePathManager = CC.getService(IRoutePathManager.class);
				if (null != iRoutePathManager) {
					if(VoiceUtils.isVoiceMainFragment()){
						iRoutePathManager.startRouteResultFragment(bundle);
					}else{
						iRoutePathManager.replaceRouteResultFragment(bundle);
					}
				}
			}

			@Override
			public final void errorCallback(final RouteType routeType, final int errorCode, final String error) {
				// Codes 2 and 201 show the error and retry the same endpoints as a walking route,
				// ignoring a null result. Any other code closes the session and silently returns
				// to the voice main page if the location-confirm page is on top, then reports no
				// result.
				switch (errorCode) {
					case 2:
					case 201: {
						ToastHelper.showLongToast(error);
						IFootRouteRequest request = (IFootRouteRequest) CC.getService(IFootRouteRequest.class);
						if (null != request){
							request.requestFootRoute(from, to, new Callback<IFootRouteResult>() {
								@Override
								public void callback(final IFootRouteResult result) {
									if (result == null) {
										return;
									}
									controller.notifyVoiceStarted();
									NodeFragmentBundle bundle = new NodeFragmentBundle();
									bundle.putObject("key_result", result);
									bundle.putInt("key_type", RouteType.ONFOOT.getValue());
									bundle.putBoolean("voice_process", true);
									bundle.putString("voice_keyword", keyword);

									IRoutePathManager iRoutePathManager = CC.getService(IRoutePathManager.class);
									if (null != iRoutePathManager) {
										if(VoiceUtils.isVoiceMainFragment()){
											iRoutePathManager.startRouteResultFragment(bundle);
										}else{
											iRoutePathManager.replaceRouteResultFragment(bundle);
										}
									}
								}

								@Override
								public void error(final Throwable err, final boolean isCallbackError) {
									if (err == null) {
										return;
									}
									ToastHelper.showLongToast(err.getMessage());
								}
							});
						}
						break;
					}
					default: {
						NodeFragment fragment = CC.getLastFragment();
						if (fragment != null && fragment instanceof LocationConfirmFragment){
							controller.finishSession();
							controller.commandHandler.stop();

							NodeFragmentBundle bundle = new NodeFragmentBundle();
							bundle.putBoolean("voice_process", true);
							bundle.putBoolean("silence_show", true);
							CC.replaceFragment(VoiceMainFragment.class, bundle);
						}
						EventBus.getDefault().post(VoiceEvent.of(19));
						controller.showTip(R.string.voice_tips_no_result);
						controller.addFlag(1);
						break;
					}
				}
			}

			@Override
			public final void error(final RouteType routeType, final ArrayList<POI> sBusinessAreas, final POI poi, final Throwable error, final boolean isCallbackError) {
				// This path only posts an event; it shows no tip and sets no flag.
				EventBus.getDefault().post(VoiceEvent.of(23));
				return;
			}
		};

		// When this service is unavailable, no request is made and the listener is never called.
		IRouteRequestHelper routeRequestHelper = (IRouteRequestHelper) CC.getService(IRouteRequestHelper.class);
		if(null != routeRequestHelper){
			routeRequestHelper.requestRoute(type,from,to,listener);
		}
	}

	private VoiceTask selectTask(final String taskType, final VoiceRequestParams requestParams, final VoiceTaskResult result) {
		VoiceTask task;
		// "route" and "navi" share one task. The traffic types need a taskResult other than
		// "FAILURE", and "twice" needs a matching subtype. Every other type, including failed
		// traffic, becomes UnsupportedVoiceTask.
		if (TextUtils.isEmpty(taskType)) {
			task = new UnsupportedVoiceTask();
		} else if ("search".equals(taskType)) {
			task = new VoicePoiSearchTask(requestParams);
		} else if ("route".equals(taskType) || "navi".equals(taskType)) {
			task = new VoiceNavigationTask();
		} else if ("back".equals(taskType)) {
			task = new BackFavoriteVoiceTask();
		} else if ("talk".equals(taskType)) {
			task = new SaveTextTask();
		} else if ("traffic".equals(taskType) && !"FAILURE".equals(result.taskResult)) {
			task = new TrafficVoiceTask();
		} else if ("traffic_ab".equals(taskType) && !"FAILURE".equals(result.taskResult) ) {
			task = new TrafficABVoiceTask();
		} else if ("twice".equals(taskType) && ("twice_navi".equals(result.subTaskType) || "twice_route".equals(result.subTaskType))) {
			// Uses this receiver's context, because createTask assigns the context to the new task
			// only after selection.
			result.voiceText = context.getResources().getString(R.string.voice_route_not_found_tip);
			task = new TwiceNaviTask();
		} else if ("locate".equals(taskType)) {
			task = new LocateMeTask();
		} else {
			task = new UnsupportedVoiceTask();
		}
		// 任务类型为空时不记录日志
		if (!TextUtils.isEmpty(taskType)) {
			JSONObject jsonObject = new JSONObject();
			try {
				// "drivemode" is logged as "1" only when the stored mode is 1.
				jsonObject.put("drivemode", 1 == VoiceSharedPref.getVoiceMode() ? "1" : "0");
				jsonObject.put("tasktype", result.taskType);
				jsonObject.put("subtype", result.subTaskType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogManager.actionLogV2("P00009", "B009", jsonObject);
		}
		return task;
	}

	public final boolean isRetryStateChanged() {
		// Compares against the starting values 3 and 2, so it turns true once any unclear final
		// reply has been counted.
		return this.fuzzyRetries != 3 || this.speechRetries != 2;
	}
}
