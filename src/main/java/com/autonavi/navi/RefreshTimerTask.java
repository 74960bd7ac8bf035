/*
 * Timer task that advances the car animation one step, through the fragment's static
 * stepCarAnimation, each time the timer runs it.
 */
package com.autonavi.navi;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    final AutoNaviFragment fragment;

    RefreshTimerTask(AutoNaviFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AutoNaviFragment.stepCarAnimation(fragment);
    }
}
