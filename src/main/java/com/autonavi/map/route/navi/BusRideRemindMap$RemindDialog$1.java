/*
 * Show listener held by a RemindDialog; onShow ignores the dialog and does nothing, so showing it
 * triggers no extra work here.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

final class BusRideRemindMap$RemindDialog$1 implements DialogInterface.OnShowListener {

    final BusRideRemindMap.RemindDialog owner;

    BusRideRemindMap$RemindDialog$1(BusRideRemindMap.RemindDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
    }

}
