/*
 * Binds a search title bar inside a given root view: a PosSearchView, a search button and a voice
 * button. setSearchFromLayout finds the three views and stores the caller's listener, and only
 * when all three exist hands the search button to the PosSearchView, hides it and attaches
 * listeners. After that, PosSearchView events swap the two buttons with slide animations, the
 * voice button opens the voice dialog, and a submit forwards the SearchPoi to the stored listener.
 */
package com.autonavi.minimap.widget;

import android.view.View;
import android.widget.Button;

import com.autonavi.minimap.custom.R;

import unnamed.SearchPoi;
import unnamed.SingleClickListener;

public class SearchTitleManager {

    private PosSearchView mPosSearchView;
    private Button mSearchBtn;
    private View mVoiceBtn;
    private OnKeyDownSearchButtonListener mOnKeyDownSearchButtonListener;

    public void setSearchFromLayout(View rootView,
            OnKeyDownSearchButtonListener onKeyDownSearchButtonListener) {
        findView(rootView);
        this.mOnKeyDownSearchButtonListener = onKeyDownSearchButtonListener;;
        // If any of the three views is missing from the layout, nothing is set up and no listeners
        // are attached.
        if (mPosSearchView != null && mSearchBtn != null && mVoiceBtn != null) {
            initView();
            setListener();
        }
    }

    private void findView(View rootView) {
        mPosSearchView = (PosSearchView) rootView.findViewById(R.id.search_search_layout);
        mSearchBtn = (Button) rootView.findViewById(R.id.btn_search);
        mVoiceBtn = rootView.findViewById(R.id.btn_voicesearch);
    }

    private void initView() {
        // The search button starts GONE; onSearchButtonUsable later makes it VISIBLE.
        mPosSearchView.setSearchButton(mSearchBtn);

        mSearchBtn.setVisibility(View.GONE);
        mPosSearchView.showVoiceBtn(false);
    }

    private void setListener() {
        mVoiceBtn.setOnClickListener(new SingleClickListener() {

            @Override
            protected void doClick(View view) {
                mPosSearchView.showIatDialog();
            }
        });

        mPosSearchView.setPosSearchViewEventListener(new PosSearchView.PosSearchViewEventListener() {

            @Override
            public void onSuggListShow() {

            }

            @Override
            public void onSuggListHidden() {

            }

            @Override
            public void onSubmitClicked(SearchPoi poi) {
                // Passes the submitted POI straight to the listener given in setSearchFromLayout.
                mOnKeyDownSearchButtonListener.onKeyDownSearchButton(poi);
            }

            @Override
            public void onSearchButtonUsable() {
                // Each step checks current visibility first, so repeated usable events don't
                // replay the animations; the voice button slides out right and the search button
                // slides in right.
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
                // Mirror of onSearchButtonUsable: the voice button slides back in from the left
                // and the search button slides out to the left, again only when the state actually
                // changes.
                if (mVoiceBtn.getVisibility() == View.GONE) {
                    mVoiceBtn.startAnimation(mPosSearchView.animLeftIn);
                    mVoiceBtn.setVisibility(View.VISIBLE);
                }
                if (mSearchBtn.getVisibility() == View.VISIBLE) {
                    mSearchBtn.startAnimation(mPosSearchView.animLeftOut);
                    mSearchBtn.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Implemented by the caller to receive the POI when a search is submitted.
     */
    public interface OnKeyDownSearchButtonListener{
        public void onKeyDownSearchButton(SearchPoi poi);
    }

}
