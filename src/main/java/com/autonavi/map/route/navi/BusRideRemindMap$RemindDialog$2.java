/*
 * Dismiss listener held by a RemindDialog whose onDismiss does nothing, so dismissing the dialog
 * runs no extra code here.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

final class BusRideRemindMap$RemindDialog$2 implements DialogInterface.OnDismissListener {

    final BusRideRemindMap.RemindDialog owner;

    BusRideRemindMap$RemindDialog$2(BusRideRemindMap.RemindDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }

}
