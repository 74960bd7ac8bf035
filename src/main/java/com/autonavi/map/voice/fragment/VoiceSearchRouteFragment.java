/*
 * Route variant of the voice base fragment. In voice mode it keeps the normal title visible next
 * to the voice title and hides the left title button, and it keeps the voice title's close button
 * disabled after closing or showing feedback. It writes the keyword back into the title on bus
 * event 24 and hands every other event to the base handler; the remaining overrides only call
 * through.
 */
package com.autonavi.map.voice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.widget.VoiceTitle;
import com.autonavi.minimap.custom.R;

import unnamed.VoiceEvent;
import unnamed.VoiceResultHolder;

public abstract class VoiceSearchRouteFragment extends VoiceSearchNodeBaseFragment implements VoiceTitle.Listener {
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mBInVoiceProcess) {
            // Makes the normal title visible again after the base hid it, so both titles show,
            // with only the left button hidden.
            mLayoutNormalTitle.setVisibility(View.VISIBLE);
            view.findViewById(R.id.title_btn_left).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        //交给父类处理
        super.onResume();
    }

    @Override
    public void onPause() {
        //交给父类处理
        super.onPause();
    }

    @Override
    public void onTitleCloseBtnClick() {
        super.onTitleCloseBtnClick();
        if (mBInVoiceProcess) {
            // Disables close again even when the base has just re-enabled it for a result.
            mVoiceTitle.setCloseEnabled(false);
        }
    }

    @Override
    protected void showFeedback(VoiceResultHolder voiceText) {
        super.showFeedback(voiceText);
        if (mBInVoiceProcess) {
            mVoiceTitle.setCloseEnabled(false);
        }
    }

    /**
     * 界面销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理事件
     *
     * @param event 事件
     */
    @SuppressWarnings("unused")
    @Override
    public void onEventMainThread(VoiceEvent event) {
        // Outside voice mode no event reaches the base handler either, which matches the base's
        // own check.
        if (mBInVoiceProcess) {
            switch (event.what) {
                case 24:
                    VoiceUtils.formatVoiceTitleText(mVoiceTitle, mStrKeyword);
                    break;
                default:
                    super.onEventMainThread(event);
                    break;
            }
        }
    }
}
