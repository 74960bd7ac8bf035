package com.autonavi.map.fragmentcontainer;

import android.view.View;

/**
 * A map page that can show the map alone (full screen) without its own top and bottom views.
 */
public class MapSupportFullScreenFragment extends MapInteractiveFragment {

    /** Opened by the voice assistant (bundle "voice_process"). */
    protected boolean isVoiceProcess;

    /** Shows the page's own views over the map again. */
    public void exitFullScreen() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }
}
