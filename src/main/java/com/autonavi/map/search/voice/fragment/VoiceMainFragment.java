/*
 * Builds the voice search main screen: a title and subtitle status area, a list of example
 * phrases, a microphone animation area, and an overlay for switching between two search modes.
 * Example phrases are first parsed from saved JSON or a built-in string resource, and a network
 * request then saves fresh phrases. Voice events arriving on the main thread drive the status
 * texts, the mic animation and a dot-cycling title animation run by a Handler. Taps on the mic,
 * cover, mode icon and mode options pause, stop or finish the inherited voiceSession. The
 * recognizing and modeSwitched flags are shared between the click path and the event path.
 */
package com.autonavi.map.search.voice.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ClickUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.voice.VoiceSearchManager;
import com.autonavi.map.search.voice.model.VoiceSearchTipsParams;
import com.autonavi.map.search.voice.task.VoiceTask;
import com.autonavi.map.search.voice.widget.SearchModeView;
import com.autonavi.map.search.voice.widget.VoiceMicAnimateView;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CinemaListHost;
import unnamed.ListeningVoiceTask;
import unnamed.NetworkDialogHelper;
import unnamed.SpeechCounter;
import unnamed.StoppableVoiceTask;
import unnamed.VoiceEvent;
import unnamed.VoiceRecognitionResult;
import unnamed.VoiceTipsData;

/**
 * ClassName:语音搜索 主页面
 */
public class VoiceMainFragment extends VoiceBaseFragment implements View.OnClickListener, CinemaListHost.NaviEventListener {
    /**
     * The mic area is both a click target and the animation surface; the click handler and the
     * event handler both start, stop, show and hide its animations.
     */
    private VoiceMicAnimateView micAnimateView;

    private TextView titleView;
    private TextView subtitleView;
    private TextView feedbackView;
    private TextView functionView;
    private TextView tipTitleView;
    /**
     * Stays hidden whenever a status is shown, and reappears only through showDefaultTitle.
     */
    ListView tipsList;
    /**
     * Remains null if the saved or default tips fail to parse as a JSON array; only in that case
     * does the network callback install an adapter.
     */
    TipsAdapter tipsAdapter;
    /**
     * Non-null only while the tips request is pending; both callbacks clear it, and onDestroy
     * cancels it if it is still set.
     */
    Callback.Cancelable tipsRequest;
    private View coverView;
    private View modeSwitchLayout;
    private View modeSwitchTip;
    private SearchModeView normalModeView;
    private SearchModeView driveModeView;
    private ImageView modeIcon;
    View clickMicTip;
    /**
     * Created in createContentView, so cancelLoadingAnimation and event type 1 rely on the view
     * having been built first.
     */
    private LoadingDotsHandler loadingHandler;

    /**
     * 模式切换过
     */
    private boolean modeSwitched = false;

