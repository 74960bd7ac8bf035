/*
 * Base for map screens in a voice search flow. When the view is created, it reads voice_process
 * and voice_keyword from the arguments, takes the manager's controlListener as controller only in
 * a voice process, and shows the title bar only when a controller exists. Lifecycle callbacks are
 * forwarded to that controller: onFirstResume on the first resume, onPageResume afterwards,
 * onViewRecreated on later view builds, and onPageStop and onPageDestroy. The fragment receives
 * EventBus events between onResume and onPause, and a voice event of type 7 finishes it.
 */
package com.autonavi.map.search.voice.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.voice.VoiceSearchManager;
import com.autonavi.map.search.voice.widget.VoiceTitle;
import com.autonavi.minimap.custom.R;

import de.greenrobot.event.EventBus;

import unnamed.VoiceController;
import unnamed.VoiceEvent;

/**
 * ClassName:语音搜索 基类
 */
public abstract class VoiceSearchMapInteractiveBaseFragment extends MapInteractiveFragment implements VoiceTitle.OnBackListener {
    /**
     * Fetched in onCreate, and read in onViewCreated for its controlListener.
     */
    protected VoiceSearchManager voiceManager;

    /**
     * 在语音输入会话中
     */
    protected boolean inVoiceProcess;
    /**
     * Non-null only when voice_process is true and a manager exists; it decides the title bar
     * visibility and which lifecycle calls are forwarded.
     */
    protected VoiceController controller;
    protected String keyword;
    private VoiceTitle titleBar;
    /**
     * Set in onResume and cleared in onDestroy; onViewCreated checks it to send onFirstResume for
     * a view built after a resume.
     */
    private boolean resumed;
    /**
     * True until the first onViewCreated; later view builds send onViewRecreated instead.
     * onDestroy resets it.
     */
    private boolean firstView;
    /**
     * True until the first onResume, so only that resume sends onFirstResume; onDestroy resets it.
     */
    private boolean firstResume;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.firstResume = true;
        this.firstView = true;
        this.voiceManager = VoiceSearchManager.getInstance(this);
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.titleBar = (VoiceTitle) view.findViewById(R.id.title);
        if (this.titleBar != null) {
            this.titleBar.backListener = this;
        }

        // 是否在语音输入会话中
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        // With no arguments, the previous inVoiceProcess, controller and keyword values are kept.
        if (arguments != null) {
            this.inVoiceProcess = arguments.getBoolean("voice_process", false);
            if (this.inVoiceProcess && this.voiceManager != null) {
                this.controller = this.voiceManager.controlListener;
            } else {
                this.controller = null;
            }
            this.keyword = arguments.getString("voice_keyword");
        }
        // 首次创建视图且已 resume 过时通知控制器；再次创建视图时通知视图重建
        if (this.firstView) {
            if (this.resumed && controller != null) {
                controller.onFirstResume();
            }
        } else if (this.controller != null) {
            this.controller.onViewRecreated();
        }
        // Cleared after the check, so every later view build counts as a rebuild.
        this.firstView = false;

        if (this.titleBar != null) {
            // The title bar shares the same controller and receives the keyword only when it is
            // non-empty.
            this.titleBar.controller = controller;
        }
        if (this.titleBar != null && !TextUtils.isEmpty(this.keyword)) {
            this.titleBar.setKeyword(this.keyword);
        }


        if (controller == null) {
            if (this.titleBar != null) {
                this.titleBar.setVisibility(View.GONE);
            }
        } else {
            if (this.titleBar != null) {
                this.titleBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop is forwarded only while in a voice process with a controller.
        if (this.inVoiceProcess && controller != null) {
            this.controller.onPageStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        // Registration in onResume is paired with unregistration in onPause, so voice events reach
        // this fragment only while it is in the foreground.
        EventBus.getDefault().register(this); // 注册 EventBus

        if (controller != null) {
            if (firstResume) {
                this.controller.onFirstResume();
            } else {
                this.controller.onPageResume();
            }
        }

        this.firstResume = false;
        // Map focus clearing is disabled while resumed and re-enabled in onPause.
        this.getMapView().enableFocusClear(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this); // 取消注册
        this.getMapView().enableFocusClear(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.resumed = false;
        this.firstResume = true;

        // onPageDestroy is called before the controller reference is dropped. Resetting the flags
        // makes a reused instance behave as if it were newly created.
        if (this.controller != null) {
            this.controller.onPageDestroy();
        }

        this.inVoiceProcess = false;
        this.controller = null;
        this.keyword = null;
        this.firstView = true;
    }

    @Override
    public final void onBack() {
        // The back action from the title bar closes every fragment except the root.
        this.finishAllFragmentsWithoutRoot();
    }

    /**
     * EventBus 通讯：
     * 响应语音事件
     */
    public void onEventMainThread(VoiceEvent event) {
        // Only type 7 is acted on here, and all other types are ignored.
        switch (event.type) {
            case 7: { // 退出当前 Fragment
                this.finishFragment();
                break;
            }
            default:
                break;
        }
    }
}
