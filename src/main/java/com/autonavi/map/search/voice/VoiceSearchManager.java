/*
 * Runs one voice search session: a recognizer turns speech into keywords, a network callback
 * parses the server's JSON reply into the shared VoiceResult and builds the next VoiceTask, and a
 * synthesizer speaks prompts. Progress is reported to the UI by posting VoiceEvent objects on the
 * default EventBus, not by direct calls. A bit-flag state field, shared by the inner listeners,
 * decides what happens when a spoken prompt ends: do nothing, replay a held network reply, or
 * reopen the microphone with a 15-second timeout. One instance is kept per process, and each
 * getInstance call rebinds its activity and map view, so getInstance must be called again after
 * exit() clears them.
 */
package com.autonavi.map.search.voice;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.voice.fragment.VoiceMainFragment;
import com.autonavi.map.search.voice.model.VoiceRequestParams;
import com.autonavi.map.search.voice.task.VoiceTask;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.mapinterface.MapView;
import com.autonavi.sdk.log.LogManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VoiceRecognizer;
import unnamed.SpeechSynthesizer;
import unnamed.SpeechSynthesizer$1;
import unnamed.VoiceController;
import unnamed.RecognizeListener;
import unnamed.SpeechListener;
import unnamed.VoiceEvent;
import unnamed.VoiceResult;
import unnamed.SpeechCounter;
import unnamed.FallbackTask;

/**
 * 语音搜索
 */
public class VoiceSearchManager {

    /** 闲置状态*/
    static  final int STATE_IDLE = 0;
    /** 取消语音识别*/
    private static final int STATE_CANCEL_RECOGNIZE = 1;
    /** 取消网络请求*/
    private static final int STATE_CANCEL_NET = 1 << 2;
    /** 取消语音合成*/
    private static final int STATE_CANCEL_SYNTHESIZE = 1 << 1;
    /** 主动取消*/
    private static final int STATE_CANCEL_INITIATIVE = 1 << 3;
    /** 取消超时等待*/
    private static final int STATE_CANCEL_WAIT = 1 << 4;
    /** 取消说话对话框调用，即recognizeFinish*/
    private static final int STATE_CANCEL_RECOGNIZE_FINISH = 1 << 5;

    /** 状态*/
    private int state;
    /** 上下文*/
    private Activity activity;
    /** 地图视图*/
    public MapView mapView;
    /** 语音识别器*/
    private final VoiceRecognizer recognizer;
    /** 语音合成*/
    private final SpeechSynthesizer speaker;
    /** 属性动作监听*/
    public final VoiceControlListener controlListener;

    /** 语音搜索任务*/
    public VoiceTask voiceTask;

    /** 语音搜索总结果*/
    public final VoiceResult voiceResult;
    /**
     * The one shared instance, created on the first getInstance call and reused after that.
     */
    private static VoiceSearchManager instance;
    /** 搜索请求*/
    public Callback.Cancelable searchCancelable;

    /** 事件总线*/
    public final EventBus eventBus;

    /** 网络请求回调接口*/
    public MyNetRequestCallback netCallback;

    /**
     * Both listeners are built once in the constructor and handed to the recognizer and the
     * synthesizer, so every callback runs against this instance's state.
     */
    private final RecognizeListener eventListener;
    private final SpeechListener actionListener;


    /** 是否处于某种状态中*/
    final boolean hasState(int mask) {
        // True if any bit of mask is set; for example, a state of 0b10001 with mask
        // STATE_CANCEL_WAIT (16) gives true.
        return (state & mask) != 0;
    }

    /** 添加状态*/
    public final void addState(int mask) {
        // ORs the bits in, so adding a flag that is already set has no effect.
        state |= mask;
    }
    /** 删除状态*/
    final void removeState(int mask) {
        // Clears only the bits in mask and leaves the other flags as they are.
        state &= ~mask;
    }
    /**
     * 语音搜索网络请求回调
     */
    public class MyNetRequestCallback implements Callback<byte[]> {
        /**
         * The search keyword, saved to search history if the request fails.
         */
        private final String mKeyWord;
        /**
         * A reply held back while STATE_CANCEL_WAIT is set, until onSpeakEnd replays it through
         * callback().
         */
        private byte[] mRawData;
        private VoiceRequestParams mParams;

