/*
 * Runs on the Timer's thread, counting loading ticks on the fragment; past MAX_TICKS it cancels
 * the timer and posts reveal message 1, otherwise posts message 2 with the tick count.
 */
package com.autonavi.map.fragment;

import android.os.Message;

import java.util.TimerTask;

final class LoadTickTask extends TimerTask {
	final ExtendWebViewFragment fragment;

	LoadTickTask(ExtendWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.loadTicks++;
		if (fragment.loadTicks > ExtendWebViewFragment.MAX_TICKS) {
			fragment.timer.cancel();
			fragment.handler.sendEmptyMessage(1);
		} else {
			Message msg = fragment.handler.obtainMessage();
			msg.what = 2;
			msg.arg1 = fragment.loadTicks;
			fragment.handler.sendMessage(msg);
		}
	}
}
