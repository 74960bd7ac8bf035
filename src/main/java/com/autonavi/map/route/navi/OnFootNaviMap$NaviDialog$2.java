/*
 * Dismiss listener held by a NaviDialog; onDismiss ignores the dialog and does nothing, so
 * dismissal runs no code here.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

final class OnFootNaviMap$NaviDialog$2 implements DialogInterface.OnDismissListener {

    final OnFootNaviMap.NaviDialog owner;

    OnFootNaviMap$NaviDialog$2(OnFootNaviMap.NaviDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }

}
