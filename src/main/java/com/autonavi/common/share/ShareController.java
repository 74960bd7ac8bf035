package com.autonavi.common.share;

import android.graphics.Bitmap;

/**
 * Shares pages of the app to other apps (CC.Ext.getShareController()).
 */
public interface ShareController {
    /** The taxi result: entry is the platform chosen, seconds the wait, orderCount the orders. */
    void shareTaxi(int entry, int seconds, int orderCount, Bitmap background, Bitmap speedIcon);

    /**
     * Plain stand-in of the share service (no share SDK here): nothing is sent.
     */
    class DefaultShareController implements ShareController {
        @Override
        public void shareTaxi(int entry, int seconds, int orderCount, Bitmap background, Bitmap speedIcon) {
        }
    }
}
