/*
 * Consumes every touch on the view it is attached to by returning true, so the view's own touch
 * handling never receives the event.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlocker implements View.OnTouchListener {
    final BusRideRemindMap owner;

    TouchBlocker(BusRideRemindMap busRideRemindMap) {
        this.owner = busRideRemindMap;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
