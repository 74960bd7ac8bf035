package com.autonavi.navi.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.autonavi.navi.AutoNaviFragment;

/**
 * Screen and system key events during navigation: the map stops drawing while the screen is off
 * or the home key has put navigation in the background, and draws again when the screen comes on.
 */
public class AutoNaviSystemKeyCode extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AutoNaviFragment fragment = AutoNaviFragment.getInstance();
        if (fragment == null || fragment.mapView == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)
                || (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action) && "homekey".equals(intent.getStringExtra("reason")))) {
            fragment.mapView.renderPause();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            fragment.mapView.renderResume();
        }
    }
}