        public MyNetRequestCallback(String keyWord) {
            mKeyWord = keyWord;
        }

        public void setParam(VoiceRequestParams params) {
            mParams = params;
        }

        /**
         * Replays the held reply once and then clears it, so a second call does nothing;
         * onSpeakEnd removes the wait flag first, so the replay gets past that check.
         */
        public void callback() {
            if (mRawData != null) {
                callback(mRawData);
                mRawData = null;
            }
        }

        @Override
        public void callback(byte[] rawData) {
            // Once exit() has cleared the activity, late replies are dropped.
            if (activity == null) {
                return;
            }

            // While a prompt is still playing under the wait flag, the reply is parked, and
            // netCallback stays set so onSpeakEnd can find it.
            if (VoiceSearchManager.this.hasState(STATE_CANCEL_WAIT)) {
                mRawData = rawData;
                return;
            }

            // Both request references are cleared before parsing, so a later cancelRequest does
            // not try to cancel a request that has already finished.
            VoiceSearchManager.this.netCallback = null;
            VoiceSearchManager.this.searchCancelable = null;
            JSONObject jsonObject;
            try {
                // The bytes are decoded with the platform's default charset; malformed JSON goes
                // to error(), which switches to a fallback task.
                jsonObject = new JSONObject(new String(rawData));
            } catch (JSONException e) {
                error(e, false);
                return;
            }
            int code = jsonObject.optInt("code");
            // The counter value is read before it is incremented; if it was 0, the respeak tip is
            // spoken and STATE_CANCEL_RECOGNIZE_FINISH makes onSpeakEnd reopen the microphone for
            // 15 s. If it was greater than 0, the counter is reset and STATE_CANCEL_RECOGNIZE
            // makes onSpeakEnd only clear the flag, so listening stays closed.
            if (code == 7) {
                // 没有识别结果
                VoiceSearchManager.this.voiceResult.clear();
                int i = SpeechCounter.getCount();
                SpeechCounter.increment();
                VoiceSearchManager.this.eventBus.post(VoiceEvent.obtain(
                        19, i, 1));
                if (i > 0) {
                    SpeechCounter.reset();
                    VoiceSearchManager.this.addState(STATE_CANCEL_RECOGNIZE);
                    VoiceSearchManager.this.showTip(R.string.voice_tips_no_result);
                } else {
                    VoiceSearchManager.this.addState(STATE_CANCEL_RECOGNIZE_FINISH);
                    VoiceSearchManager.this
                            .showTip(R.string.voice_tips_no_result_respeak);
                }
            } else if (code != 1) {
                // Any code other than 1 or 7 clears the result and posts event 22, with no spoken
                // tip.
                VoiceSearchManager.this.voiceResult.clear();
                // 识别结果异常
                VoiceSearchManager.this.eventBus
                        .post(VoiceEvent.obtain(22));
            } else {
                // Code 1: the fields of "voice_result" are copied into the shared result; if that
                // object is absent, the earlier field values stay as they are.
                VoiceResult voiceResult = VoiceSearchManager.this.voiceResult;
                JSONObject jsonObject2 = jsonObject.optJSONObject("voice_result");
                if (jsonObject2 != null) {
                    voiceResult.json = jsonObject2;
                    voiceResult.taskType = jsonObject2.optString("task_type");
                    voiceResult.keyword = jsonObject2.optString("keyword", "");
                    voiceResult.schema = jsonObject2.optString("schema");
                    voiceResult.voiceText = jsonObject2.optString("voice_text");
                    voiceResult.total = jsonObject2.optInt("total");
                    voiceResult.taskResult = jsonObject2.optString("task_result");
                    voiceResult.subTaskType = jsonObject2.optString("sub_task_type");
                    // An empty schema is stored as null. Otherwise the sourceApplication parameter
                    // is removed: "a?x=1&sourceApplication=b&y=2" becomes "a?x=1&y=2", and
                    // "a?x=1&sourceApplication=b" (no following &) becomes "a?x=1&", then "a?x=1"
                    // once the trailing separator is cut.
                    String schema = voiceResult.schema;
                    if (TextUtils.isEmpty(schema)) {
                        schema = null;
                    } else {
                        int index = schema.indexOf("sourceApplication");
                        if (index >= 0) {
                            // 去掉sourceApplication参数
                            int index2 = schema.indexOf("&", index);
                            String newSchema = schema.substring(0, index);
                            System.out.println("index2 = " + index2);
                            if (index2 > 0) {
                                newSchema += schema.substring(index2 + 1);
                            } else if (newSchema.endsWith("&") || newSchema.endsWith("?")) {
                                // 去掉末尾的&或？
                                newSchema = newSchema.substring(0, index - 1);
                            }
                            schema = newSchema;
                        }
                    }
                    voiceResult.schema = schema;
                }
                // The current task builds the next task from the raw reply, and that task gets the
                // request parameters passed to setParam.
                VoiceSearchManager.this.voiceTask = VoiceSearchManager.this.voiceTask
                        .createTask(activity, VoiceSearchManager.this, rawData);
                VoiceSearchManager.this.voiceTask.setRequestParams(mParams);
                // For a non-blocking task, the network flag is cleared and event 10 carries the
                // result right away.
                if (!VoiceSearchManager.this.voiceTask.isBlocking()) {
                    VoiceSearchManager.this.removeState(STATE_CANCEL_NET);
                    VoiceSearchManager.this.eventBus
                            .post(VoiceEvent
                                    .obtain(10,
                                            VoiceSearchManager.this.voiceResult));
                }
                // When the new task is a FallbackTask, the reply is handled like code 7, with the
                // same counter logic; otherwise the counter is reset, so the next empty result
                // starts again at the respeak tip, and the task is started.
                if(VoiceSearchManager.this.voiceTask instanceof FallbackTask) {
                    VoiceSearchManager.this.voiceResult.clear();
                    int i = SpeechCounter.getCount();
                    SpeechCounter.increment();
                    VoiceSearchManager.this.eventBus.post(VoiceEvent.obtain(
                            19, i, 1));
                    if (i > 0) {
                        SpeechCounter.reset();
                        VoiceSearchManager.this.addState(STATE_CANCEL_RECOGNIZE);
                        VoiceSearchManager.this.showTip(R.string.voice_tips_no_result);
                    } else {
                        VoiceSearchManager.this.addState(STATE_CANCEL_RECOGNIZE_FINISH);
                        VoiceSearchManager.this
                                .showTip(R.string.voice_tips_no_result_respeak);
                    }
                } else {
                    SpeechCounter.reset();
                    VoiceSearchManager.this.voiceTask.onStart();
                }
            }
        }

