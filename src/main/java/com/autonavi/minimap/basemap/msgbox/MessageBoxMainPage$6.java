package com.autonavi.minimap.basemap.msgbox;

import android.app.Dialog;
import android.view.View;

/** The "cancel" button of a row's long-press menu. */
public final class MessageBoxMainPage$6 implements View.OnClickListener {
    private final MessageBoxMainPage page;
    private final Dialog dialog;

    public MessageBoxMainPage$6(MessageBoxMainPage page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
