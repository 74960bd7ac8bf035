/*
 * Timer task that advances the owning fragment's tickCount on each run and reports it to the
 * fragment's handler. Runs 1 to 20 post message 2 with the count in arg1, and run 21 cancels the
 * timer and posts message 1.
 */
package com.autonavi.carowner.common.util;

import android.os.Message;

import java.util.TimerTask;

final class LoadingTimerTask extends TimerTask {
    final NoTitleWebFragment fragment;

    LoadingTimerTask(NoTitleWebFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        ++this.fragment.tickCount;
        if(this.fragment.tickCount > 20) {
            this.fragment.timer.cancel();
            this.fragment.messageHandler.sendEmptyMessage(1);
        } else {
            Message msgLoading = this.fragment.messageHandler.obtainMessage();
            msgLoading.what = 2;
            msgLoading.arg1 = this.fragment.tickCount;
            this.fragment.messageHandler.sendMessage(msgLoading);
        }

    }
}
