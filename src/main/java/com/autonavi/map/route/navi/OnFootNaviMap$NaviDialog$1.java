/*
 * Show listener held by a NaviDialog whose onShow does nothing, so showing the dialog triggers no
 * extra code here.
 */
package com.autonavi.map.route.navi;

import android.content.DialogInterface;

final class OnFootNaviMap$NaviDialog$1 implements DialogInterface.OnShowListener {

    final OnFootNaviMap.NaviDialog owner;

    OnFootNaviMap$NaviDialog$1(OnFootNaviMap.NaviDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
    }

}
