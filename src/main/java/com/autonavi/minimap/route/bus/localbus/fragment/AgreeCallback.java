/*
 * Ends the reminder flow after a yes/no reply: true first calls BusRideRemindMap.access$7500, and
 * exitRemind then runs in every case, including errors.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import com.autonavi.common.Callback;

class AgreeCallback implements Callback<Boolean> {
    final BusRideRemindMap map;

    AgreeCallback(BusRideRemindMap map) {
        this.map = map;
    }

    @Override
    public void callback(Boolean response) {
        if (response.booleanValue()) {
            BusRideRemindMap.access$7500(this.map);
        }
        this.map.exitRemind();
    }

    @Override
    public void error(Throwable analyException, boolean stopParser) {
        this.map.exitRemind();
    }
}
