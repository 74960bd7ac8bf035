/*
 * Runs the voice search main screen: it inflates the layout, shows example tips or titles, and
 * reacts both to user clicks and to VoiceEvent messages handled on the main thread. Tips are read
 * first from VoiceSharedPref or a bundled string, then replaced by a network reply that is written
 * back to prefs and shared with the adapter through the tips list. Clicks start or stop listening
 * through voiceController, switch between the two stored search modes, toggle an introduction
 * panel, or open an editor that resends corrected text to VoiceSearchSession. The listening and
 * modeSwitching flags, changed by both clicks and events, decide how the mic button and hint react
 * next.
 */
package com.autonavi.map.voice.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ClickUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.model.VoiceSearchTipsParams;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.map.voice.widget.SearchModeView;
import com.autonavi.map.voice.widget.VoiceMicAnimateView;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionVoiceTask;
import unnamed.SaveTextTask;
import unnamed.TwiceNaviTask;
import unnamed.VoiceEvent;
import unnamed.VoiceNoNetDialog;
import unnamed.VoiceResultHolder;
import unnamed.VoiceSearchSession;
import unnamed.VoiceTextPair;
import unnamed.VoiceTipsAdapter;

/**
 * Declares itself as LaunchMode.launchModeSingleTask and takes later launch arguments in
 * onNewNodeFragmentBundle; it also listens to its own clicks and to VoiceEvent codes through
 * onEventMainThread.
 */
public class VoiceMainFragment extends VoiceBaseFragment implements View.OnClickListener, LaunchMode.launchModeSingleTask {
    /**
     * Set to true by event 1 and back to false by event 3 (when not paused), by onPause, by
     * opening the mode picker and by the intro button. While it is true, a mic tap stops
     * recognition instead of starting a new one.
     */
    private boolean listening;
    /**
     * True only while the mode picker opened from the mode icon is showing, and cleared by
     * resetModeSwitch. A second tap on the icon closes the picker, and while the flag is set,
     * event 3 skips the wait hint and the wait animation.
     */
    private boolean modeSwitching = false;

    /**
     * Search button of the correction editor; the text watcher shows it only while the edit box
     * holds at least one character.
     */
    Button msgModifySearchButton;
    private TextView titleView;
    private TextView micHintView;
    private TextView subtitleView;
    private TextView feedbackView;
    /**
     * Underlined link that shows the schema text of a recognition result (event 14); tapping it
     * runs the pending action when the session's task is an ActionVoiceTask.
     */
    private TextView functionView; // 功能描述
    /**
     * Hidden while the introduction panel is shown and made visible again by restoreMainLayout.
     */
    private View closeView;
    /**
     * Small icon of the stored mode; it is swapped for a pressed image while the picker is open
     * and for a tip image during the first-launch mode tip.
     */
    private ImageView modeImage;

