/*
 * Turns a parsed voice result into a task object and provides the shared steps its subclasses use.
 * createTask picks a subclass from the result's status code and action, fills in the context,
 * result, manager, audio and map view, then calls init; if init throws TaskInitException, a
 * FallbackTask takes its place. handleNoSpeech and handleKeywords first hand off to confirmation
 * handling whenever the result carries a uri. Otherwise they show a tip, or build a
 * VoiceRequestParams and start the network search through the manager. retryCount is per-instance
 * state that lets an unclear confirmation be asked once more before the pending uri is dropped.
 */
package com.autonavi.map.search.voice.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.common.CC;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.route.RouteType;
import com.autonavi.map.search.voice.VoiceSearchManager;
import com.autonavi.map.search.voice.VoiceUtils;
import com.autonavi.map.search.voice.model.VoiceRequestParams;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.mapinterface.MapView;
import com.autonavi.sdk.log.LogManager;

import unnamed.BackTask;
import unnamed.FailureTask;
import unnamed.FallbackTask;
import unnamed.ListeningVoiceTask;
import unnamed.LocateTask;
import unnamed.RouteLauncher;
import unnamed.RouteTask;
import unnamed.SearchTask;
import unnamed.SpeechCounter;
import unnamed.TalkTask;
import unnamed.TrafficAbTask;
import unnamed.TrafficTask;
import unnamed.VoiceEvent;
import unnamed.VoiceResult;

/**
 * 语音搜索的任务类抽象类
 * */
public abstract class VoiceTask {

	/** 语音搜索管理类 */
	public VoiceSearchManager searchManager;

	/** 界面Context */
	public Context context;

	/** 结果对象 */
	public VoiceResult voiceResult;

	/** 上次语音搜索上传的数据 */
	public byte[] audioData;

	/** 地图控件 */
	protected MapView mapView;

	/** 请求参数类 */
	public VoiceRequestParams requestParams;

	/**
	 * Decremented in handleConfirmation for each unmatched answer. Starting at 2, the first
	 * unclear reply asks the user to speak again (2 to 1) and the second gives up (1 to 0).
	 */
	private int retryCount = 2;

	/**
	 * 设置请求参数
	 * 
	 * @param params
	 *            　参数类
	 * */
	public final void setRequestParams(VoiceRequestParams params) {
		requestParams = params;
	}

	/**
	 * 创建一个Task，由语义解析的状态码和结果类型决定
	 * 
	 * @param context
	 *            界面Context
	 * @param voiceSearchManager
	 *            语义解析类
	 * @param data
	 *            上传的语音数据
	 * @return 一个当前任务类的实例
	 * */
	public VoiceTask createTask(final Context context,
			final VoiceSearchManager voiceSearchManager, final byte[] data) {
		// The result is read from the manager rather than passed in, so the manager's voiceResult
		// must be set before this call; a null result fails on the next line.
		final VoiceResult voiceResult = voiceSearchManager.voiceResult;
		final String status = voiceResult.action;
		VoiceTask voiceTask = null;
		// A FAILURE status code wins over any action.
		if ("FAILURE".equals(voiceResult.statusCode)) {
			voiceTask = new FailureTask();
		} else {
			if ("search".equals(status)) {// 搜索
				voiceTask = new SearchTask();
			} else if ("traffic".equals(status)) {// 路况
				voiceTask = new TrafficTask();
			} else if ("route".equals(status) || "navi".equals(status)) {// 规划路线导航
				voiceTask = new RouteTask();
			} else if ("locate".equals(status)) {// 定位
				voiceTask = new LocateTask();
			} else if ("traffic_ab".equals(status)) {// 路况可用性
				voiceTask = new TrafficAbTask();
			} else if ("talk".equals(status)) {// 交谈
				voiceTask = new TalkTask();
			} else if ("back".equals(status)) {// 返回
				voiceTask = new BackTask();
			} else if ("twice".equals(status)
					&& ListeningVoiceTask.hasOptions(voiceResult.options)) {// 语音提示出多个选项
				// A "twice" action becomes a ListeningVoiceTask only when hasOptions accepts its
				// options; otherwise it falls through to FailureTask, like any unknown action.
				voiceTask = new ListeningVoiceTask();
			} else {// 无法处理
				voiceTask = new FailureTask();
			}
		}
		// The fields are assigned before init, so a subclass's init can already read them.
		voiceTask.context = context;
		voiceTask.voiceResult = voiceResult;
		voiceTask.searchManager = voiceSearchManager;
		voiceTask.audioData = data;
		voiceTask.mapView = voiceSearchManager.mapView;

		// If init throws, the task is discarded and a FallbackTask is returned in its place; the
		// fallback gets no audioData and its own init is not called.
		try {
			voiceTask.init();
		} catch (final TaskInitException e) {
			Log.w("VoiceSearchManager", "init Task error", e);
			voiceTask = new FallbackTask();
			voiceTask.context = context;
			voiceTask.voiceResult = voiceResult;
			voiceTask.searchManager = voiceSearchManager;
			voiceTask.mapView = voiceSearchManager.mapView;
		}

		return voiceTask;
	}

