/*
 * Dialog button handler that ends navigation: whichever button is wired to it, the click calls the
 * fragment's exitNavi.
 */
package com.autonavi.navi;

import android.content.DialogInterface;

final class ExitNaviListener
        implements DialogInterface.OnClickListener {
    final AutoNaviFragment fragment;

    ExitNaviListener(AutoNaviFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        fragment.exitNavi();
    }
}