    @TargetApi(18)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the inherited finished flag so that onEventMainThread handles events for this
        // instance; once the flag is set, every event is ignored.
        finished = false;
    }

    /**
     * Inflates voice_main, binds each view and listener, fills the tips list and starts the tips
     * request. It runs before onViewCreated, which then decides whether the tips or the titles are
     * shown.
     */
    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.voice_main, container, false);

        final Context context = this.getContext();
        titleView = (TextView) view.findViewById(R.id.voice_title);
        micHintView = (TextView) view.findViewById(R.id.voice_mic_hint);
        subtitleView = (TextView) view.findViewById(R.id.state_subtitle);
        feedbackView = (TextView) view.findViewById(R.id.feedback);
        functionView = (TextView) view.findViewById(R.id.function); // 功能描述
        // setFlags replaces every paint flag with the underline flag, so anti-aliasing has to be
        // switched on again afterwards.
        functionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        functionView.getPaint().setAntiAlias(true);//抗锯齿
        functionView.setOnClickListener(this);

        tipTitleView = (TextView) view.findViewById(R.id.voice_tip_title);
        tipsListView = (ListView) view.findViewById(R.id.voice_tips);
        // Stored tips are a JSON array string; when nothing is stored, the bundled example string
        // is parsed the same way.
        String tips = VoiceSharedPref.getVoiceTips();
        if (TextUtils.isEmpty(tips)) {
            tips = context.getString(R.string.voice_search_example_tips);
        }

        // A malformed string only logs the exception: on first creation the list stays empty and
        // no adapter exists until the network reply creates one.
        try {
            JSONArray tipsArray = new JSONArray(tips);
            // On a recreated view the adapter survives, so it is attached to the new list and
            // refreshed rather than refilled.
            if (this.tipsAdapter == null) {
                // The list is cleared first so it holds only the parsed entries; optString turns
                // each element into text, so a number 5 becomes "5".
                this.tips.clear();
                int length = tipsArray.length();
                for (int i = 0; i < length; i++) {
                    this.tips.add(tipsArray.optString(i));
                }
                this.tipsAdapter = new VoiceTipsAdapter(getContext(), this.tips);
                this.tipsListView.setAdapter(this.tipsAdapter);
            } else {
                this.tipsListView.setAdapter(this.tipsAdapter);
                this.tipsAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        // Mic area: a tap starts or stops listening (see the mic_ani_area branch in onClick).
        micAnimateView = (VoiceMicAnimateView) view.findViewById(R.id.mic_ani_area);
        micAnimateView.setOnClickListener(this);
        closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(this);

        coverView = view.findViewById(R.id.cover);
        coverView.setOnClickListener(this);

        // Tip overlay shown only on the first display, as decided in onViewCreated; while it is
        // visible, any click in onClick only dismisses it.
        modeSwitchTipLayout = view.findViewById(R.id.mode_switch_tip_layout);
        modeImage = (ImageView) view.findViewById(R.id.mode);
        modeImage.setOnClickListener(this);
        // Mode 1 gives the drive icon; any other stored value, 0 included, gives the normal icon.
        updateModeImage(VoiceSharedPref.getVoiceMode());

        modeSwitchLayout = view.findViewById(R.id.mode_switch_layout);
        normalModeView = (SearchModeView) view.findViewById(R.id.mode_normal);
        driveModeView = (SearchModeView) view.findViewById(R.id.mode_drive);
        normalModeView.setOnClickListener(this);
        driveModeView.setOnClickListener(this);

        // The introduction panel and the texts layout replace each other: the intro button shows
        // one and hides the other, and restoreMainLayout brings the texts back.
        introduceLayout = view.findViewById(R.id.rLayout_introduce);
        textsLayout = view.findViewById(R.id.lLayout_texts);
        introduceImage = (ImageView) view.findViewById(R.id.iv_introduce);
        introduceImage.setOnClickListener(this);

        // Divider above the mic, visible only while the introduction panel is shown.
        micCutLine = view.findViewById(R.id.v_mic_top_cutline);

        //纠错
        msgModifyTipLayout = view.findViewById(R.id.rLayout_msg_modify_tip);
        // Copies the recognized text into the editor and raises the keyboard (see the
        // bt_open_input branch in onClick); like functionView, it gets an underline and
        // anti-aliasing.
        openInputButton = (Button) view.findViewById(R.id.bt_open_input);
        openInputButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        openInputButton.getPaint().setAntiAlias(true);
        openInputButton.setOnClickListener(this);
        msgModifyText = (TextView) view.findViewById(R.id.tv_msg_modify);
        msgModifyLayout = view.findViewById(R.id.layout_modify);

        msgModifyEdit = (EditText) view.findViewById(R.id.et_msg_modify);
        // Both change callbacks set the search button's visibility from the current length: 0
        // hides it and anything longer shows it. The button field is assigned a few lines below,
        // before any text can change.
        msgTextWatcher = new TextWatcher() {
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 0) {
                    msgModifySearchButton.setVisibility(View.GONE);
                } else {
                    msgModifySearchButton.setVisibility(View.VISIBLE);
                }
            }

            public final void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    msgModifySearchButton.setVisibility(View.GONE);
                } else {
                    msgModifySearchButton.setVisibility(View.VISIBLE);
                }
            }
        };
        // The watcher is removed again in onDestroy.
        msgModifyEdit.addTextChangedListener(msgTextWatcher);
        msgModifySearchButton = (Button) view.findViewById(R.id.bt_msg_modify_search);
        msgModifySearchButton.setOnClickListener(this);

        // Hides any soft keyboard that is still open when the screen is built.
        hideInputMethod(view);

        // Requests fresh tips with default parameters; the Cancelable is kept in tipsRequest so
        // that onDestroy can cancel it, and both callback paths clear it when the request
        // completes.
        VoiceSearchTipsParams voiceSearchTipsParams = new VoiceSearchTipsParams();
        tipsRequest = CC.get(new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject jsonObject) {
                tipsRequest = null;
                // Only a reply whose code is 1 is used. Its tips array is saved to prefs, so the
                // next creation reads it there, and the shared list is refilled in place.
                if (jsonObject.optInt("code") == 1) {
                    JSONArray tipsArray = jsonObject.optJSONArray("tips");
                    VoiceSharedPref.setVoiceTips(tipsArray.toString());
                    VoiceMainFragment.this.tips.clear();
                    int length = tipsArray.length();
                    for (int i = 0; i < length; i++) {
                        VoiceMainFragment.this.tips.add(tipsArray.optString(i));
                    }

                    // If the first parse failed, no adapter exists yet and one is created here;
                    // otherwise the existing adapter wraps the same list and only needs notifying.
                    if (tipsAdapter == null) {
                        VoiceMainFragment.this.tipsAdapter = new VoiceTipsAdapter(getContext(), VoiceMainFragment.this.tips);
                        tipsListView.setAdapter(VoiceMainFragment.this.tipsAdapter);
                    } else {
                        VoiceMainFragment.this.tipsAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                // On failure the reference is dropped and the tips keep whatever the stored or
                // bundled string provided.
                tipsRequest = null;
            }
        }, voiceSearchTipsParams);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Chooses the first text area from the launch arguments: only when both title and subTitle
        // are non-empty are they shown as titles, otherwise the tips show. For example, title "a"
        // with an empty subTitle still shows the tips.
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        String title = arguments != null ? arguments.getString("title") : null;
        String subTitle = arguments != null ? arguments.getString("subTitle") : null;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle)) {
            showTipsLayout();
            // With silence_show set, the hint reads click-to-speak instead of the layout's default
            // text.
            if (arguments != null && arguments.getBoolean("silence_show", false)) {
                micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
            }
        } else {
            showTitles(title, subTitle);
        }

        // On the first display, a dimmed cover, the tip overlay and a tip image on the mode icon
        // appear, and the tip is marked as shown right away in prefs.
        if (VoiceSharedPref.showModeSwitchTip()) {
            coverView.setVisibility(View.VISIBLE);
            coverView.setBackgroundColor(getResources().getColor(R.color.voice_first_tip_cover_black));
            coverView.setAlpha(0.75F);

            modeSwitchTipLayout.setVisibility(View.VISIBLE);
            modeImage.setImageResource(R.drawable.voice_switch_mode_tip);

            VoiceSharedPref.setModeSwitchTip();

            micHintView.setText(getResources().getString(R.string.voice_search_microphone_hint_click_to_speak));
        }
    }

    @Override
    public void hideInputMethod(View v) {
        // Hides the keyboard of v's window, only when the input method manager reports itself
        // active; getActivity must not be null when this is called.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Picks the mode icon: 1 gives the drive image and any other value the normal image.
     */
    private void updateModeImage(int mode) {
        if (mode == 1) {
            modeImage.setImageResource(R.drawable.voice_drive_mode_small_normal);
        } else {
            modeImage.setImageResource(R.drawable.voice_normal_mode_small_normal);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewNodeFragmentBundle(NodeFragmentBundle args) {
        // Reads getNodeFragmentArguments after the super call. Unlike onViewCreated, the tips show
        // only when both strings are empty, so one non-empty string is enough for titles: title
        // "x" with a null subTitle shows "x" with the subtitle hidden, and voiceController is told
        // about the new title.
        super.onNewNodeFragmentBundle(args);

        NodeFragmentBundle arguments = getNodeFragmentArguments();

        String nodeFragmentBundleTitle = null;
        String nodeFragmentBundleSubTitle = null;

        if (arguments != null) {
            nodeFragmentBundleTitle = arguments.getString("title");
            nodeFragmentBundleSubTitle = arguments.getString("subTitle");
        }
        if (TextUtils.isEmpty(nodeFragmentBundleTitle) && TextUtils.isEmpty(nodeFragmentBundleSubTitle)) {
            showTipsLayout();
        } else {
            showTitles(nodeFragmentBundleTitle, nodeFragmentBundleSubTitle);

            if (voiceController != null) {
                voiceController.onNewTitle();
            }
        }
    }

    @TargetApi(18)
    @Override
    public void onPause() {
        // Stops both mic animations, cancels pending commands and clears listening, so the next
        // mic tap starts a new recognition.
        super.onPause();
        micAnimateView.stopSpeakAnimation();
        micAnimateView.stopWaitAnimation();

        // With the arguments set to null, onNewNodeFragmentBundle and onViewCreated both fall into
        // their show-tips branches.
        setNodeFragmentBundleArguments(null);
        voiceHelper.commandHandler.cancel();
        listening = false;
        // The hint reset is posted with a 300 ms delay instead of being applied at once.
        micHintView.postDelayed(new Runnable() {
            public final void run() {
                micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
            }
        }, 300);
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragClass, int requestCode, NodeFragment.ResultType resultType,
                                 NodeFragmentBundle bundle) {
        // Handles only OK results. Request codes 96 and 97 carry a POI under result_poi, which is
        // stored as the home or the company location of the current account's favorites. A missing
        // bundle, key, POI or favorites service leaves everything unchanged.
        super.onFragmentResult(fragClass, requestCode, resultType, bundle);
        if (NodeFragment.ResultType.OK.equals(resultType)) {
            switch (requestCode) {
                case 96:
                    if (bundle != null && bundle.containsKey("result_poi")) {
                        POI poi = (POI) bundle.get("result_poi");
                        if (poi != null) {
                            IFavoriteFactory iFavoriteFactory = CC.getService(IFavoriteFactory.class);
                            if (iFavoriteFactory != null) {
                                iFavoriteFactory.getFavoriteManager(iFavoriteFactory.getAccount().getUserId()).setHome(poi);
                            }
                        }
                    }
                    break;
                case 97:
                    if (bundle != null && bundle.containsKey("result_poi")) {
                        POI poi = (POI) bundle.get("result_poi");
                        if (poi != null) {
                            IFavoriteFactory iFavoriteFactory = CC.getService(IFavoriteFactory.class);
                            if (iFavoriteFactory != null) {
                                iFavoriteFactory.getFavoriteManager(iFavoriteFactory.getAccount().getUserId()).setCompany(poi);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending tips request and removes the text watcher before super.onDestroy;
        // nulling tipsRequest makes a second call do nothing.
        if (tipsRequest != null) {
            tipsRequest.cancel();
            tipsRequest = null;
        }
        if (msgModifyEdit != null) {
            msgModifyEdit.removeTextChangedListener(msgTextWatcher);
        }
        super.onDestroy();
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        // Back first closes the correction editor if it is open. Next it closes the cover, which
        // covers both the first-launch tip and the mode picker. Only when neither is showing does
        // it end the voice session and finish every fragment except the root. Every branch returns
        // TYPE_IGNORE.
        if (msgModifyLayout.getVisibility() == View.VISIBLE) {
            hideInputMethod(msgModifyEdit);
            msgModifyLayout.setVisibility(View.GONE);
            LogManager.actionLogV2("P00009", "B019");
            return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
        }
        // Dismissing the cover puts the mode icon back from the stored mode and restores the
        // click-to-speak hint, the same as a tap on the cover.
        if (coverView.getVisibility() == View.VISIBLE) {
            hideModeSwitchTip();
            resetModeSwitch();
            micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
        } else {
            VoiceSearchSession.destroy();
            finishAllFragmentsWithoutRoot();
        }
        return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id after two guards: ClickUtil drops fast double clicks, and while
        // the first-launch mode tip is visible, any click only dismisses it.
        if (!ClickUtil.isFastDoubleClick()) {
            if (modeSwitchTipLayout.getVisibility() == View.VISIBLE) {
                hideModeSwitchTip();
                resetModeSwitch();
                return;
            }

            int id = v.getId();

            // Both animations stop first. A tap while listening ends recognition and logs type 0;
            // otherwise listening starts only when there is a network connection, and the start is
            // logged as type 1.
            if (id == R.id.mic_ani_area) {
                micAnimateView.stopWaitAnimation();
                micAnimateView.stopSpeakAnimation();

                if (introduceLayout.getVisibility() == View.VISIBLE) {
                    restoreMainLayout();
                }

                // This branch returns even when voiceController is null, so a tap while listening
                // never starts a new recognition.
                if (listening) {
                    if (this.voiceController != null) {
                        this.voiceController.stopListening();

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogManager.actionLogV2("P00009", "B001", json);
                    }
                    return;
                }

                // Without a connection no recognition starts: a dialog opens and the title area
                // shows the network error with a check-network subtitle.
                if (CC.isInternetConnected()) {
                    if (this.voiceController != null) {
                        this.voiceController.startListening();
                    }

                    // Starting recognition brings back the mic hint and hides any leftover
                    // correction tip from an earlier failed search.
                    this.micHintView.setVisibility(View.VISIBLE);
                    msgModifyTipLayout.setVisibility(View.GONE);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogManager.actionLogV2("P00009", "B001", json);
                } else {
                    VoiceNoNetDialog.showNoNetworkDialog(getActivity());
                    showMessage(getString(R.string.voice_net_error), getString(R.string.voice_check_net));
                }
            } else if (id == R.id.close) {
                // Close behaves like back: an open editor is closed first, and only otherwise is
                // the session ended and the fragments finished.
                if (msgModifyLayout.getVisibility() == View.VISIBLE) {
                    hideInputMethod(msgModifyEdit);
                    msgModifyLayout.setVisibility(View.GONE);
                    LogManager.actionLogV2("P00009", "B019");
                } else {
                    // 关闭语音页面
                    VoiceSearchSession.destroy();
                    finishAllFragmentsWithoutRoot();
                    LogManager.actionLogV2("P00009", "B004");
                }
            } else if (id == R.id.cover) {
                // Tapping the cover does the same as back while the cover is shown.
                hideModeSwitchTip();
                resetModeSwitch();
                micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
            } else if (id == R.id.mode) {
                // A second tap closes the picker. The first tap highlights the stored mode, shows
                // the cover and the picker, and cancels any recognition in progress so that no
                // result arrives while a mode is being picked.
                if (modeSwitching) {
                    resetModeSwitch();
                } else {
                    modeSwitching = true;
                    if (VoiceSharedPref.getVoiceMode() == 1) {
                        modeImage.setImageResource(R.drawable.voice_drive_mode_small_press);
                        driveModeView.setModeSelected(true);
                        normalModeView.setModeSelected(false);
                    } else {
                        modeImage.setImageResource(R.drawable.voice_normal_mode_small_press);
                        driveModeView.setModeSelected(false);
                        normalModeView.setModeSelected(true);
                    }
                    coverView.setVisibility(View.VISIBLE);
                    coverView.setBackgroundColor(0xCCFFFFFF);

                    modeSwitchLayout.setVisibility(View.VISIBLE);

                    if (this.voiceController != null) {
                        this.voiceController.reset();
                        this.voiceController.cancel();
                        listening = false;
                    }
                    micAnimateView.stopSpeakAnimation();
                    micAnimateView.stopWaitAnimation();
                    micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);

                    // The subtitle is hidden only when all of these hold: the intro panel is not
                    // visible, the subtitle is visible, the tips list is GONE, and the subtitle
                    // text equals voice_loading.
                    boolean mainLayout = introduceLayout.getVisibility() != View.VISIBLE;
                    boolean subtitleVis = subtitleView.getVisibility() == View.VISIBLE;
                    boolean tipsVis = tipsListView.getVisibility() == View.GONE;
                    String text = subtitleView.getText().toString();
                    if (mainLayout && subtitleVis && tipsVis &&
                            text.equals(getResources().getString(R.string.voice_loading))) {
                        subtitleView.setVisibility(View.GONE);
                    }

                    LogManager.actionLogV2("P00009", "B013");
                }
            } else if (id == R.id.mode_normal) {
                // Picking the mode that is already stored (2) only closes the picker. Any other
                // choice replaces the current task with a new one from newTask, clears results,
                // saves mode 2, and refreshes the tips for that mode.
                if (introduceLayout.getVisibility() == View.VISIBLE) {
                    restoreMainLayout();
                }

                if (2 == VoiceSharedPref.getVoiceMode()) {
                    resetModeSwitch();
                    micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                } else {
                    msgModifyTipLayout.setVisibility(View.GONE);
                    // A TwiceNaviTask in progress is marked started before it is replaced.
                    if (this.voiceHelper.task instanceof TwiceNaviTask) {
                        ((TwiceNaviTask) this.voiceHelper.task).started = true;
                    }
                    this.voiceHelper.result.clear();
                    // newTask is called on the old task, so voiceHelper.task must not be null
                    // here.
                    this.voiceHelper.task = this.voiceHelper.task.newTask(getContext().getApplicationContext(), this.voiceHelper);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogManager.actionLogV2("P00009", "B014", json);

                    normalModeView.setModeSelected(true);
                    driveModeView.setModeSelected(false);

                    titleView.setVisibility(View.GONE);
                    subtitleView.setVisibility(View.GONE);
                    tipTitleView.setVisibility(View.VISIBLE);
                    // saveVoiceMode has to run before resetModeSwitch and refreshTips, because
                    // both read the stored mode to choose the icon and the fallback tips.
                    saveVoiceMode(2);
                    resetModeSwitch();
                    micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                    refreshTips();
                }

            } else if (id == R.id.mode_drive) {
                // The drive mode branch mirrors the normal one with mode 1, and it also blanks the
                // hint, adds flag 32 to voiceHelper and shows the drive-mode tip.
                if (introduceLayout.getVisibility() == View.VISIBLE) {
                    restoreMainLayout();
                }

                if (1 == VoiceSharedPref.getVoiceMode()) {
                    resetModeSwitch();
                    micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                } else {
                    msgModifyTipLayout.setVisibility(View.GONE);
                    if (this.voiceHelper.task instanceof TwiceNaviTask) {
                        ((TwiceNaviTask) this.voiceHelper.task).started = true;
                    }
                    this.voiceHelper.result.clear();
                    this.voiceHelper.task = this.voiceHelper.task.newTask(getContext().getApplicationContext(), this.voiceHelper);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogManager.actionLogV2("P00009", "B014", json);

                    normalModeView.setModeSelected(false);
                    driveModeView.setModeSelected(true);

                    titleView.setVisibility(View.GONE);
                    tipTitleView.setVisibility(View.VISIBLE);
                    subtitleView.setVisibility(View.GONE);
                    saveVoiceMode(1);
                    resetModeSwitch();
                    // An empty hint in mode 1 matches events 17 and 18, which also blank the hint
                    // when the stored mode is 1.
                    micHintView.setText("");
                    refreshTips();

                    this.voiceHelper.addFlag(32);
                    this.voiceHelper.showTip(R.string.voice_choose_drive_mode_tip);
                }

            } else if (id == R.id.function) {
                // Only an ActionVoiceTask reacts to a tap on the link; with any other task type
                // the tap does nothing.
                VoiceSearchSession vss = VoiceSearchSession.getOrCreate(this);
                VoiceTask task = vss.task;
                if (task instanceof ActionVoiceTask) {
                    ActionVoiceTask actionVoiceTask = (ActionVoiceTask) task;
                    actionVoiceTask.performAction(); // 语音识别失败之后去执行某一项功能
                }

            } else if (id == R.id.iv_introduce) {
                // Each tap cancels recognition and search, resets the helper flags and stops the
                // animations, then toggles the introduction panel by its current visibility. The
                // log type is 1 when showing and 0 when hiding.
                msgModifyTipLayout.setVisibility(View.GONE);
                tipsListView.clearAnimation();
                if (this.voiceController != null) {
                    this.voiceController.reset();
                    this.voiceController.cancel();
                    listening = false;
                }
                this.voiceHelper.resetFlags();
                this.voiceHelper.cancelSearch();
                micAnimateView.stopSpeakAnimation();
                micAnimateView.stopWaitAnimation();

                JSONObject json = new JSONObject();
                if (introduceLayout.getVisibility() == View.GONE) {
                    // 显示介绍
                    closeView.setVisibility(View.GONE);
                    tipTitleView.setVisibility(View.GONE);
                    introduceImage.setImageResource(R.drawable.voice_intro_select);

                    resetModeSwitch();

                    textsLayout.setVisibility(View.GONE);
                    tipsListView.setVisibility(View.GONE);

                    introduceLayout.setVisibility(View.VISIBLE);

                    Animation animationIn =
                            AnimationUtils.loadAnimation(
                                    getContext().getApplicationContext(),
                                    R.anim.voice_main_page_introduce_show);

                    // On API 11 and above, a hardware-accelerated panel is moved to a hardware
                    // layer before it animates.
                    if (Build.VERSION.SDK_INT >= 11 && introduceLayout.isHardwareAccelerated()) {
                        introduceLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                    introduceLayout.startAnimation(animationIn);
                    // The listener is attached after startAnimation and still gets
                    // onAnimationStart, since the animation only begins on the next draw.
                    animationIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public final void onAnimationStart(Animation animation) {
                            // Start and end both shrink the mic area to 180 dp, converted to
                            // pixels by ResUtil.dipToPixel, and give it the tips background;
                            // restoreMainLayout sets it back to MATCH_PARENT.
                            RelativeLayout.LayoutParams micAnimateLayoutParams =
                                    (RelativeLayout.LayoutParams) micAnimateView.getLayoutParams();
                            micAnimateLayoutParams.height =
                                    ResUtil.dipToPixel(getContext().getApplicationContext(), 180);
                            micAnimateView.setLayoutParams(micAnimateLayoutParams);

                            micAnimateView.setBackgroundColor(getResources().getColor(R.color.voice_switch_mode_tips_bg));
                        }

                        @Override
                        public final void onAnimationEnd(Animation animation) {
                            RelativeLayout.LayoutParams micAnimateLayoutParams =
                                    (RelativeLayout.LayoutParams) micAnimateView.getLayoutParams();
                            micAnimateLayoutParams.height =
                                    ResUtil.dipToPixel(getContext().getApplicationContext(), 180);
                            micAnimateView.setLayoutParams(micAnimateLayoutParams);

                            micAnimateView.setBackgroundColor(getResources().getColor(R.color.voice_switch_mode_tips_bg));
                        }

                        @Override
                        public final void onAnimationRepeat(Animation animation) {
                        }
                    });

                    // The cut line and the hidden hint go with the panel; the hide branch makes
                    // the hint visible again.
                    micCutLine.setVisibility(View.VISIBLE);

                    micHintView.setVisibility(View.GONE);

                    try {
                        json.put("type", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 隐藏介绍
                    Animation animation =
                            AnimationUtils.loadAnimation(
                                    getContext().getApplicationContext(),
                                    R.anim.voice_main_page_introduce_dismiss);
                    // The dismiss animations of the panel and the cut line are started, and
                    // restoreMainLayout then runs at once instead of waiting for them to end.
                    introduceLayout.startAnimation(animation);

                    Animation dismissAnimation =
                            AnimationUtils.loadAnimation(
                                    getContext().getApplicationContext(),
                                    R.anim.voice_main_page_introduce_mic_cut_line_dismiss);
                    micCutLine.startAnimation(dismissAnimation);

                    restoreMainLayout();
                    micHintView.setVisibility(View.VISIBLE);

                    try {
                        json.put("type", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogManager.actionLogV2("P00009", "B015", json);
            } else if (R.id.bt_open_input == id) {
                // Copies the recognized text into the editor, puts the cursor at its end, focuses
                // the editor and asks for the keyboard. Any exception from setSoftInputMode(50) or
                // showSoftInput is only logged.
                msgModifyLayout.setVisibility(View.VISIBLE);
                String originalText = msgModifyText.getText().toString();
                msgModifyEdit.setText(originalText);
                msgModifyEdit.setSelection(originalText.length());

                msgModifyEdit.requestFocus();

                EditText editText = msgModifyEdit;
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    getActivity().getWindow().setSoftInputMode(50);
                    inputMethodManager.showSoftInput(editText, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogManager.actionLogV2("P00009", "B016");

            } else if (R.id.bt_msg_modify_search == id) {
                // 检查网络启动搜索
                if (!CC.isInternetConnected()) {
                    VoiceNoNetDialog.showNoNetworkDialog(getActivity());
                    showMessage(getString(R.string.voice_net_error), getString(R.string.voice_check_net));
                } else {
                    // The edited text is trimmed, then every CR, LF and ASCII space is removed, so
                    // " a b\n" becomes "ab".
                    String modifiedText = msgModifyEdit.getText().toString().trim();
                    modifiedText = modifiedText.replaceAll("\r|\n", "");
                    modifiedText = modifiedText.replaceAll(" ", "");

                    // An empty result shows a toast and leaves the editor open.
                    if (TextUtils.isEmpty(modifiedText)) {
                        ToastHelper.showLongToast(getResources().getString(R.string.voice_msg_modify_ok_error_tip));
                    } else {
                        hideInputMethod(msgModifyEdit);
                        msgModifyLayout.setVisibility(View.GONE);
                        msgModifyTipLayout.setVisibility(View.GONE);

                        String originalText = msgModifyText.getText().toString().trim();
                        // Event 8 is posted with the new text; onEventMainThread handles it by
                        // showing the text as the title with the wait animation and hint. The
                        // session then searches the new text, keeping the old text as
                        // originalKeywords.
                        EventBus.getDefault().post(VoiceEvent.ofObject(8, modifiedText));

                        VoiceSearchSession.getInstance().originalKeywords = originalText;
                        VoiceSearchSession.getInstance().startSearch(modifiedText);
                        LogManager.actionLogV2("P00009", "B018");
                    }
                }
            }
        }
    }

    /**
     * Brings back the default screen: close button, texts and tips visible, intro hidden, and the
     * mic area at full height with the voice_alpha_all background. It also resets the tip title
     * and hides every result text. Mic taps and mode picks call it while the intro is shown, and
     * hiding the intro calls it too.
     */
    private void restoreMainLayout() {
        closeView.setVisibility(View.VISIBLE);
        introduceImage.setImageResource(R.drawable.voice_intro_normal);

        textsLayout.setVisibility(View.VISIBLE);
        tipsListView.setVisibility(View.VISIBLE);

        introduceLayout.setVisibility(View.GONE);

        RelativeLayout.LayoutParams micAnimateLayoutParams = (RelativeLayout.LayoutParams) micAnimateView.getLayoutParams();
        micAnimateLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        micAnimateView.setLayoutParams(micAnimateLayoutParams);
        micAnimateView.setBackgroundColor(getResources().getColor(R.color.voice_alpha_all));

        // 设置默认显示
        micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
        titleView.setVisibility(View.GONE);
        tipTitleView.setText(R.string.voice_search_example_tip_title);
        tipTitleView.setVisibility(View.VISIBLE);

        micCutLine.setVisibility(View.GONE);

        feedbackView.setVisibility(View.GONE);
        functionView.setVisibility(View.GONE);// 功能描述设为隐藏
        subtitleView.setVisibility(View.GONE);
    }

    /**
     * Removes the cover and the first-launch tip and sets the drive icon; every caller then calls
     * resetModeSwitch, which sets the icon for the stored mode instead.
     */
    private void hideModeSwitchTip() {
        coverView.setVisibility(View.GONE);
        modeSwitchTipLayout.setVisibility(View.GONE);
        modeImage.setImageResource(R.drawable.voice_drive_mode_small_normal);
    }

    /**
     * Closes the picker and the cover and clears modeSwitching; the icon comes from the stored
     * mode, so it must run after any saveVoiceMode.
     */
    private void resetModeSwitch() {
        modeSwitching = false;
        coverView.setVisibility(View.GONE);
        modeSwitchLayout.setVisibility(View.GONE);

        updateModeImage(VoiceSharedPref.getVoiceMode());
    }

    /**
     * Writes to prefs only when the mode actually changes; saving 2 while 2 is stored does
     * nothing.
     */
    private static void saveVoiceMode(int mode) {
        if (mode != VoiceSharedPref.getVoiceMode()) {
            VoiceSharedPref.setVoiceMode(mode);
        }
    }

    @Override
    public void onEventMainThread(VoiceEvent event) {
        // Nothing is handled once finished is set. Each listed event.what value updates the mic
        // animation, the hint and the text areas; any other value goes to the superclass.
        if (!finished) {
            // showFail starts true and is cleared only when the current task is a TwiceNaviTask,
            // in which case the tips layout is not restored when listening begins.
            boolean showFail = true;
            switch (event.what) {
                case 1:
                    if (this.voiceHelper != null && this.voiceHelper.task != null && this.voiceHelper.task instanceof TwiceNaviTask) {
                        showFail = false;
                    }

                    // Records that the mic stop tip has been shown; nothing else is displayed
                    // here.
                    if (VoiceSharedPref.showMicStopTip()) {
                        VoiceSharedPref.setMicStopTip();
                    }
                    if (showFail) {
                        showTipsLayout();
                    }
                    listening = true;
                    micAnimateView.startSpeakAnimation();
                    this.micHintView.setText(R.string.voice_search_microphone_hint_speak);
                    break;
                case 2:
                    // arg1 is passed on unchanged as the volume level for the animation.
                    int micPower = event.arg1;
                    micAnimateView.updateVolume(micPower);
                    break;
                case 3:
                    // Ignored while paused; during a mode switch the animation still stops, but
                    // the wait hint and wait animation are skipped.
                    if (!isPaused()) {
                        listening = false;
                        micAnimateView.stopSpeakAnimation();
                        if (!modeSwitching) {
                            this.micHintView.setText(R.string.voice_search_microphone_hint_wait);
                            micAnimateView.startWaitAnimation();
                        }
                    }
                    break;
                case 4:
                    // obj must be a String; it becomes the title, and the subtitle is hidden
                    // because null is passed.
                    showTitles((String) event.obj, null);
                    break;
                case 5:
                    showTitles((String) event.obj, null);
                    this.micHintView.setText(R.string.voice_search_microphone_hint_wait);
                    break;
                case 6:
                    micAnimateView.stopSpeakAnimation();
                    micAnimateView.stopWaitAnimation();
                    this.micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                    break;
                case 7:
                // Both codes bring back the idle tips screen; voiceController must not be null
                // here.
                case 25:
                    this.voiceController.cancel();
                    micAnimateView.stopSpeakAnimation();
                    micAnimateView.stopWaitAnimation();
                    this.tipsListView.setVisibility(View.VISIBLE);
                    this.tipTitleView.setVisibility(View.VISIBLE);
                    this.micHintView.setVisibility(View.VISIBLE);
                    this.micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                    this.feedbackView.setVisibility(View.GONE);
                    this.functionView.setVisibility(View.GONE);
                    this.subtitleView.setVisibility(View.GONE);
                    this.titleView.setVisibility(View.GONE);
                    break;
                case 8:
                    micAnimateView.startWaitAnimation();
                    showTitles((String) event.obj, null);
                    this.micHintView.setText(R.string.voice_search_microphone_hint_wait);
                    break;
                case 9:
                    micAnimateView.stopWaitAnimation();
                    this.micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                    break;
                case 10:
                    micAnimateView.stopWaitAnimation();
                    break;
                case 14:
                    // obj is a VoiceResultHolder. The hint becomes click-to-speak when the result
                    // is finished or the task is a SaveTextTask, otherwise it stays speak. The
                    // recognized text replaces the tips, and a non-empty schema appears as the
                    // tappable function link.
                    VoiceResultHolder tr = (VoiceResultHolder) event.obj;
                    if (tr.finished || (this.voiceHelper.task instanceof SaveTextTask)) {
                        this.micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                    } else {
                        this.micHintView.setText(R.string.voice_search_microphone_hint_speak);
                    }
                    this.feedbackView.setText(tr.voiceText);
                    this.feedbackView.setVisibility(View.VISIBLE);//直接显示
                    this.tipsListView.setVisibility(View.GONE);
                    tipTitleView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(tr.schema)) {
                        this.functionView.setText(tr.schema);
                        this.functionView.setVisibility(View.VISIBLE);
                    } else {
                        this.functionView.setVisibility(View.GONE);
                    }
                    break;
                case 15:
                    showMessage(((VoiceTextPair) event.obj).title, "");
                    this.micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                    break;
                case 17:
                    // When arg1 is below arg2 the subtitle asks to speak again; otherwise there is
                    // no subtitle and the hint goes back to click-to-speak. For example, arg1 1
                    // and arg2 3 asks again, while 3 and 3 does not. In mode 1 the hint is blanked
                    // first, and the else branch then overwrites it.
                    micAnimateView.stopWaitAnimation();
                    if (VoiceSharedPref.getVoiceMode() == 1) {
                        this.micHintView.setText("");
                    }
                    if (event.arg1 < event.arg2) {
                        showMessage(getString(R.string.voice_tips_no_speak), getString(R.string.voice_speak_again));
                    } else {
                        showMessage(getString(R.string.voice_tips_no_speak), null);
                        this.micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                    }

                    break;

                case 18:
                    // Same comparison as case 17, but the final hint depends only on the mode:
                    // empty for mode 1 and click-to-speak otherwise.
                    micAnimateView.stopWaitAnimation();
                    if (event.arg1 < event.arg2) {
                        showMessage(getString(R.string.voice_tips_speach_too_short), getString(R.string.voice_speak_again));
                    } else {
                        showMessage(getString(R.string.voice_tips_speach_too_short), null);
                    }
                    if (VoiceSharedPref.getVoiceMode() == 1) {
                        this.micHintView.setText("");
                    } else {
                        this.micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                    }
                    break;
                case 19:
                    micAnimateView.stopWaitAnimation();
                    // When arg1 is not below arg2, the title shows obj's text or the no-result
                    // string, and the correction tip appears holding the session keyword so the
                    // user can edit and search again.
                    if (event.arg1 < event.arg2) {
                        showMessage(getString(R.string.voice_tips_no_result), getString(R.string.voice_speak_again));
                    } else {
                        showTitles(event.obj != null ? event.obj.toString() : getString(R.string.voice_tips_no_result), null);
                        this.subtitleView.setVisibility(View.GONE);

                        msgModifyTipLayout.setVisibility(View.VISIBLE);
                        msgModifyText.setText(VoiceSearchSession.getInstance().keyword);
                        LogManager.actionLogV2("P00009", "B017");
                    }
                    this.micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                    break;
                case 20:
                    // Network error: both animations stop and the hint is blanked under the error
                    // message.
                    micAnimateView.stopSpeakAnimation();
                    micAnimateView.stopWaitAnimation();
                    showMessage(getString(R.string.voice_net_error), getString(R.string.voice_check_net));
                    this.micHintView.setText("");
                    break;
                case 21:
                    // After the message, an alert dialog explains the engine error. Its returns,
                    // when there is no activity or no message view, only skip the dialog, since
                    // nothing follows the switch.
                    micAnimateView.stopSpeakAnimation();
                    micAnimateView.stopWaitAnimation();
                    showMessage(getString(R.string.voice_speech_error), getString(R.string.voice_check_net));
                    this.micHintView.setText("");

                    // 如果为语音识别模块引擎问题，则弹窗提示
                    final Context context = getActivity();
                    if (context == null) {
                        return;
                    }

                    View customView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.voice_speech_error_msg, null);
                    if (customView != null) {
                        TextView messageView = (TextView) customView.findViewById(R.id.tv_voice_msg);
                        if (messageView == null) {
                            return;
                        }
                        messageView.setText(context.getApplicationContext().getString(R.string.voice_speech_error_msg));
                        // The positive button's listener does nothing more.
                        CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(context)
                                .setTitle(R.string.voice_speech_error).setView(customView)
                                .setPositiveButton(
                                        R.string.voice_dialog_tip_i_know, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                                            @Override
                                            public void onClick(NodeAlertDialogFragment dialogFragment) {

                                            }
                                        }
                                )
                        );
                    }
                    break;
                case 22:
                    // Busy: an empty subtitle hides the subtitle line, and the hint is blanked.
                    micAnimateView.stopSpeakAnimation();
                    micAnimateView.stopWaitAnimation();
                    showMessage(getString(R.string.voice_system_busy_main), "");
                    this.micHintView.setText("");
                    break;
                case 23:
                    // Engine error tip with no subtitle; the hint goes back to click-to-speak.
                    micAnimateView.stopSpeakAnimation();
                    micAnimateView.stopWaitAnimation();
                    showMessage(getString(R.string.voice_iflytek_error_tip), "");
                    this.micHintView.setText(R.string.voice_search_microphone_hint_click_to_speak);
                    break;
                default:
                    super.onEventMainThread(event);
                    break;
            }
        }
    }

    /**
     * Idle state: the tip title and list are shown and every title and result text is hidden.
     */
    private void showTipsLayout() {
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        tipTitleView.setVisibility(View.VISIBLE);
        tipsListView.setVisibility(View.VISIBLE);
        feedbackView.setVisibility(View.GONE);
        functionView.setVisibility(View.GONE);
    }

    /**
     * Shows the title and hides the tips and result texts; the subtitle is shown only when
     * non-empty, so null and "" both hide it.
     */
    private void showTitles(String title, String subTitle) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(subTitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subTitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        tipTitleView.setVisibility(View.GONE);
        tipsListView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);
        functionView.setVisibility(View.GONE);
    }

    /**
     * Same as showTitles but also hides the correction tip, so any error or status message removes
     * a leftover correction offer.
     */
    private void showMessage(String title, String subTitle) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(subTitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subTitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        tipTitleView.setVisibility(View.GONE);
        tipsListView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);
        functionView.setVisibility(View.GONE);

        msgModifyTipLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps the shown tips after a mode change and does nothing without an adapter. Stored tips
     * take priority; otherwise the bundled string for the stored mode is used, normal examples for
     * 2 and drive examples for anything else. A parse failure ends the method with the old tips
     * still shown.
     */
    private void refreshTips() {
        if (this.tipsAdapter != null) {
            String newTips = VoiceSharedPref.getVoiceTips();
            if (TextUtils.isEmpty(newTips)) {
                if (2 == VoiceSharedPref.getVoiceMode()) {
                    newTips = getResources().getString(R.string.voice_search_example_tips);
                } else {
                    newTips = getResources().getString(R.string.voice_search_example_tips_drive);
                }
            }
            // The list's toString form is compared with the raw text, and only a difference
            // triggers the swap animation.
            final String oldTips = this.tips.toString();
            if (!oldTips.equals(newTips)) {
                final JSONArray tipsArray;
                try {
                    tipsArray = new JSONArray(newTips);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                Animation dismissAnimation =
                        AnimationUtils.loadAnimation(
                                getContext().getApplicationContext(),
                                R.anim.voice_main_page_tip_dismiss);
                dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        // When the fade-out ends, the list is refilled and the adapter notified,
                        // then the fade-in starts; its Animation is kept in tipAnimation.
                        VoiceMainFragment.this.tips.clear();
                        int length = tipsArray.length();
                        for (int index = 0; index < length; index++) {
                            VoiceMainFragment.this.tips.add(tipsArray.optString(index));
                        }
                        VoiceMainFragment.this.tipsAdapter.notifyDataSetChanged();
                        tipAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.voice_main_page_tip_show);
                        tipAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // On API 16 and above, the end of the fade-in restores the mic
                                // area's transparent background and full height, setting the
                                // height directly on the existing params object.
                                if (Build.VERSION.SDK_INT >= 16) {
                                    micAnimateView.setBackgroundColor(getResources().getColor(R.color.voice_alpha_all));
                                    micAnimateView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                            }

                            @Override
                            public final void onAnimationRepeat(Animation animation) {
                            }
                        });
                        tipsListView.startAnimation(tipAnimation);
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {
                    }
                });

                // On API 11 and above, a hardware-accelerated list is moved to a hardware layer
                // for the fade.
                if (Build.VERSION.SDK_INT >= 11 && tipsListView.isHardwareAccelerated()) {
                    tipsListView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                // The fade-out starts now, and the visibility changes below take effect right
                // away, not when it ends.
                this.tipsListView.startAnimation(dismissAnimation);
                this.tipsListView.setVisibility(View.VISIBLE);
                tipTitleView.setVisibility(View.VISIBLE);
                feedbackView.setVisibility(View.GONE);
                functionView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);

                // On API 16 and above, the mic area shrinks to 180 dp with the tips background
                // during the swap; the end of the fade-in undoes this.
                if (Build.VERSION.SDK_INT >= 16) {
                    micAnimateView.setBackgroundResource(R.color.voice_switch_mode_tips_bg);
                    micAnimateView.getLayoutParams().height = ResUtil.dipToPixel(getContext().getApplicationContext(), 180);
                }
                micHintView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fade-in animation from the latest tips swap.
     */
    private Animation tipAnimation;
    /**
     * First-launch mode tip overlay; its visibility is the guard at the top of onClick.
     */
    private View modeSwitchTipLayout;
    /**
     * Mode picker holding the two mode views; shown only while modeSwitching is true.
     */
    private View modeSwitchLayout;
    private SearchModeView driveModeView;
    private SearchModeView normalModeView;
    private View textsLayout;
    private View introduceLayout;
    private ImageView introduceImage;
    VoiceMicAnimateView micAnimateView;
    private View micCutLine;
    private Button openInputButton;
    private TextView msgModifyText;
    /**
     * Correction editor container; its visibility decides whether back and close only close the
     * editor.
     */
    private View msgModifyLayout;
    private EditText msgModifyEdit;
    private TextWatcher msgTextWatcher;
    /**
     * Correction offer shown by event 19; showMessage, a new recognition and a mode change hide
     * it.
     */
    private View msgModifyTipLayout;
    private TextView tipTitleView;
    /**
     * Shared cover for the first-launch tip and the mode picker; if it is visible, back dismisses
     * it instead of closing the screen.
     */
    private View coverView;

    /**
     * Non-null only while the tips request is pending.
     */
    Callback.Cancelable tipsRequest;
    ListView tipsListView;
    /**
     * Null until the tips parse once or the network reply arrives; refreshTips does nothing while
     * it is null.
     */
    VoiceTipsAdapter tipsAdapter;
    /**
     * Backing list shared with tipsAdapter and refilled in place by every tips update; 10 is only
     * the initial capacity, not a limit.
     */
    ArrayList<String> tips = new ArrayList<String>(10);

}
