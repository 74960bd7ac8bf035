/*
 * Handles the reply to an add-money request for BusRideRemindMap: error code 14 calls
 * BusRideRemindMap.access$7600 on the map, while other codes and errors change nothing.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import com.autonavi.common.Callback;
import com.autonavi.minimap.route.greenout.parser.AosGreenBusAddMoneyResponser;

class AddMoneyCallback implements Callback<AosGreenBusAddMoneyResponser> {
    final BusRideRemindMap map;

    AddMoneyCallback(BusRideRemindMap map) {
        this.map = map;
    }

    @Override
    public void callback(AosGreenBusAddMoneyResponser response) {
        if (response.errorCode == 1) {
            if (response.amount > 0) {
            }
        } else if (response.errorCode == 14) {
            BusRideRemindMap.access$7600(this.map);
        }
    }

    @Override
    public void error(Throwable analyException, boolean stopParser) {
    }
}
