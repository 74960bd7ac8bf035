/*
 * Voice result map fragment that clears leftover recognized text once its view exists and
 * re-enables the title's close button whenever feedback is dismissed. On a new bundle it takes the
 * new keyword and switches between the normal and voice titles.
 */
package com.autonavi.map.voice.fragment;

import android.os.Bundle;
import android.view.View;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.VoiceUtils;

public abstract class VoiceSearchResultMapFragment extends VoiceSearchMapBaseFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mBInVoiceProcess == true) {
            mVoiceSearchManager.result.voiceText = null;
        }
    }

    @Override
    protected void dismissFeedback() {
        super.dismissFeedback();
        // Close is re-enabled after every dismissal, with no voice-mode check.
        mVoiceTitle.setCloseEnabled(true);
    }

    @Override
    public void onNewNodeFragmentBundle(NodeFragmentBundle arg) {
        super.onNewNodeFragmentBundle(arg);
        mBInVoiceProcess = arg.getBoolean("voice_process", false);
        if (mBInVoiceProcess) {
            // getmKeyword supplies the default, so a bundle without voice_keyword keeps the
            // current keyword.
            String newKeyword = arg.getString("voice_keyword", getmKeyword());
            setmKeyword(newKeyword);
        }

        if (null != mLayoutNormalTitle && null != mLayoutVoiceTitle) {
            if (mBInVoiceProcess) {
                mLayoutNormalTitle.setVisibility(View.GONE);
                mLayoutVoiceTitle.setVisibility(View.VISIBLE);
                VoiceUtils.formatVoiceTitleText(mVoiceTitle, getmKeyword());
            } else {
                mLayoutNormalTitle.setVisibility(View.VISIBLE);
                mLayoutVoiceTitle.setVisibility(View.GONE);
            }
        }
    }
}