	/**
	 * 创建一个语义解析失败的任务
	 * 
	 * @param context
	 *            当前界面的Context
	 * @param searchManager
	 *            语言搜索管理类
	 * @return 一个当前任务类的实例
	 * */
	public VoiceTask createFallbackTask(final Context context,
			final VoiceSearchManager searchManager) {

		// Built directly, without init, audio data or map view.
		final FallbackTask task = new FallbackTask();
		task.context = context;
		task.voiceResult = searchManager.voiceResult;
		task.searchManager = searchManager;

		return task;
	}

	/**
	 * Hook for subclasses to prepare. Throwing TaskInitException makes createTask substitute a
	 * FallbackTask.
	 */
	public void init() throws TaskInitException {
		// default do nothing
	}

	/**
	 * 该任务执行期间，是否阻塞了所有其他事件
	 * 
	 * @return 是否阻塞
	 * */
	public boolean isBlocking() {
		// By default the task does not block other events.
		return false;
	}

	/**
	 * 开启任务
	 * */
	public void onStart() {
		// default do nothing
	}

	/**
	 * 停止任务
	 * */
	public void onStop() {
		// default do nothing
	}

	/**
	 * 没有检测到语音时的出错控制
	 * */
	public final void handleNoSpeech() {
		// 确定性问题
		final String uri = voiceResult.uri;
		// A pending uri means a yes/no confirmation is outstanding, so silence is passed to
		// handleConfirmation with no keyword and cancelAction true.
		if (!TextUtils.isEmpty(uri)) {
			handleConfirmation("", true);
			return;
		}
		final VoiceSearchManager manager = searchManager;// 获取管理类
		// The same counter is used by handleKeywords, so silent turns and too-short keywords add
		// to one shared error count.
		final int error_none_speech_num_1 = SpeechCounter.getNoSpeechCount();// 获取错误累计次数
		VoiceSearchManager.getStatus();
		manager.eventBus.post(VoiceEvent.create(17,
				error_none_speech_num_1, 1));
		if (error_none_speech_num_1 > 0) {// 如果错误累计次数　>　０，则显示长错误（恢复列表）
			SpeechCounter.resetNoSpeechCount();// 设置错误累计次数　=　０
			manager.addState(1);// 设置空闲状态
			manager.showTip(R.string.voice_tips_no_speak);
		} else {// 否则显示短错误（弹出框）
			manager.addState(32);
			manager.showTip(R.string.voice_tips_no_speak_respeak);
		}
	}

	/**
	 * 处理识别出的关键字：关键字过短时进行错误提示，否则发起搜索
	 * 
	 * @param keyword
	 *            关键字
	 * @param defaultAction
	 *            确认性问题时用于匹配的文本
	 * @param cancelAction
	 *            为 false 时只处理确认性问题
	 * */
	public final void handleKeywords(final String keyword,
			final String defaultAction, final boolean cancelAction) {
		// 确定性问题
		final String uri = voiceResult.uri;
		// As in handleNoSpeech, a pending uri sends the call to handleConfirmation, which matches
		// defaultAction there rather than the keyword.
		if (!TextUtils.isEmpty(uri)) {
			handleConfirmation(defaultAction, cancelAction);
			return;
		}
		// When cancelAction is false, nothing else happens: only a pending confirmation is
		// processed.
		if (cancelAction) {
			// A null, empty or one-character keyword counts as too short. For example, "a" is
			// rejected while "ab" goes on to the search.
			final boolean isSearchTooShort = TextUtils.isEmpty(keyword)
					|| keyword.length() == 1;// 是否搜索关键字过短
			if (isSearchTooShort) {
				final VoiceSearchManager manager = searchManager;
				final int error_none_speech_num = SpeechCounter.getNoSpeechCount();
				VoiceSearchManager.getStatus();
				manager.eventBus.post(VoiceEvent.create(18,
						error_none_speech_num, 1));
				if (error_none_speech_num > 0) {// 如果错误累计次数　>　０，则显示长错误（恢复列表）
					SpeechCounter.resetNoSpeechCount();
					manager.addState(1);
					manager.showTip(R.string.voice_tips_speach_too_short);
				} else {// 否则显示短错误（弹出框）
					manager.addState(32);
					manager.showTip(R.string.voice_tips_speach_too_short_respeak);
				}
				return;
			}
			final VoiceSearchManager manager = searchManager;
			// Returns without searching when the manager has no map view, because the search area
			// below is read from it.
			if (manager.mapView == null) {// 检查地图控件是否存在
				return;
			}
			// Speech output is stopped, and the searching state and loading tip are set, before
			// the request is sent.
			manager.controlListener.stopSpeaking();// 停止语音播报
			manager.addState(16);// 设置搜索中状态
			manager.showTip(R.string.voice_loading);
			manager.addState(4);
			manager.eventBus.post(VoiceEvent.create(8, keyword));
			// A new VoiceRequestParams fills in the user's location and city in its constructor.
			VoiceRequestParams requestParams = new VoiceRequestParams();// 设置参数
			requestParams.keywords = keyword;
			// The visible area is given in zoom-20 pixel coordinates and is converted corner by
			// corner with the same zoom.
			final Rect bound = manager.mapView.getPixel20Bound();
			final StringBuilder strBld = new StringBuilder();
			if (bound != null) {
				final int zoom = 20;
				DPoint leftTop = VirtualEarthProjection.PixelsToLatLong(bound.left,
						bound.top, zoom);
				DPoint rightBottom = VirtualEarthProjection.PixelsToLatLong(bound.right,
						bound.bottom, zoom);
				if (leftTop != null && rightBottom != null) {
					// geoobj becomes "topLeft.x|topLeft.y|bottomRight.x|bottomRight.y". If either
					// corner fails to convert, the builder stays empty.
					strBld.append(leftTop.x).append("|").append(leftTop.y)
							.append("|").append(rightBottom.x).append("|")
							.append(rightBottom.y);
				}
			}
			final String str = strBld.toString();
			// An empty builder leaves geoobj unset, so the request goes out without a search area.
			if (!TextUtils.isEmpty(str)) {
				requestParams.geoobj = str;
			}
			requestParams.superid = SuperId.getInstance().getScenceId();
			// Each search gets a new callback for its keyword, and the manager stores it together
			// with the handle returned by CC.get.
			manager.netCallback = manager.new MyNetRequestCallback(keyword);
			manager.netCallback.setParam(requestParams);
			manager.searchCancelable = CC.get(manager.netCallback,
					requestParams);
		}
	}

