/*
 * Serves as the base for voice-search pages and can wrap a subclass's content in a voice title
 * shell. onCreate registers with the default EventBus, reads isInVoiceProcess and keyWord, and
 * takes the manager's controlListener as voiceSession only inside a voice process. The final
 * onCreateView uses the shell when a session exists and useVoiceShell returns true; otherwise it
 * returns createContentView directly. The session gets onResume once, on the first resume, and
 * onDestroy when the page is destroyed.
 */
package com.autonavi.map.search.voice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.voice.VoiceSearchManager;
import com.autonavi.map.search.voice.widget.VoiceTitle;
import com.autonavi.minimap.custom.R;

import de.greenrobot.event.EventBus;

import unnamed.VoiceController;
import unnamed.VoiceEvent;

public abstract class VoiceBaseFragment extends NodeFragment {

    /**
     * This is null outside a voice process or when the manager is null, so subclasses must
     * null-check it before use.
     */
    protected VoiceController voiceSession;
    protected boolean inVoiceProcess;
    protected VoiceSearchManager voiceManager;
    protected boolean voiceFinished;

    private VoiceTitle titleBar;
    private FrameLayout subView;
    private String keyWord;
    private boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.voiceFinished = false;
        EventBus.getDefault().register(this);

        NodeFragmentBundle args = this.getNodeFragmentArguments();
        // With no arguments, inVoiceProcess stays false and keyWord stays null, so no session is
        // attached.
        if (args != null) {
            this.inVoiceProcess = args.getBoolean("isInVoiceProcess", false);
            this.keyWord = args.getString("keyWord");
        }

        voiceManager = VoiceSearchManager.getInstance(this);
        if(this.inVoiceProcess && voiceManager != null)
            this.voiceSession = voiceManager.controlListener;
        else
            this.voiceSession = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        if (this.voiceSession != null && this.useVoiceShell()) {
            view = inflater.inflate(R.layout.voice_base_shell, container, false);

            this.titleBar = (VoiceTitle)view.findViewById(R.id.title);
            this.titleBar.controller = this.voiceSession;
            this.titleBar.setKeyword(keyWord);
            
            this.subView = (FrameLayout)view.findViewById(R.id.sub_view);
            
            // The content is built with no container and added to sub_view with MATCH_PARENT
            // params. setClickable makes it consume touches instead of letting them pass to the
            // shell behind it.
            View contentView = this.createContentView(inflater, null);
            if(contentView != null) {
                contentView.setClickable(true);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                subView.addView(contentView , params);
            }
        } else {
            view = this.createContentView(inflater, container);
        }

        return view;
    }

    /**
     * Subclasses override this. The default null leaves the shell's sub_view empty, or makes
     * onCreateView return null when there is no shell.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected boolean useVoiceShell() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // firstResume limits the session's onResume to the first resume; later resumes skip it.
        if (this.voiceSession != null && this.firstResume)
            this.voiceSession.onResume();

        this.firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (this.voiceSession != null)
            this.voiceSession.onDestroy();

        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread, so finishFragment runs on the UI thread. Type 7
     * marks voiceFinished and finishes the fragment, and all other event types are ignored.
     */
    public void onEventMainThread(VoiceEvent event) {
        switch (event.type) {
        case 7:
            this.voiceFinished = true;
            this.finishFragment();
            break;
        default:
            break;
        }
    }
}
