/*
 * Voice list fragment that adds an optional outer feedback overlay and a tab view to the base
 * title handling. The overlay follows the base feedback panel in showFeedback, dismissFeedback and
 * onTitleCloseBtnClick. While the tab view is visible, the title's sub area is kept hidden.
 * Subclasses pass the overlay id through setFeedBackLayoutId before onViewCreated, and the tab
 * through setTabView.
 */
package com.autonavi.map.voice.fragment;

import android.os.Bundle;
import android.view.View;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.widget.VoiceTitle;

import unnamed.VoiceResultHolder;

public abstract class VoiceSearchResultListFragment extends VoiceSearchNodeBaseFragment implements VoiceTitle.Listener {
    private View mFeedbackLayoutAll;
    private View mTabView = null;
    /**
     * Must be set before onViewCreated, because the overlay is looked up there only once.
     */
    private int nfeedback_layout_all_id;


    public void setFeedBackLayoutId(int nfeedback_layout_all_id) {
        this.nfeedback_layout_all_id = nfeedback_layout_all_id;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mBInVoiceProcess) {
            mFeedbackLayoutAll = view.findViewById(nfeedback_layout_all_id);
            // Drops any recognized text still in the session once the view exists.
            mVoiceSearchManager.result.voiceText = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Tab在外层，显示，继续隐藏
        if (mBInVoiceProcess && mTabView != null && mTabView.getVisibility() == View.VISIBLE) {
            mVoiceTitle.setSubVisibility(View.GONE);
        }
    }

    /**
     * 参数更新
     *
     * @param arg 参数
     */
    @Override
    public void onNewNodeFragmentBundle(NodeFragmentBundle arg) {
        // Runs the base handling first, then takes the new keyword, keeping the current one when
        // the bundle has none, and writes it into the title.
        super.onNewNodeFragmentBundle(arg);
        mBInVoiceProcess = arg.getBoolean("voice_process", false);
        if (mBInVoiceProcess) {
            String newKeyword = arg.getString("voice_keyword", mStrKeyword);
            mStrKeyword = newKeyword;
        }
        if (mBInVoiceProcess) {
            VoiceUtils.formatVoiceTitleText(mVoiceTitle, mStrKeyword);
        }

        if (null != mLayoutNormalTitle && null != mLayoutVoiceTitle) {
            if (mBInVoiceProcess) {
                mLayoutVoiceTitle.setVisibility(View.VISIBLE);
                mLayoutNormalTitle.setVisibility(View.GONE);

                VoiceUtils.formatVoiceTitleText(mVoiceTitle, mStrKeyword);
            } else {
                mLayoutNormalTitle.setVisibility(View.VISIBLE);
                mLayoutVoiceTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void showFeedback(VoiceResultHolder voiceText) {
        super.showFeedback(voiceText);
        if (mFeedbackLayoutAll != null) {
            mFeedbackLayoutAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void dismissFeedback() {
        super.dismissFeedback();
        if (mBInVoiceProcess) {
            // Re-enables close, which the base showFeedback disabled. The tab and overlay checks
            // match onTitleCloseBtnClick.
            mVoiceTitle.setCloseEnabled(true);

            if (mTabView != null && mTabView.getVisibility() == View.VISIBLE) {
                mVoiceTitle.setSubVisibility(View.GONE);
            }
            if (mFeedbackLayoutAll != null) {
                mFeedbackLayoutAll.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTitleCloseBtnClick() {
        super.onTitleCloseBtnClick();
        if (mBInVoiceProcess) {
            if (mTabView != null && mTabView.getVisibility() == View.VISIBLE) {
                mVoiceTitle.setSubVisibility(View.GONE);
            }
            if (mFeedbackLayoutAll != null) {
                mFeedbackLayoutAll.setVisibility(View.GONE);
            }
        }
    }

    public void setTabView(View tabLayout) {
        this.mTabView = tabLayout;
    }

}