        @Override
        public void error(Throwable error, boolean flag) {
            // 请求失败，添加历史记录
            VoiceUtils.saveSearchHistory(activity, mKeyWord);
            VoiceSearchManager.this.searchCancelable = null;
            VoiceSearchManager.this.removeState(STATE_CANCEL_NET);
            VoiceSearchManager.this.voiceResult.clear();
            VoiceSearchManager.this.voiceTask = VoiceSearchManager.this.voiceTask
                    .createFallbackTask(activity, VoiceSearchManager.this);
            VoiceSearchManager.this.eventBus
                    .post(VoiceEvent.obtain(20));
            Log.w("VoiceSearchManager", "search exception", error);
        }
    }

    /**
     * 事件反馈监听器
     */
    final class VoiceEventListener extends RecognizeListener {

        private VoiceEventListener() {
        }

        @Override
        public final void onBegin() {
            // The action log is written only when the previous result carried a non-empty schema;
            // event 1 is posted in every case.
            if (!TextUtils.isEmpty(VoiceSearchManager.this.voiceResult.schema)) {
                LogManager.actionLog(10201, 5);
            }
            VoiceSearchManager.this.eventBus.post(VoiceEvent
                    .obtain(1));
        }

        @Override
        public final void onEnd() {
            VoiceSearchManager.this.eventBus.post(VoiceEvent
                    .obtain(3));
        }

