package com.autonavi.minimap.basemap.msgbox;

import android.app.Dialog;
import android.view.View;

import com.autonavi.map.msgbox.AmapMessage;

/** The "delete" button of a row's long-press menu. */
public final class MessageBoxMainPage$5 implements View.OnClickListener {
    private final MessageBoxMainPage page;
    private final Dialog dialog;
    private final int tabType;
    private final AmapMessage message;

    public MessageBoxMainPage$5(MessageBoxMainPage page, Dialog dialog, int tabType, AmapMessage message) {
        this.page = page;
        this.dialog = dialog;
        this.tabType = tabType;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        page.deleteMessage(tabType, message);
    }
}
