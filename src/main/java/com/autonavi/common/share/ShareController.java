package com.autonavi.common.share;

import android.graphics.Bitmap;

import com.autonavi.common.model.POI;

/**
 * Shares pages of the app to other apps (CC.Ext.getShareController()).
 */
public interface ShareController {
    /** The taxi result: entry is the platform chosen, seconds the wait, orderCount the orders. */
    void shareTaxi(int entry, int seconds, int orderCount, Bitmap background, Bitmap speedIcon);

    /** A saved place to the share platform entry (0 SMS, 1 weibo, 3/4 WeChat, 5 mail, ...). */
    void sharePOI(POI poi, String extra, int entry);

    void sharePoiQRCode(POI poi);

    /** A bus line: its id, name and text to the share platform entry. */
    void shareBusLine(String lineId, String name, String content, int entry);

    /** Shares a finished car navigation (its summary and share pictures). */
    void shareNaviRoute(com.autonavi.navi.navidata.AutoNaviDataResult result, int entry);

    /** A pay-for claim's link with its title, text and icon to WeChat (entry 0: friend, 1: moments). */
    void sharePayForContentToWxCircle(String url, String title, String content, Bitmap icon, int entry);

    /** A weekend article to the share platform entry, with its picture as a file path or a bitmap. */
    void shareHappyWeekend(com.autonavi.map.life.weekend.info.WeekendArticleItem article, int entry, String adCode, String imagePath, Bitmap image);

    /** Whether the WeChat app is on the phone. */
    boolean isWXAppInstalled();

    void openWxApp();

    /** A web page's link (ShareInfo) straight to its platform; callback is told how it ended. */
    void shareUrl(ShareInfo shareInfo, ShareDirectCallback callback);

    /** Sina weibo authorisation; callback gets whether it was granted. */
    void doSinaOAuth(com.autonavi.common.Callback<Boolean> callback);

    /**
     * Plain stand-in of the share service (no share SDK here): nothing is sent.
     */
    class DefaultShareController implements ShareController {
        @Override
        public void shareTaxi(int entry, int seconds, int orderCount, Bitmap background, Bitmap speedIcon) {
        }

        @Override
        public void sharePOI(POI poi, String extra, int entry) {
        }

        @Override
        public void sharePoiQRCode(POI poi) {
        }

        @Override
        public void shareBusLine(String lineId, String name, String content, int entry) {
        }

        @Override
        public void shareNaviRoute(com.autonavi.navi.navidata.AutoNaviDataResult result, int entry) {
        }

        @Override
        public void sharePayForContentToWxCircle(String url, String title, String content, Bitmap icon, int entry) {
        }

        @Override
        public void shareHappyWeekend(com.autonavi.map.life.weekend.info.WeekendArticleItem article, int entry, String adCode, String imagePath, Bitmap image) {
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public void openWxApp() {
        }

        @Override
        public void shareUrl(ShareInfo shareInfo, ShareDirectCallback callback) {
        }

        @Override
        public void doSinaOAuth(com.autonavi.common.Callback<Boolean> callback) {
            if (callback != null) {
                callback.callback(false);
            }
        }
    }
}