        @Override
        public final void onResult(String result, String keyword,
                            boolean isLastResult) {
            // 识别出语音，返回关键词
            if (isLastResult) {
                // A final result posts event 5 and a partial one posts event 4; in both cases the
                // current task then receives the text and keyword.
                VoiceSearchManager.this.eventBus.post(VoiceEvent.obtain(
                        5, result));
            } else {
                VoiceSearchManager.this.eventBus.post(VoiceEvent.obtain(
                        4, result));
            }
            VoiceSearchManager.this.voiceTask.handleKeywords(result, keyword, isLastResult);
        }

        @Override
        public final void onNoSpeech() {
            VoiceSearchManager.this.voiceTask.handleNoSpeech();
        }

        /**
         * A timeout is handled the same way as no speech.
         */
        @Override
        public final void onTimeout() {
            // 语音识别超时处理
            VoiceSearchManager.this.voiceTask.handleNoSpeech();
        }

        @Override
        public final void onError(Exception e, int code) {
            // 识别出错处理
            if (code == 20006) {
                VoiceSearchManager.this.eventBus.post(VoiceEvent
                        .obtain(21));
            } else {
                VoiceSearchManager.this.eventBus.post(VoiceEvent
                        .obtain(20));
            }
        }

        @Override
        public final void onVolumeChanged(int volume) {
            // 当前音量
            VoiceSearchManager.this.eventBus.post(VoiceEvent.obtain(
                    2, volume, 0));
        }
    }

    /**
     * 语音合成监听器
     */
    final class VoiceActionListener extends SpeechListener {

        private VoiceActionListener() {
        }

        @Override
        public final void onSpeakBegin() {
            VoiceSearchManager.this.eventBus.post(VoiceEvent
                    .obtain(11));
        }

        @Override
        public final void onSpeakEnd() {
            // 检查状态
            if (VoiceSearchManager.this.hasState(STATE_CANCEL_RECOGNIZE)) {
                VoiceSearchManager.this.removeState(STATE_CANCEL_RECOGNIZE);
            } else if (VoiceSearchManager.this.hasState(STATE_CANCEL_WAIT)) {
                // The wait flag is removed before the replay; otherwise callback(byte[]) would
                // park the reply again.
                VoiceSearchManager.this.removeState(STATE_CANCEL_WAIT);
                if (VoiceSearchManager.this.netCallback != null) {
                    VoiceSearchManager.this.netCallback.callback();
                }
            } else if (VoiceSearchManager.this.hasState(STATE_CANCEL_RECOGNIZE_FINISH)) {
                VoiceSearchManager.this
                        .removeState(STATE_CANCEL_RECOGNIZE_FINISH);
                VoiceSearchManager.this.startTimeout(15000);
                LogManager.actionLog(10201, 11);
            } else {
                VoiceSearchManager.this.voiceTask.startTimeout();
            }
        }

        @Override
        public final void onSpeakStop() {
            // A stopped prompt clears all three playback flags, so they do not steer the end of a
            // later prompt, and event 12 is posted.
            VoiceSearchManager.this.removeState(STATE_CANCEL_RECOGNIZE);
            VoiceSearchManager.this.removeState(STATE_CANCEL_WAIT);
            VoiceSearchManager.this.removeState(STATE_CANCEL_RECOGNIZE_FINISH);
            VoiceSearchManager.this.eventBus.post(VoiceEvent
                    .obtain(12));
        }

    }

    /**
     * 属性操作接口控制器
     */
    public final class VoiceControlListener implements VoiceController {

