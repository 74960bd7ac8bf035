/*
 * City suggestion screen that, when opened with voice_process, hides the left title button and
 * shows a close button that finishes the fragment.
 */
package com.autonavi.map.voice.fragment;

import android.os.Bundle;
import android.view.View;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

public class VoiceSearchSearchCitySuggestionFragment extends NodeFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NodeFragmentBundle fragmentArguments = getNodeFragmentArguments();
        // Reads the flag from the node arguments and defaults to false when the key is missing.
        boolean voiceProcess = fragmentArguments.getBoolean("voice_process", false);
        if(voiceProcess){
            view.findViewById(R.id.title_btn_left).setVisibility(View.GONE);
            View mVoiceCloseBtn = view.findViewById(R.id.title_btn_left_close);
            mVoiceCloseBtn.setVisibility(View.VISIBLE);
            mVoiceCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishFragment();
                }
            });
        }
    }
}
