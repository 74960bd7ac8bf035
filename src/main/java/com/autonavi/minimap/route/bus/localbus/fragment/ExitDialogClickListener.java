/*
 * Dialog button handler that ends the reminder by calling exitRemind on the owning
 * BusRideRemindMap.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

final class ExitDialogClickListener implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener {
    final BusRideRemindMap owner;

    ExitDialogClickListener(BusRideRemindMap busRideRemindMap) {
        this.owner = busRideRemindMap;
    }

    @Override // com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
    public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
        this.owner.exitRemind();
    }
}