        private VoiceControlListener() {
        }

        /**
         * 重启语音搜索
         */
        @Override
        public final void relisten() {
            // Throws away the previous result, switches to a fallback task and listens again;
            // startTimeout first stops listening, speaking and any request.
            VoiceSearchManager.this.voiceResult.clear();
            VoiceSearchManager.this.voiceTask = VoiceSearchManager.this.voiceTask.createFallbackTask(activity, VoiceSearchManager.this);
            VoiceSearchManager.this.startTimeout(15000);
        }

        /**
         * 结束语音听
         */
        @Override
        public final void finishListening() {
            VoiceSearchManager.this.recognizer.finish();
        }

        /**
         * 结束语音搜索
         */
        @Override
        public final void stop() {
            // Stops listening, then speaking, then any pending request, posting event 9 if a
            // request was cancelled.
            VoiceSearchManager.this.stopListening();
            VoiceSearchManager.this.stopSpeaking();
            VoiceSearchManager.this.cancelRequest();
        }

        @Override
        public final void restart() {
            // Resets the result and task, stops everything (the three calls, then stop() again)
            // and posts event 6.
            VoiceSearchManager.this.voiceResult.clear();
            VoiceSearchManager.this.voiceTask = VoiceSearchManager.this.voiceTask.createFallbackTask(activity, VoiceSearchManager.this);
            VoiceSearchManager.this.stopListening();
            VoiceSearchManager.this.stopSpeaking();
            VoiceSearchManager.this.cancelRequest();
            VoiceSearchManager.this.controlListener.stop();
            VoiceSearchManager.this.eventBus
                    .post(VoiceEvent.obtain(6));
        }

        @Override
        public final void cancel() {
            // STATE_CANCEL_INITIATIVE is set before stopping, and the task's onStop runs after
            // everything has halted.
            VoiceSearchManager.this.addState(STATE_CANCEL_INITIATIVE);
            stop();
            VoiceSearchManager.this.voiceTask.onStop();
        }

