/*
 * Base for node fragments that can run inside a voice search flow. When the arguments carry
 * voice_process, it attaches to the shared VoiceSearchSession, shows the voice title instead of
 * the normal one, and keeps the title, the feedback panel and the listening state in step with the
 * fragment lifecycle. onCreate reads the flags and takes the session's command handler,
 * onViewCreated lays out the titles, onResume registers for VoiceEvent on the EventBus, and
 * onPause unregisters and cancels listening and search. Bus events, the close button, the back key
 * and clicks on the cover or the function link drive showFeedback and dismissFeedback, and nearly
 * every path is gated by the voice flag.
 */
package com.autonavi.map.voice.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.map.voice.widget.VoiceTitle;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;

import de.greenrobot.event.EventBus;

import unnamed.ActionVoiceTask;
import unnamed.BackFavoriteVoiceTask;
import unnamed.SaveTextTask;
import unnamed.TwiceNaviTask;
import unnamed.VoiceController;
import unnamed.VoiceEvent;
import unnamed.VoiceResultHolder;
import unnamed.VoiceSearchSession;
import unnamed.VoiceTaskResult;

public abstract class VoiceSearchNodeBaseFragment extends NodeFragment implements VoiceTitle.Listener {
    protected View mLayoutNormalTitle = null;
    protected View mLayoutVoiceTitle = null;
    /**
     * Set to true by onNewNodeFragmentBundle when a title layout actually switches from visible to
     * hidden, so that the posted runnable rebuilds the view with initView instead of only calling
     * setData. Nothing in this class resets it to false.
     */
    public boolean mBInitView = false;
    /**
     * Command handler taken from the session in onCreate or on a new bundle. It is null outside
     * the voice flow and is cleared in onDestroy, which is why callers check it before stopping
     * voice.
     */
    public VoiceController mVoiceController;
    /**
     * True when the node arguments carry voice_process. It is read again on each new bundle and
     * cleared in onDestroy.
     */
    public boolean mBInVoiceProcess;
    public VoiceSearchSession mVoiceSearchManager;
    public VoiceTitle mVoiceTitle;
    public String mStrKeyword;
    private View mCover;
    private View mFeedbackLayout;
    private TextView mFeedBackText;
    private TextView mFunctionText;
    /**
     * Shared by the function link and the full-screen cover. Both close the feedback panel first;
     * then the link runs the pending action, and the cover stops voice and drops the recognized
     * text.
     */
    private final View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mFunctionText) {
                dismissFeedback();
                // The task is read from the session singleton. Only an ActionVoiceTask has an
                // action to run, and any other task, or null, is ignored.
                VoiceTask task = VoiceSearchSession.getInstance().task;
                if (task instanceof ActionVoiceTask) {
                    ((ActionVoiceTask) task).performAction();
                }
            } else {
                dismissFeedback();
                if (mVoiceController != null) {
                    mVoiceController.stopVoice();
                    // Clearing the stored text stops setData from switching to the recognizing
                    // state again on the next refresh.
                    mVoiceSearchManager.result.voiceText = null;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // The arguments may be absent. In that case the flag stays false and the keyword stays
        // null, so the fragment behaves as a plain node.
        NodeFragmentBundle arg = getNodeFragmentArguments();
        if (arg != null) {
            mBInVoiceProcess = arg.getBoolean("voice_process", false);
            mStrKeyword = arg.getString("voice_keyword");
        }
        if (mBInVoiceProcess) {
            // The controller is taken only when a session comes back, and stopVoice is called
            // right away so that this fragment starts with voice stopped.
            mVoiceSearchManager = VoiceSearchSession.getOrCreate(this);
            if (mVoiceSearchManager != null) {
                mVoiceController = mVoiceSearchManager.commandHandler;
                mVoiceController.stopVoice();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mLayoutNormalTitle = view.findViewById(R.id.view_normal_title_stub);
        mLayoutVoiceTitle = view.findViewById(R.id.view_voice_title);
        // Both title views must exist in the layout. Otherwise their visibility is left as
        // inflated and only the voice setup below runs.
        if (mLayoutNormalTitle != null && mLayoutVoiceTitle != null) {
            if (mBInVoiceProcess) {
                mLayoutVoiceTitle.setVisibility(View.VISIBLE);
                mLayoutNormalTitle.setVisibility(View.GONE);
            } else {
                mLayoutNormalTitle.setVisibility(View.VISIBLE);
                mLayoutVoiceTitle.setVisibility(View.GONE);
            }
        }
        if (mBInVoiceProcess) {
            initViewVoice(view);
            setData();
            // Voice mode locks the screen to portrait and keeps it on, through the NodeFragment
            // request helpers.
            requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestScreenOn(true);
        }
    }

    /**
     * Binds the title listener and the feedback widgets. The function and cover views are used
     * without null checks, so a voice-capable layout needs the function and cover ids.
     */
    private void initViewVoice(View view) {
        mVoiceTitle = (VoiceTitle) view.findViewById(R.id.title);
        if (mVoiceTitle != null) {
            mVoiceTitle.listener = this;
        }
        mFeedbackLayout = view.findViewById(R.id.feedback_layout);
        mFeedBackText = (TextView) view.findViewById(R.id.feedback);
        mFunctionText = (TextView) view.findViewById(R.id.function);
        // Underlines the function text and smooths it, so it reads as a link.
        mFunctionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mFunctionText.getPaint().setAntiAlias(true);
        mFunctionText.setOnClickListener(myOnClickListener);
        mCover = view.findViewById(R.id.cover);
        mCover.setOnClickListener(myOnClickListener);
    }

    /**
     * 根据语音结果刷新标题状态
     */
    private void setData() {
        // Leftover recognized text in the session makes the controller show the recognizing state,
        // and the text is then cleared; with no text the controller shows idle. Example: voiceText
        // "abc" calls showRecognizing and sets voiceText to null, so the next call shows idle.
        if (mBInVoiceProcess) {
            VoiceTaskResult voiceTaskResult = mVoiceSearchManager.result;
            String result = voiceTaskResult.voiceText;
            if (mVoiceController != null) {
                if (!TextUtils.isEmpty(result)) {
                    mVoiceController.showRecognizing();
                    voiceTaskResult = mVoiceSearchManager.result;
                    if (voiceTaskResult != null) {
                        voiceTaskResult.voiceText = null;
                    }
                } else {
                    mVoiceController.showIdle();
                }
            }
            if (mVoiceTitle != null) {
                // The title receives the controller even when it is null.
                mVoiceTitle.controller = mVoiceController;
            }
            // The keyword is formatted into the title only when it is non-empty. An empty keyword
            // leaves the title text as it was.
            if (mVoiceTitle != null && !TextUtils.isEmpty(mStrKeyword)) {
                VoiceUtils.formatVoiceTitleText(mVoiceTitle, mStrKeyword);
            }
            if (mVoiceTitle != null) {
                mVoiceTitle.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mBInVoiceProcess) {
            // Exceptions from registering, such as registering the same subscriber twice, or from
            // resuming the title are only printed, so the resume continues.
            try {
                EventBus.getDefault().register(this);
                if (mVoiceTitle != null) {
                    mVoiceTitle.resume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Posts event 9 on every voice resume. This class's own handler ignores that code.
            EventBus.getDefault().post(VoiceEvent.of(9));
            if (mVoiceTitle != null && !TextUtils.isEmpty(mStrKeyword)) {
                String titleText = mVoiceTitle.text;
                // The keyword is restored only when the title already shows text other than the
                // recognizing or loading strings, so an ongoing recognition is not overwritten. It
                // is also skipped while the feedback panel is visible.
                if (!TextUtils.isEmpty(titleText) &&
                        !titleText.equals(getString(R.string.voice_recognizing)) &&
                        !titleText.equals(getString(R.string.voice_loading))
                        ) {
                    if (mFeedbackLayout.getVisibility() != View.VISIBLE) {
                        VoiceUtils.formatVoiceTitleText(mVoiceTitle, mStrKeyword);
                    }
                    VoiceTask task = mVoiceSearchManager.task;
                    if (task != null) {
                        // A TwiceNaviTask is marked started once the fragment returns to a settled
                        // title.
                        if (task instanceof TwiceNaviTask) {
                            ((TwiceNaviTask) task).started = true;
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering runs whatever the voice flag is. The isRegistered guard lets a fragment
        // that never registered skip it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mBInVoiceProcess) {
            if (mVoiceTitle != null) {
                mVoiceTitle.pause();
                // If the title was still listening when paused, listening stops and the keyword is
                // written back into the title.
                if (mVoiceTitle.isListening()) {
                    mVoiceTitle.stopListening();
                    if (mVoiceTitle != null && !TextUtils.isEmpty(mStrKeyword)) {
                        VoiceUtils.formatVoiceTitleText(mVoiceTitle, mStrKeyword);
                    }
                }
            }
            // Cancels listening and any pending search on the shared session. The task's retry
            // state then decides whether the stored result is dropped and the task marked for
            // transfer.
            mVoiceSearchManager.engine.cancelListening();
            mVoiceSearchManager.resetFlags();
            mVoiceSearchManager.cancelSearch();
            VoiceTask task = mVoiceSearchManager.task;
            if (task != null) {
                if (task.isRetryStateChanged()) {
                    mVoiceSearchManager.result.clear();
                    mVoiceSearchManager.markTaskTransfer();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag and the references after stopping voice makes every later voice check
        // on this instance see false.
        if (mBInVoiceProcess) {
            if (mVoiceController != null) {
                mVoiceController.stopVoice();
            }
            mBInVoiceProcess = false;
            mVoiceController = null;
            mStrKeyword = null;
        }
        super.onDestroy();
    }


    /**
     * NodeFragmentBundle
     *
     * @param arg 参数
     */
    @Override
    public void onNewNodeFragmentBundle(NodeFragmentBundle arg) {
        super.onNewNodeFragmentBundle(arg);
        // Re-reads the voice flag from the new arguments, with no null check on arg. The session
        // is attached only if none was attached before.
        mBInVoiceProcess = arg.getBoolean("voice_process", false);
        if (mBInVoiceProcess && mVoiceSearchManager == null) {
            mVoiceSearchManager = VoiceSearchSession.getOrCreate(this);
            if (mVoiceSearchManager != null) {
                mVoiceController = mVoiceSearchManager.commandHandler;
                mVoiceController.stopVoice();
            }
        }
        //view切换
        if (mLayoutNormalTitle == null) {
            // Looks the title views up again if they were not found earlier, through getView.
            mLayoutNormalTitle = getView().findViewById(R.id.view_normal_title_stub);
        }
        if (mLayoutVoiceTitle == null) {
            mLayoutVoiceTitle = getView().findViewById(R.id.view_voice_title);
        }

        if (mLayoutNormalTitle != null && mLayoutVoiceTitle != null) {
            if (mBInVoiceProcess) {
                // A title that goes from visible to hidden means the view was built for the other
                // mode, so mBInitView asks for a full rebuild.
                if (mLayoutNormalTitle.getVisibility() == View.VISIBLE) {
                    mLayoutNormalTitle.setVisibility(View.GONE);
                    mBInitView = true;
                }
                mLayoutVoiceTitle.setVisibility(View.VISIBLE);
            } else {
                if (mLayoutVoiceTitle.getVisibility() == View.VISIBLE) {
                    mLayoutVoiceTitle.setVisibility(View.GONE);
                    mBInitView = true;
                }
                mLayoutNormalTitle.setVisibility(View.VISIBLE);
            }
        }

        // 托管，看是否要重新初始化
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mBInitView) {
                    initView(getView());
                } else {
                    setData();
                }
            }
        });
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        ON_BACK_TYPE on_back_type;
        if (mBInVoiceProcess) {
            //反馈状态下，返回键先关闭反馈
            if (mFeedbackLayout != null && mFeedbackLayout.getVisibility() == View.VISIBLE) {
                onTitleCloseBtnClick();
                on_back_type = ON_BACK_TYPE.TYPE_IGNORE;
                return on_back_type;
            } else {
                // Otherwise voice is stopped before normal back handling. The controller is
                // expected to be set in voice mode.
                mVoiceController.stopVoice();
            }
            on_back_type = super.onBackPressed();
        } else {
            on_back_type = super.onBackPressed();
        }
        return on_back_type;
    }

    /**
     * 点击关闭按钮，有结果时关闭反馈，无结果直接退出
     */
    @Override
    public void onTitleCloseBtnClick() {

        // When the title reports a result, the panel, link and cover are hidden, the title returns
        // to state 1 with close enabled, and the session's flags and result are cleared. Without a
        // result, voice stops and the fragment finishes.
        if (mVoiceTitle.hasResult) {
            mFeedbackLayout.setVisibility(View.GONE);
            mFunctionText.setVisibility(View.INVISIBLE);
            mCover.setVisibility(View.GONE);
            mVoiceTitle.hideFeedbackState();
            mVoiceTitle.setState(1);
            mVoiceTitle.setCloseEnabled(true);
            mVoiceTitle.setSubVisibility(View.VISIBLE);
            mVoiceSearchManager.resetFlags();
            mVoiceSearchManager.result.clear();
            VoiceTaskResult voiceTaskResult = VoiceSearchSession.getInstance().result;
            if (voiceTaskResult != null) {
                voiceTaskResult.voiceText = null;
            }

            VoiceTask task = mVoiceSearchManager.task;
            // For a SaveTextTask or BackFavoriteVoiceTask, the keyword is written back into the
            // title after the panel closes.
            if (task instanceof SaveTextTask ||
                    task instanceof BackFavoriteVoiceTask) {
                VoiceUtils.formatVoiceTitleText(mVoiceTitle, mStrKeyword);
            }
        } else {
            if (mVoiceController != null) {
                mVoiceController.stopVoice();
            }
            finishFragment();
        }
    }

    /**
     * Shows the holder's voiceText, and shows the schema as the function link only when it is
     * non-empty. The cover then takes taps, and the title is held in feedback state with close
     * disabled.
     */
    protected void showFeedback(VoiceResultHolder voiceText) {
        mFeedBackText.setText(voiceText.voiceText);
        if (!TextUtils.isEmpty(voiceText.schema)) {
            mFunctionText.setText(voiceText.schema);
            mFunctionText.setVisibility(View.VISIBLE);
        } else {
            mFunctionText.setVisibility(View.INVISIBLE);
        }
        mFeedbackLayout.setVisibility(View.VISIBLE);
        mCover.setVisibility(View.VISIBLE);
        mVoiceTitle.showFeedbackState();
        mVoiceTitle.setCloseEnabled(false);
        mVoiceTitle.setSubVisibility(View.GONE);
    }

    /**
     * Undoes showFeedback and resets the session flags, but leaves close disabled; subclasses
     * re-enable it. Called from the cover, the function link and event 1.
     */
    protected void dismissFeedback() {
        mVoiceSearchManager.resetFlags();
        mFeedbackLayout.setVisibility(View.GONE);
        mCover.setVisibility(View.GONE);
        mFunctionText.setVisibility(View.INVISIBLE);

        mVoiceTitle.hideFeedbackState();
        mVoiceTitle.setSubVisibility(View.VISIBLE);
        VoiceTask task = mVoiceSearchManager.task;
        if (task instanceof SaveTextTask ||
                task instanceof BackFavoriteVoiceTask) {
            VoiceUtils.formatVoiceTitleText(mVoiceTitle, mStrKeyword);
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragment,
                                 int requestCode,
                                 ResultType resultType,
                                 NodeFragmentBundle bundle) {
        super.onFragmentResult(targetFragment, requestCode, resultType, bundle);
        // Only OK results are handled. Request code 96 saves the returned POI as home and 97 saves
        // it as company in the current user's favorites, when the favorite service is found. A
        // missing bundle, key or POI does nothing.
        if (ResultType.OK.equals(resultType)) {
            POI poi;
            switch (requestCode) {
                case 96:
                    if (bundle != null && bundle.containsKey("result_poi")) {
                        poi = (POI) bundle.get("result_poi");
                        if (poi != null) {
                            IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
                            if (favoriteFactory != null) {
                                favoriteFactory.getFavorites(favoriteFactory.getUserProvider().getUserId()).saveHome(poi);
                            }
                        }
                    }
                    break;
                case 97:
                    if (bundle != null && bundle.containsKey("result_poi")) {
                        poi = (POI) bundle.get("result_poi");
                        if (poi != null) {
                            IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
                            if (favoriteFactory != null) {
                                favoriteFactory.getFavorites(favoriteFactory.getUserProvider().getUserId()).saveCompany(poi);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理事件
     *
     * @param event 事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(VoiceEvent event) {
        // Events are ignored outside voice mode. Event 1 closes feedback, 14 opens it with a
        // VoiceResultHolder payload, 7 finishes the fragment, and all other codes are dropped.
        if (mBInVoiceProcess) {
            switch (event.what) {
                case 1:
                    dismissFeedback();
                    break;
                case 14:
                    showFeedback((VoiceResultHolder) event.obj);
                    break;
                case 7:
                    finishFragment();
                    break;
                default:
                    break;
            }
        }
    }

    public String getKeyword() {
        return mStrKeyword;
    }

    /**
     * 其他需要清空Action时
     */
    public void cancelVoiceAllAction() {
        // Stops voice and writes the keyword back into the title. Does nothing when no controller
        // is attached.
        if (mVoiceController != null) {
            mVoiceController.stopVoice();
            if (mVoiceTitle != null && !TextUtils.isEmpty(mStrKeyword)) {
                VoiceUtils.formatVoiceTitleText(mVoiceTitle, mStrKeyword);
            }
        }
    }

}
