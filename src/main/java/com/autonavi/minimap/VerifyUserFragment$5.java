package com.autonavi.minimap;

import com.autonavi.sdk.http.app.ConfigerHelper;

/**
 * Copies the config file off the main thread, then signals the fragment's handler to reload.
 */
final class VerifyUserFragment$5 implements Runnable {
    final VerifyUserFragment fragment;


    VerifyUserFragment$5(VerifyUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // 复制配置文件到SD卡
        ConfigerHelper.getInstance().CopyConfigerFileToSdCard();
        fragment.handler.sendEmptyMessage(0);
    }
}
