/*
 * Base for voice assistant child pages. It reads the voice flags from the arguments and takes the
 * session's command handler when in voice mode. Subclasses supply their view through
 * createContentView. It listens on EventBus only between onResume and onPause and closes itself on
 * event 7.
 */
package com.autonavi.map.voice.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.model.VoiceSharedPref;

import de.greenrobot.event.EventBus;

import unnamed.VoiceController;
import unnamed.VoiceEvent;
import unnamed.VoiceSearchSession;

/**
 * 语音助手子fragment基类
 *
 */
public abstract class VoiceBaseFragment extends NodeFragment {

    protected VoiceSearchSession voiceHelper;
    /**
     * Set from the "voice_process" argument; only when it is true are voiceController, portrait
     * orientation and screen-on applied.
     */
    protected boolean voiceProcess;
    protected boolean finished;
    /**
     * Set from "silence_show"; when true, onViewCreated makes no automatic announcement.
     */
    protected boolean silenceShow = false;
    protected VoiceController voiceController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finished = false;
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        if (bundle != null) {
            voiceProcess = bundle.getBoolean("voice_process", false);
            silenceShow = bundle.getBoolean("silence_show", false);
        }
        voiceHelper = VoiceSearchSession.getOrCreate(this);
        if (voiceProcess && voiceHelper != null) {
            voiceController = voiceHelper.commandHandler;
            requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestScreenOn(true);
        }
    }

    /**
     * Final, so subclasses override createContentView instead; with the default, this returns null
     * and the page has no view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (voiceProcess && voiceController != null) {
            // Announces only when there is no mode-switch tip to show and the page is not in
            // silent mode.
            if (!VoiceSharedPref.showModeSwitchTip()) {
                // 如果无模式切换提示且非静默显示则主动播报
                if (!silenceShow) {
                    voiceController.announce();
                }
            }
        }
    }

    /**
     * 填充布局，默认返回null。
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // register for eventbus.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceHelper != null) {
            // Clears the session flags and stops any listening when the page leaves the
            // foreground.
            voiceHelper.resetFlags();
            voiceHelper.engine.cancelListening();
        }
        // unregister
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        NodeFragment fragment = CC.getLastFragment();
        // Voice state is reset only when CC reports the last fragment as a VoiceMainFragment.
        if (voiceController != null && fragment != null && fragment instanceof VoiceMainFragment) {
            voiceController.reset();
        }
        super.onDestroy();
    }

    /**
     * 接收来自语音服务的event，类型为7时关闭此fragment。
     */
    public void onEventMainThread(VoiceEvent event) {
        switch (event.what) {
            case 7:
                // Set before finishFragment, so the flag is already true during teardown.
                finished = true;
                finishFragment();
                break;

            default:
                break;
        }
    }
}
