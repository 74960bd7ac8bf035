/*
 * Sets up a search header inside a caller's layout by finding the search view, the search button
 * and the voice button, then registering listeners on them. As the search view reports that search
 * became usable or disabled, it swaps the voice and search buttons with slide animations.
 * Submitted tips go to the caller's listener. If any of the three views is missing, setup stops
 * before init and listeners.
 */
package com.autonavi.minimap.widget;

import android.view.View;
import android.widget.Button;

import com.autonavi.common.utils.OneClickListener;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.minimap.custom.R;

public class SearchTitleManagerLife {
    private HeaderSearchView mPosSearchView;
    private OnKeyDownSearchButtonListener mOnKeyDownSearchButtonListener;
    private View mVoiceBtn;
    private Button mSearchBtn;

    /**
     * 关键字搜索 
     */
    public void setSearchFromLayout(View vi,OnKeyDownSearchButtonListener onKeyDownSearchButtonListener){
        findView(vi);
        // The listener is stored before the null check, so it is kept even when setup returns
        // early and no listeners are registered.
        mOnKeyDownSearchButtonListener = onKeyDownSearchButtonListener;
        if (mPosSearchView == null || mSearchBtn == null || mVoiceBtn == null) {
            return;
        }

        initView();
        setListener();
    }

    private void findView(View view) {
        mPosSearchView = (HeaderSearchView) view.findViewById(R.id.search_search_layout);
        mSearchBtn = (Button) view.findViewById(R.id.btn_search);
        mVoiceBtn = view.findViewById(R.id.btn_voicesearch);
    }

    private void initView() {
        // The search button is handed to the search view and then hidden, so the header starts
        // with the search button gone.
        mPosSearchView.setSearchButton(mSearchBtn);
        mSearchBtn.setVisibility(View.GONE);
        mPosSearchView.showVoiceBtn(false);
    }

    private void setListener() {
        mVoiceBtn.setOnClickListener(new OneClickListener() {
            @Override
            protected void doClick(View v) {
                mPosSearchView.showIatDialog();
            }
        });
        // 设置监听
        mPosSearchView.setPosSearchViewEventListener(new PosSearchViewEventListener() {

            @Override
            public void onSubmitClicked(TipItem tipItem) {
                // Forwards the submitted tip unchanged to the listener given to
                // setSearchFromLayout.
                mOnKeyDownSearchButtonListener.onKeyDownSearchButton(tipItem);

            }

            @Override
            public void onSearchButtonUsable() {

                // 搜索按钮显示
                if (mVoiceBtn.getVisibility() == View.VISIBLE) {
                    mVoiceBtn.startAnimation(mPosSearchView.animRightOut);
                    mVoiceBtn.setVisibility(View.GONE);
                }
                if (mSearchBtn.getVisibility() == View.GONE) {
                    mSearchBtn.startAnimation(mPosSearchView.animRightIn);
                    mSearchBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSearchButtonDisable() {

                // 搜索按钮隐藏
                if (mVoiceBtn.getVisibility() == View.GONE) {
                    mVoiceBtn.startAnimation(mPosSearchView.animLeftIn);
                    mVoiceBtn.setVisibility(View.VISIBLE);
                }
                if (mSearchBtn.getVisibility() == View.VISIBLE) {
                    mSearchBtn.startAnimation(mPosSearchView.animLeftOut);
                    mSearchBtn.setVisibility(View.GONE);
                }
            }
            
            // Suggestion-list show and hide events are received but ignored.
            @Override
            public void onSuggListHidden() {

            }

            @Override
            public void onSuggListShow() {

            }

        });
    }


}
