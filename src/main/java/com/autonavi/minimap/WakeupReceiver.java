/*
 * On each broadcast it forwards a wakeup report through one lazily created, process-wide
 * WakeupRecorder, and onReceive swallows any throwable from creation or sending.
 */
package com.autonavi.minimap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.WakeupRecorder;

public class WakeupReceiver extends BroadcastReceiver {

    private static WakeupRecorder helper = null;

    @Override
    public void onReceive(Context continer, Intent intent) {
        try {
            WakeupRecorder aos = getHelper();
            if (aos != null) {
                aos.sendWakeupInfo();
            }
        } catch (Throwable t) {
        }

    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls create only one
     * WakeupRecorder.
     */
    private static WakeupRecorder getHelper() {
        if (helper == null) {
            synchronized (WakeupReceiver.class) {
                if (helper == null) {
                    helper = new WakeupRecorder();
                }
            }
        }
        return helper;
    }
}