        // 语音搜索取消
        @Override
        public final void exit() {
            // 检查页面状态，是否真正退出
            if (VoiceSearchManager.this.hasState(STATE_CANCEL_SYNTHESIZE)) {
                VoiceSearchManager.this.removeState(STATE_CANCEL_SYNTHESIZE);
            } else {
                VoiceSearchManager.this.voiceResult.clear();
                stop();
                // Restores free orientation, clears keep-screen-on unless the screenon preference
                // is true, and drops the activity and map view; with a null activity, showTip and
                // callback(byte[]) do nothing.
                if (VoiceSearchManager.this.activity != null) {
                    VoiceSearchManager.this.activity
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    boolean keepOnScreen = new MapSharePreference(SharePreferenceName.SharedPreferences).getBooleanValue(SharePreferenceKeyEnum.screenon, false);
                    if (!keepOnScreen) {
                        VoiceSearchManager.this.activity.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    VoiceSearchManager.this.activity = null;
                    VoiceSearchManager.this.mapView = null;
                }
            }
        }

        @Override
        public final void start() {
            // Requires a bound activity; turns on keep-screen-on and portrait, then restart()
            // resets the session and posts event 6.
            VoiceSearchManager.this.activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            VoiceSearchManager.this.activity
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            restart();
        }

        @Override
        public final void pause() {
            // Stops the session but keeps the activity binding, unlike exit(); orientation and
            // screen-on are restored the same way.
            stop();
            VoiceSearchManager.this.activity
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            boolean keepOnScreen = new MapSharePreference(SharePreferenceName.SharedPreferences).getBooleanValue(SharePreferenceKeyEnum.screenon, false);
            if (!keepOnScreen) {
                VoiceSearchManager.this.activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * An existing instance is rebound to the fragment's activity and map view; the recognizer
     * keeps the application context from the first construction.
     */
    public static VoiceSearchManager getInstance(NodeFragment baseFragment) {
        if(instance != null) {
            instance.activity = baseFragment.getActivity();
            instance.mapView = baseFragment.getMapView();
        } else {
            synchronized (VoiceSearchManager.class) {
                if (instance == null) {
                    instance = new VoiceSearchManager(baseFragment.getActivity(), baseFragment.getMapView());
                }
            }
        }
        return instance;
    }

    private VoiceSearchManager(Activity activity, MapView mapView) {
        this.activity = activity;
        this.mapView = mapView;
        this.state = STATE_IDLE;
        this.eventBus = EventBus.getDefault();
        this.eventListener = new VoiceEventListener();
        // The recognizer is given the application context, so it holds no reference to the
        // activity.
        this.recognizer = new VoiceRecognizer(activity.getApplicationContext(),
                eventListener);
        this.actionListener = new VoiceActionListener();
        this.speaker = new SpeechSynthesizer(actionListener);
        this.controlListener = new VoiceControlListener();
        this.voiceResult = new VoiceResult();
    }

    /**
     * Increments the speech counter and always returns 1.
     */
    public static int getStatus() {
        SpeechCounter.increment();
        return 1;
    }

    /**
     * 开始语音搜索
     */
    public final void startVoiceSearch() {
        // Starts a fresh session: keep-screen-on and portrait, a reset counter, an empty result
        // and a new FallbackTask, then opens VoiceMainFragment with isInVoiceProcess set to true.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SpeechCounter.reset();
        this.voiceResult.clear();
        this.voiceTask = new FallbackTask(activity, this);
        FallbackTask fallbackTask = (FallbackTask) this.voiceTask;
        SpeechCounter.prepare();
        fallbackTask.finished = false;
        SpeechCounter.begin();

        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putBoolean("isInVoiceProcess", true);

        CC.startFragment(VoiceMainFragment.class, bundle);

    }

    public final void startTimeout(long timeout) {
        // Stopping first makes sure no earlier listening, prompt or request is still running when
        // the recognizer starts with the given timeout.
        this.controlListener.stop();
        this.recognizer.start(timeout);
    }

    /**
     * 结束语音侦听
     */
    public final void stopListening() {
        this.recognizer.stop();
    }

    /**
     * 播报提示语
     * @param resId 资源id
     */
    public final void showTip(int resId) {
        // With no bound activity, no tip is spoken.
        if (activity != null) {
            requestSearch(activity.getString(resId));
        }
    }

    /**
     * 语音合成
     * @param content 描述
     */
    public final void requestSearch(String content) {
        // Speaks content as a prompt: controlListener.stop() also stops the recognizer and cancels
        // any pending request, a prompt still playing is stopped, and playback starts through a
        // SpeechSynthesizer$1 built from the speaker and the text.
        controlListener.stop();
        if (speaker.speaking.get()) {
            speaker.stop();
        }
        speaker.text = content;
        new SpeechSynthesizer$1(speaker, content).start();
    }

    /**
     * 停止语音合成
     */
    public final void stopSpeaking() {
        if (this.speaker.speaking.get()) {
            this.speaker.stop();
        }
    }

    /**
     * 取消请求
     */
    public final void cancelRequest() {
        // Acts only when a request is pending; it cancels the request, clears the network flag and
        // posts event 9.
        if (searchCancelable != null) {
            searchCancelable.cancel();
            searchCancelable = null;
            removeState(STATE_CANCEL_NET);
            eventBus.post(VoiceEvent.obtain(9));
        }
    }

    /**
     * 状态恢复为空闲状态
     */
    public final void notifyIdle() {
        // Posts event 7 with a null payload; no state flags change.
        this.eventBus.post(VoiceEvent.obtain(7, null));
    }

    /**
     * 重启语音搜索
     */
    public final void reset() {
        // Like relisten() but without reopening the microphone: the result is cleared, a fallback
        // task is set and event 6 is posted.
        this.voiceResult.clear();
        this.voiceTask = this.voiceTask.createFallbackTask(activity, this);
        this.eventBus.post(VoiceEvent.obtain(6));
    }
}
