/*
 * Dialog button handler whose onClick changes nothing in BusRideRemindMap or the dialog.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

final class NoopDialogClickListener implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener {
    final BusRideRemindMap owner;

    NoopDialogClickListener(BusRideRemindMap busRideRemindMap) {
        this.owner = busRideRemindMap;
    }

    @Override // com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment.NodeDialogFragmentOnClickListener
    public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
    }
}