	public void startTimeout() {
		// The timeout is 15 seconds.
		searchManager.startTimeout(15000L);// 开始超时计时
	}

	/**
	 * A non-static inner class, so each instance is tied to a VoiceTask; init is declared to throw
	 * it.
	 */
	public class TaskInitException extends Exception {

		private static final long serialVersionUID = 1L;

		public TaskInitException(final String message) {
			super(message);
		}
	}

	/**
	 * A positive match launches the pending uri, and a negative match clears it and resets the
	 * manager. Anything else uses up a retry. Listening is stopped only when cancelAction is
	 * false, and with cancelAction false an unmatched answer is ignored without using a retry.
	 */
	private void handleConfirmation(final String keyword,
			final boolean cancelAction) {
		if (VoiceUtils.containsString(context, keyword,
				R.array.positive_values)) {// 确认
			if (!cancelAction) {
				searchManager.stopListening();
			}
			LogManager.actionLog(10201, 6);
			launchUri();
		} else if (VoiceUtils.containsString(context, keyword,
				R.array.negative_values)) {// 取消
			if (!cancelAction) {
				searchManager.stopListening();
			}
			LogManager.actionLog(10201, 7);
			// Clearing the uri ends the confirmation, so later keywords go to the search again.
			voiceResult.uri = null;
			searchManager.reset();
		} else {
			if (!cancelAction) {
				return;
			}
			if (--retryCount > 0) {// 识别不清时提示重说，两次都失败后放弃
				searchManager
						.showTip(R.string.voice_tips_too_fuzzy_speak_again);
			} else {
				voiceResult.uri = null;
				searchManager.reset();
			}
		}
	}

	/**
	 * Consumes the uri: it is cleared before the intent is sent, so a second call does nothing.
	 */
	public final void launchUri() {
		final String uri = voiceResult.uri;
		if (!TextUtils.isEmpty(uri)) {
			searchManager.notifyIdle();
			voiceResult.uri = null;
			final Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse(uri));
			// The intent is limited to this app's own package, and FLAG_ACTIVITY_NEW_TASK allows
			// starting it from a non-Activity context.
			intent.setPackage(context.getPackageName());
			context.startActivity(intent);
		}
	}

	public final POI getCurrentLocationPoi() {
		// Returns null when no position is available, so callers must check.
		final GeoPoint p = CC.getLatestPosition(1);
		POI retPOI = null;
		if (p == null) {
			// 未定位
		} else {
			// The localized "my location" string is used as both the POI name and its address.
			final String myLocation = context.getString(R.string.LocationMe);
			retPOI = POIFactory.createPOI(myLocation, p);
			retPOI.setAddr(myLocation);
		}
		return retPOI;
	}

	/**
	 * 打开路线规划
	 * */
	public final void startRouteActivity(final POI start, final POI end,
			final RouteType routeType, final String keyword) {
		// The context is cast to Activity below, so this method needs an Activity context or it
		// throws ClassCastException.
		final Intent it = new Intent();
		it.putExtra("routeType", routeType.getValue());
		it.putExtra("fromPOI", start);
		it.putExtra("toPOI", end);
		it.putExtra("voice_process", true);
		it.putExtra("voice_keyword", keyword);
		final RouteLauncher searchRoute = new RouteLauncher(
				(Activity) context, it);
		searchRoute.init();
		// The route opens only if the launcher reports ready after init; otherwise nothing
		// happens.
		if (searchRoute.isReady()) {
			searchRoute.launch();
		}
	}
}