    /**
     * 正在识别
     */
    private boolean recognizing;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clears the inherited voiceFinished flag; while it is true, onEventMainThread drops every
        // event.
        this.voiceFinished = false;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.voice_main, container, false);

        Context context = getContext();

        // 头部状态
        this.titleView = (TextView) view.findViewById(R.id.voice_title);
        this.subtitleView = (TextView) view.findViewById(R.id.state_subtitle);
        this.feedbackView = (TextView) view.findViewById(R.id.feedback);
        this.functionView = (TextView) view.findViewById(R.id.function);
        // Underlines the function text so it reads as a link; its click stops the current
        // stoppable task.
        this.functionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.functionView.getPaint().setAntiAlias(true);
        this.functionView.setOnClickListener(this);

        // 提示部分
        this.tipTitleView = (TextView) view.findViewById(R.id.voice_tip_title);
        this.tipsList = (ListView) view.findViewById(R.id.voice_tips);
        // The saved tips are preferred, with the string resource used only when they are empty;
        // either source must be a JSON array of strings.
        String tips = SpeechCounter.getVoiceTips();
        if (TextUtils.isEmpty(tips)) {
            tips = context.getString(R.string.voice_search_example_tips);
        }
        // A parse failure is only logged, leaving tipsAdapter null so that the network result can
        // fill the list.
        try {
            tipsAdapter = new TipsAdapter(new JSONArray(tips));
            tipsList.setAdapter(tipsAdapter);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        // 中部动画区域
        micAnimateView = (VoiceMicAnimateView) view.findViewById(R.id.mic_ani_area);
        micAnimateView.setOnClickListener(this);

        // 关闭按钮
        view.findViewById(R.id.close).setOnClickListener(this);

        // 模式切换
        coverView = view.findViewById(R.id.cover);
        coverView.setOnClickListener(this);
        modeSwitchTip = view.findViewById(R.id.mode_switch_tip);
        modeIcon = (ImageView) view.findViewById(R.id.mode);
        modeIcon.setOnClickListener(this);
        // The icon reflects the persisted mode, where 1 shows the drive icon and any other value
        // shows the normal one.
        updateModeIcon(SpeechCounter.getSearchMode());

        modeSwitchLayout = view.findViewById(R.id.mode_switch_layout);
        normalModeView = (SearchModeView) view.findViewById(R.id.mode_normal);
        driveModeView = (SearchModeView) view.findViewById(R.id.mode_drive);
        normalModeView.setOnClickListener(this);
        driveModeView.setOnClickListener(this);

        clickMicTip = view.findViewById(R.id.click_mic_tip);

        // Frames are built from this "speak please" prompt plus zero to three dots.
        this.loadingHandler = new LoadingDotsHandler(titleView, getString(R.string.voice_search_speak_please));

        hideInputMethod(view);

        // Requests current tips, keeping the handle so that onDestroy can cancel it.
        this.tipsRequest = CC.get(new Callback<JSONObject>() {

            @Override
            public void callback(JSONObject result) {
                tipsRequest = null;
                // Only code 1 is treated as success. The tips are always saved for the next
                // creation, but the visible list changes now only if no adapter was built from the
                // local tips.
                if (result.optInt("code") == 1) {
                    JSONArray tips = result.optJSONArray("tips");
                    SpeechCounter.saveVoiceTips(tips.toString());
                    if (tipsAdapter == null) {
                        tipsAdapter = new TipsAdapter(tips);
                        tipsList.setAdapter(tipsAdapter);
                    }
                }
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                tipsRequest = null;
            }
        }, new VoiceSearchTipsParams());

        return view;
    }

    @Override
    public void hideInputMethod(View view) {
        // Hides any soft keyboard attached to the window of the given view, using flags 0.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    protected final boolean useVoiceShell() {
        return false;
    }

    /**
     * For example, mode 1 selects the drive icon, while 2 or any other value selects the normal
     * icon.
     */
    private void updateModeIcon(int mode) {
        // 更新模式图标
        if (mode == 1) {
            this.modeIcon.setImageResource(R.drawable.voice_drive_mode_small_normal);
        } else {
            this.modeIcon.setImageResource(R.drawable.voice_normal_mode_small_normal);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        // Only in a voice process are the default title restored, the title optionally switched to
        // the "click mic" prompt when silence_show is set, the mode icon hidden and portrait
        // orientation requested.
        if (arguments != null && arguments.getBoolean("isInVoiceProcess")) {
            this.showDefaultTitle();

            if (arguments != null) {
                if (arguments.getBoolean("silence_show", false)) {
                    this.titleView.setText(R.string.voice_click_mic_for_speak);
                }
            }
            this.modeIcon.setVisibility(View.INVISIBLE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Reads the arguments after the super call. When both title and subTitle are empty or absent,
     * the default prompt is shown; otherwise both go to showStatus, so title "" with subTitle
     * "abc" shows an empty black title over "abc".
     */
    @Override
    public void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
        super.onNewNodeFragmentBundle(bundle);

        String title = null;
        String subTitle = null;
        // 根据参数设置 Fragment 内容
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (null != arguments) {
            title = arguments.getString("title");
            subTitle = arguments.getString("subTitle");
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
            showDefaultTitle();
        } else {
            showStatus(title, subTitle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and hides the mic animation, then clears the arguments so that a later onResume
        // does not reapply isInVoiceProcess or silence_show from this visit.
        this.micAnimateView.stopListening();
        this.micAnimateView.hideListeningAnimation();
        // 关闭时，主动把 Bundle 内容置空
        setNodeFragmentBundleArguments(null);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending tips request and removes queued dot frames, which stops the handler
        // from rescheduling itself.
        if (this.tipsRequest != null) {
            this.tipsRequest.cancel();
            this.tipsRequest = null;
        }
        if (this.loadingHandler != null) {
            cancelLoadingAnimation();
        }
        super.onDestroy();
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        // While the mode overlay is up, back closes the overlay, restores the icon and stops the
        // session, returning TYPE_IGNORE instead of deferring to super.
        if (coverView.getVisibility() == View.VISIBLE) {
            resetModeSwitch();
            hideCover();
            stopVoiceInput();
            return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
        }

        return super.onBackPressed();

    }

    @Override
    public void onClick(View paramView) {
        // Ignores taps that ClickUtil reports as a fast repeat.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        int id = paramView.getId();
        // A mic tap always stops the mic animation first. If not recognizing, it stops the session
        // when online, or shows the network dialog and a network error when offline. If
        // recognizing, it finishes the session instead.
        if (id == R.id.mic_ani_area) {
            micAnimateView.hideListeningAnimation();
            micAnimateView.stopListening();
            if (!recognizing) {
                if (CC.isInternetConnected()) {
                    stopVoiceInput();
                    LogManager.actionLog(10201, 8);
                } else {
                    NetworkDialogHelper.showNetworkDialog(this.getActivity());
                    showErrorStatus(getString(R.string.voice_net_error), getString(R.string.voice_check_net));
                }
            } else if (voiceSession != null) {
                voiceSession.finish();
                LogManager.actionLog(10201, 9);
            }
        } else if (id == R.id.close) {
            finishFragment(); // 关闭搜索页面
        } else if (id == R.id.cover) {
            hideCover();
            resetModeSwitch();
            stopVoiceInput();
        } else if (id == R.id.mode) {
            hideCover();
            // 支持再次点击切换模式
            if (modeSwitched) {
                resetModeSwitch();
                stopVoiceInput();
            } else {
                modeSwitched = true;
                int mode = SpeechCounter.getSearchMode();
                // 显示模式切换图标
                this.modeIcon.setImageResource(mode == 1 ? R.drawable.voice_drive_mode_small_press : R.drawable.voice_normal_mode_small_press);
                this.driveModeView.setPressedState(mode == 1);
                this.normalModeView.setPressedState(mode != 1);
                this.coverView.setVisibility(View.VISIBLE);
                // The ARGB value 0xCC over white gives an alpha of 204 of 255, about 80 percent
                // opaque.
                this.coverView.setBackgroundColor(0xCCFFFFFF);
                this.modeSwitchLayout.setVisibility(View.VISIBLE);

                if (voiceSession != null) {
                    voiceSession.pause();
                }

                this.showDefaultTitle();
                this.micAnimateView.hideListeningAnimation();
                this.clickMicTip.setVisibility(View.GONE);
                LogManager.actionLog(10201, 1);
            }
        } else if (id == R.id.mode_normal) {
            LogManager.actionLog(10201, 3);
            this.normalModeView.setPressedState(true);
            this.driveModeView.setPressedState(false);
            setSearchMode(2);
            this.resetModeSwitch();
            stopVoiceInput();
        } else if (id == R.id.mode_drive) {
            LogManager.actionLog(10201, 2);
            this.normalModeView.setPressedState(false);
            this.driveModeView.setPressedState(true);
            setSearchMode(1);

            this.resetModeSwitch();

            stopVoiceInput();
        } else if (id == R.id.function) {
            VoiceTask task = VoiceSearchManager.getInstance(this).voiceTask;
            if (task instanceof StoppableVoiceTask) {
                ((StoppableVoiceTask) task).stop();
            }
        }
    }

    /**
     * Does nothing when there is no session.
     */
    private void stopVoiceInput() {
        if (voiceSession != null) {
            // 关闭会话
            voiceSession.stop();
        }
    }

    /**
     * Hides only the cover and the tip, leaving modeSwitched and the options layout unchanged;
     * resetModeSwitch is the call that clears those.
     */
    private void hideCover() {
        coverView.setVisibility(View.GONE);
        modeSwitchTip.setVisibility(View.GONE);
    }

    /**
     * Clears the toggle flag and hides the cover and options, then restores the icon from the
     * persisted mode.
     */
    private void resetModeSwitch() {
        this.modeSwitched = false;
        this.coverView.setVisibility(View.GONE);
        this.modeSwitchLayout.setVisibility(View.GONE);

        // 恢复模式图标
        updateModeIcon(SpeechCounter.getSearchMode());
    }

    /**
     * Writes the mode only when it differs from the stored value.
     */
    private static void setSearchMode(int mode) {
        if (mode != SpeechCounter.getSearchMode()) {
            // 保存切换模式
            SpeechCounter.saveSearchMode(mode);
        }
    }

    @Override
    public void onEventMainThread(VoiceEvent event) {
        if (this.voiceFinished) {
            return;
        }

        // Every case reads event.data or arg1 and arg2 according to its type; any unlisted type is
        // passed to the inherited handler.
        switch (event.type) {
            case 1: {
                VoiceSearchManager manager = VoiceSearchManager.getInstance(this);
                VoiceTask task = manager != null ? manager.voiceTask : null;
                // searching is true when there is no manager, no task, or a task that is not a
                // ListeningVoiceTask; only then is the default title reset.
                boolean searching = manager == null || task == null || !(task instanceof ListeningVoiceTask);
                // The mic tip appears only while SpeechCounter says it is still needed, is marked
                // as shown at once, and is hidden again after 5000 ms.
                if (SpeechCounter.needShowMicTip()) {
                    SpeechCounter.setMicTipShown();
                    this.clickMicTip.setVisibility(View.VISIBLE);
                    clickMicTip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickMicTip.setVisibility(View.GONE);
                        }
                    }, 5000);
                }

                if (searching) {
                    showDefaultTitle();
                }

                recognizing = true;
                // Starts the dots at frame 0, which shows the bare prompt; the handler keeps
                // rescheduling until cancelLoadingAnimation removes its messages.
                loadingHandler.sendMessage(loadingHandler.obtainMessage(LoadingDotsHandler.MSG_UPDATE, 0, 0));
                micAnimateView.startListening();
                break;
            }
            case 2: {
                int volume = event.arg1;
                // arg1 carries the level passed to the mic view.
                this.micAnimateView.setVolume(volume);
                break;
            }
            case 3: {
                // Clears recognizing, so the next mic tap stops the session rather than finishing
                // it. The "recognizing" status is skipped while the mode overlay is open, so the
                // overlay state is kept.
                recognizing = false;
                cancelLoadingAnimation();
                micAnimateView.stopListening();

                if (!modeSwitched) {
                    showStatus("", getString(R.string.voice_recognizing));
                    micAnimateView.showListeningAnimation();
                }
                break;
            }
            case 4: {
                // Cancels the dots before writing the text; otherwise the next frame would
                // overwrite the title.
                cancelLoadingAnimation();
                String text = (String) event.data;
                showStatus(text, getString(R.string.voice_recognizing));
                break;
            }
            case 5: {
                String text = (String) event.data;
                showStatus(text, getString(R.string.voice_recognizing));
                break;
            }
            case 6: {
                // Types 6, 20, 21 and 22 share the same teardown of dots and mic animation before
                // each shows its own status.
                cancelLoadingAnimation();
                micAnimateView.stopListening();
                micAnimateView.hideListeningAnimation();
                showStatus(getString(R.string.voice_click_mic_for_speak), "");
                break;
            }
            case 9: {
                micAnimateView.hideListeningAnimation();
                break;
            }
            case 10: {
                micAnimateView.hideListeningAnimation();
                break;
            }
            case 8: {
                // Shows the data string as the title, with the loading text as the subtitle.
                micAnimateView.showListeningAnimation();
                String word = (String) event.data;
                showStatus(word, getString(R.string.voice_loading));
                break;
            }
            case 20: {
                cancelLoadingAnimation();
                micAnimateView.stopListening();
                micAnimateView.hideListeningAnimation();
                showErrorStatus(getString(R.string.voice_net_error), getString(R.string.voice_check_net));
                break;
            }
            case 21: {
                cancelLoadingAnimation();
                micAnimateView.stopListening();
                micAnimateView.hideListeningAnimation();
                showErrorStatus(getString(R.string.voice_speech_error), getString(R.string.voice_check_net));
                break;
            }
            case 22: {
                cancelLoadingAnimation();
                micAnimateView.stopListening();
                micAnimateView.hideListeningAnimation();
                showErrorStatus(getString(R.string.voice_system_busy_main), "");
                break;
            }
            case 14: {
                // The title prompt depends on needClick. Quotes are added only where missing, so
                // abc becomes "abc", "abc becomes "abc", and an empty or null text stays empty.
                VoiceRecognitionResult result = (VoiceRecognitionResult) event.data;
                // 显示识别结果
                if (result.needClick) {
                    this.titleView.setText(R.string.voice_click_mic_for_speak);
                } else {
                    this.titleView.setText(R.string.voice_speak_after_ding);
                }
                // 识别文本两端补齐引号
                String text = result.text;
                String quoted;
                if (TextUtils.isEmpty(text)) {
                    quoted = "";
                } else {
                    quoted = (text.startsWith("\"") ? "" : "\"") + text;
                    if (!text.endsWith("\"")) {
                        quoted = quoted + "\"";
                    }
                }
                this.subtitleView.setText(quoted);
                this.feedbackView.setText(result.feedback);
                // 显示结果
                this.subtitleView.setVisibility(View.VISIBLE);
                this.feedbackView.setVisibility(View.VISIBLE);
                this.tipTitleView.setVisibility(View.GONE);
                this.tipsList.setVisibility(View.GONE);
                // 显示功能
                if (!TextUtils.isEmpty(result.function)) {
                    this.functionView.setText(result.function);
                    this.functionView.setVisibility(View.VISIBLE);
                } else {
                    this.functionView.setVisibility(View.GONE);
                }
                break;
            }
            case 15: {
                VoiceTipsData data = (VoiceTipsData) event.data;
                this.showErrorStatus(data.title, data.subtitle);
                break;
            }
            case 17: {
                micAnimateView.hideListeningAnimation();
                // Picks the subtitle from arg1 versus arg2. For example, 1 and 3 give "speak
                // again", while 3 and 3 give "click mic".
                if (event.arg1 < event.arg2) {
                    showErrorStatus(getString(R.string.voice_tips_no_speak), getString(R.string.voice_speak_again));
                } else {
                    showErrorStatus(getString(R.string.voice_tips_no_speak), getString(R.string.voice_click_mic_for_speak));
                }
                break;
            }
            case 18: {
                micAnimateView.hideListeningAnimation();
                if (event.arg1 < event.arg2) {
                    showErrorStatus(getString(R.string.voice_tips_speach_too_short), getString(R.string.voice_speak_again));
                } else {
                    showErrorStatus(getString(R.string.voice_tips_speach_too_short), getString(R.string.voice_click_mic_for_speak));
                }
                break;
            }
            case 19: {
                micAnimateView.hideListeningAnimation();
                // In the non-retry branch this case uses the black showStatus style, whereas types
                // 17 and 18 use the error style.
                if (event.arg1 < event.arg2) {
                    showErrorStatus(getString(R.string.voice_tips_no_result), getString(R.string.voice_speak_again));
                } else {
                    showStatus(getString(R.string.voice_tips_no_result), getString(R.string.voice_click_mic_for_speak));
                }
                break;
            }
            default:
                super.onEventMainThread(event);
                break;
        }
    }

    /**
     * Restores the resting layout: a black prompt with the tips visible and the subtitle, feedback
     * and function hidden.
     */
    private void showDefaultTitle() {
        this.titleView.setText(R.string.voice_search_speak_please);
        this.titleView.setTextColor(0xff000000);
        this.subtitleView.setVisibility(View.GONE);
        this.tipTitleView.setVisibility(View.VISIBLE);
        this.tipsList.setVisibility(View.VISIBLE);
        this.feedbackView.setVisibility(View.GONE);
        this.functionView.setVisibility(View.GONE);
    }

    /**
     * 显示状态区域
     */
    private void showStatus(String title, String subtitle) {
        this.titleView.setText(title);
        this.titleView.setTextColor(0xff000000);
        this.subtitleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(subtitle);
        this.tipTitleView.setVisibility(View.GONE);
        this.tipsList.setVisibility(View.GONE);
        this.feedbackView.setVisibility(View.GONE);
        this.functionView.setVisibility(View.GONE);
    }

    /**
     * Same layout as showStatus, with only the title color changed to opaque 0x0091ff to mark an
     * error.
     */
    private void showErrorStatus(String title, String subtitle) {
        this.titleView.setText(title);
        this.titleView.setTextColor(0xff0091ff);
        this.subtitleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(subtitle);
        this.tipTitleView.setVisibility(View.GONE);
        this.tipsList.setVisibility(View.GONE);
        this.feedbackView.setVisibility(View.GONE);
        this.functionView.setVisibility(View.GONE);

    }

    private void cancelLoadingAnimation() {
        // Removes only the queued frames, so the title keeps whatever frame text it last showed.
        this.loadingHandler.removeMessages(LoadingDotsHandler.MSG_UPDATE);
    }

    /**
     * Rows are all disabled, so the list shows example phrases that cannot be tapped; each string
     * is displayed wrapped in double quotes.
     */
    final class TipsAdapter extends BaseAdapter {
        private final List<String> items = new ArrayList<String>();

        public TipsAdapter(JSONArray array) {
            for (int i = 0; i < array.length(); i++) {
                items.add(array.optString(i));
            }
        }

        @Override
        public final boolean isEnabled(int position) {
            return false;
        }

        @Override
        public final boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            String text;
            // Reuses convertView when given, and otherwise inflates the row with no parent.
            TextView textView = (TextView) (convertView == null ? LayoutInflater.from(getContext()).inflate(R.layout.voice_search_tips_item, null) : convertView);
            String item = items.get(position);
            text = "\"" + item + "\"";
            textView.setText(text);
            return textView;
        }
    }

    /**
     * A static nested class, so it holds no implicit reference to the fragment, only the title
     * view it was given.
     */
    static final class LoadingDotsHandler extends Handler {
        public static final int MSG_UPDATE = 1;
        private final String[] frames = new String[]{"", ".", "..", "..."};

        public TextView titleView;
        public String baseText;

        public LoadingDotsHandler(TextView titleView, String text) {
            this.titleView = titleView;
            this.baseText = text;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Shows frame arg1 modulo 4 (for example, arg1 5 gives one dot), then posts the next
            // index 366 ms later. This forms an endless loop until its messages are removed.
            this.titleView.setText(this.baseText + this.frames[msg.arg1 % this.frames.length]);
            int index = msg.arg1 + 1;
            Message message = obtainMessage(MSG_UPDATE, index, 0);
            sendMessageDelayed(message, 366);
        }
    }
}
