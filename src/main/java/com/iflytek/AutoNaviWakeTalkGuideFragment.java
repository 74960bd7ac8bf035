/*
 * Shows a guide screen with two panels and three buttons, inflated from one layout. The "more"
 * button swaps the first panel for the second. The skip and end buttons close the fragment. Each
 * click logs its own action code.
 */
package com.iflytek;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

public class AutoNaviWakeTalkGuideFragment extends NodeFragment implements View.OnClickListener {

    private View mGuide1;
    private View mGuide2;
    private View mSkip;
    private View mMore;
    private View mEnd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.navigation_wake_talk_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGuide1 = view.findViewById(R.id.guide1);
        mGuide2 = view.findViewById(R.id.guide2);

        mSkip = view.findViewById(R.id.skip);
        mMore = view.findViewById(R.id.more);
        mEnd = view.findViewById(R.id.end);

        // Listeners are attached only after the fields above are set, so onClick can always
        // compare against non-null views.
        mSkip.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mEnd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by reference equality with the stored views, so a click from any
        // other view does nothing.
        if (v == mMore) {
            mGuide1.setVisibility(View.GONE);
            mGuide2.setVisibility(View.VISIBLE);
            LogManager.actionLogV2("P00086", "B002");
        } else if (v == mSkip || v == mEnd) {
            // Skip and end both close the fragment, then log different action codes.
            finishFragment();

            if (v == mSkip) {
                LogManager.actionLogV2("P00086", "B001");
            } else if (v == mEnd) {
                LogManager.actionLogV2("P00087", "B001");
            }
        }
    }

}
