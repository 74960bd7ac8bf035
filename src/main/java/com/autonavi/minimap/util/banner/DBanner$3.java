package com.autonavi.minimap.util.banner;

/** Shows the loaded banners and tells the listener whether any are shown. */
public class DBanner$3 extends DBanner.Shower {
    private final DBanner.BannerListener listener;

    public DBanner$3(DBanner banner, DBanner.BannerListener listener) {
        super(banner);
        this.listener = listener;
    }

    @Override
    void done(boolean shown) {
        if (listener != null) {
            listener.onFinish(shown);
        }
    }
}
