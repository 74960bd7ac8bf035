/*
 * Counts loading ticks on the Timer thread and forwards each one to the fragment's handler, so the
 * view changes happen on the handler's thread, not the timer's.
 */
package com.autonavi.map.fragment;

import android.os.Message;

import java.util.TimerTask;

final class TickTask extends TimerTask {
	final ExSafeModeWebViewFragment fragment;
	
	TickTask(ExSafeModeWebViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		fragment.tickCount++;
		if (fragment.tickCount > fragment.maxTicks) {
			fragment.timer.cancel();
			fragment.handler.sendEmptyMessage(1);
		} else {
			Message msg = fragment.handler.obtainMessage();
			msg.what = 2;
			msg.arg1 = fragment.tickCount;
			fragment.handler.sendMessage(msg);
		}
	}
}
