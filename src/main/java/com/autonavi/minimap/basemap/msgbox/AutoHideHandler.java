/*
 * Counts one-second ticks (message code 1) for a bottom tip that MainMapNewStyleMsgManager has
 * shown. On the seventh tick it hides that tip, but only if the tip is still visible on the
 * default page and the message's reside value is "2". The manager posts the first tick and may
 * pause, resume or cancel the chain, and each earlier tick posts the next one.
 */
package com.autonavi.minimap.basemap.msgbox;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.map.msgbox.AmapMessage;

/** 底部条自动隐藏的handler */
final class AutoHideHandler extends Handler {
    final AmapMessage message;
    /**
     * Never reset, so a pause followed by a resume continues the count instead of restarting it.
     */
    int elapsedTime = 0;
    final MainMapNewStyleMsgManager manager;

    /** 构造方法 */
    AutoHideHandler(MainMapNewStyleMsgManager manager1, final AmapMessage message) {
        manager = manager1;
        this.message = message;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 1) {
            elapsedTime ++;
            if (elapsedTime <= 7) {
                // The first tick comes 1 s after the manager posts it, so without a pause this
                // branch runs about 7 s after the tip appears.
                if (elapsedTime == 7) {
                    boolean isFinishing = true;
                    try {
                        if (manager.activity != null) {
                            isFinishing = manager.activity.isFinishing();
                        } else {
                            isFinishing = true;
                        }
                    } catch (Throwable e) {
                        isFinishing = true;
                    }
					if (!isFinishing && CC.isDefaultFragment() && manager.tipLayout != null &&
                            manager.tipLayout.getVisibility() == View.VISIBLE) {
					    boolean hasClearButton = true;
					    // Reside "2" is the only value that hides the tip here; an empty value,
					    // "1" or any other value leaves it up.
					    if (!TextUtils.isEmpty(message.reside)) {
					        if (message.reside.contentEquals("1")) {
					            hasClearButton = true;
					        } else if (message.reside.contentEquals("2")) {
					            hasClearButton = false;
					        }
					    }
					    if (!hasClearButton) {
					        manager.tipLayout.setVisibility(View.GONE);
					        AmapMessage mgs = (AmapMessage) manager.tipLayout.getTag();
					        if (mgs != null) {
					            MessageBoxManager.INSTANCE.setShowOnMap(mgs);
					        }
                        }
                    }
                } else if (elapsedTime < 7 && elapsedTime >= 0) {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }
}
