/*
 * Handles the cancel and confirm buttons of the BusRideRemindMap declaration, and ignores clicks
 * while the owner is inactive.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import android.view.View;

import com.autonavi.minimap.custom.R;

final class ButtonClickListener implements View.OnClickListener {
    final BusRideRemindMap owner;

    ButtonClickListener(BusRideRemindMap busRideRemindMap) {
        this.owner = busRideRemindMap;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.owner.isActive()) {
            int id = view.getId();
            // Cancel records the declaration as not agreed, turns the reminder off and clears the
            // view.
            if (id == R.id.cancel) {
                this.owner.remindOpen = false;
                this.owner.prefsEditor.putBoolean("agree_busnavi_declare", false).apply();
                this.owner.clearView(true);
            } else if (id == R.id.confirm) {
                this.owner.prefsEditor.putBoolean("agree_busnavi_declare", true).apply();
                BusRideRemindMap.access$5500(this.owner);
                this.owner.loadData();
            }
        }
    }
}
